/*
 * Exercises WordDictionary's singleton by loading a language, adding and removing custom words,
 * and checking key-sequence lookup order and that custom words outlive the instance.
 */
package com.melmevan.wearmessenger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WordDictionaryTest {

	@Test
	public void lookupOrderCustomWordsAndTheirPersistence() {
		WordDictionary d = WordDictionary.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(d.needsLoad("en"));
		d.load("en");
		assertFalse(d.needsLoad("en"));
		assertTrue(d.addCustomWord("hex"));
		assertTrue(d.addCustomWord("ge"));
		assertFalse(d.addCustomWord("ge"));
		// A duplicate or a word containing a space is refused, and removing a word that was never
		// added reports false.
		assertFalse(d.addCustomWord("no way"));
		assertFalse(d.removeCustomWord("gf"));
		// Same-length matches first, then the longer words; custom words after or before the list.
		String[] found = d.lookup("en", "43", false);
		assertArrayEquals(new String[]{"he", "if", "ge", "her"}, Arrays.copyOf(found, 4));
		assertEquals("hex", found[found.length - 1]);
		assertArrayEquals(new String[]{"ge", "hex", "he", "if"}, Arrays.copyOf(d.lookup("en", "43", true), 4));
		// A language that has not been loaded gives an empty array rather than null.
		assertEquals(0, d.lookup("iw", "43", true).length);
		// Clearing the singleton makes getInstance build a new dictionary, so hex can only be
		// removed if custom words were persisted.
		WordDictionary.instance = null;
		d = WordDictionary.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(d.removeCustomWord("hex"));
		assertArrayEquals(new String[]{"ge"}, d.lookup("en", "43", true));
	}
}
