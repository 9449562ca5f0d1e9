/*
 * Turns an SWT Browser forced onto Mozilla into an HTML editor: each finished page load switches
 * the content window into design mode and rebuilds the editor and document wrappers around it. The
 * constructor registers the XPCOM adapters in one Supports map keyed by IID, so any adapter can
 * answer queryInterface for the others. Formatting calls go through nsICommandManager with one
 * CommandParamsHelper shared by execCommand and getCommandState, while structural edits go through
 * HTMLEditorHelper. Gecko callbacks reach the inner adapters, which wrap raw nodes through
 * createDOMObject and pass them to every registered listener, printing and skipping any exception
 * a listener throws.
 */
package com.solbera.swt.internal.composer;

import com.solbera.swt.composer.EditorCommand;
import com.solbera.swt.composer.IDocumentStateListener;
import com.solbera.swt.composer.IInsertionListener;
import com.solbera.swt.composer.IMutationListener;
import com.solbera.swt.composer.IScrollListener;
import com.solbera.swt.composer.ISelection;
import com.solbera.swt.composer.ISelectionListener;
import com.solbera.swt.composer.ISpellCheck;
import com.solbera.swt.composer.ITransaction;
import com.solbera.swt.composer.ITransactionListener;
import com.solbera.swt.composer.ITransactionManager;
import com.solbera.swt.composer.IURIResolver;
import com.solbera.swt.composer.IUndoStackListener;
import com.solbera.swt.composer.MutationEvent;
import com.solbera.swt.composer.PrintOptions;
import com.solbera.swt.composer.ScrollEvent;
import com.solbera.swt.internal.composer.dom.ElementCreator;
import com.solbera.xulrunner.configuration.Activator;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Array;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.mozilla.interfaces.nsICommandManager;
import org.mozilla.interfaces.nsIComponentManager;
import org.mozilla.interfaces.nsIContentFilter;
import org.mozilla.interfaces.nsIDOMDocument;
import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.interfaces.nsIDOMEvent;
import org.mozilla.interfaces.nsIDOMEventListener;
import org.mozilla.interfaces.nsIDOMEventTarget;
import org.mozilla.interfaces.nsIDOMHTMLDocument;
import org.mozilla.interfaces.nsIDOMKeyEvent;
import org.mozilla.interfaces.nsIDOMMutationEvent;
import org.mozilla.interfaces.nsIDOMNSHTMLDocument;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMWindow;
import org.mozilla.interfaces.nsIDocumentStateListener;
import org.mozilla.interfaces.nsIFontEnumerator;
import org.mozilla.interfaces.nsIInterfaceRequestor;
import org.mozilla.interfaces.nsIRequest;
import org.mozilla.interfaces.nsISelection;
import org.mozilla.interfaces.nsISelectionListener;
import org.mozilla.interfaces.nsISupports;
import org.mozilla.interfaces.nsITransaction;
import org.mozilla.interfaces.nsITransactionListener;
import org.mozilla.interfaces.nsITransactionManager;
import org.mozilla.interfaces.nsIURI;
import org.mozilla.interfaces.nsIURIRefObject;
import org.mozilla.interfaces.nsIURL;
import org.mozilla.interfaces.nsIWeakReference;
import org.mozilla.interfaces.nsIWebBrowser;
import org.mozilla.interfaces.nsIWebProgress;
import org.mozilla.interfaces.nsIWebProgressListener;
import org.mozilla.xpcom.Mozilla;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLBodyElement;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLHtmlElement;
import org.w3c.dom.html.HTMLImageElement;

public class GeckoEditor extends Browser implements IDOMDirtyListener, ITransactionManager, ISpellCheck {
	  /**
	   * Set to this in the constructor, and used wherever the widget itself is meant: setText,
	   * setUrl and notifyListeners for key events.
	   */
	  Browser browser;
	  /**
	   * Holds the nested-class names whose tracing is on; it is filled only from the static block,
	   * and log prints for a class only when its name is a key here.
	   */
	  private static Map traceLevels = new HashMap();
	  private nsIDOMWindow domWindow;
	  private nsICommandManager commandManager;
	  private CommandParamsHelper commandParams;
	  private HTMLEditorHelper editorHelper;
	  private TableEditorHelper tableEditorHelper;
	  private SpellCheckHelper spellHelper;
	  /**
	   * Keeps the CSS text of the current override sheet so that removeOverrideStyleSheet can
	   * rebuild the exact same data: URL to remove.
	   */
	  private String editorCSS;
	  /**
	   * Every flavour set so far; onStateChange replays the whole set after each load, because
	   * every load brings a new editor.
	   */
	  private Set flavours = new HashSet();
	  private boolean spellChecking = false;
	  /**
	   * The dictionary is stored even while spell checking is off, so that enableSpellCheck can
	   * push it into the new helper.
	   */
	  private String spellDictionary;
	  /**
	   * Static, so one font enumeration is shared by every instance in the process once the first
	   * getFontList call has filled it.
	   */
	  private static String[] fontList = null;
	  private IURIResolver uriResolver;
	  /**
	   * Resolved to a canonical path and compared against image sources in processNodeOnInsertion.
	   */
	  private File blankFile;
	  
	  /**
	   * Each adapter is stored in its field and registered in the shared Supports map in the same
	   * step. This must run before changeEditor, which hands these fields to the editor, and
	   * before the constructor passes weakReference to the browser.
	   */
	  void createCOMInterfaces() {
		    /* register listeners */
		    supports.register(documentStateListener = new DocumentStateAdapter());
		    supports.register(mutationListener = new MutationAdapter());
		    supports.register(keyListener = new KeyAdapter());
		    supports.register(contentFilter = new InsertionAdapter());
		    supports.register(selectionListener = new SelectionAdapter());
		    supports.register(transactionListener = new TransactionAdapter());
		    supports.register(webProgressListener = new WebProgressAdapter());
		    supports.register(weakReference = new WeakReference());
		    supports.register(new InterfaceRequestor());
	  }
	  
	  /**
	   * Only loads the HTML; the editor and document wrappers are rebuilt later, when
	   * WebProgressAdapter sees the load stop.
	   */
	  protected void setContent(String html) {
		    checkWidget();
		    browser.setText(html);
	  }

	  protected String getContent() {
		    checkWidget();
		    // Serialized by the editor, so the result holds the current edits rather than the text
		    // last passed to setContent.
		    return getEditor().outputToString("text/html");
	  }

	  protected void print(PrintOptions options) {
		    checkWidget();
		    // TODO that implementation available only on windows, try to implement other platforms
		      if(!"win32".equals(SWT.getPlatform())) return;
		    if (options == null) options = new PrintOptions();
		    PrintSettingsHelper printSettings = new PrintSettingsHelper(Util.createPrintSettings());
		      // A null or empty documentURL is replaced by "document.html".
		      printSettings.setDocURL(options.documentURL != null && options.documentURL.length() > 0 ? options.documentURL : "document.html");
		      String[] header = new String[]{"", "", ""};
		      // The header is split on tabs into left, center and right parts. StringTokenizer
		      // skips empty tokens, so "Title\t\tPage" gives "Title" and "Page" in the first two
		      // slots, not the first and third. Tokens after the third are ignored, and any slot
		      // left over stays "".
		      if(options.header != null && options.header.length()>0) {
		        StringTokenizer tok = new StringTokenizer(options.header, "\t");
		        for(int i=0;i<3 && tok.hasMoreTokens();i++) {
		          header[i] = tok.nextToken();
		        }
		      }
		      printSettings.setHeader(header[0], header[1], header[2]);

		      // Same splitting rule as the header: at most three tab-separated parts, empty tokens
		      // skipped, missing slots left as "".
		      String[] footer = new String[]{"", "", ""};
		      if(options.footer != null && options.footer.length()>0) {
		        StringTokenizer tok = new StringTokenizer(options.footer, "\t");
		        for(int i=0;i<3 && tok.hasMoreTokens();i++) {
		          footer[i] = tok.nextToken();
		        }
		      }
		      printSettings.setFooter(footer[0], footer[1], footer[2]);
		    printSettings.setShrinkToFit(options.shrinkToFit);
		    
		      webBrowserHelper.print(printSettings.getSettings());
	  }
	  
	  boolean isEditorReady() {
		    // TODO Return true after document loading
		    return true;
	  }

	  HTMLEditorHelper getEditor() {
		    return editorHelper;
	  }

	  TableEditorHelper getTableEditor() {
		    // The table helper is built lazily from the current editor; changeEditor drops it.
		    if(tableEditorHelper == null) {
		      	tableEditorHelper = new TableEditorHelper(getEditor().getEditor());
		    }
		    return tableEditorHelper;
	  }

	  /**
	   * Gecko commands run through the command manager with no extra parameters, and custom
	   * commands run themselves against this editor. Any other EditorCommand type is rejected with
	   * IllegalArgumentException.
	   */
	  protected void execCommand(EditorCommand command) {
		    checkWidget();
		    if (command instanceof GeckoEditorCommand) {
		      execCommand((GeckoEditorCommand) command, null);
		    }
		    else if (command instanceof CustomEditorCommand) {
		      ((CustomEditorCommand) command).execCommand(this);
		    }
		    else
		    {
		      throw new IllegalArgumentException("Illegal editor command");
		    }
	  }

/**
 * Precondition: a command that takes parameters needs either its own attribute or a non-empty
 * params map, or it throws before the command manager is touched. If the command is disabled in
 * domWindow, the call does nothing and reports nothing.
 */
private void execCommand(GeckoEditorCommand cmd, Map params) {
		    if (cmd.haveParams()) {
		      Object attr = cmd.getAttribute();
		      if (attr == null && (params == null || params.isEmpty()))
		          throw new IllegalArgumentException("Editor command have arguments");
		    }
		    if (commandManager.isCommandEnabled(cmd.getName(), domWindow)) {
		      // When the command takes no parameters, any params map is ignored and the command
		      // runs with whatever the shared commandParams object holds.
		      if (cmd.haveParams()) {
		        Object attr = cmd.getAttribute();
		        // The caller's map is copied, never changed, and the command's fixed attribute
		        // overwrites any STATE_ATTRIBUTE the caller passed.
		        if (attr != null) {
		          Map p = new HashMap();
		          if(params != null) {
		            p.putAll(params);
		          }
		          p.put(GeckoEditorCommand.STATE_ATTRIBUTE, attr);
		          params = p;
		        }
		        // Only String and Boolean values are transferred; values of any other type,
		        // including null, set no parameter.
		        for (Iterator it = params.keySet().iterator(); it.hasNext();) {
		          String name = (String) it.next();
		          attr = params.get(name);
		          if (attr instanceof String)
		              commandParams.setCStringValue(name, (String) attr);
		          else if (attr instanceof Boolean)
		              commandParams.setBooleanValue(name, ((Boolean) attr).booleanValue());
		        }
		      }
		      // The same commandParams object is reused by getCommandState, so its values are
		      // shared between the two paths.
		      commandManager.doCommand(cmd.getName(), commandParams.getCommandParams(), domWindow);
		    }
	}

