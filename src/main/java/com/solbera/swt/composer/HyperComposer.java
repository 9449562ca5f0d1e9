/*
 * Public editor widget built on GeckoEditor that publishes editing and table commands as static
 * EditorCommand constants and exposes the inherited editor operations as public methods. Almost
 * every method passes its arguments straight to the superclass and returns its result unchanged,
 * so whatever state backs the document, selection, dirty flag and listener lists is held by
 * GeckoEditor. Callers run an edit by passing one of the CMD_ constants to execCommand and read
 * its state back through queryCommandState. The clipboard, select-all and no-argument print
 * helpers call checkWidget first and then take that same execCommand or print path.
 */
package com.solbera.swt.composer;

import com.solbera.swt.internal.composer.CompositeEditorCommand;
import com.solbera.swt.internal.composer.GeckoEditor;
import com.solbera.swt.internal.composer.GeckoEditorCommand;
import com.solbera.swt.internal.composer.HyperComposerCompatibility;
import com.solbera.swt.internal.composer.TableEditorCommand;

import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLDocument;

public class HyperComposer extends GeckoEditor implements HyperComposerCompatibility {

	/**
	 * Public aliases for the internal GeckoEditorCommand instances, so both names refer to the
	 * same objects. The public names do not always match the internal ones: CMD_JUSTIFYWIDTH is
	 * ALIGN_JUSTIFY, CMD_ORDERLIST is OL, CMD_UNORDERLIST is UL and CMD_ABSPOS is ABS_POS, so
	 * trace a constant by its right-hand side.
	 */
	public static final EditorCommand CMD_ABBR = GeckoEditorCommand.ABBR;
	public static final EditorCommand CMD_ACRONYM = GeckoEditorCommand.ACRONYM;
	public static final EditorCommand CMD_BOLD = GeckoEditorCommand.BOLD;
	public static final EditorCommand CMD_CITE = GeckoEditorCommand.CITE;
	public static final EditorCommand CMD_COPY = GeckoEditorCommand.COPY;
	public static final EditorCommand CMD_CUT = GeckoEditorCommand.CUT;
	public static final EditorCommand CMD_EM = GeckoEditorCommand.EM;
	public static final EditorCommand CMD_INCREASEFONT = GeckoEditorCommand.INCREASE_FONT;
	public static final EditorCommand CMD_DECREASEFONT = GeckoEditorCommand.DECREASE_FONT;
	public static final EditorCommand CMD_INDENT = GeckoEditorCommand.INDENT;
	public static final EditorCommand CMD_ITALIC = GeckoEditorCommand.ITALIC;
	public static final EditorCommand CMD_JUSTIFYCENTER = GeckoEditorCommand.ALIGN_CENTER;
	public static final EditorCommand CMD_JUSTIFYLEFT = GeckoEditorCommand.ALIGN_LEFT;
	public static final EditorCommand CMD_JUSTIFYRIGHT = GeckoEditorCommand.ALIGN_RIGHT;
	public static final EditorCommand CMD_JUSTIFYWIDTH = GeckoEditorCommand.ALIGN_JUSTIFY;
	public static final EditorCommand CMD_NOBREAK = GeckoEditorCommand.NOBREAK;
	public static final EditorCommand CMD_ORDERLIST = GeckoEditorCommand.OL;
	public static final EditorCommand CMD_OUTDENT = GeckoEditorCommand.OUTDENT;
	public static final EditorCommand CMD_PASTE = GeckoEditorCommand.PASTE;
	public static final EditorCommand CMD_REDO = GeckoEditorCommand.REDO;
	public static final EditorCommand CMD_SELECTALL = GeckoEditorCommand.SELECT_ALL;
	public static final EditorCommand CMD_STRIKETHROUGH = GeckoEditorCommand.STRIKETHROUGH;
	public static final EditorCommand CMD_STRONG = GeckoEditorCommand.STRONG;
	public static final EditorCommand CMD_SUBSCRIPT = GeckoEditorCommand.SUBSCRIPT;
	public static final EditorCommand CMD_SUPERSCRIPT = GeckoEditorCommand.SUPERSCRIPT;
	public static final EditorCommand CMD_TT = GeckoEditorCommand.TT;
	public static final EditorCommand CMD_UNDERLINE = GeckoEditorCommand.UNDERLINE;
	public static final EditorCommand CMD_UNDO = GeckoEditorCommand.UNDO;
	public static final EditorCommand CMD_UNORDERLIST = GeckoEditorCommand.UL;
	public static final EditorCommand CMD_WORD_PREVIOUS = GeckoEditorCommand.WORD_PREVIOUS;
	public static final EditorCommand CMD_WORD_NEXT = GeckoEditorCommand.WORD_NEXT;
	public static final EditorCommand CMD_SELECT_WORD_PREVIOUS = GeckoEditorCommand.SELECT_WORD_PREVIOUS;
	public static final EditorCommand CMD_SELECT_WORD_NEXT = GeckoEditorCommand.SELECT_WORD_NEXT;
	public static final EditorCommand CMD_ABSPOS = GeckoEditorCommand.ABS_POS;
	public static final EditorCommand CMD_BRINGFRONT = GeckoEditorCommand.BRING_FRONT;
	public static final EditorCommand CMD_SENDBACK = GeckoEditorCommand.SEND_BACK;
	public static final EditorCommand CMD_REMOVESTYLES = GeckoEditorCommand.REMOVE_STYLES;
	public static final EditorCommand CMD_REMOVELINKS = GeckoEditorCommand.REMOVE_LINKS;
	
