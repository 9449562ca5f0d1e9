/*
 * Tests the composer's spell checker: choosing and enabling a dictionary, judging single words,
 * suggestions, ignoring a word, and replacing the misspelled word at the caret as one undoable
 * step. It also pins down what happens with null and empty words, and how words are judged while
 * checking is off.
 */
package com.solbera.swt.composer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.w3c.dom.Node;

public class SpellTest extends ComposerTestCase {

	private ISpellCheck spell() {
		return composer.getSpellCheck();
	}

	/** Puts the caret at the offset in the text of the first paragraph. */
	private void caretInParagraph(int offset) {
		// Uses the first text node of the first paragraph in the current document, so it must run
		// after load.
		Node text = composer.getDocument().getElementsByTagName("p").item(0).getFirstChild();
		composer.getSelection().collapse(text, offset);
	}

	@Test
	public void checksAndSuggestsWithTheChosenDictionary() {
		assertTrue(Arrays.asList(spell().getDictionariesAvailable()).contains("en_US"));
		spell().setCurrentDictionary("en_US");
		spell().enableSpellCheck(true);
		assertTrue(spell().isSpellCheckEnabled());
		assertEquals("en_US", spell().getCurrentDictionary());
		assertTrue(spell().isMisspelledWord("helo"));
		assertFalse(spell().isMisspelledWord("hello"));
		assertTrue(Arrays.asList(spell().getSuggestedWords("helo")).contains("hello"));
		// A correctly spelled word has no suggestions, and the result is null rather than an empty
		// array.
		assertNull(spell().getSuggestedWords("hello"));
		// After ignoreWord, the word counts as correct and gets no suggestions.
		spell().ignoreWord("helo");
		assertFalse(spell().isMisspelledWord("helo"));
		assertNull(spell().getSuggestedWords("helo"));
	}

	@Test
	public void replacesTheMisspelledWordAtTheCaretAsOneUndoableChange() {
		load("<p>say helo world</p>");
		spell().enableSpellCheck(true);
		spell().setCurrentDictionary("en_US");
		// Offset 6 of "say helo world" falls inside "helo" (offsets 4 to 8), so that is the word
		// at the caret.
		caretInParagraph(6);
		assertEquals("helo", spell().getMisspelledWord());
		spell().replaceMisspelledWord("hello");
		assertTrue(body(), body().contains("<p>say hello world</p>"));
		composer.getTransactionManager().undo(1);
		assertTrue(body(), body().contains("<p>say helo world</p>"));
		// a word spelled right is left as it is
		caretInParagraph(1);
		assertNull(spell().getMisspelledWord());
		spell().replaceMisspelledWord("hello");
		assertTrue(body(), body().contains("<p>say helo world</p>"));
		// checking follows the next page
		load("<p>a wrold here</p>");
		caretInParagraph(3);
		spell().replaceMisspelledWord("world");
		assertTrue(body(), body().contains("<p>a world here</p>"));
		composer.getTransactionManager().undo(1);
		assertTrue(body(), body().contains("<p>a wrold here</p>"));
	}

	@Test
	public void aNullWordThrowsAndAnEmptyOneHasNoSuggestions() {
		spell().setCurrentDictionary("en_US");
		spell().enableSpellCheck(true);
		// An empty word gives null suggestions, while a null word throws in every call.
		assertNull(spell().getSuggestedWords(""));
		assertThrows(NullPointerException.class, () -> spell().isMisspelledWord(null));
		assertThrows(NullPointerException.class, () -> spell().getSuggestedWords(null));
		assertThrows(NullPointerException.class, () -> spell().ignoreWord(null));
		assertThrows(NullPointerException.class, () -> spell().replaceMisspelledWord(null));
	}

	@Test
	public void withSpellCheckingOffEveryWordIsMisspelledAndHasNoSuggestions() {
		spell().setCurrentDictionary("en_US");
		assertFalse(spell().isSpellCheckEnabled());
		// While checking is off, every word reports as misspelled and has no suggestions. The
		// chosen dictionary stays set across enabling and disabling.
		assertTrue(spell().isMisspelledWord("hello"));
		assertNull(spell().getSuggestedWords("helo"));
		spell().enableSpellCheck(true);
		assertFalse(spell().isMisspelledWord("hello"));
		spell().enableSpellCheck(false);
		assertFalse(spell().isSpellCheckEnabled());
		assertTrue(spell().isMisspelledWord("hello"));
		assertNull(spell().getSuggestedWords("helo"));
		assertEquals("en_US", spell().getCurrentDictionary());
	}
}
