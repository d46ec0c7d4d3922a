/*
 * Holds a name and an initially empty linked list, tied to one service instance.
 */
package com.melmevan.wearmessenger;

import java.util.LinkedList;
import java.util.List;

class ClientState {
	
	final MyService service;
	
	String name;
	List items;

	ClientState(MyService service) {
		this.service = service;
		items = new LinkedList();
	}
}
