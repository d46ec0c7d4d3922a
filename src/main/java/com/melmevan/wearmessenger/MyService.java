/*
 * Which half an instance runs is decided at creation by the watch feature flag, and both halves
 * connect a GoogleApiClient for Wearable. Phone-to-watch data goes as data items under
 * /conversations, /contacts, /settings and /ringtone. On the watch, onDataChanged turns these into
 * conversations, contacts, stored prefs and a ringtone file. Watch-to-phone requests go as
 * messages under /send, /dismiss, /sync and the app reply paths, handled by onMessageReceived.
 * Activities bind through LocalBinder and read or change the watch fields directly.
 */
package com.melmevan.wearmessenger;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Telephony;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.melmevan.wearmessenger.communication.Contact;
import com.melmevan.wearmessenger.communication.Conversation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The one service of both halves. On the phone it forwards SMS and other apps' messages to the
 * watch, sends what the watch asks for and syncs conversations, contacts and settings; on the watch
 * it keeps what the phone sent and posts the notifications.
 */
public class MyService extends Service implements GoogleApiClient.ConnectionCallbacks, MessageApi.MessageListener,
DataApi.DataListener, SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * The raw SMS provider, which the legacy sync queries for both threads and messages.
	 */
	static final Uri messagesUri = Uri.parse("content://sms");
	/**
	 * With the GROUP BY in the legacy selection, this gives one row per thread, with that thread's
	 * newest date as max_date.
	 */
	static final String[] threadsByMaxDateProjection = {"thread_id", "MAX(date) AS max_date"};
	static final String[] threadsProjection = {"thread_id"};
	/**
	 * The column order is fixed: writeConversation reads address, body, type and date by index 0
	 * to 3.
	 */
	static final String[] lastMessageProjection = {"address", "body", "type", "date"};
	// The last conversation sync (which query, how many, how many bytes) and the last sync error.
	static String lastSyncReport = "";
	/**
	 * Only the sync methods' catch blocks set this, so it keeps the last failure even after later
	 * syncs succeed.
	 */
	static String lastSyncError = "";

	GoogleApiClient apiClient;
	/**
	 * When true, the phone leaves contact photos out of the conversation sync.
	 */
	boolean noPicture = false;
	boolean screenOn = true;
	/**
	 * Looked up by the Gmail reply's "index" value. An index outside the list throws, which
	 * onMessageReceived catches, and the reply is dropped.
	 */
	List<Intent> pendingIntents = new ArrayList<>();
	/**
	 * Set once in onCreate. It decides what onCreate, onDestroy and onConnected register for each
	 * half.
	 */
	boolean isWatch;
	/**
	 * A main-thread handler: the observers deliver on it, and toasts are posted to it.
	 */
	Handler handler;
	NotificationReceiver notificationReceiver;
	SettingsObserver settingsObserver;
	ContactsObserver contactsObserver;

	// Watch half
	Conversation[] conversations;
	// 0 new data: MainActivityNew sets its pages up; 2: it opens selectedAddress.
	int conversationsStatus = 0;
	/**
	 * Set only through selectConversation.
	 */
	String selectedAddress;
	/**
	 * Null until the first /settings item arrives. An empty phone setting arrives as one empty
	 * string.
	 */
	String[] responses;
	/**
	 * Replaced as a whole by each /contacts item and never changed in place, so a reader holding
	 * the old list keeps it unchanged.
	 */
	List<Contact> contacts = new ArrayList<>();

	/**
	 * Lets clients bound in the same process reach this instance directly, by casting the binder
	 * they receive.
	 */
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

	@Override
	public void onCreate() {
		super.onCreate();
		isWatch = getPackageManager().hasSystemFeature(PackageManager.FEATURE_WATCH);
		handler = new Handler(Looper.getMainLooper());
		// Screen on/off is kept on both halves: the watch's ConvActivity reads screenOn.
		notificationReceiver = new NotificationReceiver(this, this);
		// The phone registers the preference listener and the contacts observer, and onDestroy
		// unregisters the same two under the same test.
		if (!isWatch) {
			settingsObserver = new SettingsObserver(this, handler);
			getSharedPreferences("general", MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
			contactsObserver = new ContactsObserver(this, handler);
			getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);
		}
		apiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).addConnectionCallbacks(this).build();
		// The Wearable listeners are added only in onConnected, after this connection succeeds.
		apiClient.connect();
	}

	@Override
	public void onDestroy() {
		notificationReceiver.unregister();
		if (!isWatch) {
			getSharedPreferences("general", MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
			getContentResolver().unregisterContentObserver(contactsObserver);
		}
		// The listeners exist only after onConnected, so they are removed only while connected.
		if (apiClient.isConnected()) {
			Wearable.MessageApi.removeListener(apiClient, this);
			Wearable.DataApi.removeListener(apiClient, this);
			apiClient.disconnect();
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A START_STICKY restart can deliver a null intent, hence this check. The branches are
		// tested in order and only the first match runs; for example, an intent with both msgsend
		// and notify only sends.
		if (intent != null) {
			if (intent.getBooleanExtra("msgsend", false)) {
				new SendMessageThread(this, intent.getStringExtra("msgaddress"), intent.getStringExtra("msgbody"), this,
						intent.getLongExtra("msgts", System.currentTimeMillis()), true).start();
			} else if (intent.getBooleanExtra("watchdismiss", false) || intent.getBooleanExtra("dismiss", false)) {
				// Phone: an SMS notification was removed; watch: a conversation was left. Both tell the other side.
				Wearable.NodeApi.getConnectedNodes(apiClient).setResultCallback(new DismissResultCallback(this, intent.getStringExtra("num")));
			} else if (intent.getBooleanExtra("sendringtone", false)) {
				sendRingtone(intent.getParcelableExtra("uri"));
			} else if (intent.getBooleanExtra("showtoast", false)) {
				handler.post(new ToastRunnable(this, intent.getStringExtra("text")));
			} else if (intent.hasExtra("word")) {
				new SendCustomWordThread(this, intent.getStringExtra("word"), intent.getBooleanExtra("action", false)).start();
			} else if (intent.getBooleanExtra("notify", false)) {
				showNotification(intent.getExtras());
			}
		}
		return START_STICKY;
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		if (isWatch) {
			Wearable.DataApi.addListener(apiClient, this);
			// Asks the phone for a full resync. The /sync message carries an empty DataMap, and
			// the phone answers in onMessageReceived by starting its sync threads and putting the
			// settings.
			Wearable.NodeApi.getConnectedNodes(apiClient).setResultCallback(new NodeMessageCallback(this, "/sync", new DataMap().toByteArray()));
		} else {
			Wearable.MessageApi.addListener(apiClient, this);
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	// Phone: any change of the settings in "general" reaches SettingsObserver.
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// The key is ignored, and every change dispatches once without a URI. This listener is
		// registered only on the phone, where settingsObserver is set.
		settingsObserver.dispatchChange(false, null);
	}

	/**
	 * Copies the stream in 4096-byte chunks until read returns 0 or -1, then closes it. A
	 * 10000-byte stream takes reads of 4096, 4096 and 1808.
	 */
	static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) > 0) {
			out.write(buffer, 0, read);
		}
		in.close();
		return out.toByteArray();
	}

	// ---- phone half ----

	// The contact's name (the number itself when none) and photo bytes (null when none or noPicture).
	Object[] lookupContactName(Context context, String number, boolean unused1, boolean noPicture, boolean unused2) {
		// The number is the fallback name. PhoneLookup matches by number, and the first matching
		// row's id and display name are used.
		String name = number;
		byte[] pict = null;
		ContentResolver cr = context.getContentResolver();
		Cursor cur = cr.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
				new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
		if (cur != null) {
			if (cur.moveToFirst()) {
				name = cur.getString(1);
				if (!noPicture) {
					InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(cr,
							ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cur.getLong(0)));
					try {
						// A contact without a photo gives a null stream, so the photo bytes stay
						// null.
						if (in != null) pict = readBytes(in);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			cur.close();
		}
		return new Object[]{name, pict};
	}

	void sendNotification(String num, String body, String name, byte[] pict, long ts, boolean retry) {
		DataMap map = new DataMap();
		map.putString("num", num);
		map.putString("body", body);
		map.putString("name", name);
		if (pict != null) map.putByteArray("pict", pict);
		map.putLong("ts", ts);
		byte[] buffer = map.toByteArray();
		// await blocks the calling thread until the list of connected nodes is known. The same
		// bytes then go as a /notify message to each node.
		List<Node> nodes = Wearable.NodeApi.getConnectedNodes(apiClient).await().getNodes();
		for (Node node : nodes) {
			Wearable.MessageApi.sendMessage(apiClient, node.getId(), "/notify", buffer);
		}
		// With no node connected, retry hands the bytes to SendMessageCallback2; without retry the
		// notification is not sent.
		if (nodes.isEmpty() && retry) {
			new SendMessageCallback2(this, apiClient, "/notify", buffer);
		}
	}

	/**
	 * Reads the whole ringtone into memory and puts it as the /ringtone item, which the watch
	 * writes to its ringtone file. Any failure, such as an unreadable URI, is only logged.
	 */
	void sendRingtone(Uri uri) {
		try {
			PutDataMapRequest request = PutDataMapRequest.create("/ringtone");
			request.getDataMap().putByteArray("data", readBytes(getContentResolver().openInputStream(uri)));
			Wearable.DataApi.putDataItem(apiClient, request.asPutDataRequest());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void sendSms(String num, String text) {
		SmsManager smsManager = SmsManager.getDefault();
		// The "sim" setting is a subscription id stored as a string. The default, -1, keeps the
		// default SmsManager, as do platforms before API 22.
		int sim = Integer.parseInt(getSharedPreferences("general", MODE_PRIVATE).getString("sim", "-1"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && sim != -1) {
			smsManager = SmsManager.getSmsManagerForSubscriptionId(sim);
		}
		// divideMessage splits the text to fit SMS size. A single part is sent as a plain text
		// message.
		ArrayList<String> parts = smsManager.divideMessage(text);
		if (parts.size() > 1) {
			smsManager.sendMultipartTextMessage(num, null, parts, null, null);
		} else {
			smsManager.sendTextMessage(num, null, text, null, null);
		}
	}

	// Phone: what the watch sends.
	@Override
	public void onMessageReceived(MessageEvent event) {
		try {
			String path = event.getPath();
			if (path.equals("/send")) {
				DataMap map = DataMap.fromByteArray(event.getData());
				sendSms(map.getString("num"), map.getString("text"));
			} else if (path.equals("/dismiss")) {
				DataMap map = DataMap.fromByteArray(event.getData());
				// setPackage limits the broadcast to this app's own receivers.
				sendBroadcast(new Intent("com.melmevan.dismissnow").putExtra("num", map.getString("num")).setPackage(getPackageName()));
			} else if (path.equals("/sync")) {
				new SdkDispatchThread(this).start();
				new ServiceTaskThread(this).start();
				startSettingsSync();
			} else if (Arrays.asList(Constants.NEW_HANGOUTS_PATH, Constants.NEW_WHATSAPP_PATH, Constants.NEW_TELEGRAM_PATH,
					Constants.NEW_FBMESSENGER_PATH, Constants.NEW_THREEMA_PATH, Constants.NEW_GMAIL_PATH).contains(path)) {
				DataMap map = DataMap.fromByteArray(event.getData());
				Intent reply = new Intent("com.melmevan.reply");
				// Gmail replies first take the extras of the stored intent at the map's index. The
				// map's own entries are added next, so they win on equal keys.
				if (path.equals(Constants.NEW_GMAIL_PATH)) {
					reply.putExtras(pendingIntents.get(map.getInt("index")));
				}
				reply.putExtras(map.toBundle());
				reply.putExtra("path", path);
				sendBroadcast(reply);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Writes one thread's messages (lastMessageProjection's columns, newest first) as a conversation of
	// the /conversations bytes; false when the thread has none.
	boolean writeConversation(DataOutputStream out, Cursor cur) throws IOException {
		String address = null;
		ClientState state = new ClientState(this);
		while (cur.moveToNext()) {
			address = cur.getString(0);
			MessageInfo info = new MessageInfo(this);
			info.text = cur.getString(1);
			info.type = cur.getInt(2);
			info.timestamp = cur.getLong(3);
			// The cursor is newest first, and inserting at 0 reverses it, so items end up oldest
			// first: rows dated 30, 20, 10 give 10, 20, 30. The address kept is the one from the
			// last row read.
			state.items.add(0, info);
		}
		cur.close();
		// With no rows, nothing is written and the caller does not count the thread, so the header
		// count matches the entries written.
		if (address == null) return false;
		Object[] contact = lookupContactName(this, address, false, noPicture, false);
		state.name = (String) contact[0];
		byte[] pict = (byte[]) contact[1];
		out.writeUTF(address);
		out.writeUTF(state.name);
		// Length 0 stands for no photo. readConversations then reads an empty array, and
		// decodePicture yields null.
		if (pict == null) {
			out.writeInt(0);
		} else {
			out.writeInt(pict.length);
			out.write(pict);
		}
		out.writeInt(state.items.size());
		for (Object item : state.items) {
			MessageInfo info = (MessageInfo) item;
			out.writeInt(info.type);
			out.writeLong(info.timestamp);
			out.writeUTF(info.text);
		}
		return true;
	}

	void putConversations(BufferWriter writer, DataOutputStream out, int count, String query) throws IOException {
		// Flushes any bytes the stream still holds into writer before writer's contents are taken.
		out.flush();
		// Writes count over the 0 int that each sync method wrote first. The header is correct
		// only after all conversations are written.
		writer.writeAt(0, ByteBuffer.allocate(4).putInt(count).array());
		PutDataMapRequest request = PutDataMapRequest.create("/conversations");
		request.getDataMap().putByteArray("data", writer.toByteArray());
		Wearable.DataApi.putDataItem(apiClient, request.asPutDataRequest());
		// For example: "conversations: 3 conversations, 5120 bytes".
		lastSyncReport = query + ": " + count + " conversations, " + writer.size() + " bytes";
	}

	void syncConversations() {
		try {
			ContentResolver cr = getContentResolver();
			BufferWriter writer = new BufferWriter(this);
			DataOutputStream out = new DataOutputStream(writer);
			// The conversation count, filled in by putConversations at the end.
			out.writeInt(0);
			int count = 0;
			// At most 10 threads, newest first. Each thread then gives at most its 10 latest
			// messages whose type is not 3.
			Cursor threads = cr.query(Telephony.Sms.Conversations.CONTENT_URI, new String[]{Telephony.Sms.Conversations.THREAD_ID}, null, null, "date DESC LIMIT 10");
			while (threads.moveToNext()) {
				Uri convUri = ContentUris.withAppendedId(Telephony.Sms.Conversations.CONTENT_URI, threads.getLong(0));
				if (writeConversation(out, cr.query(convUri, lastMessageProjection, "type != ?", new String[]{"3"}, "date DESC LIMIT 10"))) count++;
			}
			threads.close();
			putConversations(writer, out, count, "conversations");
		} catch (Exception e) {
			// Any failure, including a null cursor, skips the put, so the watch keeps its previous
			// conversations.
			lastSyncError = e.toString();
		}
	}

	void syncConversationsLegacy() {
		try {
			ContentResolver cr = getContentResolver();
			BufferWriter writer = new BufferWriter(this);
			DataOutputStream out = new DataOutputStream(writer);
			out.writeInt(0);
			int count = 0;
			// The selection string carries GROUP BY thread_id. With the MAX(date) projection, each
			// thread yields one row with its newest date, ordered newest first and cut to 10.
			Cursor threads = cr.query(messagesUri, threadsByMaxDateProjection, "type < 3) GROUP BY (thread_id", null, "max_date DESC LIMIT 10");
			while (threads.moveToNext()) {
				if (writeConversation(out, cr.query(messagesUri, lastMessageProjection, "thread_id = ? AND type != ?",
						new String[]{String.valueOf(threads.getLong(0)), "3"}, "date DESC LIMIT 10"))) count++;
			}
			threads.close();
			putConversations(writer, out, count, "legacy");
		} catch (Exception e) {
			lastSyncError = e.toString();
		}
	}

	// The mobile numbers of the contacts, starred ones first, each part by name.
	void syncContacts() {
		// These are parallel lists: index i of names and numbers is one contact, and the watch
		// pairs them by index.
		ArrayList<String> names = new ArrayList<>();
		ArrayList<String> numbers = new ArrayList<>();
		// The starred pass runs first, then the rest, each ordered by name ignoring case. A
		// starred name starting with Z comes before an unstarred one starting with A.
		for (String starred : new String[]{"1", "0"}) {
			Cursor cur = getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone.DISPLAY_NAME, Phone.NUMBER},
					Phone.HAS_PHONE_NUMBER + " > ? AND " + Phone.TYPE + " == ? AND " + Phone.STARRED + " == ?",
					new String[]{"0", String.valueOf(Phone.TYPE_MOBILE), starred}, Phone.DISPLAY_NAME + " COLLATE NOCASE");
			if (cur != null) {
				while (cur.moveToNext()) {
					names.add(cur.getString(0));
					numbers.add(cur.getString(1));
				}
				cur.close();
			}
		}
		PutDataMapRequest request = PutDataMapRequest.create("/contacts");
		request.getDataMap().putStringArray("names", names.toArray(new String[0]));
		request.getDataMap().putStringArray("numbers", numbers.toArray(new String[0]));
		Wearable.DataApi.putDataItem(apiClient, request.asPutDataRequest());
	}

	// The watch settings from "general": list values are kept as strings there, responses one a line.
	void startSettingsSync() {
		SharedPreferences pref = getSharedPreferences("general", MODE_PRIVATE);
		PutDataMapRequest request = PutDataMapRequest.create("/settings");
		DataMap map = request.getDataMap();
		// The watch's own keyboard is on when kbrows is non-empty: the pads (types 2-5), whose rows
		// the settings grey out, get the default rows when none were typed.
		String rows = pref.getString("kbrows", "");
		int kbType = Integer.parseInt(pref.getString("kbtype", "0"));
		// For example, enablekb on, kbtype "3" and empty kbrows give DEFAULT_ROWS, while kbtype
		// "1" with empty kbrows stays empty.
		if (!pref.getBoolean("enablekb", false)) rows = "";
		else if (rows.isEmpty() && kbType >= 2 && kbType <= 5) rows = KbdActivity.DEFAULT_ROWS;
		map.putString("kbrows", rows);
		map.putInt("kbtype", kbType);
		// Sizes are stored as strings. A value that is not a number throws NumberFormatException
		// out of this method before anything is put.
		map.putInt("keysize", Integer.parseInt(pref.getString("keysize", "16")));
		for (String key : new String[]{"noime", "enablekb", "manualmode", "customfirst"}) {
			map.putBoolean(key, pref.getBoolean(key, false));
		}
		// The language set is sent as one comma-joined string, "en" when unset.
		map.putString("enlangs", TextUtils.join(",", pref.getStringSet("enlangs", new HashSet<>(Arrays.asList("en")))));
		map.putInt("layout", Integer.parseInt(pref.getString("layout", "0")));
		// An empty setting splits into one empty string, which BridgeResponsesLongClickListener
		// treats as no responses. "a\nb" gives two responses.
		map.putStringArray("responses", pref.getString("responses", "").split("\n"));
		Wearable.DataApi.putDataItem(apiClient, request.asPutDataRequest());
	}

	// ---- watch half ----

	BitmapDrawable decodePicture(byte[] pict) {
		// Missing or empty bytes, as for a conversation written without a photo, give no picture.
		if (pict == null || pict.length == 0) return null;
		return new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(pict, 0, pict.length));
	}

	void showNotification(Bundle extras) {
		String num = extras.getString("num");
		String body = extras.getString("body");
		String name = extras.getString("name");
		long ts = extras.getLong("ts", System.currentTimeMillis());
		BitmapDrawable picture = decodePicture(extras.getByteArray("pict"));
		Intent open = new Intent(this, ConvActivity.class).putExtra("num", num);
		// num must be non-null. Its hash is both the notification id and the pending intent's
		// request code, so a newer message from the same number replaces the notification, and
		// FLAG_UPDATE_CURRENT updates its intent.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(name)
				.setContentText(body)
				.setWhen(ts)
				.setAutoCancel(true)
				.setDefaults(NotificationCompat.DEFAULT_VIBRATE)
				.setContentIntent(PendingIntent.getActivity(this, num.hashCode(), open, PendingIntent.FLAG_UPDATE_CURRENT));
		if (picture != null) builder.setLargeIcon(picture.getBitmap());
		// A custom sound is set only after a /ringtone item has been written to that file.
		if (getFileStreamPath("ringtone").exists()) builder.setSound(RingtoneProvider.RINGTONE_URI);
		NotificationManagerCompat.from(this).notify(num.hashCode(), builder.build());

		int row = rowOf(num);
		Conversation conv = row == -1 ? null : conversations[row];
		// An unknown number gets a new conversation at row 0, and the rest shift down: three rows
		// become four, with the old ones at 1 to 3. A known number keeps its row.
		if (conv == null) {
			conv = new Conversation(num, name);
			conv.avatar = picture;
			Conversation[] buffer = new Conversation[conversations == null ? 1 : conversations.length + 1];
			buffer[0] = conv;
			if (conversations != null) System.arraycopy(conversations, 0, buffer, 1, conversations.length);
			conversations = buffer;
		}
		MessageInfo info = new MessageInfo(this);
		info.type = Telephony.Sms.MESSAGE_TYPE_INBOX;
		info.timestamp = ts;
		info.text = body;
		// The message is appended as received and the conversation is marked unread.
		// conversationsStatus is left as it is.
		conv.messages.add(info);
		conv.unread = true;
		sendBroadcast(new Intent("com.melmevan.wearmessenger.newdata"));
	}

	// The /conversations bytes (see BufferWriter's use in putConversations) become conversations.
	void readConversations(byte[] data) throws IOException {
		// Reads the layout writeConversation wrote: the leading count, then per conversation an
		// address, a name, a photo length and bytes, then per message a type, a timestamp and
		// text. Short data throws before the final assignment, so conversations stays unchanged.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		Conversation[] buffer = new Conversation[in.readInt()];
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = new Conversation(in.readUTF(), in.readUTF());
			byte[] pict = new byte[in.readInt()];
			in.readFully(pict);
			buffer[i].avatar = decodePicture(pict);
			int messageCount = in.readInt();
			for (int j = 0; j < messageCount; j++) {
				MessageInfo info = new MessageInfo(this);
				info.type = in.readInt();
				info.timestamp = in.readLong();
				info.text = in.readUTF();
				buffer[i].messages.add(info);
			}
		}
		conversations = buffer;
		// Resets the status to 0, which also drops a pending status-2 selection.
		conversationsStatus = 0;
		sendBroadcast(new Intent("com.melmevan.wearmessenger.newdata"));
	}

	// Watch: the data items that the phone puts.
	@Override
	public void onDataChanged(DataEventBuffer dataEvents) {
		for (DataEvent event : dataEvents) {
			try {
				// Deletions are skipped. Each item has its own try, so one bad item does not stop
				// the rest.
				if (event.getType() != DataEvent.TYPE_CHANGED) continue;
				String path = event.getDataItem().getUri().getPath();
				DataMap map = DataMapItem.fromDataItem(event.getDataItem()).getDataMap();
				if (path.equals("/conversations")) {
					readConversations(map.getByteArray("data"));
				} else if (path.equals("/contacts")) {
					String[] names = map.getStringArray("names");
					String[] numbers = map.getStringArray("numbers");
					List<Contact> list = new ArrayList<>();
					// Names and numbers are paired by index, as syncContacts built them.
					for (int i = 0; i < names.length; i++) {
						list.add(new Contact(names[i], numbers[i]));
					}
					contacts = list;
				} else if (path.equals("/settings")) {
					// Stored in "prefs", not "general". Missing entries fall back to defaults: 0
					// or false, keysize 16, enlangs "en".
					getSharedPreferences("prefs", MODE_PRIVATE).edit()
							.putString("kbrows", map.getString("kbrows", ""))
							.putInt("kbtype", map.getInt("kbtype"))
							.putInt("keysize", map.getInt("keysize", 16))
							.putBoolean("noime", map.getBoolean("noime"))
							.putBoolean("enablekb", map.getBoolean("enablekb"))
							.putBoolean("manualmode", map.getBoolean("manualmode"))
							.putBoolean("customfirst", map.getBoolean("customfirst"))
							.putString("enlangs", map.getString("enlangs", "en"))
							.putInt("layout", map.getInt("layout"))
							.apply();
					responses = map.getStringArray("responses");
				} else if (path.equals("/ringtone")) {
					FileOutputStream out = openFileOutput("ringtone", MODE_PRIVATE);
					out.write(map.getByteArray("data"));
					out.close();
				} else if (path.equals("/ping")) {
					DataMap pong = new DataMap();
					pong.putLong("value", map.getLong("value"));
					// The ping's value is echoed unchanged, together with a version number.
					pong.putInt("version", 79);
					Wearable.NodeApi.getConnectedNodes(apiClient).setResultCallback(new NodeMessageCallback(this, "/pong", pong.toByteArray()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The buffer is released once, after every event is handled.
		dataEvents.release();
	}

	// The row of the address in conversations; -1 when none.
	int rowOf(String address) {
		if (conversations != null) {
			for (int i = 0; i < conversations.length; i++) {
				// This is an exact string match, so a number written differently, such as with a
				// country prefix, is a different row.
				if (conversations[i].address.equals(address)) return i;
			}
		}
		return -1;
	}

	// The row of the address in conversations, marked read; -1 when none.
	int markAddressRead(String address) {
		int row = rowOf(address);
		if (row != -1) conversations[row].unread = false;
		return row;
	}

	void selectConversation(String address, boolean restore) {
		selectedAddress = address;
		// Without restore, only the address changes and the status is kept.
		if (restore) conversationsStatus = 2;
	}
}
