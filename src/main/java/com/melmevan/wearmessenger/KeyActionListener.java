package com.melmevan.wearmessenger;

/**
 * What KbdView2 tells its screen: a committed character, a function key of its last row (0 page,
 * 1 shift, 2 delete, 3 space, 4 submit) and the submitted text.
 */
public interface KeyActionListener {

	void onCharCommit(String text);

	void onFunctionKey(int key);

	void onSubmit(String contents);
}
