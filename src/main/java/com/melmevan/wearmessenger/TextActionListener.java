package com.melmevan.wearmessenger;

/**
 * What the keypads tell their screen: text to insert at the cursor, a number of characters to
 * delete before it (-1 deletes as the delete key does) and a delete backward.
 */
public interface TextActionListener {

	void insertText(String text);

	void deleteChars(int count);

	void deleteBackward();
}
