/*
 * Part of the stand-in for the Gecko engine (XULRunner), which can't be had here: the table
 * editing of the HTML editor (nsITableEditor), relative to the cell that holds the selection (the
 * selected cell, or the one the selection's anchor lies in). Each change is a transaction. Selected
 * cells are ranges that each hold one whole cell, as the browser selects rows and columns. The
 * layout is kept plain: a cell's column is the sum of the colspans before it in its row, and
 * rowspans count only when a cell is split.
 */
package gecko;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.interfaces.nsITableEditor;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ranges.Range;

abstract class TableEditor extends EditorBase implements nsITableEditor {
	private static final String COLSPAN = "colspan", ROWSPAN = "rowspan";

	TableEditor(DomDocument document) {
		super(document);
	}

	static boolean isCell(Node node) {
		return Html.name(node).equals("td") || Html.name(node).equals("th");
	}

	/**
	 * The cells that ranges of the selection each hold whole.
	 */
	List<Element> selectedCells() {
		List<Element> cells = new ArrayList<>();
		for (Range range : selection.ranges) {
			Node node = range.getStartContainer() == range.getEndContainer()
					&& range.getEndOffset() - range.getStartOffset() == 1 ? childAt(range.getStartContainer(), range.getStartOffset()) : null;
			if (isCell(node)) cells.add((Element) node);
		}
		return cells;
	}

	/**
	 * The cell at or above the node, null outside a cell.
	 */
	static Element cellOf(Node node) {
		for (Node n = node; n != null; n = n.getParentNode())
			if (isCell(n)) return (Element) n;
		return null;
	}

	/**
	 * The selected cell, or the cell the selection's anchor lies in; null outside a cell.
	 */
	Element cell() {
		List<Element> cells = selectedCells();
		return cells.isEmpty() ? cellOf(DomNode.unwrap(selection.getAnchorNode())) : cells.get(0);
	}

	/**
	 * The selected node: the child at the anchor's offset when the anchor has one there, else the
	 * anchor.
	 */
	Node selectedNode() {
		Node anchor = DomNode.unwrap(selection.getAnchorNode());
		Node child = anchor == null ? null : childAt(anchor, selection.getAnchorOffset());
		return child != null ? child : anchor;
	}

	/**
	 * The table around the cell that holds the selection, or around the selected node.
	 */
	Element table() {
		Element cell = cell();
		return Html.ancestor(cell != null ? cell : selectedNode(), "table");
	}

	/**
	 * The rows of the table, without those of the tables inside it.
	 */
	static List<Element> rows(Element table) {
		List<Element> rows = new ArrayList<>();
		NodeList all = table.getElementsByTagName("tr");
		for (int i = 0; i < all.getLength(); i++)
			if (Html.ancestor(all.item(i), "table") == table) rows.add((Element) all.item(i));
		return rows;
	}

	static List<Element> cells(Node row) {
		List<Element> cells = new ArrayList<>();
		for (Node child = row.getFirstChild(); child != null; child = child.getNextSibling())
			if (isCell(child)) cells.add((Element) child);
		return cells;
	}

