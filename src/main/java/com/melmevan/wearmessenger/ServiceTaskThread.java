/*
 * Runs the service's contact synchronization on a separate thread.
 */
package com.melmevan.wearmessenger;

class ServiceTaskThread extends Thread {
	
	final MyService service;

	ServiceTaskThread(MyService service) {
		this.service = service;
	}
	
	public void run() {
		service.syncContacts();
	}
	
}
