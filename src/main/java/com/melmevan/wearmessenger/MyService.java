package com.melmevan.wearmessenger;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import com.google.android.gms.common.api.GoogleApiClient;
import com.melmevan.wearmessenger.communication.Contact;
import com.melmevan.wearmessenger.communication.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * The one service of both halves. On the phone it forwards SMS and other apps' messages to the
 * watch, sends what the watch asks for and syncs conversations, contacts and settings; on the watch
 * it keeps what the phone sent and posts the notifications.
 */
public class MyService extends Service {

	static final Uri messagesUri = Uri.parse("content://sms");
	static final String[] threadsByMaxDateProjection = {"thread_id", "MAX(date) AS max_date"};
	static final String[] threadsProjection = {"thread_id"};
	static final String[] lastMessageProjection = {"address", "body", "type", "date"};
	static String debugVar1 = "";
	static String debugVar2 = "";

	GoogleApiClient apiClient;
	boolean noPicture = false;
	boolean screenOn = true;
	List<Intent> pendingIntents = new ArrayList<>();

	// Watch half
	Conversation[] outBuffer;
	// 0 new data: MainActivityNew sets its pages up; 2: it opens selectedAddress.
	int conversationsStatus = 0;
	String selectedAddress;
	String[] prefKeys;
	List<Contact> contacts = new ArrayList<>();

	public class LocalBinder extends Binder {
		MyService getService() {
			return MyService.this;
		}
	}

	private final IBinder binder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	Object[] lookupContactName(Context context, String number, boolean unused1, boolean noPicture, boolean unused2) {
		return new Object[]{number, null};
	}

	void sendNotification(String num, String body, String name, byte[] pict, long delayMillis, boolean retry) {
	}

	void syncContacts() {
	}

	void syncConversations() {
	}

	void syncConversationsLegacy() {
	}

	void startSettingsSync() {
	}

	int markAddressRead(String address) {
		return -1;
	}

	void selectConversation(String address, boolean restore) {
		selectedAddress = address;
		if (restore) conversationsStatus = 2;
	}
}
