/*
 * Plain record of a message's timestamp, text and numeric type.
 */
package com.melmevan.wearmessenger;

class MessageInfo {
	
	final MyService service;
	
	long timestamp;
	String text;
	int type;

	MessageInfo(MyService service) {
		this.service = service;
	}
}
