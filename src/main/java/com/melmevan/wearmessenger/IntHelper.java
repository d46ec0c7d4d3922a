package com.melmevan.wearmessenger;

public class IntHelper {

	public IntHelper() {}

	public static int select (int a,int b) {
		return b;
	}
}
