/*
 * Adapts a Gecko nsIEditor into a smaller set of editing calls for serialization, scrolling,
 * listeners, transactions, selection, DOM edits, attributes, undo/redo and inline spell checking.
 * Almost every method hands its arguments straight to the one editor given at construction, so all
 * state lives in that editor. Two methods add logic of their own. insertNodeAfter turns a
 * reference child into an insertion offset through getPosition. The selection listener methods
 * first query the selection for its private interface.
 */
package com.solbera.swt.internal.composer;

import org.mozilla.interfaces.nsIDOMDocument;
import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMNodeList;
import org.mozilla.interfaces.nsIDocumentStateListener;
import org.mozilla.interfaces.nsIEditor;
import org.mozilla.interfaces.nsIInlineSpellChecker;
import org.mozilla.interfaces.nsISelection;
import org.mozilla.interfaces.nsISelectionController;
import org.mozilla.interfaces.nsISelectionListener;
import org.mozilla.interfaces.nsISelectionPrivate;
import org.mozilla.interfaces.nsITransactionManager;

class EditorHelper
{    
  
  /**
   * Tag used to mark text nodes.
   */
  final public static String TEXT_NODE_TAG = "special text node tag";

  /**
   * Target of every delegated call. It is set only by the constructor and never replaced, so one
   * helper always edits one editor.
   */
  private nsIEditor editor;


  public EditorHelper(nsIEditor editor)
  {
    this.editor = editor;
  }

  nsIEditor getEditor() {
    return editor;
  }

  /**
   * Serializes the current document in the given format.
   */
  public String outputToString(String xhtmlType) {
   // The second argument is a fixed bit mask of output flags. Changing it changes the formatting
   // of every serialization made through this helper.
   return editor.outputToString(xhtmlType, 116480L);
  }
  
  public void scrollSelectionIntoView(boolean scrollToAnchor) {
    nsISelectionController selCon = editor.getSelectionController();
    short region = scrollToAnchor 
         ? nsISelectionController.SELECTION_ANCHOR_REGION 
         : nsISelectionController.SELECTION_FOCUS_REGION;
    // Scrolling is synchronous only when bit 0x80 of the editor's flags is clear. When that bit is
    // set, the scroll request is made asynchronous.
    boolean isSynchronous = (getEditor().getFlags() & (0x00000080)) == 0;
    selCon.scrollSelectionIntoView(nsISelectionController.SELECTION_NORMAL,
                                         region,
                                         isSynchronous);
  }

  public void resetModificationCount() {
    editor.resetModificationCount();
  }
  
  public void beginningOfDocument() {
    editor.beginningOfDocument();
  }
  
  public void endOfDocument() {
    editor.endOfDocument();
  }

  /*
   * nsIDocumentStateListener
   */
  
  public void addDocumentStateListener(nsIDocumentStateListener aListener) {
    editor.addDocumentStateListener(aListener);
  }
  
  public void removeDocumentStateListener(nsIDocumentStateListener aListener) {
      editor.removeDocumentStateListener(aListener);
  }
  
  public boolean getDocumentModified() {
    return editor.getDocumentModified();
  }

  /*
   * Transactions
   */
  
  public nsITransactionManager getTransactionManager() {
    return editor.getTransactionManager();
  }
  
  public void beginTransaction() {
    editor.beginTransaction();
  }
  
  public void endTransaction() {
    editor.endTransaction();
  }
  
  public void endPlaceHolderTransaction() {
    editor.endPlaceHolderTransaction();
  }
  
  /*
   * Selection and ranges
   */
  
  public nsISelection getSelection() {
    return editor.getSelection();
  }
  
  public void addSelectionListener(nsISelectionListener listener) {
    nsISelection selection = editor.getSelection();
    // Listener registration is not part of nsISelection, so the selection is queried by IID and
    // the result is cast to nsISelectionPrivate. The selection is fetched anew on every call.
    nsISelectionPrivate selPriv = (nsISelectionPrivate) 
      selection.queryInterface("{3225ca54-d7e1-4ff5-8ee9-091b0bfcda1f}");
    selPriv.addSelectionListener(listener);
  }
  