	/**
	 * Table commands are taken from TableEditorCommand rather than GeckoEditorCommand, but they
	 * are still EditorCommand values and go through the same execCommand and queryCommandState
	 * methods.
	 */
	public static final EditorCommand CMD_INSERT_ROW_ABOVE = TableEditorCommand.INSERT_ROW_ABOVE;	
	public static final EditorCommand CMD_INSERT_ROW_BELOW = TableEditorCommand.INSERT_ROW_BELOW;	
	public static final EditorCommand CMD_INSERT_COLUMN_BEFORE = TableEditorCommand.INSERT_COLUMN_BEFORE;	
	public static final EditorCommand CMD_INSERT_COLUMN_AFTER = TableEditorCommand.INSERT_COLUMN_AFTER;	
	public static final EditorCommand CMD_INSERT_CELL_BEFORE = TableEditorCommand.INSERT_CELL_BEFORE;	
	public static final EditorCommand CMD_INSERT_CELL_AFTER = TableEditorCommand.INSERT_CELL_AFTER;	
	public static final EditorCommand CMD_DELETE_ROW = TableEditorCommand.DELETE_ROW; 
	public static final EditorCommand CMD_DELETE_COLUMN = TableEditorCommand.DELETE_COLUMN;
	public static final EditorCommand CMD_DELETE_CELL = TableEditorCommand.DELETE_CELL;
	public static final EditorCommand CMD_DELETE_TABLE = TableEditorCommand.DELETE_TABLE;
	public static final EditorCommand CMD_SELECT_ROW = TableEditorCommand.SELECT_ROW;
	public static final EditorCommand CMD_SELECT_COLUMN = TableEditorCommand.SELECT_COLUMN;
	public static final EditorCommand CMD_SELECT_CELL = TableEditorCommand.SELECT_CELL;
	public static final EditorCommand CMD_SELECT_TABLE = TableEditorCommand.SELECT_TABLE;	
	public static final EditorCommand CMD_JOIN_CELLS = TableEditorCommand.JOIN_CELLS;
	public static final EditorCommand CMD_SPLIT_CELL = TableEditorCommand.SPLIT_CELL;
	
	/**
	 * Unlike the aliases above, this is a new object that bundles DELETE and DELETE_CHAR_FORWARD
	 * in that order; how the pair is run depends on CompositeEditorCommand, and there is no single
	 * internal constant behind it.
	 */
	public static final EditorCommand CMD_DELETE =	new CompositeEditorCommand(new EditorCommand[] { 
			GeckoEditorCommand.DELETE, GeckoEditorCommand.DELETE_CHAR_FORWARD });
	
	/**
	 * Flavour strings for setFlavour, which takes a plain String, so any other text compiles just
	 * as well; these are the only two values defined here.
	 */
	public static final String FLAVOUR_STD = "use_std";
	public static final String FLAVOUR_CSS = "use_css";