	  // Command states: 0 disabled, 1 enabled, 2 toggled, 3 mixed
	  protected int queryCommandState(EditorCommand command) {
		    checkWidget();
		    // Gecko commands give 0 when the state map is missing or STATE_ENABLED is not true.
		    // Mixed-state commands give 2 when STATE_ALL is set, 3 when only STATE_MIXED is set,
		    // and otherwise 1. Commands with an attribute give 2 when the reported attribute
		    // equals it, so a command for "h1" gives 2 inside an h1 block and 1 elsewhere. Custom
		    // commands compute their own value, and unknown command types give 0.
		    if (command instanceof GeckoEditorCommand) {
		      GeckoEditorCommand cmd = (GeckoEditorCommand) command;
		      Map map = getCommandState(cmd);
		      Boolean enabled;
		      if (map != null && (enabled = (Boolean) map.get(GeckoEditorCommand.STATE_ENABLED)) != null && enabled.booleanValue()) {
		        if (cmd.mixedState()) {
		          if (((Boolean) map.get(GeckoEditorCommand.STATE_ALL)).booleanValue())
		              return 2;
		          else if (((Boolean) map.get(GeckoEditorCommand.STATE_MIXED)).booleanValue())
		              return 3;
		        } else {
		          if (cmd.getAttribute() != null) {
		              return cmd.getAttribute().equals(map.get(GeckoEditorCommand.STATE_ATTRIBUTE)) ? 2 : 1;
		          }
		        }
		        return 1;
		      } else
		          return 0;
		    }
		    else if (command instanceof CustomEditorCommand) {
		      return ((CustomEditorCommand) command).getCommandState(this);
		    }
		    else {
		      return 0;
		    }
	}

	  /**
	   * Returns null when the command is disabled or Gecko's state query throws. Otherwise it
	   * reads every name in BOOLEAN_STATES and STRING_STATES out of the shared commandParams into
	   * a fresh map.
	   */
	  private Map getCommandState(GeckoEditorCommand cmd) {
		    if (!commandManager.isCommandEnabled(cmd.getName(), domWindow)) return null;
		    try {
		      commandManager.getCommandState(cmd.getName(), domWindow, commandParams.getCommandParams());
		    } catch (Exception e) {
		      return null;
		    }
		    Map map = new HashMap(5);
		    for (int i = 0; i < GeckoEditorCommand.BOOLEAN_STATES.length; i++) {
		      String state = GeckoEditorCommand.BOOLEAN_STATES[i];
		      map.put(state, commandParams.getBooleanValue(state));
		    }
		    for (int i = 0; i < GeckoEditorCommand.STRING_STATES.length; i++) {
		      String state = GeckoEditorCommand.STRING_STATES[i];
		      map.put(state, commandParams.getCStringValue(state));
		    }
		    // REMOVE_LINKS is enabled only next to a link. With a collapsed caret, the focus node
		    // or one of its ancestors must be an a element. With a range, a missing container
		    // disables it, and otherwise either the container is an anchor or the focus node sits
		    // under an a element.
		    if(cmd == GeckoEditorCommand.REMOVE_LINKS) {
		      // Check is this link or no.
		      ISelection sel = getSelection();
		      if(sel != null) {
		        NodeImpl focusNode = (NodeImpl)sel.getFocusNode();
		        if(sel.isCollapsed() && sel.getFocusNode() != null) {
		          if(getEditor().getElementOrParentByTagName("a", focusNode.node) == null)
		            map.put(GeckoEditorCommand.STATE_ENABLED, Boolean.FALSE);
		        } else {
		          Element element = sel.getSelectionContainer();
		          if(element == null) {
		            map.put(GeckoEditorCommand.STATE_ENABLED, Boolean.FALSE);
		          } else if(!(element instanceof HTMLAnchorElement)
		              && getEditor().getElementOrParentByTagName("a", focusNode.node) == null) {
		            map.put(GeckoEditorCommand.STATE_ENABLED, Boolean.FALSE);
		          }
		        }
		      }
		    }
		    return map;
	  }
	  
	  /**
	   * The editor's raw container element is wrapped through createDOMObject, and null passes
	   * through unchanged.
	   */
	  Element getSelectionContainer() {
		    checkWidget();
		    nsIDOMElement element = getEditor().getSelectionContainer();
		    if (element == null) return null;
		    return (Element) createDOMObject(element);
	  }

	  protected ISelection getSelection() {
		    checkWidget();
		    if (!isEditorReady()) return null;
		    // Each call builds a new SelectionImpl over the editor's current nsISelection, so a
		    // caller should not expect the same object twice.
		    return new SelectionImpl(this, getEditor().getSelection());
	  }

	  /**
	   * The CSS is stored before it is applied so that removal can rebuild the same URL:
	   * "p{color:red}" becomes "data:text/css;charset=iso-8859-1,p{color:red}", with the text
	   * appended as is. A second call adds another sheet and remembers only the newer text.
	   */
	  protected void setOverrideStyleSheet(String css) {
		    checkWidget();
		    this.editorCSS = css;
		    if (isEditorReady()) {
		      getEditor().addOverrideStyleSheet("data:text/css;charset=iso-8859-1," + editorCSS);
		    }
	  }

	  /**
	   * Does nothing when no override text is stored, and it clears the text after removal, so a
	   * repeated call is a no-op.
	   */
	  protected void removeOverrideStyleSheet() {
	    checkWidget();
	    if (editorCSS != null && isEditorReady()) {
	      getEditor().removeOverrideStyleSheet("data:text/css;charset=iso-8859-1," + editorCSS);
	      editorCSS = null;
	    }
	  }

	  protected void replaceStyleSheet(String url) {
	    checkWidget();
	    if (isEditorReady())
	    	getEditor().replaceStyleSheet(url);
	  }

	  protected void removeStyleSheet(String url) {
	    checkWidget();
	    if (isEditorReady())
	    	getEditor().removeStyleSheet(url);
	  }

	  protected void addStyleSheet(String url) {
	    checkWidget();
	    if (isEditorReady())
	    	getEditor().addStyleSheet(url);
	  }

	  /**
	   * ElementCreator chooses the wrapper class for the NodeImpl, and callers cast the result to
	   * Element or Document according to what they passed in.
	   */
	  private Node createDOMObject(nsIDOMNode node) {
		  return ElementCreator.createElement(new NodeImpl(this, node));
	  }

	  /**
	   * Like the other methods that take an Element or Node, this casts the argument to this
	   * package's wrapper, so an element from another DOM implementation fails with
	   * ClassCastException.
	   */
	  void selectElement(Element element) {
	    checkWidget();
	    getEditor().selectElement(((ElementImpl)element).getElement());
	  }

	  void setCaretAfterElement(Element element) {
	    checkWidget();
	    getEditor().setCaretAfterElement(((ElementImpl)element).getElement()); 
	  }

	  void scrollSelectionIntoView(boolean toAnchor) {
	    checkWidget();
	    getEditor().scrollSelectionIntoView(toAnchor);
	  }

	  protected void setParagraphFormat(String format) {
	    checkWidget();
	    getEditor().setParagraphFormat(format);
	  }

	  /**
	   * The editor's value is returned as is, except that "x" is reported as null.
	   */
	  protected String getParagraphFormat() {
	    checkWidget();
	    if(!isEditorReady()) return null;
	    String format = getEditor().getParagraphFormat();
	    if("x".equals(format)) return null;
	    return format;
	  }

	  /**
	   * Not guarded by checkWidget. The first call fills the static cache through Util's font
	   * enumerator, and the count the enumerator writes into the array is not used.
	   */
	  protected String[] getFontList() {
	    if(fontList == null) {
	      nsIFontEnumerator fontEnumerator = Util.getFontEnumerator();
	      long[] count = new long[1];
	      fontList = fontEnumerator.enumerateAllFonts(count);
	    }
	    return fontList;
	  }

	  /**
	   * A null face becomes "", which travels as the STATE_ATTRIBUTE parameter of FONT_FACE
	   * through the private execCommand.
	   */
	  protected void setFontFace(String fontFace) {
	    checkWidget();
	    if(fontFace == null) fontFace = "";
	    Map params = new HashMap();
	    params.put(GeckoEditorCommand.STATE_ATTRIBUTE, fontFace);
	    execCommand(GeckoEditorCommand.FONT_FACE, params);
	  }

	  protected String getFontFace() {
	    checkWidget();
	    if(!isEditorReady()) return null;
	    return getEditor().getFontFace();
	  }

	  /**
	   * Unlike the face and color setters, a null size is not replaced by "", so by the type test
	   * in execCommand it sets no parameter.
	   */
	  protected void setFontSize(String size) {
	    checkWidget();
	      Map params = new HashMap();
	      params.put(GeckoEditorCommand.STATE_ATTRIBUTE, size);
	      execCommand(GeckoEditorCommand.FONT_SIZE, params);
	  }

	  /**
	   * Returns "" when the state map is unavailable, because the command is disabled or the query
	   * threw; otherwise it returns the reported attribute, which may itself be null.
	   */
	  protected String getFontSize() {
	    checkWidget();
	    if(!isEditorReady()) return null;
	    Map state = getCommandState(GeckoEditorCommand.FONT_SIZE);
	    if(state == null) return "";
	    return (String)state.get(GeckoEditorCommand.STATE_ATTRIBUTE);
	  }

	  protected void setFontColor(String color) {
	    checkWidget();
	    if(color == null) color = "";
	      Map params = new HashMap();
	      params.put(GeckoEditorCommand.STATE_ATTRIBUTE, color);
	      execCommand(GeckoEditorCommand.FONT_COLOR, params);
	  }

	  /**
	   * Turns a CSS rgb() string into #rrggbb. For example "rgb(255, 8, 0)" gives tmp "255, 8, 0",
	   * so r is ff, g is 08 after its padding zero, b is 00, and the result is "#ff0800", in lower
	   * case. The string must hold three comma-separated integers, or parseInt or substring
	   * throws. "transparent" and "" map to null, and anything else, such as "#abcdef" or null,
	   * comes back unchanged.
	   */
	  private String convertColor(String rgb) {
	    if(rgb != null && rgb.startsWith("rgb(")) {
	      String tmp = rgb.substring(4, rgb.indexOf(')'));
	      int index = tmp.indexOf(',');
	      int r = Integer.parseInt(tmp.substring(0, index).trim());
	      tmp = tmp.substring(index+1);
	      index = tmp.indexOf(',');
	      int g = Integer.parseInt(tmp.substring(0, index).trim());
	      int b = Integer.parseInt(tmp.substring(index+1).trim());
	      StringBuffer sb = new StringBuffer("#");
	      if(r < 0x10) sb.append('0');
	      sb.append(Integer.toHexString(r));
	      if(g < 0x10) sb.append('0');
	      sb.append(Integer.toHexString(g));
	      if(b < 0x10) sb.append('0');
	      sb.append(Integer.toHexString(b));
	      return sb.toString();
	    } else if("transparent".equals(rgb) || "".equals(rgb)) {
	      return null;
	    }
	    return rgb;
	  }

	  protected String getFontColor() {
	    checkWidget();
	    if(!isEditorReady()) return null;
	    // The color goes through convertColor, so callers see #rrggbb, null for transparent or
	    // empty, or the editor's own string.
	    return convertColor(getEditor().getFontColor());
	  }

	  /**
	   * Null becomes "" before BACKGROUND_COLOR runs, as with the font color setter.
	   */
	  protected void setBackgroundColor(String color) {
	    checkWidget();
	    if(color == null) color = "";
	      Map params = new HashMap();
	      params.put(GeckoEditorCommand.STATE_ATTRIBUTE, color);
	      execCommand(GeckoEditorCommand.BACKGROUND_COLOR, params);
	  }

