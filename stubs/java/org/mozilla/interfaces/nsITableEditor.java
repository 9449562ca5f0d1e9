/*
 * Stand-in for the JavaXPCOM interface nsITableEditor of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsITableEditor extends nsISupports {
	void insertTableCell(int number, boolean after);
	void insertTableColumn(int number, boolean after);
	void insertTableRow(int number, boolean after);
	void deleteTable();
	void deleteTableCellContents();
	void deleteTableCell(int number);
	void deleteTableColumn(int number);
	void deleteTableRow(int number);
	void selectTableCell();
	void selectTableRow();
	void selectTableColumn();
	void selectTable();
	void selectAllTableCells();
	void joinTableCells(boolean mergeNonContiguousContents);
	void splitTableCell();
	void normalizeTable(nsIDOMElement table);
	void switchTableCellHeaderType(nsIDOMElement sourceCell);
	nsIDOMElement getSelectedOrParentTableElement(String[] tagName, int[] selectedCount);
}
