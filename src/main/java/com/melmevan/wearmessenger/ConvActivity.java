/*
 * Shows the conversation with one number and lets the user answer it. It binds MyService and reads
 * the matching conversation from it to fill the message list and the avatar. On a round screen,
 * each visible row is padded on every scroll so that it stays inside the circular edge.
 * onNewIntent switches to another number and redraws. On destroy, unless the bound service reports
 * the screen as off, it cancels that number's notification and sends the service a dismiss
 * request.
 */
package com.melmevan.wearmessenger;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.wearable.Wearable;
import com.melmevan.wearmessenger.communication.Conversation;

public class ConvActivity extends Activity implements View.OnClickListener, View.OnLongClickListener,
AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	String number;
	/**
	 * The number's hash code is used as the notification id that onDestroy cancels.
	 */
	int numberHash;
	private ListView messageList;
	EditTextEx messageInput;
	private ImageView contactImage;
	/**
	 * The first onScroll that finds an adapter calls notifyDataSetChanged once, then clears this
	 * flag.
	 */
	boolean firstScroll = true;
	
	public MyService service = null;
	public ServiceConnection serviceConnection = new ConversationConnection(this); 

	BroadcastReceiver newDataReceiver = new NewDataReceiver(this);

	String keyboardRows;
	int keySize;
	void startSpeechRecognition() {
		Intent speechRecognitionIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);                     
		speechRecognitionIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// Request code 0; onActivityResult puts the first result in the field.
		startActivityForResult(speechRecognitionIntent,  0); 
	}
	
	void sendMessage() {
		String what = messageInput.getText().toString();
		// An empty field sends nothing. SendMessageTask receives the text once the list of
		// connected nodes arrives. The service must already be bound.
		if (what.length() > 0)
		Wearable.NodeApi.getConnectedNodes(service.apiClient).setResultCallback(new SendMessageTask(this, what));
	}
	
	void refreshConversation() {
		// Nothing is drawn until the service is bound and has loaded its conversations.
		if (service == null || service.conversations == null) return;
		
		// The returned row indexes service.conversations. A result of -1 leaves the list and the
		// avatar as they were.
		int row = service.markAddressRead(number);

		if (row != -1) {
			Conversation conv = service.conversations[row];
			MessageAdapter adapter = new MessageAdapter(this, this, conv);
			
			// A new adapter is built on each refresh, and it replaces the old one.
			messageList.setAdapter(adapter);

			BitmapDrawable contactPhoto = conv.avatar;
			if (contactPhoto != null) contactImage.setImageDrawable(contactPhoto);
			else contactImage.setImageResource(R.drawable.ic_contact_picture);
		}
	}

	// Horizontal inset from the side to the edge of a round screen of the given width at height locationY
	public float computePadding(int locationY, int width) {
		// centerX comes from integer division, so a width of 321 gives 160. For a width of 320, a
		// locationY of 160 gives an inset of 0 and a locationY of 0 gives 160. A locationY outside
		// 0..width has no real square root.
		float centerX = width/2;
		return (float) (width - (centerX + Math.sqrt(centerX * centerX - Math.pow(locationY - centerX, 2.0))));
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int[] posArray = new int[2];
		messageList.getLocationOnScreen(posArray);
		int listTop = posArray[1];
		int listBottom = listTop + messageList.getMeasuredHeight();
		int listWidth = messageList.getMeasuredWidth();
		// The adapter's items must be MessageItem objects whose itemView is the row on screen.
		for (int i = 0; i < visibleItemCount; i++) {
			MessageItem item = (MessageItem)view.getItemAtPosition( firstVisibleItem + i );
			int[] itemArray = new int[2];
			item.itemView.getLocationOnScreen(itemArray);
			int paddingR;
			int itemY = itemArray[1];
			// first case, the item is partially clipped
			if (itemY + item.itemView.getMeasuredHeight() > listBottom) paddingR = (int) computePadding(listBottom, listWidth);
			else {
				// A row that sticks out above the list is measured from the list's top. The larger
				// inset at its two edges is taken, so both corners fit inside the circle.
				if (itemY < listTop) itemY = listTop;
				paddingR = (int) Math.max(computePadding(itemY, listWidth), 
						computePadding(itemY + item.itemView.getMeasuredHeight(), listWidth));
			}

			// The right padding is 4 pixels more than the left; the top padding is 3 and the
			// bottom is 5.
			item.itemView.setPadding(paddingR, 3, paddingR + 4, 5);
		}
		if (firstScroll) {
			BaseAdapter adapter = (BaseAdapter) messageList.getAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
				firstScroll = false;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {/*ignore*/}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		number = getIntent().getStringExtra("num");
		// The "num" extra is required here; onNewIntent repeats this for a new number.
		numberHash = number.hashCode();
		if (ShapeWear.isRound()) setContentView(R.layout.activity_conv_round);
		else setContentView(R.layout.activity_conv_rect);

		Intent intent = new Intent(this, MyService.class);
		startService(intent);
		
		contactImage = findViewById(R.id.iv);
		messageList = findViewById(R.id.list);
		messageList.setOnItemClickListener(this);
		messageList.setOnItemLongClickListener(this);
		messageInput = findViewById(R.id.text1);
		messageList.setDivider(null);
		// Only round screens get scroll callbacks, so rows on a rectangular screen keep their
		// layout padding.
		if (ShapeWear.isRound()) messageList.setOnScrollListener(this);
		messageInput.setHint(number);
		messageInput.setOnEditorActionListener(new EditorActionListener(this));
		messageInput.setOnLongClickListener(this);

		View button = findViewById(R.id.button);
		button.setOnClickListener(this);
		button.setOnLongClickListener(new ResponsesLongClickListener(this));

		button = findViewById(R.id.voice);
		if (button != null) button.setOnClickListener(new VoiceClickListener(this));

		// Flags 0 do not create the service, so the bind relies on the startService call above.
		bindService(intent, serviceConnection, 0);
		registerReceiver(newDataReceiver, new IntentFilter("com.melmevan.wearmessenger.newdata"));

		SharedPreferences settings = getSharedPreferences("prefs", MODE_PRIVATE);
		keyboardRows = settings.getString("kbrows", "");
		keySize = settings.getInt("keysize", 16);
		// When keyboard rows are set, the field stops acting as a text editor, and a tap goes to
		// TextClickListener instead.
		if (keyboardRows.length() > 0) {
			messageInput.setIsEditor(false);
			messageInput.setOnClickListener(new TextClickListener(this));
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		number = intent.getStringExtra("num");
		numberHash = number.hashCode();
		messageInput.setHint(number);
		
		refreshConversation();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == 0) {// voice recognition
				String finalText = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0);
				messageInput.setText(finalText);
			} else if (requestCode == 1) {// available responses
				if (data.hasExtra("result"))
					messageInput.setText(data.getStringExtra("result"));
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(newDataReceiver);
		unbindService(serviceConnection);
		// With no bound service, or with the screen reported on, the notification is cancelled and
		// the service is told to dismiss this number. With the screen off, both steps are skipped.
		if (service == null || service.screenOn) {
			NotificationManagerCompat.from(this).cancel(numberHash);
			startService(new Intent(this, MyService.class).putExtra("dismiss", true).putExtra("num", number));
		}
	}

	@Override
	public void onClick(View v) {
		sendMessage();
	}

	@Override
	public void onItemClick(AdapterView ad, View v, int position, long id) {
		startSpeechRecognition();
	}

	@Override
	public boolean onItemLongClick(AdapterView ad, View v, int position, long id) {
		sendMessage();
		return true;
	}
	
	@Override
	public boolean onLongClick(View view) {
		// Responses open only when responses holds more than a single empty string.
		if (service != null && service.responses != null && service.responses.length > 0
				&& !(service.responses.length == 1 && service.responses[0].length() == 0)) {
			try {
				// The soft keyboard is hidden before the list opens; any failure here is ignored.
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
			} catch (Exception ex) {}
			Intent responsesIntent = new Intent(this, RespActivity.class);
			// Request code 1; the chosen response replaces the field's text.
			responsesIntent.putExtra("responses", service.responses);
			startActivityForResult(responsesIntent, 1);
		}
		return true;
	}
}
