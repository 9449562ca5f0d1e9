package com.solbera.swt.internal.composer;

import com.solbera.swt.composer.EditorCommand;

/**
 * Fixed set of editor commands. The constructors are private, so these constants are the only
 * instances. Each one carries the command name sent to the editor and flags that describe how it
 * is used. Every style, list and font command sets mixedState; clipboard, undo, movement, indent
 * and delete commands leave it false.
 */
public class GeckoEditorCommand extends EditorCommand
{
  /** Bold style command */
  public static final GeckoEditorCommand BOLD = new GeckoEditorCommand("cmd_bold", false, true); //$NON-NLS-1$
  /** Italic style command */
  public static final GeckoEditorCommand ITALIC = new GeckoEditorCommand("cmd_italic", false, true); //$NON-NLS-1$
  /** Underline style command */
  public static final GeckoEditorCommand UNDERLINE = new GeckoEditorCommand("cmd_underline", false, true); //$NON-NLS-1$
  /** Tt style command */
  public static final GeckoEditorCommand TT = new GeckoEditorCommand("cmd_tt", false, true); //$NON-NLS-1$
  /** Em style command */
  public static final GeckoEditorCommand EM = new GeckoEditorCommand("cmd_em", false, true); //$NON-NLS-1$
  /** Strong style command */
  public static final GeckoEditorCommand STRONG = new GeckoEditorCommand("cmd_strong", false, true); //$NON-NLS-1$
  /** Cite style command */
  public static final GeckoEditorCommand CITE = new GeckoEditorCommand("cmd_cite", false, true); //$NON-NLS-1$
  /** Acronym style command */
  public static final GeckoEditorCommand ACRONYM = new GeckoEditorCommand("cmd_acronym", false, true); //$NON-NLS-1$
  /** Abbr style command */
  public static final GeckoEditorCommand ABBR = new GeckoEditorCommand("cmd_abbr", false, true); //$NON-NLS-1$
  /** Subscript style command */
  public static final GeckoEditorCommand SUBSCRIPT = new GeckoEditorCommand("cmd_subscript", false, true); //$NON-NLS-1$
  /** Superscript style command */
  public static final GeckoEditorCommand SUPERSCRIPT = new GeckoEditorCommand("cmd_superscript", false, true); //$NON-NLS-1$
  /** Strikethrough style command */
  public static final GeckoEditorCommand STRIKETHROUGH = new GeckoEditorCommand("cmd_strikethrough", false, true); //$NON-NLS-1$
  /** Nobreak style command */
  public static final GeckoEditorCommand NOBREAK = new GeckoEditorCommand("cmd_nobreak", false, true); //$NON-NLS-1$
  /** Cut selection to clipboard command */
  public static final GeckoEditorCommand CUT = new GeckoEditorCommand("cmd_cut", false); //$NON-NLS-1$
  /** Copy selection to clipboard command */
  public static final GeckoEditorCommand COPY = new GeckoEditorCommand("cmd_copy", false); //$NON-NLS-1$
  /** Paste selection from clipboard command */
  public static final GeckoEditorCommand PASTE = new GeckoEditorCommand("cmd_paste", false); //$NON-NLS-1$
  /** Select all command */
  public static final GeckoEditorCommand SELECT_ALL = new GeckoEditorCommand("cmd_selectAll", false); //$NON-NLS-1$
  /** Undo command */
  public static final GeckoEditorCommand UNDO = new GeckoEditorCommand("cmd_undo", false); //$NON-NLS-1$
  /** Redo command */
  public static final GeckoEditorCommand REDO = new GeckoEditorCommand("cmd_redo", false); //$NON-NLS-1$
  /** Ordered list command */
  public static final GeckoEditorCommand OL = new GeckoEditorCommand("cmd_ol", false, true); //$NON-NLS-1$
  /** Unordered list command */
  public static final GeckoEditorCommand UL = new GeckoEditorCommand("cmd_ul", false, true); //$NON-NLS-1$
  /** Indent selection command */
  public static final GeckoEditorCommand INDENT = new GeckoEditorCommand("cmd_indent", false); //$NON-NLS-1$
  /** Outdent selection command */
  public static final GeckoEditorCommand OUTDENT = new GeckoEditorCommand("cmd_outdent", false); //$NON-NLS-1$
  /** Align left command */
  public static final GeckoEditorCommand ALIGN_LEFT = new GeckoEditorCommand("cmd_align", "left"); //$NON-NLS-1$ //$NON-NLS-2$
  /** Align right command */
  public static final GeckoEditorCommand ALIGN_RIGHT = new GeckoEditorCommand("cmd_align", "right"); //$NON-NLS-1$ //$NON-NLS-2$
  /** Align center command */
  public static final GeckoEditorCommand ALIGN_CENTER = new GeckoEditorCommand("cmd_align", "center"); //$NON-NLS-1$ //$NON-NLS-2$
  /** Justify text command */
  public static final GeckoEditorCommand ALIGN_JUSTIFY = new GeckoEditorCommand("cmd_align", "justify"); //$NON-NLS-1$ //$NON-NLS-2$
  /** Increase font size */
  public static final GeckoEditorCommand INCREASE_FONT = new GeckoEditorCommand("cmd_increaseFont", false); //$NON-NLS-1$
  /** Decrease font size */
  public static final GeckoEditorCommand DECREASE_FONT = new GeckoEditorCommand("cmd_decreaseFont", false); //$NON-NLS-1$
  /** Move to previous word */
  public static final GeckoEditorCommand WORD_PREVIOUS = new GeckoEditorCommand("cmd_wordPrevious", false); //$NON-NLS-1$
  /** Move to next word */
  public static final GeckoEditorCommand WORD_NEXT = new GeckoEditorCommand("cmd_wordNext", false); //$NON-NLS-1$
  /** Select to previous word */
  public static final GeckoEditorCommand SELECT_WORD_PREVIOUS = new GeckoEditorCommand("cmd_selectWordPrevious", false); //$NON-NLS-1$
  /** Select to next word */
  public static final GeckoEditorCommand SELECT_WORD_NEXT = new GeckoEditorCommand("cmd_selectWordNext", false); //$NON-NLS-1$
  /** Make node absolutely positioned */
  public static final GeckoEditorCommand ABS_POS = new GeckoEditorCommand("cmd_absPos", "absolute"); //$NON-NLS-1$ //$NON-NLS-2$
  /** Increase z-index */
  public static final GeckoEditorCommand BRING_FRONT = new GeckoEditorCommand("cmd_increaseZIndex", false); //$NON-NLS-1$
  /** Decrease z-index */
  public static final GeckoEditorCommand SEND_BACK = new GeckoEditorCommand("cmd_decreaseZIndex", false); //$NON-NLS-1$
  /** Remove styles command */
  public static final GeckoEditorCommand REMOVE_STYLES = new GeckoEditorCommand("cmd_removeStyles", false); //$NON-NLS-1$
  /** Remove links command */
  public static final GeckoEditorCommand REMOVE_LINKS = new GeckoEditorCommand("cmd_removeLinks", false); //$NON-NLS-1$
  /** Delete command */
  public static final GeckoEditorCommand DELETE = new GeckoEditorCommand("cmd_delete", false); //$NON-NLS-1$
  /** Delete forward character */
  public static final GeckoEditorCommand DELETE_CHAR_FORWARD = new GeckoEditorCommand("cmd_deleteCharForward", false); //$NON-NLS-1$
  /** font face command */
  public static final GeckoEditorCommand FONT_FACE = new GeckoEditorCommand("cmd_fontFace", true, true); //$NON-NLS-1$
  /** Font size command */
  public static final GeckoEditorCommand FONT_SIZE = new GeckoEditorCommand("cmd_fontSize", true, true); //$NON-NLS-1$
  /** Font color command */
  public static final GeckoEditorCommand FONT_COLOR = new GeckoEditorCommand("cmd_fontColor", true, true); //$NON-NLS-1$
  /** Background color command */
  public static final GeckoEditorCommand BACKGROUND_COLOR = new GeckoEditorCommand("cmd_backgroundColor", true, true); //$NON-NLS-1$
  /** Highlight color command */
  public static final GeckoEditorCommand HIGHLIGHT_COLOR = new GeckoEditorCommand("cmd_highlight", true, true); //$NON-NLS-1$

