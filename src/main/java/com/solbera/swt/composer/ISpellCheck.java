/*
 * Turns checking on or off and picks among the available dictionaries. It handles the current
 * misspelled word: replacing it, ignoring a word, testing any word, and asking for suggested
 * spellings.
 */
package com.solbera.swt.composer;

/**
 * Spell checking of the editor, with the dictionaries of the XULRunner folder.
 */
public interface ISpellCheck {

	public void enableSpellCheck(boolean enable);

	public boolean isSpellCheckEnabled();

	public String getCurrentDictionary();

	public void setCurrentDictionary(String dictionary);

	public String[] getDictionariesAvailable();

	public String getMisspelledWord();

	public void replaceMisspelledWord(String newWord);

	public void ignoreWord(String word);

	public boolean isMisspelledWord(String word);

	public String[] getSuggestedWords(String word);
}
