package com.melmevan.wearmessenger;

public interface IntHelper {

	void select(int posX, int posY);
}
