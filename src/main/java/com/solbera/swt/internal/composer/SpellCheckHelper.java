/*
 * Gives the composer spell checking through a Gecko inline spell checker. Work on a word at a node
 * and offset, such as finding, replacing or adding it to the dictionary, goes straight to that
 * checker. Dictionary choice and current-word checks go to the nsIEditorSpellCheck it provides,
 * which is fetched on first use.
 */
package com.solbera.swt.internal.composer;

import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMRange;
import org.mozilla.interfaces.nsIEditor;
import org.mozilla.interfaces.nsIEditorSpellCheck;
import org.mozilla.interfaces.nsIInlineSpellChecker;

class SpellCheckHelper {
	private nsIInlineSpellChecker rtSpell;
	/**
	 * Null until getEditorSpellCheck first asks rtSpell for it; after that the same object is
	 * reused.
	 */
	private nsIEditorSpellCheck spell;

	public SpellCheckHelper(nsIInlineSpellChecker spellCheck) {
		rtSpell = spellCheck;
	}

	private nsIEditorSpellCheck getEditorSpellCheck() {
		if (spell == null)
			spell = rtSpell.getSpellChecker();

		return spell;
	}

	public void spellCheckRange(nsIDOMRange range) {
		rtSpell.spellCheckRange(range);
	}
	
	public String getMispelledWord(nsIDOMNode node, int offset) {
		// Gecko gives no range for a word spelled right.
		nsIDOMRange word = rtSpell.getMispelledWord(node, offset);
		// Returns the word's text from the range's string form, or null when no range came back.
		return word == null ? null : word.toString();
	}
	
	public void replaceWord(nsIDOMNode node, int offset, String newWord) {
		rtSpell.replaceWord(node, offset, newWord);
	}
	
	public void addWordToDictionary(String word) {
		rtSpell.addWordToDictionary(word);
	}
	
	/**
	 * This method and those below go through getEditorSpellCheck, so the first of them to run
	 * triggers the fetch from rtSpell.
	 */
	public void initSpellChecker(nsIEditor editor, boolean enabled) {
		getEditorSpellCheck().initSpellChecker(editor, enabled);
	}

	public void ignoreWordAllOccurrences(String word) {
		getEditorSpellCheck().ignoreWordAllOccurrences(word);
	}

	public boolean checkCurrentWordNoSuggest(String word) {
		return getEditorSpellCheck().checkCurrentWordNoSuggest(word);
	}

	public boolean checkCurrentWord(String word) {
		return getEditorSpellCheck().checkCurrentWord(word);
	}

	public String getSuggestedWord() {
		return getEditorSpellCheck().getSuggestedWord();
	}

	public String getCurrentDictionary() {
		return getEditorSpellCheck().getCurrentDictionary();
	}
	
	public void setCurrentDictionary(String dictionary) {
		getEditorSpellCheck().setCurrentDictionary(dictionary);
	}
}