	  protected String getBackgroundColor() {
	    checkWidget();
	    if(!isEditorReady()) return null;
	    return convertColor(getEditor().getBackgroundColor());
	  }

	  /**
	   * Same null-to-empty rule as the other color setters, applied here to HIGHLIGHT_COLOR.
	   */
	  protected void setHighlightColor(String color) {
	    checkWidget();
	    if(color == null) color = "";
	      Map params = new HashMap();
	      params.put(GeckoEditorCommand.STATE_ATTRIBUTE, color);
	      execCommand(GeckoEditorCommand.HIGHLIGHT_COLOR, params);
	  }

	  protected String getHighlightColor() {
	    checkWidget();
	    if(!isEditorReady()) return null;
	    return convertColor(getEditor().getHighlightColor());
	  }

	  /**
	   * Adding and removing share one editor call whose flag is false to add and true to remove.
	   */
	  protected void addStyleClass(String styleClass) {
	    checkWidget();
	    getEditor().addOrRemoveStyleClass(styleClass, false);
	  }

	  protected void removeStyleClass(String styleClass) {
	    checkWidget();
	    getEditor().addOrRemoveStyleClass(styleClass, true);
	  }

	  protected String getStyleClass() {
	    checkWidget();
	    if(!isEditorReady()) return null;
	    return getEditor().getStyleClass();
	  }

	  /**
	   * Returns the wrapper built by the last changeDocument, which is null until the first load
	   * has stopped.
	   */
	  protected HTMLDocument getDocument() {
	    checkWidget();
	    return document;
	  }

	  /**
	   * Builds one wrapper for each linked object, in the order the editor returned them, and an
	   * empty array when there are none.
	   */
	  protected Node[] getLinkedNodes() {
	    checkWidget();
	    nsIURIRefObject[] objects = getEditor().getLinkedObjects();
	    Node[] nodes = new Node[objects.length];
	    for (int i = 0; i < nodes.length; i++) {
	      nsIDOMNode domNode = objects[i].getNode();
	      nodes[i] = createDOMObject(domNode);
	    }
	    return nodes;
	  }

	  /**
	   * use_std and use_css run USE_CSS with false and true; br_on_return and read_only run their
	   * commands with true. An unknown name does nothing. This also runs from onStateChange for
	   * each stored flavour after every load.
	   */
	  private void processFlavour(String flavour) {
	    if("use_std".equals(flavour)) {
	        Map params = new HashMap();
	        params.put(GeckoEditorCommand.STATE_ATTRIBUTE, Boolean.FALSE);
	        execCommand(GeckoEditorCommand.USE_CSS, params);
	      } else if("use_css".equals(flavour)) {
	        Map params = new HashMap();
	        params.put(GeckoEditorCommand.STATE_ATTRIBUTE, Boolean.TRUE);
	        execCommand(GeckoEditorCommand.USE_CSS, params);
	      } else if("br_on_return".equals(flavour)) {
	        Map params = new HashMap();
	        params.put(GeckoEditorCommand.STATE_ATTRIBUTE, Boolean.TRUE);
	        execCommand(GeckoEditorCommand.INSERT_BR_ON_RETURN, params);
	      } else if("read_only".equals(flavour)) {
	        Map params = new HashMap();
	        params.put(GeckoEditorCommand.STATE_ATTRIBUTE, Boolean.TRUE);
	        execCommand(GeckoEditorCommand.SET_READONLY, params);
	      }
	  }

	  /**
	   * A flavour is recorded before it is applied, so the next load can replay it. use_std and
	   * use_css replace each other: setting use_css after use_std leaves only use_css. No other
	   * flavour is ever removed, and an unknown name is neither stored nor applied.
	   */
	  protected void setFlavour(String flavour) {
	    checkWidget();
	    if("use_std".equals(flavour)) {
	      flavours.add("use_std");
	      flavours.remove("use_css");
	    } else if("use_css".equals(flavour)) {
	      flavours.add("use_css");
	      flavours.remove("use_std");
	    } else if("br_on_return".equals(flavour)) {
	      flavours.add("br_on_return");
	    } else if("read_only".equals(flavour)) {
	      flavours.add("read_only");
	    } else return;
	    processFlavour(flavour);
	  }

	  protected void setURIResolver(IURIResolver resolver) {
	    checkWidget();
	    this.uriResolver = resolver;
	    // Besides the field kept for getURIResolver, the resolver is handed to URIResolveHelper
	    // through a static call.
	    URIResolveHelper.setURIResolver(resolver);
	  }

	  protected IURIResolver getURIResolver() {
	    checkWidget();
	    return uriResolver;
	  }

	  /**
	   * Zoom is read from and written to the content window directly; no copy is kept in this
	   * class.
	   */
	  protected float getTextZoom() {
	    checkWidget();
	    return domWindow.getTextZoom();
	  }

	  protected void setTextZoom(float scale) {
	    checkWidget();
	    domWindow.setTextZoom(scale);
	  }

	  protected void setCursor(int style) {
	    checkWidget();
	    // The string stays "" only for the default case, which leaves through SWT.error before it
	    // is used.
	    String name = "";
	    // SWT cursor style values mapped to CSS cursor names
	    switch (style) {
	      case -1 : name = "auto"; break;
	      case SWT.CURSOR_ARROW : name = "default"; break;
	      case SWT.CURSOR_WAIT : name = "wait"; break;
	      case SWT.CURSOR_CROSS : name = "crosshair"; break;
	      case SWT.CURSOR_APPSTARTING : name = "spinning"; break;
	      case SWT.CURSOR_HELP : name = "help"; break;
	      case SWT.CURSOR_SIZEALL : name = "move"; break;
	      case SWT.CURSOR_SIZENESW :
	      // Each pair shares one CSS name, so CURSOR_SIZENESW and CURSOR_SIZENE both give
	      // "ne-resize".
	      case SWT.CURSOR_SIZENE : name = "ne-resize"; break;
	      case SWT.CURSOR_SIZENS :
	      case SWT.CURSOR_SIZEN : name = "n-resize"; break;
	      case SWT.CURSOR_SIZENWSE :
	      case SWT.CURSOR_SIZENW : name = "nw-resize"; break;
	      case SWT.CURSOR_SIZEWE :
	      // CURSOR_SIZEWE maps to the same name as CURSOR_SIZES, "s-resize".
	      case SWT.CURSOR_SIZES : name = "s-resize"; break;
	      case SWT.CURSOR_SIZEE : name = "e-resize"; break;
	      case SWT.CURSOR_SIZEW : name = "w-resize"; break;
	      case SWT.CURSOR_SIZESE : name = "se-resize"; break;
	      case SWT.CURSOR_SIZESW : name = "sw-resize"; break;
	      case SWT.CURSOR_UPARROW : name = "count-up"; break;
	      case SWT.CURSOR_IBEAM : name = "text"; break;
	      case SWT.CURSOR_HAND : name = "pointer"; break;
	      default :
	          // SWT.CURSOR_NO and anything outside -1 to SWT.CURSOR_HAND raise an invalid-argument
	          // error, which leaves the method before Util.setCursor.
	          SWT.error(SWT.ERROR_INVALID_ARGUMENT);
	    }
	    // The chosen CSS cursor name is applied to the content window through Util.
	    Util.setCursor(domWindow, name);
	  }

	  /**
	   * While the editor is ready the live editor value is returned; the objectResizing field,
	   * which starts true, is read only otherwise.
	   */
	  protected boolean isResizingEnabled() {
	    checkWidget();
	    if (isEditorReady()) {
	      return getEditor().getObjectResizingEnabled();
	    }
	    return objectResizing;
	  }

	  /**
	   * The flag is stored even when it is also pushed to the editor, so the value survives for
	   * the branch that is not ready.
	   */
	  protected void setResizingEnabled(boolean enable) {
	    checkWidget();
	    this.objectResizing = enable;
	    if (isEditorReady())
	    	getEditor().setObjectResizingEnabled(enable);
	  }

	  /**
	   * The inline table editing UI is hidden in both cases. hide true also hides the resizers and
	   * the grabber, and false refreshes them in place.
	   */
	  protected void refreshUI(boolean hide) {
	    checkWidget();
	    if (isEditorReady()) {
	      HTMLEditorHelper helper = getEditor();
	      helper.hideInlineTableEditingUI();
	      if(hide) {
	        helper.hideResizers();
	        helper.hideGrabber();
	      } else {
	        helper.refreshResizers();
	        helper.refreshGrabber();
	      }
	    }
	  }

	  /**
	   * Resizers are shown before the grabber, both on the same element.
	   */
	  protected void showGrabberOnElement(Element element) {
	    checkWidget();
	    if (isEditorReady()) {
	      HTMLEditorHelper helper = getEditor();
	      helper.showResizersOnElement(((ElementImpl)element).getElement());
	      helper.showGrabberOnElement(((ElementImpl)element).getElement());
	    }
	  }

	  protected Element getAbsolutelyPositionedSelectionContainer() {
	    checkWidget();
	    nsIDOMElement element = getEditor().getAbsolutelyPositionedSelectionContainer();
	    if (element == null) return null;
	    return (Element) createDOMObject(element);
	  }

	  /**
	   * GeckoEditor implements ITransactionManager itself, so the editor is returned as its own
	   * manager; getSpellCheck below does the same for ISpellCheck.
	   */
	  protected ITransactionManager getTransactionManager() {
	    checkWidget();
	    return this;
	  }



	  protected ISpellCheck getSpellCheck() {
	    checkWidget();
	    return this;
	  }

	/**
	 * A helper is fetched from the editor on every call, even when disabling, and the stored
	 * dictionary is pushed into it. onStateChange calls this again after each load while checking
	 * is on.
	 */
	public void enableSpellCheck(boolean enable) {
	    checkWidget();
	    spellHelper = getEditor().enableRealTimeSpell(enable, true);
	    spellChecking = enable;
	    spellHelper.setCurrentDictionary(spellDictionary);
	  }

	public boolean isSpellCheckEnabled() {
	    checkWidget();
	    return spellChecking;
	  }

	/**
	 * While checking is on the helper's dictionary is reported; otherwise the stored name is.
	 */
	public String getCurrentDictionary() {
	    checkWidget();
	    if(spellChecking) return spellHelper.getCurrentDictionary();
	    return spellDictionary;
	  }

	public void setCurrentDictionary(String dictionary) {
	    checkWidget();
	    this.spellDictionary = dictionary;
	    if(spellChecking) spellHelper.setCurrentDictionary(dictionary);
	  }

	/**
	 * Not guarded by checkWidget. It lists the .dic files in the spell directory and drops the
	 * four-character extension, so "en_US.dic" becomes "en_US".
	 */
	public String[] getDictionariesAvailable() {
	    String[] files = new File(MozillaEmbed.getSpellURI()).list(new FilenameFilter() {
	      public boolean accept(File dir, String name) {
	        return name.endsWith(".dic");
	      }
	    });
	    String[] list = new String[files.length];
	    for(int i=0;i<list.length;i++) {
	      list[i] = files[i].substring(0, files[i].length()-4);
	    }
	    return list;
	  }

	  /**
	   * The word is located by the selection's anchor node and anchor offset; while checking is
	   * off the result is null.
	   */
	  public String getMisspelledWord() {
	    checkWidget();
	    if(spellChecking && spellHelper != null) {
	      ISelection sel = getSelection();
	      return spellHelper.getMispelledWord(((NodeImpl)sel.getAnchorNode()).node, sel.getAnchorOffset());
	    }
	    return null;
	  }

