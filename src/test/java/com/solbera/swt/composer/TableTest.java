/*
 * Tests the table commands on a 2 by 2 grid with a paragraph before it. grid() flattens the table
 * to text, with rows split by "|" and cells by ",". change() runs a command with the caret in cell
 * a, compares the grid, undoes, and checks that the original grid is back, so every command must
 * be one undoable step and each check starts from the same table. selected() reports how many
 * ranges a selection command made and their text. Further tests cover when join and split can run,
 * that commands do nothing outside a table, and which cell holds the whole selection.
 */
package com.solbera.swt.composer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.w3c.dom.Node;

public class TableTest extends ComposerTestCase {
	/**
	 * Cells a, b, c, d are td items 0 to 3, and the leading paragraph gives a place outside the
	 * table for the caret.
	 */
	private static final String TABLE = "<p>x</p><table><tr><td>a</td><td>b</td></tr><tr><td>c</td><td>d</td></tr></table>";
	/**
	 * Every table command, used to check that all of them are disabled outside a table.
	 */
	private static final EditorCommand[] COMMANDS = { HyperComposer.CMD_INSERT_ROW_ABOVE,
			HyperComposer.CMD_INSERT_ROW_BELOW, HyperComposer.CMD_INSERT_COLUMN_BEFORE,
			HyperComposer.CMD_INSERT_COLUMN_AFTER, HyperComposer.CMD_INSERT_CELL_BEFORE,
			HyperComposer.CMD_INSERT_CELL_AFTER, HyperComposer.CMD_DELETE_ROW, HyperComposer.CMD_DELETE_COLUMN,
			HyperComposer.CMD_DELETE_CELL, HyperComposer.CMD_DELETE_TABLE, HyperComposer.CMD_SELECT_ROW,
			HyperComposer.CMD_SELECT_COLUMN, HyperComposer.CMD_SELECT_CELL, HyperComposer.CMD_SELECT_TABLE,
			HyperComposer.CMD_JOIN_CELLS, HyperComposer.CMD_SPLIT_CELL };

	private Node cell(int index) {
		return composer.getDocument().getElementsByTagName("td").item(index);
	}

	/** Puts the caret at the start of the text of that cell. */
	private void caretIn(int index) {
		composer.getSelection().collapse(cell(index).getFirstChild(), 0);
	}

	/** The table's rows split by "|", their cells by ",". */
	private String grid() {
		String body = body();
		// With no row left, the body is reported as "no table".
		if (!body.contains("<tr>")) return "no table";
		body = body.substring(body.indexOf("<tr>"), body.lastIndexOf("</tr>") + 5);
		// For a plain 2 by 2 table, "</td><td" becomes ",<td", "</tr><tr>" becomes "|", and then
		// bare tr and td tags are stripped, which gives "a,b|c,d". A td carrying attributes does
		// not match the pattern and stays in the output, such as <td colspan="2">.
		return body.replace("</td><td", ",<td").replace("</tr><tr>", "|").replaceAll("</?t[rd]>", "");
	}

	/** Runs the command with the caret in cell a, checks the table, then undoes it. */
	private void change(EditorCommand command, String expected) {
		caretIn(0);
		composer.execCommand(command);
		assertEquals(expected, grid());
		// The undo and the check after it restore the table so that the next call starts from the
		// same grid.
		composer.execCommand(HyperComposer.CMD_UNDO);
		assertEquals("a,b|c,d", grid());
	}

	private String selected(EditorCommand command) {
		caretIn(0);
		composer.execCommand(command);
		// The range count comes first, so one range per cell can be told apart from a single
		// range.
		return composer.getSelection().rangeCount() + " " + composer.getSelection();
	}

	@Test
	public void tableCommandsWorkAroundTheCaretCellAndUndo() {
		load(TABLE);
		// New rows and cells are empty, so an inserted row shows as ",".
		change(HyperComposer.CMD_INSERT_ROW_ABOVE, ",|a,b|c,d");
		change(HyperComposer.CMD_INSERT_ROW_BELOW, "a,b|,|c,d");
		change(HyperComposer.CMD_INSERT_COLUMN_BEFORE, ",a,b|,c,d");
		change(HyperComposer.CMD_INSERT_COLUMN_AFTER, "a,,b|c,,d");
		change(HyperComposer.CMD_INSERT_CELL_BEFORE, ",a,b|c,d");
		change(HyperComposer.CMD_INSERT_CELL_AFTER, "a,,b|c,d");
		change(HyperComposer.CMD_DELETE_ROW, "c,d");
		change(HyperComposer.CMD_DELETE_COLUMN, "b|d");
		change(HyperComposer.CMD_DELETE_CELL, "b|c,d");
		change(HyperComposer.CMD_DELETE_TABLE, "no table");
		// Joining a with the cell to its right makes one cell spanning two columns that holds
		// "ab".
		change(HyperComposer.CMD_JOIN_CELLS, "<td colspan=\"2\">ab|c,d");
		assertEquals("1 a", selected(HyperComposer.CMD_SELECT_CELL));
		// Selecting a row or a column makes one range per cell, while a cell or the whole table
		// makes one range.
		assertEquals("2 ab", selected(HyperComposer.CMD_SELECT_ROW));
		assertEquals("2 ac", selected(HyperComposer.CMD_SELECT_COLUMN));
		// The column selection from a to c is still in place, so the join merges vertically into a
		// rowspan cell.
		composer.execCommand(HyperComposer.CMD_JOIN_CELLS);
		assertEquals("<td rowspan=\"2\">ac,b|d", grid());
		composer.execCommand(HyperComposer.CMD_UNDO);
		assertEquals("1 abcd", selected(HyperComposer.CMD_SELECT_TABLE));
		composer.execCommand(HyperComposer.CMD_DELETE_TABLE);
		assertEquals("no table", grid());
	}

