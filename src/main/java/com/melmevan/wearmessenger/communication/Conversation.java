package com.melmevan.wearmessenger.communication;

import android.graphics.drawable.BitmapDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * One conversation as the watch keeps it: the other side's address and name, the picture, the
 * messages (MessageInfo) and whether any of them is unread.
 */
public class Conversation {

	public String address;
	public String name;
	public BitmapDrawable avatar;
	public List messages = new ArrayList();
	public boolean unread;

	public Conversation(String address, String name) {
		this.address = address;
		this.name = name;
	}
}