	public void replaceMisspelledWord(String newWord) {
	    checkWidget();
	    // A null word is rejected even while spell checking is off; with checking off, any other
	    // word is ignored.
	    if(newWord == null) throw new NullPointerException();
	    if(spellChecking && spellHelper != null) {
	      ISelection sel = getSelection();
	      spellHelper.replaceWord(((NodeImpl)sel.getAnchorNode()).node, sel.getAnchorOffset(), newWord);
	    }
	  }

	/**
	 * The word is added to the helper's dictionary, and nothing happens while checking is off.
	 */
	public void ignoreWord(String word) {
	    checkWidget();
	    if(word == null) throw new NullPointerException();
	    if(spellChecking && spellHelper != null) {
	      spellHelper.addWordToDictionary(word);
	    }
	  }

	/**
	 * With checking off every word is reported as misspelled (true); otherwise the helper's
	 * no-suggest check decides.
	 */
	public boolean isMisspelledWord(String word) {
	    checkWidget();
	    if(word == null) throw new NullPointerException();
	    if(spellChecking && spellHelper != null) {
	      return spellHelper.checkCurrentWordNoSuggest(word);
	    }
	    return true;
	  }

	/**
	 * Returns null when checking is off, when the word is empty, or when checkCurrentWord returns
	 * false. Otherwise suggestions are pulled only after checkCurrentWord has run for this word,
	 * until an empty string ends them: "A", "B", then "" give {"A", "B"}.
	 */
	public String[] getSuggestedWords(String word) {
	    checkWidget();
	    if(word == null) throw new NullPointerException();
	    if(spellChecking && spellHelper != null) {
	      if(word.length() == 0 || !spellHelper.checkCurrentWord(word)) return null;
	      ArrayList list = new ArrayList();
	      while(true) {
	        String suggested = spellHelper.getSuggestedWord();
	        if(suggested.length() == 0) return (String[]) list.toArray(new String[list.size()]);
	        list.add(suggested);
	      }
	    }
	    return null;
	  }

	  public void setDocumentTitle(String newTitle) {
	    checkWidget();
	    getEditor().setDocumentTitle(newTitle);
	  }

	  void beginningOfDocument() {
	    checkWidget();
	    getEditor().beginningOfDocument();
	  }

	  void endOfDocument() {
	    checkWidget();
	    getEditor().endOfDocument();
	  }

	/**
	 * Searches from the given node upward for an element with the tag name, and returns null when
	 * none is found.
	 */
	public Element getElementOrParentByTagName(String tagName, Node parent) {
	    checkWidget();
	    nsIDOMElement element = getEditor().getElementOrParentByTagName(tagName, ((NodeImpl)parent).node);
	    if (element == null) return null;
	    return (Element) createDOMObject(element);
	  }

	  Element getResizedElement() {
	    checkWidget();
	    nsIDOMElement element = getEditor().getResizedObject();
	    if (element == null) return null;
	    return (Element) createDOMObject(element);
	  }

	  /**
	   * Only a state of exactly 1 goes on; 0, 2 and 3 give null. The first entry of the table
	   * editor's result is then wrapped, or null when it is empty.
	   */
	  Element getSingleCellSelection() {
	    if(queryCommandState(TableEditorCommand.IS_SINGLE_CELL) == 1) {
	      Object[] results = getTableEditor().getSelectedOrParentTableElement();
	      return results[0] != null ? (Element)ElementCreator.createElement(new NodeImpl(this, (nsIDOMElement)results[0])) : null;
	    } else return null;
	  }

		/**
		 * A static counter shared by all instances; its values appear only in toString.
		 */
		private static int nextDebugInstanceId = 1;
		private final int debugInstanceId;
		private EditingSessionHelper editingSessionHelper;
		
		/**
		 * Package-visible; print and InterfaceRequestor reach the browser through it.
		 */
		WebBrowserHelper webBrowserHelper;
		
		private static synchronized int allocateIdentifier() {
			return nextDebugInstanceId++;
		}
		
		public String toString() {
			String s = super.toString();
			// For example, "GeckoEditor {} [layout=null]" becomes "GeckoEditor {3}" for the third
			// instance; a string without "{}" is left as is. Ids start at 1 and are allocated under
			// the class lock, so concurrent constructors never share one.
			if (s.indexOf("{}") != -1)
				s = s.substring(0, s.indexOf("{}")) + "{" + debugInstanceId + "}";
			return s;
		}

		/**
		 * Queries the document for the interface that is cast below and sets its design mode;
		 * onStateChange passes "on" before rebuilding the editor.
		 */
		private void setDesignMode(String mode) {
			nsIDOMDocument document = domWindow.getDocument();
			nsIDOMNSHTMLDocument nsDocument = (nsIDOMNSHTMLDocument)document.queryInterface("{79beb289-3644-4b54-9432-9fb993945629}");
			nsDocument.setDesignMode(mode);
		}
		
		/**
		 * The editing session is created and made editable only on the first call; later calls
		 * just ask it for the window's current editor. The selection, insertion and document-state
		 * adapters and the transaction listener go onto the new editor before it is published. The
		 * table helper is dropped so getTableEditor rebuilds it against this editor.
		 */
		private void changeEditor() {
			if(editingSessionHelper == null) {
				editingSessionHelper = new EditingSessionHelper(webBrowserHelper.getEditingSession());
				editingSessionHelper.makeEditable(domWindow, true);
			}
			HTMLEditorHelper newEditor = new HTMLEditorHelper(editingSessionHelper.getEditor(domWindow));
			newEditor.addSelectionListener(selectionListener);
			newEditor.addInsertionListener(contentFilter);
			newEditor.addDocumentStateListener(documentStateListener);
			nsITransactionManager manager = newEditor.getTransactionManager();
			manager.addListener(transactionListener);
			editorHelper = newEditor;
			tableEditorHelper = null;
		}
		
		private HTMLDocumentImpl document;

		/**
		 * Mutation and key listeners belong to the document, not the editor, so they move here.
		 * They leave the old document before joining the new one so the old page stops reporting,
		 * and the first call skips removal because document is still null. documentCreated fires
		 * only after the new wrapper is published.
		 */
		private void changeDocument() {
			nsIDOMDocument domDocument = domWindow.getDocument();
		    nsIDOMHTMLDocument domHtmlDocument = (nsIDOMHTMLDocument)domDocument.queryInterface("{a6cf9084-15b3-11d2-932e-00805f8add32}");
		    if (document != null) {
		    	mutationListener.unregister(document.getDocument());
		    	keyListener.unregister(document.getDocument());
		    }
		    HTMLDocumentImpl newDocument = new HTMLDocumentImpl(this, domHtmlDocument);
		    mutationListener.register(domHtmlDocument);
		    keyListener.register(domHtmlDocument);
		    document = newDocument;
		    documentStateListener.notifyDocumentCreated();
		}

		/**
		 * Only starts the load; the editor is rebuilt when the load stops.
		 */
		public void setDocumentLocation(String documentLocation) {
			browser.setUrl(documentLocation);
		}
		
		/**
		 * Left empty so that SWT's subclass check does not reject this subclass of Browser.
		 */
		protected void checkSubclass() {
		}
		private boolean objectResizing = true;

		private DocumentStateAdapter documentStateListener;
		private InsertionAdapter contentFilter;
		private MutationAdapter mutationListener;
		private KeyAdapter keyListener;
		private SelectionAdapter selectionListener;
		private TransactionAdapter transactionListener;
		private WebProgressAdapter webProgressListener;
		private WeakReference weakReference;
		/**
		 * The undo and scroll adapters are not registered in Supports, since Gecko never calls
		 * them; they only pass events on inside Java.
		 */
		private UndoStackAdapter undoStackListeners;
		private ScrollAdapter scrollListener;

		/**
		 * The order matters. The COM adapters must exist before changeEditor attaches them,
		 * domWindow must be set before changeEditor makes it editable, and commandManager and
		 * commandParams must be set before any command runs. The listener is added under the IID
		 * string that WebProgressAdapter.getIID returns, so the browser can reach that adapter
		 * through the weak reference and the shared Supports map.
		 */
		public GeckoEditor(Composite parent, int style) {
		    super(parent, style | SWT.MOZILLA);
		    debugInstanceId = allocateIdentifier();
		    browser = this;
		    createCOMInterfaces();
		    undoStackListeners = new UndoStackAdapter();
			scrollListener = new ScrollAdapter();
			webBrowserHelper = new WebBrowserHelper((nsIWebBrowser)browser.getWebBrowser());
			domWindow = webBrowserHelper.getContentDOMWindow();
		    
			changeEditor();
			Mozilla mozilla = Mozilla.getInstance();
			nsIComponentManager componentManager = mozilla.getComponentManager();
			commandManager = webBrowserHelper.getCommandManager();
			commandParams = new CommandParamsHelper(componentManager);
			webBrowserHelper.getWebBrowser().addWebBrowserListener(weakReference,
			            "{570f39d1-efd0-11d3-b093-00a024ffc08c}");
			blankFile = new File(MozillaEmbed.getBlankURI());
			// Registers with URIResolveHelper the file URIs of the Mozilla path's res directory
			// and of the path itself.
			URIResolveHelper.register(new File(MozillaEmbed.getMozillaPath(), "res").toURI(), new File(MozillaEmbed.getMozillaPath()).toURI());
		}

		private static void setTraceLevel(String name) {
			// An example option key is
			// "com.solbera.swt.composer/com.solbera.swt.internal.composer.GeckoEditor$KeyAdapter".
			// Only the value "true", in any case, enables tracing. Any other value, or no option
			// at all, leaves the class untraced.
			String value = Platform.getDebugOption("com.solbera.swt.composer/" + name);
			if (Boolean.valueOf(value))
				traceLevels.put(name, Boolean.valueOf(value));
		}
		
		/**
		 * Prints only for classes whose binary name the static block has put into traceLevels.
		 */
		private void log(Class clazz, String message) {
			if (traceLevels.get(clazz.getName()) != null)
				System.out.println(message);
		}
		
		  /**
		   * The dirty flag is owned by DocumentStateAdapter; these three methods only delegate to
		   * it.
		   */
		  protected boolean isDirty() {
			  return documentStateListener.isDirty();
		  }

		  protected void resetDirty() {
			  documentStateListener.resetDirty();
		  }

		  public void markDirty() {
			  documentStateListener.markDirty();
		  }

		  /**
		   * Each add or remove below goes to one adapter's list, which requires the UI thread and
		   * rejects null with SWT.ERROR_NULL_ARGUMENT.
		   */
		  protected void addDocumentStateListener(IDocumentStateListener listener) {
			  documentStateListener.addListener(listener);
		  }

		  protected void addInsertionListener(IInsertionListener listener) {
			  contentFilter.addListener(listener);
		  }

		  protected void addMutationListener(IMutationListener listener) {
			  mutationListener.addListener(listener);
		  }

		  protected void addSelectionListener(ISelectionListener listener) {
			  selectionListener.addListener(listener);
		  }

		  protected void removeDocumentStateListener(IDocumentStateListener listener) {
			  documentStateListener.removeListener(listener);
		  }

		  protected void addScrollListener(IScrollListener listener) {
		    scrollListener.addListener(listener);
		  }

		  protected void removeInsertionListener(IInsertionListener listener) {
			  contentFilter.removeListener(listener);
		  }