  /**
   * The next three are package-private. They take a parameter but never report a mixed state.
   */
  static final GeckoEditorCommand USE_CSS = new GeckoEditorCommand("cmd_setDocumentUseCSS", true); //$NON-NLS-1$

  static final GeckoEditorCommand INSERT_BR_ON_RETURN = new GeckoEditorCommand("cmd_insertBrOnReturn", true); //$NON-NLS-1$
  
  static final GeckoEditorCommand SET_READONLY = new GeckoEditorCommand("cmd_setDocumentReadOnly", true); //$NON-NLS-1$

  /**
   * Name of the only string-valued state; STRING_STATES lists it.
   */
  static final String STATE_ATTRIBUTE = "state_attribute";

  /**
   * Names of the boolean states; BOOLEAN_STATES groups them.
   */
  static final String STATE_ALL = "state_all"; //$NON-NLS-1$
  static final String STATE_MIXED = "state_mixed"; //$NON-NLS-1$
  static final String STATE_ENABLED = "state_enabled"; //$NON-NLS-1$

  /**
   * Boolean state names, in the order enabled, mixed, all.
   */
  static final String[] BOOLEAN_STATES = {STATE_ENABLED, STATE_MIXED, STATE_ALL};

  static final String[] STRING_STATES = {STATE_ATTRIBUTE};

  private String command;
  private boolean haveParams;
  private boolean mixedState;
  /**
   * Preset argument for the command. Only the (String, Object) constructor sets it; for every
   * other command it stays null.
   */
  private Object attribute;

  /**
   * For commands with a fixed argument: haveParams is true and mixedState is false. Example:
   * ALIGN_LEFT sends "cmd_align" with "left"; the four align constants share one name and differ
   * only in this value.
   */
  private GeckoEditorCommand(String command, Object attribute)
  { 
    this(command, true, false);
    this.attribute = attribute;
  }

  
  /**
   * mixedState defaults to false.
   */
  private GeckoEditorCommand(String command, boolean haveParams)
  {
    this(command, haveParams, false);
  }
  
  private GeckoEditorCommand(String command, boolean haveParams, boolean mixedState)
  {
    this.command = command;
    this.haveParams = haveParams;
    this.mixedState = mixedState;
  }

  /**
   * Names are not unique, because all align constants use "cmd_align". Tell commands apart by
   * instance, not by name.
   */
  String getName() {
    return command;
  }

  boolean haveParams() {
    return haveParams;
  }
  
  boolean mixedState() {
    return mixedState;
  }
  
  Object getAttribute() {
    return attribute;
  }

}
