/*
 * Stand-in for the JavaXPCOM interface nsIEditorSpellCheck of the Gecko engine (XULRunner), which no
 * registry serves: only the members that this project or the engine stand-in (stubs/java/gecko) call.
 */
package org.mozilla.interfaces;

public interface nsIEditorSpellCheck extends nsISupports {
	void initSpellChecker(nsIEditor editor, boolean enableSelectionChecking);
	void ignoreWordAllOccurrences(String word);
	boolean checkCurrentWordNoSuggest(String suggestedWord);
	boolean checkCurrentWord(String suggestedWord);
	String getSuggestedWord();
	String getCurrentDictionary();
	void setCurrentDictionary(String dictionary);
}
