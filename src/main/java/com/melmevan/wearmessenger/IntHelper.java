/*
 * Callback interface that receives a row and column selection.
 */
package com.melmevan.wearmessenger;

public interface IntHelper {

	void select(int row, int column);
}
