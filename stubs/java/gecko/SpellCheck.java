/*
 * Part of the stand-in for the Gecko engine (XULRunner), which can't be had here: the editor's spell
 * checkers, the inline one (nsIInlineSpellChecker) and the editor's (nsIEditorSpellCheck), one
 * object. A dictionary is read from components/myspell/<name>.aff and .dic under the XULRunner
 * folder into Lucene's Hunspell, which checks words and suggests others; the words added to the
 * dictionary or ignored are kept here.
 */
package gecko;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.lucene.analysis.hunspell.Dictionary;
import org.apache.lucene.analysis.hunspell.Hunspell;
import org.apache.lucene.analysis.hunspell.SortingStrategy;
import org.mozilla.interfaces.*;
import org.mozilla.xpcom.XPCOMException;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.w3c.dom.ranges.DocumentRange;
import org.w3c.dom.ranges.Range;

class SpellCheck extends Supports implements nsIInlineSpellChecker, nsIEditorSpellCheck {
	private final EditorBase editor;
	private final Set<String> known = new HashSet<>();
	private final List<String> suggestions = new ArrayList<>();
	private String dictionary;
	private Hunspell hunspell;

	SpellCheck(EditorBase editor) {
		this.editor = editor;
	}

	/**
	 * True when the word is neither in the dictionary nor added or ignored; checking needs a
	 * dictionary.
	 */
	private boolean misspelled(String word) {
		if (hunspell == null) throw new XPCOMException(HTMLEditor.NS_ERROR_NOT_INITIALIZED);
		return !known.contains(word) && !hunspell.spell(word);
	}

	private static boolean inWord(char c) {
		return Character.isLetter(c) || c == '\'';
	}

	public nsIEditorSpellCheck getSpellChecker() {
		return this;
	}

	public void spellCheckRange(nsIDOMRange selection) {
		// Nothing to mark: the view paints no misspellings.
	}

	/**
	 * A range over the word of the text node around the offset, when that word is misspelled.
	 */
	public nsIDOMRange getMispelledWord(nsIDOMNode node, int offset) {
		Node text = DomNode.unwrap(node);
		if (text.getNodeType() != Node.TEXT_NODE) return null;
		String data = text.getNodeValue();
		int start = offset, end = offset;
		while (start > 0 && inWord(data.charAt(start - 1))) start--;
		while (end < data.length() && inWord(data.charAt(end))) end++;
		if (start == end || !misspelled(data.substring(start, end))) return null;
		Range range = ((DocumentRange) text.getOwnerDocument()).createRange();
		range.setStart(text, start);
		range.setEnd(text, end);
		return new DomRange(range);
	}

	/**
	 * Puts the word in place of the misspelled word there, and the caret after it.
	 */
	public void replaceWord(nsIDOMNode node, int offset, String newword) {
		nsIDOMRange word = getMispelledWord(node, offset);
		if (word == null) return;
		Text text = (Text) DomNode.unwrap(node);
		int start = word.getStartOffset();
		editor.edit("InsertTextTxn", () -> {
			text.replaceData(start, word.getEndOffset() - start, newword);
			editor.collapse(text, start + newword.length());
		});
	}

	public void addWordToDictionary(String word) {
		// Added words are kept, together with the ignored ones, only in this object's memory;
		// Gecko saves added words in the profile's personal dictionary, so they last across
		// sessions.
		known.add(word);
	}

	public void initSpellChecker(nsIEditor editor, boolean enableSelectionChecking) {
		// The checker is the editor's own already; checking waits for a dictionary.
	}

	public void ignoreWordAllOccurrences(String word) {
		known.add(word);
	}

	public boolean checkCurrentWordNoSuggest(String suggestedWord) {
		return misspelled(suggestedWord);
	}

	/**
	 * True when misspelled; getSuggestedWord then hands out the suggestions, one a call.
	 */
	public boolean checkCurrentWord(String suggestedWord) {
		suggestions.clear();
		if (!misspelled(suggestedWord)) return false;
		suggestions.addAll(hunspell.suggest(suggestedWord));
		return true;
	}

	public String getSuggestedWord() {
		return suggestions.isEmpty() ? "" : suggestions.remove(0);
	}

	public String getCurrentDictionary() {
		return dictionary;
	}

	/**
	 * Loads the dictionary of that name; null chooses none.
	 */
	public void setCurrentDictionary(String name) {
		dictionary = null;
		hunspell = null;
		if (name == null) return;
		File folder = new File(new File(System.getProperty("org.eclipse.swt.browser.XULRunnerPath"), "components"), "myspell");
		try (InputStream aff = new FileInputStream(new File(folder, name + ".aff"));
				InputStream dic = new FileInputStream(new File(folder, name + ".dic"))) {
			hunspell = new Hunspell(new Dictionary(aff, List.of(dic), false, SortingStrategy.inMemory()));
			dictionary = name;
		} catch (Exception e) {
			throw new XPCOMException(NS_ERROR_NOT_AVAILABLE);
		}
	}
}