		  protected void removeMutationListener(IMutationListener listener) {
			  mutationListener.removeListener(listener);
		  }

		  protected void removeSelectionListener(ISelectionListener listener) {
			  selectionListener.removeListener(listener);
		  }

		  protected void removeScrollListener(IScrollListener listener) {
		    scrollListener.removeListener(listener);
		  }

		  public void addTransactionListener(ITransactionListener listener) {
			  transactionListener.addListener(listener);
		  }

		  public void removeTransactionListener(ITransactionListener listener) {
			  transactionListener.removeListener(listener);
		  }

		  public void addUndoStackListener(IUndoStackListener listener) {
			  undoStackListeners.addListener(listener);
		  }

		  public void removeUndoStackListener(IUndoStackListener listener) {
			  undoStackListeners.removeListener(listener);
		  }

		  public void undo(int count) {
		    checkWidget();
		    getEditor().undo(count);
		  }

		  public void redo(int count) {
		    checkWidget();
		    getEditor().redo(count);
		  }

		  /**
		   * Only state 1 counts as undoable; 0 and any other code give false. canRedo below uses
		   * the same test.
		   */
		  public boolean canUndo() {
		    if (queryCommandState(GeckoEditorCommand.UNDO) == 1) return true;
		    return false;
		  }

		  public boolean canRedo() {
		    if (queryCommandState(GeckoEditorCommand.REDO) == 1) return true;
		    return false;
		  }

		  /**
		   * The counts come straight from the editor's transaction manager, with 0 when the editor
		   * is not ready.
		   */
		  public int getRedoItemCount() {
		    checkWidget();
		    return isEditorReady() ? getEditor().getTransactionManager().getNumberOfRedoItems() : 0;
		  }

		  public int getUndoItemCount() {
		    checkWidget();
		    return isEditorReady() ? getEditor().getTransactionManager().getNumberOfUndoItems() : 0;
		  }

		  public void beginTransaction() {
		    checkWidget();
		    getEditor().beginTransaction();
		  }

		  public void endTransaction() {
		    checkWidget();
		    getEditor().endTransaction();
		  }

		  public void insertElementAtSelection(Element element, boolean deleteSelection) {
		    checkWidget();
		    getEditor().insertElementAtSelection(((ElementImpl)element).getElement(), deleteSelection);
		  }

		  public void insertLinkAroundSelection(HTMLAnchorElement element) {
		    checkWidget();
		    getEditor().insertLinkAroundSelection(((ElementImpl)element).getElement());
		  }

		  public void pasteHTML(String html) {
		    checkWidget();
		    getEditor().insertHTML(html);
		  }

		  /**
		   * An HTML root parent is rejected unless ENABLE_HTML_MODIFICATIONS is set. The position
		   * is handed to the editor unchanged, and the new raw node comes back wrapped.
		   */
		  public Node createNode(String tag, Node parent, int position) {
		    checkWidget();
		    if(parent instanceof HTMLHtmlElement
		        && !MozillaEmbed.ENABLE_HTML_MODIFICATIONS) {
		      throw new DOMException(DOMException.INVALID_ACCESS_ERR, "Attempt to insert child to HTML element");
		    }
		    if("TEXT".equalsIgnoreCase(tag)) tag = EditorHelper.TEXT_NODE_TAG; // For insert text node only
		    return createDOMObject(getEditor().createNode(tag, ((NodeImpl)parent).node, position));
		  }

		  /**
		   * Same root-element guard as createNode; both nodes must be this package's wrappers.
		   */
		  public void insertNode(Node node, Node parent, int position) {
		    checkWidget();
		      if(parent instanceof HTMLHtmlElement
		              && !MozillaEmbed.ENABLE_HTML_MODIFICATIONS) {
		          throw new DOMException(DOMException.INVALID_ACCESS_ERR, "Attempt to insert child to HTML element");
		        }
		    getEditor().insertNode(((NodeImpl)node).node, ((NodeImpl)parent).node, position);
		  }

		  public void insertNodeAfter(Node node, Node parent, Node refNode) {
		    checkWidget();
		      if(parent instanceof HTMLHtmlElement
		              && !MozillaEmbed.ENABLE_HTML_MODIFICATIONS) {
		          throw new DOMException(DOMException.INVALID_ACCESS_ERR, "Attempt to insert child to HTML element");
		        }
		    getEditor().insertNodeAfter(((NodeImpl)node).node, ((NodeImpl)parent).node, ((NodeImpl)refNode).node);
		  }

		  /**
		   * The editor's split returns a raw node, which is wrapped before it is returned.
		   */
		  public Node splitNode(Node rightNode, int position) {
		    checkWidget();
		    return createDOMObject(getEditor().splitNode(((NodeImpl)rightNode).node, position));
		  }

		  /**
		   * Removing the BODY element is refused unless ENABLE_HTML_MODIFICATIONS is set; other
		   * nodes go straight to the editor.
		   */
		  public void deleteNode(Node node) {
		    checkWidget();
		      if (node instanceof HTMLBodyElement
		              && !MozillaEmbed.ENABLE_HTML_MODIFICATIONS) {
		          throw new DOMException(DOMException.INVALID_ACCESS_ERR, "Attempt to remove BODY element from Document");
		        }
		    getEditor().deleteNode(((NodeImpl)node).node);
		  }

		  public void setAttribute(Element element, String name, String value) {
		    checkWidget();
		    getEditor().setAttribute(((ElementImpl)element).getElement(), name, value);
		  }

		  public void removeAttribute(Element element, String name) {
		    checkWidget();
		    getEditor().removeAttribute(((ElementImpl)element).getElement(), name);
		  }

		  /**
		   * Not guarded by checkWidget; it reports the editor's local drag-and-drop state.
		   */
		  public boolean isMoveInProgress() {
		    return getEditor().isLocalDND();
		  }

		  /**
		   * The listener is attached only while pasteHTML runs, so only an insertion reported
		   * during that call can set the result, and otherwise it is null. InsertionAdapter does
		   * not notify for an insertion from this document that deletes the selection, and in that
		   * case the result is null too.
		   */
		  public Element pasteHTMLAndReturnInsertedTag(String html, String tagName) {
		    checkWidget();
		    TagInsertionListener tagInsertionListener = new TagInsertionListener(tagName);
		    addInsertionListener(tagInsertionListener);
		    pasteHTML(html);
		    removeInsertionListener(tagInsertionListener);
		    return tagInsertionListener.getFoundElement();
		  }

		  /**
		   * Looks only at the direct children of contentStartNode, comparing tags without regard
		   * to case. The first match in a notification wins, and a match in a later notification
		   * replaces it.
		   */
		  private final class TagInsertionListener implements IInsertionListener {
		    private Element foundElement = null;
		    private final String tagName;

		    public TagInsertionListener(String tagName) {
		      this.tagName = tagName;
		    }

		    public Element getFoundElement() {
		      return foundElement;
		    }

		    public void notifyOfInsertion(com.solbera.swt.composer.InsertionEvent event) {
		      NodeList childNodes = event.contentStartNode.getChildNodes();
		      for (int i = 0; i < childNodes.getLength(); i++) {
		        Node node = childNodes.item(i);
		        if (node.getNodeType() == Node.ELEMENT_NODE) {
		          Element element = (Element) node;
		          if (tagName.equalsIgnoreCase(element.getTagName())) {
		            foundElement = element;
		            return;
		          }
		        }
		      }
		    }
		  }

		  /**
		   * Getting no IID and no Supports registration, it is plain Java fan-out. attrModified on
		   * the HTML root element feeds it, and each listener's exception is printed and skipped.
		   */
		  private class ScrollAdapter extends ListenerImpl {
		    private ScrollAdapter() {
		    }

		    public String getIID() {
		      return null;
		    }

		    protected Class getListenerClass() {
		      return IScrollListener.class;
		    }

		    public void scrollbarChanged(ScrollEvent event) {
		      IScrollListener[] scrollListener = (IScrollListener[]) this.getListeners();
		      for (int i = 0; i < scrollListener.length; i++) {
		        try {
		          scrollListener[i].scrollbarChanged(event);
		        } catch (Exception ignore) {
		          ignore.printStackTrace();
		        }
		      }
		    }
		  }

		  /**
		   * Notified synchronously from onStateChange, and through asyncExec from
		   * TransactionAdapter when the stack counts change.
		   */
		  private class UndoStackAdapter extends ListenerImpl {
		    private UndoStackAdapter() {
		    }

		    public String getIID() {
		      return null;
		    }

		    protected Class getListenerClass() {
		      return IUndoStackListener.class;
		    }

		    public void undoStackChanged(ITransactionManager manager) {
		      IUndoStackListener[] undoStackListeners = (IUndoStackListener[]) this.getListeners();
		      for (int i = 0; i < undoStackListeners.length; i++) {
		        try {
		          undoStackListeners[i].undoStackChanged(manager);
		        } catch (Exception ignore) {
		          ignore.printStackTrace();
		        }
		      }
		    }

		    public void redoStackChanged(ITransactionManager manager) {
		      IUndoStackListener[] undoStackListeners = (IUndoStackListener[]) this.getListeners();
		      for (int i = 0; i < undoStackListeners.length; i++) {
		        try {
		          undoStackListeners[i].redoStackChanged(manager);
		        } catch (Exception ignore) {
		          ignore.printStackTrace();
		        }
		      }
		    }
		  }

			class DocumentStateAdapter extends ListenerImpl implements
					nsIDocumentStateListener {

				/**
				 * dirty mirrors Gecko's last document-state callback, except that markDirty and
				 * resetDirty can set it locally. documentModified fires on every Gecko callback with dirty true,
				 * but markDirty fires it only on the change from clean to dirty.
				 */
				private boolean dirty = false;

				DocumentStateAdapter() {
				}

				protected Class getListenerClass() {
					return IDocumentStateListener.class;
				}

				/**
				 * Fired by changeDocument after each load rather than by Gecko; each listener's
				 * exception is printed and skipped.
				 */
				public void notifyDocumentCreated() {
					log(DocumentStateAdapter.class,
							"call notifyDocumentCreated");
					IDocumentStateListener[] listeners = (IDocumentStateListener[]) getListeners();
					for (int i = 0; i < listeners.length; i++) {
						try {
							listeners[i].documentCreated();
						} catch (Exception ignore) {
							ignore.printStackTrace();
						}
					}
				}

				/**
				 * Only logged; listeners hear nothing when a document is torn down.
				 */
				public void notifyDocumentWillBeDestroyed() {
					log(DocumentStateAdapter.class,
							"call notifyDocumentWillBeDestroyed");
				}

				public void notifyDocumentStateChanged(boolean dirty) {
					log(DocumentStateAdapter.class,
							"call notifyDocumentStateChanged. dirty:" + dirty);
					this.dirty = dirty;
					if (dirty)
						documentModify();
				}

				private void documentModify() {
					log(DocumentStateAdapter.class, "call documentModify");
					IDocumentStateListener[] listeners = (IDocumentStateListener[]) getListeners();
					for (int i = 0; i < listeners.length; i++) {
						try {
							listeners[i].documentModified();
						} catch (Exception ignore) {
							ignore.printStackTrace();
						}
					}
				}

				public void markDirty() {
					if (!dirty) {
						dirty = true;
						documentModify();
					}
				}

				public boolean isDirty() {
					checkWidget();
					return dirty;
				}

				public void resetDirty() {
					log(DocumentStateAdapter.class, "call resetDirty");
					checkWidget();
					// This resets the editor's modification count and clears the flag, which
					// markDirty may have set without the editor.
					getEditor().resetModificationCount();
					dirty = false;
				}

				public String getIID() {
					return "{050cdc00-3b8e-11d3-9ce4-a458f454fcbc}";
				}
			}