	/**
	 * A cell's colspan or rowspan; 1 when it is missing, not a number or below 1.
	 */
	static int span(Element cell, String attribute) {
		try {
			return Math.max(1, Integer.parseInt(cell.getAttribute(attribute).trim()));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	/**
	 * The column counts only the colspans of earlier cells in the cell's own row; Gecko takes it
	 * from the table layout, where cells of rows above that reach down by rowspan push the later
	 * cells of this row to the right.
	 */
	static int column(Element cell) {
		int column = 0;
		for (Element before : cells(cell.getParentNode())) {
			if (before == cell) break;
			column += span(before, COLSPAN);
		}
		return column;
	}

	static int width(Element row) {
		int width = 0;
		for (Element cell : cells(row)) width += span(cell, COLSPAN);
		return width;
	}

	/**
	 * The cell of the row that covers the column, null when the row is shorter.
	 */
	static Element cellAt(Element row, int column) {
		int end = 0;
		for (Element cell : cells(row)) {
			end += span(cell, COLSPAN);
			if (end > column) return cell;
		}
		return null;
	}

	Element newCell() {
		return doc().createElement("td");
	}

	private void removeTable(Element table) {
		Node parent = table.getParentNode();
		int index = indexOf(table);
		parent.removeChild(table);
		collapse(parent, index);
	}

	/**
	 * Takes the cell away, and its row when no cell is left in it, and the table with its last row.
	 */
	private void removeCell(Element cell) {
		Node row = cell.getParentNode();
		row.removeChild(cell);
		if (cells(row).isEmpty()) removeRow((Element) row);
	}

	private void removeRow(Element row) {
		Element table = Html.ancestor(row, "table");
		row.getParentNode().removeChild(row);
		if (rows(table).isEmpty()) removeTable(table);
	}

	/**
	 * Puts the caret in the cell now at that row and column, or the last one before it; nothing
	 * when the table went (the caret is where it was).
	 */
	private void caretAt(Element table, int row, int column) {
		if (table.getParentNode() == null) return;
		List<Element> rows = rows(table);
		Element tr = rows.get(Math.min(row, rows.size() - 1));
		List<Element> cells = cells(tr);
		Element cell = cellAt(tr, column);
		if (cell == null && !cells.isEmpty()) cell = cells.get(cells.size() - 1);
		collapse(cell == null ? tr : cell, 0);
	}

	/**
	 * Makes the cells the selection, a range for each.
	 */
	private void selectCells(List<Element> cells) {
		if (cells.isEmpty()) return;
		selection.ranges.clear();
		for (Element cell : cells) {
			Range range = selection.newRange(cell, 0);
			range.selectNode(cell);
			if (cell == cells.get(cells.size() - 1)) selection.addRange(new DomRange(range));
			else selection.ranges.add(range);
		}
	}

	public void insertTableCell(int number, boolean after) {
		Element cell = cell();
		if (cell == null) return;
		edit("InsertElementTxn", () -> {
			for (int i = 0; i < number; i++) cell.getParentNode().insertBefore(newCell(), after ? cell.getNextSibling() : cell);
		});
	}

	/**
	 * The new rows have as many cells as the widest row has columns.
	 */
	public void insertTableRow(int number, boolean after) {
		Element cell = cell();
		if (cell == null) return;
		Node row = cell.getParentNode();
		int columns = 0;
		for (Element tr : rows(table())) columns = Math.max(columns, width(tr));
		int width = columns;
		edit("InsertElementTxn", () -> {
			for (int i = 0; i < number; i++) {
				Element tr = doc().createElement("tr");
				for (int c = 0; c < width; c++) tr.appendChild(newCell());
				row.getParentNode().insertBefore(tr, after ? row.getNextSibling() : row);
			}
		});
	}

	/**
	 * In each row, the new cells go beside the one at the cell's column (after its last column);
	 * a shorter row gets them at its end.
	 */
	public void insertTableColumn(int number, boolean after) {
		Element cell = cell();
		if (cell == null) return;
		int column = column(cell) + (after ? span(cell, COLSPAN) - 1 : 0);
		List<Element> rows = rows(table());
		edit("InsertElementTxn", () -> {
			for (Element row : rows) {
				Element at = cellAt(row, column);
				for (int i = 0; i < number; i++) {
					if (at == null) row.appendChild(newCell());
					else row.insertBefore(newCell(), after ? at.getNextSibling() : at);
				}
			}
		});
	}

	public void deleteTable() {
		Element table = table();
		if (table != null) edit("DeleteElementTxn", () -> removeTable(table));
	}

	public void deleteTableCellContents() {
		List<Element> cells = selectedCells();
		if (cells.isEmpty() && cell() != null) cells.add(cell());
		if (cells.isEmpty()) return;
		edit("DeleteRangeTxn", () -> {
			for (Element cell : cells)
				while (cell.getFirstChild() != null) cell.removeChild(cell.getFirstChild());
			collapse(cells.get(0), 0);
		});
	}

	/**
	 * The selected cells, or that number of cells from the cell on in its row.
	 */
	public void deleteTableCell(int number) {
		Element cell = cell();
		if (cell == null) return;
		List<Element> cells = selectedCells();
		if (cells.isEmpty()) {
			List<Element> row = cells(cell.getParentNode());
			int first = row.indexOf(cell);
			cells = row.subList(first, Math.min(row.size(), first + number));
		}
		List<Element> deleted = cells;
		Element table = table();
		int row = rows(table).indexOf(cell.getParentNode()), column = column(cell);
		edit("DeleteElementTxn", () -> {
			for (Element c : deleted) removeCell(c);
			caretAt(table, row, column);
		});
	}

	/**
	 * In each row, the cell at the column goes, or its colspan shrinks by one when it spans more.
	 */
	public void deleteTableColumn(int number) {
		Element cell = cell();
		if (cell == null) return;
		Element table = table();
		List<Element> rows = rows(table);
		int row = rows.indexOf(cell.getParentNode()), column = column(cell);
		edit("DeleteElementTxn", () -> {
			for (Element tr : rows) {
				for (int i = 0; i < number; i++) {
					Element at = cellAt(tr, column);
					if (at == null) break;
					int span = span(at, COLSPAN);
					if (span > 2) at.setAttribute(COLSPAN, String.valueOf(span - 1));
					else if (span == 2) at.removeAttribute(COLSPAN);
					else removeCell(at);
				}
			}
			caretAt(table, row, column);
		});
	}

	public void deleteTableRow(int number) {
		Element cell = cell();
		if (cell == null) return;
		Element table = table();
		List<Element> rows = rows(table);
		int row = rows.indexOf(cell.getParentNode()), column = column(cell);
		edit("DeleteElementTxn", () -> {
			for (Element tr : rows.subList(row, Math.min(rows.size(), row + number))) removeRow(tr);
			caretAt(table, row, column);
		});
	}

	public void selectTableCell() {
		Element cell = cell();
		if (cell != null) select(cell);
	}

	public void selectTableRow() {
		Element cell = cell();
		if (cell != null) selectCells(cells(cell.getParentNode()));
	}

	public void selectTableColumn() {
		Element cell = cell();
		if (cell == null) return;
		int column = column(cell);
		List<Element> cells = new ArrayList<>();
		for (Element row : rows(table())) {
			Element at = cellAt(row, column);
			if (at != null && !cells.contains(at)) cells.add(at);
		}
		selectCells(cells);
	}

	public void selectTable() {
		Element table = table();
		if (table != null) select(table);
	}

	public void selectAllTableCells() {
		Element table = table();
		if (table == null) return;
		List<Element> cells = new ArrayList<>();
		for (Element row : rows(table)) cells.addAll(cells(row));
		selectCells(cells);
	}

	/**
	 * The selected cells of the first one's row (or of its column when the second lies in another
	 * row), or the cell and the next one in its row, become the first: it takes their content and
	 * the sum of their colspans (rowspans down a column).
	 */
	public void joinTableCells(boolean mergeNonContiguousContents) {
		// mergeNonContiguousContents is ignored here; in Gecko, when it is true, selected cells
		// outside the joined block keep their place but their contents still move into the first
		// cell. Gecko also joins a rectangular block of selected cells across several rows and
		// columns at once, where this joins along one row or one column only.
		Element cell = cell();
		if (cell == null) return;
		List<Element> joined = new ArrayList<>();
		List<Element> selected = selectedCells();
		boolean down = selected.size() > 1 && selected.get(1).getParentNode() != cell.getParentNode();
		if (selected.size() > 1) {
			for (Element other : selected)
				if (other != cell && (down ? column(other) == column(cell) : other.getParentNode() == cell.getParentNode()))
					joined.add(other);
		} else {
			List<Element> row = cells(cell.getParentNode());
			int index = row.indexOf(cell);
			if (index + 1 < row.size()) joined.add(row.get(index + 1));
		}
		if (joined.isEmpty()) return;
		edit("PlaceholderTxn", () -> {
			String attribute = down ? ROWSPAN : COLSPAN;
			int span = span(cell, attribute);
			for (Element other : joined) {
				span += span(other, attribute);
				while (other.getFirstChild() != null) cell.appendChild(other.getFirstChild());
				other.getParentNode().removeChild(other);
			}
			cell.setAttribute(attribute, String.valueOf(span));
			collapse(cell, 0);
		});
	}

	/**
	 * A cell spanning columns gets new cells after it in its row; one spanning rows, new cells at
	 * its column in each row below that it covered.
	 */
	public void splitTableCell() {
		Element cell = cell();
		if (cell == null) return;
		int columns = span(cell, COLSPAN), spanned = span(cell, ROWSPAN);
		if (columns == 1 && spanned == 1) return;
		List<Element> rows = rows(table());
		int row = rows.indexOf(cell.getParentNode()), column = column(cell);
		edit("PlaceholderTxn", () -> {
			cell.removeAttribute(COLSPAN);
			cell.removeAttribute(ROWSPAN);
			for (int i = 1; i < columns; i++) cell.getParentNode().insertBefore(newCell(), cell.getNextSibling());
			for (int r = row + 1; r < Math.min(rows.size(), row + spanned); r++) {
				Element at = cellAt(rows.get(r), column);
				for (int i = 0; i < columns; i++) rows.get(r).insertBefore(newCell(), at);
			}
		});
	}

	/**
	 * Rows shorter than the widest get new cells at their end; a null table is the selection's.
	 */
	public void normalizeTable(nsIDOMElement table) {
		Element element = table == null ? table() : (Element) DomNode.unwrap(table);
		if (element == null) return;
		List<Element> rows = rows(element);
		int columns = 0;
		for (Element row : rows) columns = Math.max(columns, width(row));
		int width = columns;
		edit("PlaceholderTxn", () -> {
			for (Element row : rows)
				for (int i = width(row); i < width; i++) row.appendChild(newCell());
		});
	}

	/**
	 * The cell is replaced by a th for a td and a td for a th, with its attributes and content.
	 */
	public void switchTableCellHeaderType(nsIDOMElement sourceCell) {
		Element cell = (Element) DomNode.unwrap(sourceCell);
		if (!isCell(cell)) return;
		edit("PlaceholderTxn", () -> {
			Element other = doc().createElement(Html.name(cell).equals("td") ? "th" : "td");
			NamedNodeMap attributes = cell.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++)
				other.setAttribute(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
			while (cell.getFirstChild() != null) other.appendChild(cell.getFirstChild());
			cell.getParentNode().insertBefore(other, cell);
			cell.getParentNode().removeChild(cell);
			collapse(other, 0);
		});
	}

	/**
	 * The first selected cell, or the cell the selection lies in, with its tag name in lower case
	 * and the number of selected cells (0 when the selection lies in the cell); null and "" outside
	 * a cell.
	 */
	public nsIDOMElement getSelectedOrParentTableElement(String[] tagName, int[] selectedCount) {
		// Only cells are found here; in Gecko a table that the selection holds whole is given as
		// well, with the tag name table.
		Element cell = cell();
		tagName[0] = cell == null ? "" : Html.name(cell);
		selectedCount[0] = selectedCells().size();
		return (nsIDOMElement) DomNode.wrap(cell);
	}
}
