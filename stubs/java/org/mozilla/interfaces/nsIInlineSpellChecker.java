/*
 * Stand-in for the JavaXPCOM interface nsIInlineSpellChecker of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsIInlineSpellChecker extends nsISupports {
	nsIEditorSpellCheck getSpellChecker();
	void spellCheckRange(nsIDOMRange selection);
	nsIDOMRange getMispelledWord(nsIDOMNode node, int offset);
	void replaceWord(nsIDOMNode node, int offset, String newword);
	void addWordToDictionary(String word);
}