			/**
			 * Gecko passes each in/out value as a one-element array. The values are wrapped into
			 * an InsertionEvent, listeners may change it, and every field is then written back.
			 */
			public class InsertionAdapter extends ListenerImpl implements
					nsIContentFilter {

				public InsertionAdapter() {
				}

				public String getIID() {
					return "{c18c49a8-62f0-4045-9884-4aa91e388f14}";
				}

				protected Class getListenerClass() {
					return IInsertionListener.class;
				}

				public void notifyOfInsertion(String mimeType,
						nsIURL contentSourceURL, nsIDOMDocument sourceDocument,
						boolean willDeleteSelection, nsIDOMNode[] docFragment,
						nsIDOMNode[] contentStartNode,
						int[] contentStartOffset,
						nsIDOMNode[] contentEndNode, int[] contentEndOffset,
						nsIDOMNode[] insertionPointNode,
						int[] insertionPointOffset, boolean[] continueWithInsertion) {
					log(InsertionAdapter.class, "call notifyOfInsertion");
					InsertionEvent event = new InsertionEvent(GeckoEditor.this);
					event.setMimeType(mimeType);
					// A failure while building the URL from the spec is rethrown as a
					// RuntimeException.
					if (contentSourceURL != null) {
						try {
							event.setContentSourceURL(new URL(contentSourceURL
									.getSpec()));
						} catch (Throwable th) {
							throw new RuntimeException(th);
						}
					}
					// The source counts as this document when its root element equals ours. In
					// that case the event holds the very same wrapper object, which the identity
					// check below depends on.
					if (sourceDocument != null) {
						nsIDOMElement sourceRoot = sourceDocument
								.getDocumentElement();
						nsIDOMElement documentRoot = document.getDocument()
								.getDocumentElement();
						event
								.setSourceDocument(sourceRoot.equals(documentRoot) ? (Document) document
										: (Document) createDOMObject(sourceDocument));
					}
					event.setDeleteSelection(willDeleteSelection);
					// Null entries stay null in the event; the offsets are always copied.
					if (docFragment[0] != null) {
						event.docFragment = createDOMObject(docFragment[0]);
					}
					if (contentStartNode[0] != null) {
						event.contentStartNode = createDOMObject(contentStartNode[0]);
					}
					event.contentStartOffset = contentStartOffset[0];
					if (contentEndNode[0] != null) {
						event.contentEndNode = createDOMObject(contentEndNode[0]);
					}
					event.contentEndOffset = contentEndOffset[0];
					if (insertionPointNode[0] != null) {
						event.insertionPointNode = createDOMObject(insertionPointNode[0]);
					}
					event.insertionPointOffset = insertionPointOffset[0];
					event.doit = continueWithInsertion[0];
					
					// Image sources in the fragment are rewritten before any listener sees it.
					processNodeOnInsertion(event.docFragment);
					
					//Insertion in the same document -- dont notify.
					if (!(event.getSourceDocument() == document && event.isDeleteSelection()))
					{
						IInsertionListener[] listeners = (IInsertionListener[]) getListeners();
						for (int i = 0; i < listeners.length; i++) {
							try {
								listeners[i].notifyOfInsertion(event);
							} catch (Exception ignore) {
								ignore.printStackTrace();
							}
						}
					}
					// Writing back lets listeners replace nodes, move offsets or cancel with doit
					// false. Each node in the event must be this package's NodeImpl, as the casts
					// require.
					docFragment[0] = ((NodeImpl) event.docFragment).node;
					contentStartNode[0] = ((NodeImpl) event.contentStartNode).node;
					contentStartOffset[0] = event.contentStartOffset;
					contentEndNode[0] = ((NodeImpl) event.contentEndNode).node;
					contentEndOffset[0] = event.contentEndOffset;
					insertionPointNode[0] = ((NodeImpl) event.insertionPointNode).node;
					insertionPointOffset[0] = event.insertionPointOffset;
					continueWithInsertion[0] = event.doit;
				}
				
				/**
				 * For example, with src "<blank file URI>#logo", the part before '#' is resolved
				 * to a canonical path. If that equals the blank file's path, src becomes "#logo".
				 * Sources without '#', or pointing elsewhere, are left alone, and I/O or URI
				 * syntax errors, or a part that is no file URI, also leave src unchanged. The walk
				 * recurses into every child, so nested images are handled too.
				 */
				private void processNodeOnInsertion(Node node) {
					if (node instanceof HTMLImageElement) {
						HTMLImageElement image = (HTMLImageElement)node;
						String src = image.getSrc();
						int index = src.indexOf('#');
						if (index != -1) {
							try {
						        String path = src.substring(0, index);
						        path = new File(new URI(path)).getCanonicalPath();
						        String blank = blankFile.getCanonicalPath();
						        if (path.equals(blank)) {
						        	src = src.substring(index);
									image.setSrc(src);
						        }
							}
							catch (IOException fallthrough) {}
							catch (URISyntaxException fallthrough) {}
							catch (IllegalArgumentException fallthrough) {}
						}
					}
					// The child count is read once before the recursive walk.
					NodeList list = node.getChildNodes();
					int length = list.getLength();
					for (int i = 0; i < length; i++) {
						processNodeOnInsertion(list.item(i));
					}
				}

			}

		/**
		 * Passes selection changes on to ISelectionListeners and refreshes the redo count after
		 * each one that passes the reason filter.
		 */
		public class SelectionAdapter extends ListenerImpl implements nsISelectionListener {

			public SelectionAdapter() {
			}

			public String getIID() {
				return "{a6cf90e2-15b3-11d2-932e-00805f8add32}";
			}

			protected Class getListenerClass() {
				return ISelectionListener.class;
			}

			public void notifySelectionChanged(nsIDOMDocument document,
					nsISelection selection, short reason) {
				log(SelectionAdapter.class, "call notifySelectionChanged: " + reason);
			    // A reason whose bits share none with 0x1a is dropped before any listener runs.
			    if((reason & 0x1a) == 0) return;
			    SelectionImpl sel = new SelectionImpl(GeckoEditor.this, selection);
			    log(SelectionAdapter.class, sel.print());
			    ISelectionListener[] listeners = (ISelectionListener[]) getListeners();
				for (int i = 0; i < listeners.length; i++) {
					try {
						listeners[i].selectionChanged(sel);
					} catch (Exception ignore) {
						ignore.printStackTrace();
					}
				}
				// Redo availability is checked again after the listeners have run.
				nsITransactionManager txmgr = getEditor().getTransactionManager();
				transactionListener.updateRedoStack(txmgr);
			}
		}

					/**
					 * Turns Gecko transaction callbacks into ITransactionListener calls and
					 * undo/redo stack notifications. undoCount and redoCount cache the last counts
					 * seen, so stack listeners hear only about real changes.
					 */
					public class TransactionAdapter extends ListenerImpl implements
							nsITransactionListener {

						private boolean rebuild;
						private int undoCount;
						private int redoCount;

						public TransactionAdapter() {
						}

						public String getIID() {
							return "{58e330c4-7b48-11d2-98b9-00805f297d89}";
						}

						protected Class getListenerClass() {
							return ITransactionListener.class;
						}

						/**
						 * Only logged; the stack counts are refreshed when the batch ends.
						 */
						public void didBeginBatch(nsITransactionManager manager,
								long result) {
							log(TransactionAdapter.class,
									"call didBeginBatch. result: " + result);
						}

						public void didDo(nsITransactionManager manager,
								nsITransaction transaction, long result) {
							log(TransactionAdapter.class, "call didDo. result: "
									+ result);
							// The undo and redo counts are refreshed in every case. Only a transaction that
							// succeeded (result 0) and is neither a placeholder nor an aggregate
							// is reported to transactionPerformed.
							updateUndoStack(manager);
							updateRedoStack(manager);
							if (!rebuild && transaction != null && result == 0) {
								TransactionImpl transactionImpl = TransactionImpl
										.getTransaction(transaction);
								/* Skip placeholders */
								if (transaction instanceof PlaceholderTxn) {
									/* Skip */
								} else if (transaction instanceof EditAggregateTxn) {
									System.err.println("!!! ------ EditAggregateTxn ----- !!!");
								} else {
									transactionPerformed(transactionImpl);
								}
							}
						}

						/**
						 * Only the undo count is refreshed when a batch ends.
						 */
						public void didEndBatch(nsITransactionManager manager,
								long result) {
							log(TransactionAdapter.class, "call didEndBatch. result: "
									+ result);
							updateUndoStack(manager);
						}

						/**
						 * Merges are only logged; listeners are not told about them.
						 */
						public void didMerge(nsITransactionManager manager,
								nsITransaction topTransaction,
								nsITransaction transactionToMerge, boolean didMerge,
								long mergeResult) {
							log(TransactionAdapter.class, "call didMerge. didMerge: "
									+ didMerge	+ ", mergeResult: " + mergeResult);
						}

						/**
						 * A successful redo is reported as performed, like a fresh do.
						 */
						public void didRedo(nsITransactionManager manager,
								nsITransaction transaction, long result) {
							log(TransactionAdapter.class, "call didRedo. result: "
									+ result);
							updateUndoStack(manager);
							updateRedoStack(manager);
							if (!rebuild && transaction != null && result == 0) {
								transactionPerformed(TransactionImpl
										.getTransaction(transaction));
							}
						}

						/**
						 * A successful undo is reported as revoked.
						 */
						public void didUndo(nsITransactionManager manager,
								nsITransaction transaction, long result) {
							log(TransactionAdapter.class, "call didUndo. result: "
									+ result);
							updateUndoStack(manager);
							updateRedoStack(manager);
							if (!rebuild && transaction != null && result == 0) {
								transactionRevoked(TransactionImpl
										.getTransaction(transaction));
							}
						}

						/**
						 * Returning false lets the batch proceed; willDo shows that true is how a
						 * cancel reaches Gecko.
						 */
						public boolean willBeginBatch(nsITransactionManager manager) {
							log(TransactionAdapter.class, "willBeginBatch");
							return false;
						}

						/**
						 * Placeholders go through without listeners, and aggregates are printed
						 * and never cancelled. Any other transaction goes to
						 * aboutToPerformTransaction, and its cancelled flag becomes the return
						 * value, so one listener can stop it.
						 */
						public boolean willDo(nsITransactionManager manager,
								nsITransaction transaction) {
							log(TransactionAdapter.class, "willBeginBatch");
							if (!rebuild && transaction != null) {
								TransactionImpl transactionImpl = TransactionImpl
										.getTransaction(transaction);
								/* Skip placeholders */
								if (transaction instanceof PlaceholderTxn) {
									return false;
								} else {
									boolean cancel = false;
									if (transaction instanceof EditAggregateTxn) {
										System.err.println("!!! ------ EditAggregateTxn ----- !!!");
									} else {
										aboutToPerformTransaction(transactionImpl);
										cancel = transactionImpl.isCancelled();
									}
									return cancel;
								}
							}
							return false;
						}

						public boolean willEndBatch(nsITransactionManager manager) {
							log(TransactionAdapter.class, "willEndBatch");
							return false;
						}

						public boolean willMerge(nsITransactionManager manager,
								nsITransaction topTransaction,
								nsITransaction transactionToMerge) {
							log(TransactionAdapter.class, "willMerge");
							return false;
						}

						/**
						 * Unlike willDo there is no placeholder or aggregate filter: every
						 * transaction reaches the listeners, who may cancel it.
						 */
						public boolean willRedo(nsITransactionManager manager,
								nsITransaction transaction) {
							log(TransactionAdapter.class, "willRedo");
							if (!rebuild && transaction != null) {
								TransactionImpl transactionImpl = TransactionImpl
										.getTransaction(transaction);
								aboutToPerformTransaction(transactionImpl);
								return transactionImpl.isCancelled();
							}
							return false;
						}

						/**
						 * Undo gets its own about-to-revoke notification, and a cancel flag set
						 * there stops the undo.
						 */
						public boolean willUndo(nsITransactionManager manager,
								nsITransaction transaction) {
							log(TransactionAdapter.class, "willUndo");
							if (!rebuild && transaction != null) {
								TransactionImpl transactionImpl = TransactionImpl
										.getTransaction(transaction);
								aboutToRevokeTransaction(transactionImpl);
								return transactionImpl.isCancelled();
							}
							return false;
						}

						/**
						 * A notification goes out only when the count changes: 3 to 4 fires once,
						 * and a later call still at 4 fires nothing. It is posted with asyncExec,
						 * so it runs on the display thread after the current Gecko callback
						 * returns, and listeners read the counts themselves.
						 */
						private void updateUndoStack(nsITransactionManager manager) {
							int count = manager.getNumberOfUndoItems();
							if (count != undoCount) {
								undoCount = count;
								getDisplay().asyncExec(new Runnable() {
									public void run() {
										undoStackListeners.undoStackChanged(GeckoEditor.this);
									}
								});
							}
						}

						/**
						 * Same change test and deferred posting as updateUndoStack, applied to the
						 * redo count.
						 */
						private void updateRedoStack(nsITransactionManager manager) {
							int count = manager.getNumberOfRedoItems();
							if (count != redoCount) {
								redoCount = count;
								getDisplay().asyncExec(new Runnable() {
									public void run() {
										undoStackListeners.redoStackChanged(GeckoEditor.this);
									}
								});
							}
						}

						/**
						 * The four methods below each call every listener in turn, printing and
						 * skipping any exception.
						 */
						private void transactionPerformed(ITransaction transaction) {
							ITransactionListener[] transactionListeners = (ITransactionListener[]) getListeners();
							for (int i = 0; i < transactionListeners.length; i++) {
								try {
									transactionListeners[i].transactionPerformed(GeckoEditor.this, transaction);
								} catch (Exception ignore) {
									ignore.printStackTrace();
								}
							}
						}

						private void transactionRevoked(ITransaction transaction) {
							ITransactionListener[] transactionListeners = (ITransactionListener[]) getListeners();
							for (int i = 0; i < transactionListeners.length; i++) {
								try {
									transactionListeners[i].transactionRevoked(GeckoEditor.this, transaction);
								} catch (Exception ignore) {
									ignore.printStackTrace();
								}
							}
						}

						private void aboutToPerformTransaction(
								ITransaction transaction) {
							ITransactionListener[] transactionListeners = (ITransactionListener[]) getListeners();
							for (int i = 0; i < transactionListeners.length; i++) {
								try {
									transactionListeners[i].aboutToPerformTransaction(GeckoEditor.this, transaction);
								} catch (Exception ignore) {
									ignore.printStackTrace();
								}
							}
						}

						private void aboutToRevokeTransaction(
								ITransaction transaction) {
							ITransactionListener[] transactionListeners = (ITransactionListener[]) getListeners();
							for (int i = 0; i < transactionListeners.length; i++) {
								try {
									transactionListeners[i].aboutToRevokeTransaction(GeckoEditor.this, transaction);
								} catch (Exception ignore) {
									ignore.printStackTrace();
								}
							}
						}
					}

