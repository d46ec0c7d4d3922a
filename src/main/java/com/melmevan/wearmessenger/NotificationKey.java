/*
 * Value key that identifies a status bar notification by tag, package name and id. equals and
 * hashCode are defined over those three fields so the key works in hash-based collections.
 */
package com.melmevan.wearmessenger;

import android.service.notification.StatusBarNotification;

class NotificationKey {

	final DismissionService service;

	String tag;
	String packageName;
	int notificationId;
	
	public NotificationKey(DismissionService service, StatusBarNotification notification) {
		this.service = service;
		this.tag = notification.getTag();
		this.packageName = notification.getPackageName();
		this.notificationId = notification.getId();
	}
	
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if(o instanceof NotificationKey) {
			NotificationKey key = (NotificationKey)o;
			// A null tag matches only another null tag. packageName must be non-null, or this
			// throws.
			if((this.tag == null ? key.tag == null : this.tag.equals(key.tag)) && this.packageName.equals(key.packageName) && this.notificationId == key.notificationId) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		// The hash is the sum of the parts, and a null tag adds nothing. Equal keys therefore
		// always hash alike, though unequal ones may collide.
		int code = this.packageName.hashCode();
		if(this.tag != null) code = code + this.tag.hashCode();
		code = code + this.notificationId;
		return code;
	}
}
