/*
 * Part of the stand-in for the Gecko engine (XULRunner), which can't be had here: the table
 * editing of the HTML editor (nsITableEditor), relative to the cell that holds the selection.
 */
package gecko;

abstract class TableEditor extends EditorBase {

	TableEditor(DomDocument document) {
		super(document);
	}
}