	@Test
	public void joinNeedsANextCellAndSplitASpanningOne() {
		load(TABLE);
		caretIn(1);
		// Cell b is last in its row, so there is nothing to join it with.
		assertEquals(0, composer.queryCommandState(HyperComposer.CMD_JOIN_CELLS));
		caretIn(0);
		assertEquals(0, composer.queryCommandState(HyperComposer.CMD_SPLIT_CELL));
		assertEquals(1, composer.queryCommandState(HyperComposer.CMD_JOIN_CELLS));
		composer.execCommand(HyperComposer.CMD_JOIN_CELLS);
		// Split is enabled only on a spanning cell: 0 on a plain cell, 1 after the join.
		assertEquals(1, composer.queryCommandState(HyperComposer.CMD_SPLIT_CELL));
		// After the join, item 1 is c, which does not span.
		caretIn(1);
		assertEquals(0, composer.queryCommandState(HyperComposer.CMD_SPLIT_CELL));
		caretIn(0);
		composer.execCommand(HyperComposer.CMD_SPLIT_CELL);
		// Splitting keeps the content in the first cell and adds an empty one after it.
		assertEquals("ab,|c,d", grid());
		composer.execCommand(HyperComposer.CMD_UNDO);
		assertEquals("<td colspan=\"2\">ab|c,d", grid());
		// A spanning cell joins the one cell beside it.
		load("<table><tr><td colspan=\"2\">a</td><td>b</td></tr></table>");
		caretIn(0);
		// A cell that already spans two columns can still join the single cell beside it.
		assertEquals(1, composer.queryCommandState(HyperComposer.CMD_JOIN_CELLS));
	}

	@Test
	public void tableCommandsAreDisabledOutsideATable() {
		load(TABLE);
		// The caret sits in the paragraph, at element offset 0, outside the table.
		composer.getSelection().collapse(composer.getDocument().getElementsByTagName("p").item(0), 0);
		for (EditorCommand command : COMMANDS) {
			assertEquals(0, composer.queryCommandState(command));
			// Running each disabled command must leave the grid unchanged.
			composer.execCommand(command);
		}
		assertEquals("a,b|c,d", grid());
		assertNull(composer.getSelection().getSingleCellSelection());
	}

	@Test
	public void singleCellSelectionIsTheCellHoldingTheWholeSelection() {
		load(TABLE);
		// A caret in d gives d's cell, and extending within the same cell keeps it.
		caretIn(3);
		assertEquals("d", composer.getSelection().getSingleCellSelection().getFirstChild().getNodeValue());
		composer.getSelection().extend(cell(3), 1);
		assertEquals("TD", composer.getSelection().getSingleCellSelection().getTagName());
		// Once the focus moves into c, the selection covers two cells and the result is null.
		composer.getSelection().extend(cell(2).getFirstChild(), 0);
		assertNull(composer.getSelection().getSingleCellSelection());
		selected(HyperComposer.CMD_SELECT_CELL);
		assertEquals("a", composer.getSelection().getSingleCellSelection().getFirstChild().getNodeValue());
		// A row selection spans several cells, so no single cell is returned.
		selected(HyperComposer.CMD_SELECT_ROW);
		assertNull(composer.getSelection().getSingleCellSelection());
	}

	@Test
	public void commandsFollowANewlyLoadedTable() {
		load(TABLE);
		change(HyperComposer.CMD_INSERT_CELL_AFTER, "a,,b|c,d");
		// This table has no leading paragraph and replaces the old document, and the commands must
		// act on it.
		load("<table><tr><td>a</td><td>b</td></tr><tr><td>c</td><td>d</td></tr></table>");
		change(HyperComposer.CMD_DELETE_ROW, "c,d");
	}
}