	/**
	 * Parent and SWT style bits go unchanged to the GeckoEditor constructor, which does all the
	 * setup.
	 */
	public HyperComposer(Composite parent, int style) {
		super(parent, style);
	}
	
	/**
	 * Prints with a freshly built default PrintOptions on every call; unlike print(PrintOptions)
	 * further down, this overload calls checkWidget before printing.
	 */
	public void print() {
		checkWidget();
		super.print(new PrintOptions());
	}
	
	/**
	 * cut, copy, paste and selectAll each run checkWidget and then send their fixed command
	 * through execCommand, so each behaves exactly like passing the matching CMD_ constant
	 * yourself, apart from the extra check.
	 */
	public void cut() {
		checkWidget();

		execCommand(CMD_CUT);
	}

	public void copy() {
		checkWidget();

		execCommand(CMD_COPY);
	}

	public void paste() {
		checkWidget();

		execCommand(CMD_PASTE);
	}

	public void selectAll() {
		checkWidget();

		execCommand(CMD_SELECTALL);
	}
	
	/**
	 * The add and remove listener methods forward to the superclass one to one; registering and
	 * unregistering must use the same listener instance for a remove call to match an earlier add.
	 */
	public void addDocumentStateListener(IDocumentStateListener listener) {
		super.addDocumentStateListener(listener);
	}

	public void addInsertionListener(IInsertionListener listener) {
		super.addInsertionListener(listener);
	}

	public void addMutationListener(IMutationListener listener) {
		super.addMutationListener(listener);
	}

	public void addScrollListener(IScrollListener listener) {
		super.addScrollListener(listener);
	}

	public void addSelectionListener(ISelectionListener listener) {
		super.addSelectionListener(listener);
	}

	public void addMouseListener(MouseListener listener) {
		super.addMouseListener(listener);
	}

	public void addMouseMoveListener(MouseMoveListener listener) {
		super.addMouseMoveListener(listener);
	}

	/**
	 * Single entry point for every CMD_ constant above, including the composite CMD_DELETE; this
	 * override adds no checkWidget call of its own.
	 */
	public void execCommand(EditorCommand command) {
		super.execCommand(command);
	}

	public String getBackgroundColor() {
		return super.getBackgroundColor();		
	}

	/**
	 * getContent and setContent form the HTML text round trip, while getDocument returns the DOM
	 * view of the same content.
	 */
	public String getContent() {
		return super.getContent();
	}

	public HTMLDocument getDocument() {
		return super.getDocument();
	}

	public String getFontColor() {
		return super.getFontColor();
	}

	public String getFontFace() {
		return super.getFontFace();
	}

	public String getStyleClass() {
		return super.getStyleClass();
	}

	public String[] getFontList() {
		return super.getFontList();
	}

	public String getFontSize() {
		return super.getFontSize();
	}

	public String getHighlightColor() {
		return super.getHighlightColor();
	}

	public Node[] getLinkedNodes() {
		return super.getLinkedNodes();
	}

	public String getParagraphFormat() {
		return super.getParagraphFormat();
	}

	public ISelection getSelection() {
		return super.getSelection();
	}

	public ISpellCheck getSpellCheck() {
		return super.getSpellCheck();
	}

	public float getTextZoom() {
		return super.getTextZoom();
	}

	public ITransactionManager getTransactionManager() {
		return super.getTransactionManager();
	}

	public IURIResolver getURIResolver() {
		return super.getURIResolver();
	}

	/**
	 * The dirty flag is read here, set by markDirty and cleared by resetDirty; all three pass
	 * straight to the superclass.
	 */
	public boolean isDirty() {
		return super.isDirty();
	}

	public boolean isResizingEnabled() {
		return super.isResizingEnabled();
	}

	public void markDirty() {
		super.markDirty();
	}

	/**
	 * Returns the superclass's int result for the given command unchanged; use the same CMD_
	 * constants as execCommand.
	 */
	public int queryCommandState(EditorCommand command) {
		return super.queryCommandState(command);
	}

	public void removeDocumentStateListener(IDocumentStateListener listener) {
		super.removeDocumentStateListener(listener);		
	}