  public void removeSelectionListener(nsISelectionListener listener) {
    nsISelection selection = editor.getSelection();
    nsISelectionPrivate selPriv = (nsISelectionPrivate) 
      selection.queryInterface("{3225ca54-d7e1-4ff5-8ee9-091b0bfcda1f}");
    // The listener must be the same object that was registered, because removal goes through the
    // same private interface.
    selPriv.removeSelectionListener(listener);
  }
  
  /*
   * DOM manipulations
   */

  public nsIDOMDocument getDocument() {
    return editor.getDocument();
  }
  
  public void insertNode(nsIDOMNode node, 
      nsIDOMNode parent, int offset) {
    editor.insertNode(node, parent, offset);
  }
  
  public void insertNodeAfter(nsIDOMNode node, 
      nsIDOMNode parent, nsIDOMNode refChild) 
  {
    // The new node goes one slot past the reference child. With children [a, b, c] and refChild b,
    // getPosition returns 1 and the node is inserted at 2, between b and c. If refChild is c,
    // offset 3 appends. A reference child that is not found gives -1 and throws. The upper bound
    // keeps offset + 1 within int range.
    long offset = getPosition(parent, refChild);
    if (offset < 0 || offset >= Integer.MAX_VALUE)
      throw new IndexOutOfBoundsException();
    editor.insertNode(node, parent, (int)offset+1);
  }
  
  public nsIDOMNode createNode(String tag, 
      nsIDOMNode node, int offset) {
    return editor.createNode(tag, node, offset);
  }

  public nsIDOMNode splitNode(nsIDOMNode node, int offset) {
    // The editor returns the new left half through this one-element out-parameter array, and that
    // element is returned to the caller.
    nsIDOMNode[] newLeftNode = new nsIDOMNode[1];
    editor.splitNode(node, offset, newLeftNode);
    return newLeftNode[0];
  }
  
  public void deleteNode(nsIDOMNode node) {
    editor.deleteNode(node);
  }
  
  /*
   * attribute manipulation 
   */
  
  public void setAttribute(nsIDOMElement element, 
      String attribute, String value) {
    editor.setAttribute(element, attribute, value);
  }
  
  public void removeAttribute(nsIDOMElement element, String attribute) {
    editor.removeAttribute(element, attribute);
  }
  
  /*
   * undo/redo
   */
  
  public void undo(int maxCount) {
    editor.undo(maxCount);
  }
  
  public void redo(int maxCount) {
    editor.redo(maxCount);
  }
  
  /*
   * Spell checking
   */
  
  public SpellCheckHelper enableRealTimeSpell(boolean enable, boolean returnSpell)
  {
    nsIInlineSpellChecker inlineSpellChecker 
      = editor.getInlineSpellChecker();
    // Each call builds a new SpellCheckHelper around the editor's inline spell checker, whatever
    // the value of enable.
    SpellCheckHelper spellHelper = new SpellCheckHelper(inlineSpellChecker);
    spellHelper.initSpellChecker(editor, enable);
    // When returnSpell is false the helper is still initialized but then dropped, so callers get
    // null.
    return returnSpell ? spellHelper : null;
  }


  /*
   * Implementation
   */
  
  private long getPosition(nsIDOMNode parent, nsIDOMNode node) {
System.err.println("getPosition");    
    nsIDOMNodeList list = parent.getChildNodes();
    // The child list is searched from the last index down to 0 and nodes are compared with equals.
    // The index of the last matching child is returned, or -1 when no child matches or the parent
    // has no children.
    for(long pos = list.getLength()-1; pos >= 0; pos--)
    {
      if (node.equals(list.item(pos)))
        return pos;
    }
System.err.println("Not found");
    return -1;
  }
}
