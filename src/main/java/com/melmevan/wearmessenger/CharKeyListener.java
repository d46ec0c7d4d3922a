package com.melmevan.wearmessenger;

/**
 * What FlickKey tells its screen: the character of a tap or flick.
 */
public interface CharKeyListener {

	void onKeyPressed(char key);
}