		/**
		 * Turns DOM keydown and keyup events on the document into SWT KeyDown and KeyUp
		 * notifications on this widget, after dropping the keys isIgnore selects.
		 */
		class KeyAdapter extends Supportable implements
				nsIDOMEventListener {

			private static final String KEYDOWN = "keydown";

			private static final String KEYUP = "keyup";

			private final String[] regEvents = { KEYDOWN, KEYUP };

			KeyAdapter() {
			}

			public String getIID() {
				return "{df31c120-ded6-11d1-bd85-00805f8ae3f4}";
			}

			/* nsIDOMEventListener implementation for key events */
			public void handleEvent(nsIDOMEvent event) {
				String type = event.getType();
				log(KeyAdapter.class, "KeyAdapter handleEvent: " + type);
				// The SWT event is built before the ignore test, which reads its keyCode and
				// stateMask.
				Event keyEvent = createKeyEvent(event);
				if (isIgnore(keyEvent)) {
					return;
				}
				if (KEYDOWN.equals(type)) {
					browser.notifyListeners(SWT.KeyDown, keyEvent);
				} else if (KEYUP.equals(type)) {
					browser.notifyListeners(SWT.KeyUp, keyEvent);
				}
			}

			/**
			 * Adds the listener for each name in regEvents with capture false; unregister must use
			 * the same names and flag to match.
			 */
			public void register(nsIDOMDocument document) {
				nsIDOMEventTarget eventTarget = (nsIDOMEventTarget) document
						.queryInterface("{1c773b30-d1cf-11d2-bd95-00805f8ae3f4}");
				for (int index = 0; index < regEvents.length; index++) {
					eventTarget
							.addEventListener(regEvents[index], this, false);
				}
			}

			public void unregister(nsIDOMDocument document) {
				nsIDOMEventTarget eventTarget = (nsIDOMEventTarget) document
						.queryInterface("{1c773b30-d1cf-11d2-bd95-00805f8ae3f4}");
				for (int index = 0; index < regEvents.length; index++) {
					eventTarget.removeEventListener(regEvents[index], this,
							false);
				}
			}

			/**
			 * keyCode carries the raw DOM key code, not an SWT key constant, and the Meta key maps
			 * to SWT.MOD1.
			 */
			private Event createKeyEvent(nsIDOMEvent domEvent) {
				nsIDOMKeyEvent domKeyEvent = (nsIDOMKeyEvent) domEvent
						.queryInterface("{028e0e6e-8b01-11d3-aae7-0010838a3123}");
				Event keyEvent = new Event();
				keyEvent.character = (char) domKeyEvent.getCharCode();
				keyEvent.keyCode = (int) domKeyEvent.getKeyCode();
				keyEvent.stateMask = (domKeyEvent.getAltKey() ? SWT.ALT : 0)
						| (domKeyEvent.getCtrlKey() ? SWT.CTRL : 0)
						| (domKeyEvent.getShiftKey() ? SWT.SHIFT : 0)
						| (domKeyEvent.getMetaKey() ? SWT.MOD1 : 0);
				keyEvent.doit = true;
				return keyEvent;
			}

			private boolean isIgnore(Event keyEvent) {
				// 46 is the DOM key code of the Delete key
				if (keyEvent.keyCode == 46)
					return true;
				// Without Ctrl, only Delete is dropped.
				if ((keyEvent.stateMask & SWT.CTRL) == 0)
					return false;
				// The char literals are compared as numbers, so Ctrl+Z matches when keyCode is 90,
				// the value of 'Z'.
				if (keyEvent.keyCode == 'X' || keyEvent.keyCode == 'C'
						|| keyEvent.keyCode == 'V' || keyEvent.keyCode == 'Y'
						|| keyEvent.keyCode == 'Z' || keyEvent.keyCode == 'A') {
					return true;
				}
				return false;
			}
		}

