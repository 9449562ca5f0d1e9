/*
 * Gives the composer Gecko's table editing. The editor passed in is converted once to
 * nsITableEditor, and each call is forwarded unchanged. The one method that translates anything is
 * getSelectedOrParentTableElement, which turns Gecko's out-parameter arrays into a plain
 * three-slot Object array.
 */
package com.solbera.swt.internal.composer;

import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.interfaces.nsIEditor;
import org.mozilla.interfaces.nsITableEditor;

class TableEditorHelper {
	private nsITableEditor editor;

	public TableEditorHelper(nsIEditor edt) {
		// The interface is queried by its ID string and cast; every method below goes through this
		// one reference.
		editor = (nsITableEditor) edt.queryInterface("{4805e684-49b9-11d3-9ce4-ed60bd6cb5bc}");
	}

	/**
	 * number is how many cells to insert, and after picks the side of the current cell; the column
	 * and row inserts below take the same two arguments.
	 */
	public void insertTableCell(int number, boolean after) {
		editor.insertTableCell(number, after);
	}
	
	public void insertTableColumn(int number, boolean after){
		editor.insertTableColumn(number, after);
	}
	
	public void insertTableRow(int number, boolean after){
		editor.insertTableRow(number, after);
	}
	
	public void deleteTable(){
		editor.deleteTable();
	}
	
	public void deleteTableCellContents(){
		editor.deleteTableCellContents();
	}
	
	public void deleteTableCell(int number){
		editor.deleteTableCell(number);
	}
	
	public void deleteTableColumn(int number){
		editor.deleteTableColumn(number);
	}
	
	public void deleteTableRow(int number){
		editor.deleteTableRow(number);
	}
	
	public void selectTableCell(){
		editor.selectTableCell();
	}
	
	public void selectTableRow(){
		editor.selectTableRow();
	}
	
	public void selectTableColumn(){
		editor.selectTableColumn();
	}
	
	public void selectTable(){
		editor.selectTable();
	}
	
	public void selectAllTableCells(){
		editor.selectAllTableCells();
	}
	
	public void joinTableCells(boolean mergeNonContiguousContents){
		editor.joinTableCells(mergeNonContiguousContents);
	}
	
	public void splitTableCell(){
		editor.splitTableCell();
	}
	
	public void normalizeTable( nsIDOMElement element){
		editor.normalizeTable(element);
	}
	
	public void switchTableCellHeaderType( nsIDOMElement selectedTableCellElement){
		editor.switchTableCellHeaderType(selectedTableCellElement);
	}
	
	/**
	 * Slot 0 holds the element (or null), slot 1 the tag name and slot 2 the count boxed as an
	 * Integer. TableEditorCommand reads these by position and casts them, so the order must stay
	 * fixed.
	 */
	public Object[] getSelectedOrParentTableElement(){
		Object[] result = new Object[3];
		// Gecko fills these arrays as out-parameters, and only index 0 of each is read.
		String[] tagNameArray = new String[2];
		int[] countArray = new int[1];
		nsIDOMElement element = editor.getSelectedOrParentTableElement(tagNameArray, countArray);
		result[0] = element;
		result[1] = tagNameArray[0];
		result[2] = new Integer(countArray[0]);
		return result;
	}
}
