/*
 * Defines the table-editing commands as shared constants and maps each one to calls on the
 * editor's TableEditorHelper. getCommandState returns 1 only when the editor is ready and the
 * selection lies inside a table. For join, split and single-cell it also checks the selected cell,
 * its colspan and rowspan, and whether the selection stays inside one td. execCommand runs that
 * check first, then picks the action by matching prefixes and substrings of the command name, so
 * the name strings control dispatch.
 */
package com.solbera.swt.internal.composer;

import com.solbera.swt.composer.ISelection;
import com.solbera.swt.internal.composer.dom.ElementCreator;

import org.mozilla.interfaces.nsIDOMElement;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TableEditorCommand extends CustomEditorCommand {
	/**
	 * The fragments below are matched against command names with case-sensitive indexOf; for
	 * example "Row" matches "insertRowBefore".
	 */
	private static final String TAG_TABLE = "table";
	private static final String TABLE = "Table";
	private static final String CELL = "Cell";
	private static final String COL = "Column";
	private static final String ROW = "Row";

	public static final TableEditorCommand INSERT_ROW_ABOVE = new TableEditorCommand(
			"insertRowBefore");
	public static final TableEditorCommand INSERT_ROW_BELOW = new TableEditorCommand(
			"insertRowAfter");

	public static final TableEditorCommand INSERT_COLUMN_BEFORE = new TableEditorCommand(
			"insertColumnBefore");
	public static final TableEditorCommand INSERT_COLUMN_AFTER = new TableEditorCommand(
			"insertColumnAfter");

	public static final TableEditorCommand INSERT_CELL_BEFORE = new TableEditorCommand(
			"insertCellBefore");
	public static final TableEditorCommand INSERT_CELL_AFTER = new TableEditorCommand(
			"insertCellAfter");

	public static final TableEditorCommand DELETE_ROW = new TableEditorCommand(
			"deleteRow");
	public static final TableEditorCommand DELETE_COLUMN = new TableEditorCommand(
			"deleteColumn");
	public static final TableEditorCommand DELETE_CELL = new TableEditorCommand(
			"deleteCell");
	public static final TableEditorCommand DELETE_TABLE = new TableEditorCommand(
			"deleteTable");

	public static final TableEditorCommand SELECT_ROW = new TableEditorCommand(
			"selectRow");
	public static final TableEditorCommand SELECT_COLUMN = new TableEditorCommand(
			"selectColumn");
	public static final TableEditorCommand SELECT_CELL = new TableEditorCommand(
			"selectCell");
	public static final TableEditorCommand SELECT_TABLE = new TableEditorCommand(
			"selectTable");
	public static final TableEditorCommand JOIN_CELLS = new TableEditorCommand(
			"joinCells");
	public static final TableEditorCommand SPLIT_CELL = new TableEditorCommand(
			"splitCell");
	public static final TableEditorCommand IS_SINGLE_CELL = new TableEditorCommand(
			"isSingleCell");

	/**
	 * Set at construction. The constructor is private, so the constants above are the only
	 * instances.
	 */
	private String command;

	private TableEditorCommand(String command) {
		this.command = command;
	}

	private static final String TAG_TD = "td";
	private static final String TAG_TH = "th";
	private static final String ATTR_COLSPAN = "colspan";
	private static final String ATTR_ROWSPAN = "rowspan";

	private static final String CMD_INSERT = "insert";
	private static final String CMD_DELETE = "delete";
	private static final String CMD_SELECT = "select";
	private static final String CMD_JOIN_CELL = "joinCells";
	private static final String CMD_SPLIT_CELL = "splitCell";
	private static final String CMD_IS_SINGLE_CELL = "isSingleCell";

	/**
	 * Returns 1 for enabled and 0 for disabled. The table-ancestor test comes first, so every
	 * command reports 0 outside a table.
	 */
	public int getCommandState(GeckoEditor editor) {
		if (editor.isEditorReady()) {
			if (editor.getEditor().getElementOrParentByTagName(TAG_TABLE, null) != null) {
				if (command.equals(CMD_JOIN_CELL)) {
					if (isJoinCellsCommandEnabled(editor))
						return 1;
					else
						return 0;
				} else if (command.equals(CMD_SPLIT_CELL)) {
					if (isSplitCellsCommandEnabled(editor))
						return 1;
					else
						return 0;
				} else if (command.equals(CMD_IS_SINGLE_CELL)) {
					if (isSingleCell(editor))
						return 1;
					else
						return 0;
				} else {
					// Insert, delete and select commands need nothing beyond being inside a table.
					return 1;
				}
			}
		}
		return 0;
	}

	public void execCommand(GeckoEditor editor) {
		// Re-checking the state stops commands from running outside a table, or when join or split
		// is not allowed for the current cell.
		if (getCommandState(editor) != 1) {
			return;
		}
		TableEditorHelper tableEditor = editor.getTableEditor();

		if (command.startsWith(CMD_INSERT)) {
			// For example, "insertColumnAfter" gives after = true and, since it contains "Column"
			// but not "Row", calls insertTableColumn(1, true). Each insert or delete acts on a
			// single row, column or cell.
			boolean after = command.endsWith("After");
			if (command.indexOf(ROW) != -1)
				tableEditor.insertTableRow(1, after);
			else if (command.indexOf(COL) != -1)
				tableEditor.insertTableColumn(1, after);
			else
				tableEditor.insertTableCell(1, after);
		} else if (command.startsWith(CMD_DELETE)) {
			// deleteTable is tested first; each of the remaining delete names contains exactly one
			// of Row, Column or Cell.
			if (command.indexOf(TABLE) != -1) {
				tableEditor.deleteTable();
			} else if (command.indexOf(ROW) != -1) {
				tableEditor.deleteTableRow(1);
			} else if (command.indexOf(COL) != -1) {
				tableEditor.deleteTableColumn(1);
			} else if (command.indexOf(CELL) != -1) {
				tableEditor.deleteTableCell(1);
			}
		} else if (command.startsWith(CMD_SELECT)) {
			if (command.indexOf(TABLE) != -1) {
				tableEditor.selectTable();
			} else if (command.indexOf(ROW) != -1) {
				tableEditor.selectTableRow();
			} else if (command.indexOf(COL) != -1) {
				tableEditor.selectTableColumn();
			} else if (command.indexOf(CELL) != -1) {
				tableEditor.selectTableCell();
			}
		} else if (command.equals(CMD_JOIN_CELL)) {
			// false is passed as mergeNonContiguousContents.
			tableEditor.joinTableCells(false);
		} else if (command.equals(CMD_SPLIT_CELL)) {
			tableEditor.splitTableCell();
		}
	}

	private boolean isSingleCell(GeckoEditor editor) {
		// values holds, by position, the selected or parent table element, its tag name and the
		// selected count, as packed by TableEditorHelper.
		Object[] values = editor.getTableEditor().getSelectedOrParentTableElement();
		Element cell = values[0] == null? null : (Element)ElementCreator.createElement(new NodeImpl(editor, (nsIDOMElement)values[0])) ;
		String tagName = (String) values[1];
		// When the tag name comes back null, the element's own node name is used instead.
		if (tagName == null && cell != null) {
			tagName = cell.getNodeName();
		}
		Integer count = (Integer) values[2];
		// True only for a td, never a th, with at most one selected cell and a selection that
		// stays inside that cell.
		if (cell != null && TAG_TD.equalsIgnoreCase(tagName)
				&& count.intValue() <= 1) {
			if (isSelectionInOneCell(editor)) {
				return true;
			}
		}
		return false;
	}
	
	private boolean isSplitCellsCommandEnabled(GeckoEditor editor) {
		Object[] values = editor.getTableEditor().getSelectedOrParentTableElement();
		Element cell = values[0] == null? null : (Element)ElementCreator.createElement(new NodeImpl(editor, (nsIDOMElement)values[0])) ;
		String tagName = (String) values[1];
		if (tagName == null && cell != null) {
			tagName = cell.getNodeName();
		}
		Integer count = (Integer) values[2];
		if (cell != null && TAG_TD.equalsIgnoreCase(tagName)
				&& count.intValue() <= 1) {
			if (isSelectionInOneCell(editor)) {
				// colspan and rowspan default to 1 when they are absent or not a number. For
				// example, colspan=" 2 " trims to 2 and enables splitting, while colspan="x" stays
				// 1.
				String attr = cell.getAttribute(ATTR_COLSPAN);
				int colCount = 1;
				if (attr != null) {
					try{				
						colCount = Integer.parseInt(attr.trim());
					}catch (NumberFormatException e){
						//do nothing
					}
				}
				attr = cell.getAttribute(ATTR_ROWSPAN);
				int rowCount = 1;
				if (attr != null) {
					try{
						rowCount = Integer.parseInt(attr.trim());
					}catch (NumberFormatException e){
						//do nothing
					}
				}
				// A span of 0 also counts as splittable, so rowspan="0" enables the command just
				// as rowspan="3" does.
				if (colCount > 1 || rowCount > 1 || colCount == 0 || rowCount == 0) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean isSelectionInOneCell(GeckoEditor editor) {
		ISelection selection = editor.getSelection();
		// A selection with more than one range is treated as not being inside one cell.
		if (selection.rangeCount() == 1) {
			Node anchorNode = selection.getAnchorNode();
			Node focusNode = selection.getFocusNode();
			// A collapsed selection, a missing endpoint, or anchor and focus in the same node all
			// count as one cell.
			if (selection.isCollapsed() || anchorNode == null
					|| focusNode == null || anchorNode.equals(focusNode)) {
				return true;
			} else {
				// Otherwise both ends must resolve to the same td ancestor; if either end has
				// none, the result is false.
				Element anchorCell = editor.getElementOrParentByTagName(TAG_TD, anchorNode);
				Element focusCell = editor.getElementOrParentByTagName(TAG_TD, focusNode);
				if (focusCell != null && anchorCell != null && focusCell.equals(anchorCell)) {
					return true;
				} else {
					return false;
				}
			}
		} else {
			return false;
		}
	}

	/**
	 * Enabled when more than one cell is selected. With one td, it is enabled only if a td or th
	 * sibling follows it in the row.
	 */
	private boolean isJoinCellsCommandEnabled(GeckoEditor editor) {
		Object[] values = editor.getTableEditor().getSelectedOrParentTableElement();
		Element cell = values[0] == null? null : (Element)ElementCreator.createElement(new NodeImpl(editor, (nsIDOMElement)values[0])) ;
		String tagName = (String) values[1];
		if (tagName == null && cell != null) {
			tagName = cell.getNodeName();
		}
		Integer count = (Integer) values[2];
		if (cell != null && TAG_TD.equalsIgnoreCase(tagName)) {
			// Several selected cells can always be joined.
			if (count.intValue() > 1) {
				return true;
			} else {
				String attr = cell.getAttribute(ATTR_COLSPAN);
				int colCount = 1;
				if (attr != null) {
					try{
						colCount = Integer.parseInt(attr.trim());
					}catch (NumberFormatException e){
						//do nothing
					}
				}
				// A colspan of 0 disables joining. Otherwise a following td or th in the same
				// parent is needed, so the last cell of a row gives false.
				if (colCount != 0) {
					if (getCellAtAnotherColumn(cell, 1) != null) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns the colDelta-th td or th element among the siblings after cell, skipping text and
	 * other nodes, with names compared case-insensitively. colDelta 1 means the next cell, and
	 * null comes back when too few cells follow.
	 */
	private Element getCellAtAnotherColumn(Element cell, int colDelta) {
		int count = 0;
		for (Node sibling = cell.getNextSibling(); sibling != null; sibling = sibling
				.getNextSibling()) {
			if (sibling.getNodeType() == Node.ELEMENT_NODE) {
				String siblingName = sibling.getNodeName();
				if (TAG_TD.equalsIgnoreCase(siblingName)
						|| TAG_TH.equalsIgnoreCase(siblingName)) {
					if (++count == colDelta) {
						return (Element) sibling;
					}
				}
			}
		}
		return null;
	}
}