		/**
		 * Passes DOM mutation events on to IMutationListeners. Seven event names are registered,
		 * but the two document-level ones match no branch in handleEvent and are only logged.
		 */
		class MutationAdapter extends ListenerImpl implements
				nsIDOMEventListener {

			private static final String CHARACTER_DATA_MODIFIED = "DOMCharacterDataModified";

			private static final String ATTR_MODIFIED = "DOMAttrModified";

			private static final String SUBTREE_MODIFIED = "DOMSubtreeModified";

			private static final String NODE_REMOVED = "DOMNodeRemoved";

			private static final String NODE_INSERTED = "DOMNodeInserted";

			private static final String NODE_INSERTED_INTO_DOCUMENT = "DOMNodeInsertedIntoDocument";

			private static final String NODE_REMOVED_FROM_DOCUMENT = "DOMNodeRemovedFromDocument";

			private final String[] regEvents = { CHARACTER_DATA_MODIFIED,
					ATTR_MODIFIED, SUBTREE_MODIFIED, NODE_REMOVED,
					NODE_INSERTED, NODE_REMOVED_FROM_DOCUMENT, NODE_INSERTED_INTO_DOCUMENT };

			MutationAdapter() {
			}

			protected Class getListenerClass() {
				return IMutationListener.class;
			}

			public String getIID() {
				return "{df31c120-ded6-11d1-bd85-00805f8ae3f4}";
			}

			/* nsIDOMEventListener implemetation for Mutation Event */
			public void handleEvent(nsIDOMEvent event) {
				String type = event.getType();
				log(MutationAdapter.class, "Mutation handleEvent: " + type);
				if (CHARACTER_DATA_MODIFIED.equals(type)) {
					characterDataModified(event);
				} else if (ATTR_MODIFIED.equals(type)) {
					attrModified(event);
				} else if (SUBTREE_MODIFIED.equals(type)) {
					subtreeModified(event);
				} else if (NODE_REMOVED.equals(type)) {
					nodeRemoved(event);
				} else if (NODE_INSERTED.equals(type)) {
					nodeInserted(event);
				}
			}

			/**
			 * A null event means the related node was an editor-anonymous element, and it is
			 * dropped; nodeInserted and nodeRemoved below do the same.
			 */
			private void subtreeModified(nsIDOMEvent domEvent) {
				MutationEvent event = createNodeEvent(domEvent);
				if (event == null) {
					return;
				}
				IMutationListener[] listeners = (IMutationListener[]) getListeners();
				for (int i = 0; i < listeners.length; i++) {
					try {
						listeners[i].subtreeModified(event);
					} catch (Exception ignore) {
						ignore.printStackTrace();
					}
				}
			}

			private void nodeInserted(nsIDOMEvent domEvent) {
				MutationEvent event = createNodeEvent(domEvent);
				if (event == null) {
					return;
				}
				IMutationListener[] listeners = (IMutationListener[]) getListeners();
				for (int i = 0; i < listeners.length; i++) {
					try {
						listeners[i].nodeInserted(event);
					} catch (Exception ignore) {
						ignore.printStackTrace();
					}
				}
			}

			private void nodeRemoved(nsIDOMEvent domEvent) {
				MutationEvent event = createNodeEvent(domEvent);
				if (event == null) {
					return;
				}
				IMutationListener[] listeners = (IMutationListener[]) getListeners();
				for (int i = 0; i < listeners.length; i++) {
					try {
						listeners[i].nodeRemoved(event);
					} catch (Exception ignore) {
						ignore.printStackTrace();
					}
				}
			}

			/**
			 * Attribute names beginning "_moz" or "-moz" are dropped. A change on the HTML root
			 * element becomes a horizontal and then a vertical scroll event instead of an
			 * attrModified call.
			 */
			private void attrModified(nsIDOMEvent domEvent) {
				MutationEvent event = createAttrEvent(domEvent);
				if (event == null || event.getAttrName().startsWith("_moz") || event.getAttrName().startsWith("-moz")) return;
				if(event.getTargetNode() instanceof HTMLElement &&
					"HTML".equals(((HTMLElement)event.getTargetNode()).getTagName())) {
					scrollListener.scrollbarChanged(new ScrollEvent(domWindow, ScrollEvent.HORIZONTAL));
					scrollListener.scrollbarChanged(new ScrollEvent(domWindow, ScrollEvent.VERTICAL));
					return;
				}
				IMutationListener[] listeners = (IMutationListener[]) getListeners();
				for (int i = 0; i < listeners.length; i++) {
					try {
						listeners[i].attrModified(event);
					} catch (Exception ignore) {
						ignore.printStackTrace();
					}
				}
			}

			/**
			 * Built without the node flag, so the event is never null and no anonymous check
			 * applies.
			 */
			private void characterDataModified(nsIDOMEvent domEvent) {
				MutationEvent event = createCharDataEvent(domEvent);

				IMutationListener[] listeners = (IMutationListener[]) getListeners();
				for (int i = 0; i < listeners.length; i++) {
					try {
						listeners[i].characterDataModified(event);
					} catch (Exception ignore) {
						ignore.printStackTrace();
					}
				}
			}

			public void register(nsIDOMDocument document) {
				nsIDOMEventTarget eventTarget = (nsIDOMEventTarget) document
						.queryInterface("{1c773b30-d1cf-11d2-bd95-00805f8ae3f4}");
				for (int index = 0; index < regEvents.length; index++) {
					eventTarget
							.addEventListener(regEvents[index], this, false);
				}
			}

			public void unregister(nsIDOMDocument document) {
				nsIDOMEventTarget eventTarget = (nsIDOMEventTarget) document
						.queryInterface("{1c773b30-d1cf-11d2-bd95-00805f8ae3f4}");
				for (int index = 0; index < regEvents.length; index++) {
					eventTarget.removeEventListener(regEvents[index], this,
							false);
				}
			}

			/**
			 * The flags choose which fields are filled: node wraps the related node and drops the
			 * whole event when it is an anonymous element, attr copies the change type and name,
			 * and prevnext copies the values with null turned into "". The target is always
			 * wrapped.
			 */
			private MutationEvent createMutationEvent(nsIDOMEvent domEvent,
					boolean attr, boolean prevnext, boolean node) {
				nsIDOMMutationEvent mutation = (nsIDOMMutationEvent) domEvent
						.queryInterface("{8e440d86-886a-4e76-9e59-c13b939c9a4b}");
				nsIDOMNode domNode = mutation.getRelatedNode();
				log(MutationAdapter.class, "event: [node: "
						+ (domNode == null ? "null" : domNode.getNodeName())
						+ ", attr: " + mutation.getAttrName() + ", old: "
						+ mutation.getPrevValue() + ", new: "
						+ mutation.getNewValue() + "]");
				MutationEventImpl event = new MutationEventImpl();
				if (node) {
					NodeImpl ndRelated = (NodeImpl) ElementCreator
							.createElement(new NodeImpl(GeckoEditor.this,
									domNode));
					
					if (ndRelated instanceof ElementImpl) {
						nsIDOMElement domElement = ((ElementImpl) ndRelated).getElement();
						boolean isAnonymous = GeckoEditor.this.getEditor()
								.isAnonymousElement(domElement);
						if (isAnonymous) {
							return null;
						}
					}
					
					event.related = ndRelated;
				}
				if (attr) {
					event.attrChange = mutation.getAttrChange();
					event.attrName = mutation.getAttrName();
				}
				if (prevnext) {
					event.prevValue = mutation.getPrevValue();
					if (event.prevValue == null)
						event.prevValue = "";
					event.newValue = mutation.getNewValue();
					if (event.newValue == null)
						event.newValue = "";
				}
				nsIDOMEventTarget target = mutation.getTarget();
				nsIDOMNode targetNode = (nsIDOMNode) target
						.queryInterface("{a6cf907c-15b3-11d2-932e-00805f8add32}");
				
				event.target = ElementCreator.createElement(new NodeImpl(GeckoEditor.this, targetNode));
				
				return event;
			}

			/**
			 * Node events fill only the related node; attribute events fill all three groups;
			 * character-data events fill only the values.
			 */
			private MutationEvent createNodeEvent(nsIDOMEvent domEvent) {
				return createMutationEvent(domEvent, false, false, true);
			}

			private MutationEvent createAttrEvent(nsIDOMEvent domEvent) {
				return createMutationEvent(domEvent, true, true, true);
			}

			private MutationEvent createCharDataEvent(nsIDOMEvent domEvent) {
				return createMutationEvent(domEvent, false, true, false);
			}
		}

					/**
					 * Its IID string is the one the constructor passes to addWebBrowserListener;
					 * only onStateChange does work, and the other callbacks log.
					 */
					class WebProgressAdapter extends Supportable implements nsIWebProgressListener {

						WebProgressAdapter() {
						}

						public String getIID() {
							return "{570f39d1-efd0-11d3-b093-00a024ffc08c}";
						}

						public void onLocationChange(nsIWebProgress webProgress,
								nsIRequest request, nsIURI location) {
							log(WebProgressAdapter.class, "call onLocationChange");
						}

						public void onProgressChange(nsIWebProgress webProgress,
								nsIRequest request, int curSelfProgress,
								int maxSelfProgress, int curTotalProgress,
								int maxTotalProgress) {
							log(WebProgressAdapter.class, "call onProgressChange");
						}

						public void onSecurityChange(nsIWebProgress webProgress,
								nsIRequest request, long state) {
							log(WebProgressAdapter.class, "call onSecurityChange");
						}

						public void onStateChange(nsIWebProgress webProgress,
								nsIRequest request, long stateFlags, long status) {
							log(WebProgressAdapter.class, "call onStateChange: "
									+ Long.toHexString(stateFlags));
							// react only when loading of the whole window has stopped
							if (isDisposed()
									|| (stateFlags & 0x80000L) == 0
									|| (stateFlags & 0x10L) == 0) {
								return;
							}
							// Design mode comes first, then a new editor, a "<br>" inserted
							// through it, and new document wrappers and listeners. Undo and redo
							// listeners are then notified at once, and every stored flavour is
							// replayed on the new editor.
							setDesignMode("on");
							changeEditor();
							getEditor().insertHTML("<br>");
							changeDocument();
							undoStackListeners.undoStackChanged(GeckoEditor.this);
							undoStackListeners.redoStackChanged(GeckoEditor.this);
							if(!flavours.isEmpty()) {
			                  for (Iterator i = flavours.iterator(); i.hasNext();) {
			                    String flavour = (String)i.next();
			                    processFlavour(flavour);
			                  }
			                }
							// While spell checking is on, it follows the editor created by this load.
							if(spellChecking) enableSpellCheck(true);
						}

						public void onStatusChange(nsIWebProgress webProgress,
								nsIRequest request, long status,
								String message) {
							log(WebProgressAdapter.class, "call onStatusChange");
						}
					}

		/**
		 * Forwards every interface request to the web browser's own requestor, read at call time.
		 */
		class InterfaceRequestor extends Supportable implements
				nsIInterfaceRequestor {

			InterfaceRequestor() {
			}

			public nsISupports getInterface(String riid) {
				return webBrowserHelper.getInterfaceRequestor().getInterface(riid);
			}

			public String getIID() {
				return "{033a1470-8b2a-11d3-af88-00a024ffc08c}";
			}
		}

		/**
		 * queryReferent goes through the shared Supports map, so a lookup returns whichever
		 * registered adapter holds that IID.
		 */
		class WeakReference extends Supportable implements nsIWeakReference {

			WeakReference() {
			}

			public nsISupports queryReferent(String iid) {
				return queryInterface(iid);
			}

			public String getIID() {
				return "{9188bc85-f92e-11d2-81ef-0060083a0bcf}";
			}
		}

		/**
		 * The list is guarded by its own monitor. getListeners returns a new array typed by
		 * getListenerClass, such as IMutationListener[], so fan-out loops can cast it once and
		 * iterate while listeners are added or removed. Adding the same listener twice makes it
		 * fire twice, and remove takes out only the first occurrence.
		 */
		abstract class ListenerImpl extends Supportable {

			private List listeners = new ArrayList();

			ListenerImpl() {
			}

			public void addListener(Object listener) {
				checkWidget();
				if (listener == null)
					SWT.error(SWT.ERROR_NULL_ARGUMENT);
				synchronized (listeners) {
					listeners.add(listener);
				}
			}

			public void removeListener(Object listener) {
				checkWidget();
				if (listener == null)
					SWT.error(SWT.ERROR_NULL_ARGUMENT);
				synchronized (listeners) {
					listeners.remove(listener);
				}
			}

			protected abstract Class getListenerClass();

			protected Object[] getListeners() {
				synchronized (listeners) {
					Object[] result = (Object[]) Array.newInstance(
							getListenerClass(), listeners.size());
					return listeners.toArray(result);
				}
			}
		}

		/**
		 * queryInterface is answered by the Supports object set during register.
		 */
		abstract class Supportable implements nsISupports {

			private nsISupports supports; // back reference to instance

			public abstract String getIID();

			public void setSupports(nsISupports supports) {
				this.supports = supports;
			}

			public nsISupports queryInterface(String iid) {
				return supports.queryInterface(iid);
			}
		}

		/**
		 * An instance initializer, so it is set before the constructor body calls
		 * createCOMInterfaces.
		 */
		private Supports supports = new Supports();

		static {
			// These calls run at class initialization. traceLevels is declared above this block,
			// so its map already exists. Each key is the binary nested-class name, for example
			// com.solbera.swt.internal.composer.GeckoEditor$KeyAdapter.
			setTraceLevel(DocumentStateAdapter.class.getName());
			setTraceLevel(InsertionAdapter.class.getName());
			setTraceLevel(SelectionAdapter.class.getName());
			setTraceLevel(MutationAdapter.class.getName());
			setTraceLevel(KeyAdapter.class.getName());
			setTraceLevel(TransactionAdapter.class.getName());
			setTraceLevel(WebProgressAdapter.class.getName());
			setTraceLevel(WeakReference.class.getName());
			setTraceLevel(UndoStackAdapter.class.getName());
			setTraceLevel(ScrollAdapter.class.getName());
			try {
			  // Any Exception from Activator.getDefault is discarded, so class initialization goes
			  // on.
			  Activator.getDefault();
			} catch(Exception e) {
			}
		}

		/**
		 * Maps IID strings to objects and starts with nsISupports mapped to itself. A second
		 * register with the same IID replaces the first entry.
		 */
		private class Supports implements nsISupports {

			private Map supportables = new HashMap();

			public Supports() {
				supportables.put(nsISupports.NS_ISUPPORTS_IID, this);
			}

			public void register(Supportable supportable) {
				supportable.setSupports(this);
				supportables.put(supportable.getIID(), supportable);
			}

			/**
			 * A null IID or one that is not registered gives null.
			 */
			public nsISupports queryInterface(String guid) {
				return guid == null ? null : (nsISupports) supportables
						.get(guid);
			}
		}
}