	public void removeInsertionListener(IInsertionListener listener) {
		super.removeInsertionListener(listener);
	}

	public void removeMutationListener(IMutationListener listener) {
		super.removeMutationListener(listener);
	}

	public void removeScrollListener(IScrollListener listener) {
		super.removeScrollListener(listener);		
	}

	public void removeSelectionListener(ISelectionListener listener) {
		super.removeSelectionListener(listener);
	}

	public void resetDirty() {
		super.resetDirty();
	}

	public void setBackgroundColor(String color) {
		super.setBackgroundColor(color);
	}

	public void setContent(String html) {
		super.setContent(html);		
	}

	/**
	 * This overload takes an int style, not an SWT Cursor object, and passes it on unchanged.
	 */
	public void setCursor(int style) {
		super.setCursor(style);
	}

	/**
	 * Expected to receive FLAVOUR_STD or FLAVOUR_CSS; the string is forwarded without any check
	 * here.
	 */
	public void setFlavour(String flavour) {
		super.setFlavour(flavour);
	}

	public void setFontColor(String color) {
		super.setFontColor(color);
	}

	public void setFontFace(String fontFace) {
		super.setFontFace(fontFace);
	}
	
	public void setFontSize(String size) {
		super.setFontSize(size);
	}

	public void addStyleClass(String styleClass) {
		super.addStyleClass(styleClass);
	}

	public void removeStyleClass(String styleClass) {
		super.removeStyleClass(styleClass);
	}	
	
	public void setHighlightColor(String color) {
		super.setHighlightColor(color);
	}

	/**
	 * setOverrideStyleSheet takes CSS text, while addStyleSheet, replaceStyleSheet and
	 * removeStyleSheet below take a URL.
	 */
	public void setOverrideStyleSheet(String css) {
		super.setOverrideStyleSheet(css);
	}

	public void removeOverrideStyleSheet() {
		super.removeOverrideStyleSheet();		
	}

	public void setParagraphFormat(String format) {
		super.setParagraphFormat(format);
	}

	public void setResizingEnabled(boolean enable) {
		super.setResizingEnabled(enable);
	}

	public void refreshUI(boolean hide) {
		super.refreshUI(hide);		
	}

	public void showGrabberOnElement(Element element) {
		super.showGrabberOnElement(element);		
	}

	public Element getAbsolutelyPositionedSelectionContainer() {
		return super.getAbsolutelyPositionedSelectionContainer();
	}

	public void setTextZoom(float scale) {
		super.setTextZoom(scale);		
	}

	public void setURIResolver(IURIResolver resolver) {
		super.setURIResolver(resolver);
	}

	/**
	 * Caller-supplied options overload; it does not call checkWidget, unlike the no-argument print
	 * above.
	 */
	public void print(PrintOptions options) {
		super.print(options);		
	}

	public void addKeyListener(KeyListener listener) {
		super.addKeyListener(listener);		
	}

	public void setDocumentTitle(String newTitle) {
		super.setDocumentTitle(newTitle);
	}

	public void removeKeyListener(KeyListener listener) {
		super.removeKeyListener(listener);
	}

	public Element getElementOrParentByTagName(String tagName, Node parent) {
		return super.getElementOrParentByTagName(tagName, parent);
	}

	/**
	 * Returns the superclass's boolean result for the reparenting unchanged.
	 */
	public boolean setParent(Composite parent) {
		return super.setParent(parent);
	}

	public boolean setFocus() {
		return super.setFocus();
	}
	
	/**
	 * Adds nothing to the inherited text.
	 */
	public String toString() {
		return super.toString();
	}

	/**
	 * Stylesheets are named by URL here, in contrast to the CSS text taken by
	 * setOverrideStyleSheet.
	 */
	public void replaceStyleSheet(String url) {
		super.replaceStyleSheet(url);
	}

	public void removeStyleSheet(String url) {
		super.removeStyleSheet(url);		
	}

	public void addStyleSheet(String url) {
		super.addStyleSheet(url);
	}

	/**
	 * Location string handed to the superclass as is.
	 */
	public void setDocumentLocation(String documentLocation) {
		super.setDocumentLocation(documentLocation);		
	}
	
}
