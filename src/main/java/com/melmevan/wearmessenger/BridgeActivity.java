/*
 * Lets the user compose a text and sends it to the connected Wearable nodes through MyService's
 * API client. setupInput runs once and uses the "prefs" settings to pick a layout and an input
 * method: built-in keyboard rows, a flick key, a T9 pad, a flick pad, the system keyboard, or a
 * tap listener that opens another keyboard. Pads call back through the key and text listener
 * methods, and these edit the EditTextEx at its selection. Tapping or long-pressing the send
 * button or the field goes through sendInput. After showSentConfirmation sets sent, the next
 * resume closes the activity.
 */
package com.melmevan.wearmessenger;

import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.wearable.activity.ConfirmationActivity;
import android.text.Editable;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.wearable.Wearable;

public class BridgeActivity extends Activity implements View.OnClickListener, View.OnLongClickListener, CharKeyListener, KeyActionListener, TextActionListener {
	String keyboardRows;
	EditTextEx input;
	String hint;
	/**
	 * Set only for the flick key, T9 pad and flick pad styles. While it is non-null,
	 * dispatchTouchEvent hands it every touch that starts inside it.
	 */
	View activePad = null;
	
	boolean started = false;
	/**
	 * Decided on ACTION_DOWN and kept for the rest of the gesture, so move and up events still
	 * reach the pad after the finger leaves it.
	 */
	boolean touchInPad = false;
	
	/**
	 * While this is null, sendInput sends nothing.
	 */
	public MyService service = null;
	public ServiceConnection serviceConnection = new BridgeServiceConnection(this); 
	
	boolean noIme;
	/**
	 * Set by showSentConfirmation, so that coming back from the confirmation screen finishes this
	 * activity.
	 */
	boolean sent = false;
	
	FlickKey flickKey;
	T9Pad t9Pad;
	FlickPad flickPad;
	
	int keySize;
	View layoutView;
	/**
	 * Where the cursor stood after an armed space. The double-space rule in onKeyPressed compares
	 * against it.
	 */
	int cursorPos;
	
	@Override
	protected void onResume() {
		super.onResume();
		if (sent) finish();
	}
	
	/**
	 * An empty field sends nothing. Otherwise the text and the reply path go to SendReplyCallback
	 * once the list of connected nodes arrives. The caller must make sure service is set.
	 */
	void sendMessage(String address) {
		String what = input.getText().toString();
		if (what.length() > 0)
		Wearable.NodeApi.getConnectedNodes(service.apiClient).setResultCallback(new SendReplyCallback(this, what, address));
	}
	
	void sendTypedText() {
		String what = input.getText().toString();
		if (what.length() > 0)
		Wearable.NodeApi.getConnectedNodes(service.apiClient).setResultCallback(new SendTypedTextCallback(this, what));
	}
	
	/**
	 * Sends nothing unless the service is bound and its client is connected. With "fromMain" set,
	 * the text goes as typed text; otherwise it is a reply to the "path" extra.
	 */
	void sendInput() {
		if (service != null && service.apiClient.isConnected())
			if (getIntent().getBooleanExtra("fromMain", false)) sendTypedText();
			else sendMessage(getIntent().getStringExtra("path"));
	}
	
	void setupInput() {
		// started makes any later call do nothing. This matters because onCreate may defer setup
		// while a shape listener is also registered.
		if (!started) {
			started = true;
			
			// A non-empty "num" becomes the field's hint further down, ahead of any "hint" extra.
			hint = getIntent().getStringExtra("num");
			
			Intent serviceIntent = new Intent(this, MyService.class);
			startService(serviceIntent);

			SharedPreferences settings = getSharedPreferences("prefs", MODE_PRIVATE);
			
			// The defaults are no keyboard rows, style 0, key size 16, and the system keyboard
			// allowed.
			keyboardRows = settings.getString("kbrows", "");
			int style = settings.getInt("kbtype", 0);
			keySize = settings.getInt("keysize", 16);
			noIme = settings.getBoolean("noime", false);
			
			// When enablekb is false, every style gets the plain layout handled in the outer else.
			if (settings.getBoolean("enablekb", false)) {
				// Style 0 needs keyboard rows. With an empty row string it falls through to the
				// last else and gets no tap listener.
				if (keyboardRows.length() > 0 && style == 0) {
					if (ShapeWear.isRound()) {
						if (ShapeWear.hasChin()) setContentView(R.layout.bridge_round_kbd_chin);
						else setContentView(R.layout.bridge_round_kbd);
					} else setContentView(R.layout.bridge_rect_kbd);
					input = findViewById(R.id.t1);
					Display display = getWindowManager().getDefaultDisplay();
					Point size = new Point();
					display.getSize(size);
					KbdView2 kbdView = findViewById(R.id.kb);
					// The keyboard view gets twice the display width, for example 640 on a
					// 320-pixel-wide screen.
					kbdView.setWidth(size.x * 2);
					kbdView.setInterface(this);
					kbdView.setContent("", keyboardRows, false, keySize);
				} else if (style == 2 || style == 3) {
					if (ShapeWear.isRound()) {
						if (ShapeWear.hasChin()) setContentView(R.layout.bridge_round_flick_chin);
						else setContentView(R.layout.bridge_round_flick);
					} else setContentView(R.layout.bridge_rect_flick);
					flickKey = findViewById(R.id.flick);
					flickKey.setKeysInterface(this);
					// Style 3 uses the same flick layout as style 2, with the alternate mode
					// turned on.
					if (style == 3) flickKey.setAlternate(true);
					input = findViewById(R.id.t1);
					activePad = flickKey;
				} else if (style == 4) {
					if (ShapeWear.isRound()) {
						if (ShapeWear.hasChin()) setContentView(R.layout.bridge_round_keypad_chin);
						else setContentView(R.layout.bridge_round_keypad);
					} else setContentView(R.layout.bridge_rect_keypad);
					t9Pad = findViewById(R.id.pad);
					t9Pad.setActionInterface(this);
					input = findViewById(R.id.t1);
					activePad = t9Pad;
				} else if (style == 5) {
					if (ShapeWear.isRound()) {
						if (ShapeWear.hasChin()) setContentView(R.layout.bridge_round_flickpad_chin);
						else setContentView(R.layout.bridge_round_flickpad);
					} else setContentView(R.layout.bridge_rect_flickpad);
					flickPad = findViewById(R.id.pad);
					flickPad.setActionInterface(this);
					input = findViewById(R.id.t1);
					activePad = flickPad;
				} else if (style == 6) {
					if (ShapeWear.isRound()) setContentView(R.layout.bridge_round);
					else setContentView(R.layout.bridge_rect);
					input = findViewById(R.id.t1);
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
					List<InputMethodInfo> mInputMethodProperties = imm.getEnabledInputMethodList();
					// The keyboard is forced visible, and 150 pixels of bottom padding are
					// reserved, only when at least one input method is enabled.
					if (!mInputMethodProperties.isEmpty()) {
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						
						View layout = findViewById(R.id.layout);
						layout.setPadding(0, 0, 0, 150);
					}
				} else {
					if (ShapeWear.isRound()) setContentView(R.layout.bridge_round);
					else setContentView(R.layout.bridge_rect);
					input = findViewById(R.id.t1);
					// Style 1 with rows, style 7 and style 8 open their keyboard on a tap on the
					// field. Any other style leaves the field with no tap listener.
					if (keyboardRows.length() > 0 && style == 1) input.setOnClickListener(new KeyboardScreenClickListener(this));
					else if (style == 7) input.setOnClickListener(new FlickKeyAppClickListener(this));
					else if (style == 8) input.setOnClickListener(new TouchOneAppClickListener(this));
				}
			} else {
				if (ShapeWear.isRound()) setContentView(R.layout.bridge_round);
				else setContentView(R.layout.bridge_rect);
				input = findViewById(R.id.t1);
			}
			
			// Turning off the editor flag makes the field report that it is not a text editor, so
			// the system keyboard does not attach to it.
			if (noIme) input.setIsEditor(false);
			// A long press on the field sends, just like the send button.
			input.setOnLongClickListener(this);
			
			View button;
			button = findViewById(R.id.button);
			button.setOnClickListener(this);
			
			button = findViewById(R.id.button2);
			button.setOnClickListener(new BridgeVoiceClickListener(this));
			
			button = findViewById(R.id.button3);
			button.setOnClickListener(new EmojiClickListener(this));
			button.setOnLongClickListener(new BridgeResponsesLongClickListener(this));
			
			// This is the only bind, and it happens inside the started block; onDestroy relies on
			// that when it unbinds.
			bindService(serviceIntent, serviceConnection, 0);
			
			layoutView = findViewById(R.id.layout);
			layoutView.setKeepScreenOn(true);

			// A non-null "num" wins even when it is empty: then no hint is set and "hint" is never
			// read.
			if (hint != null) {
				if (hint.length() > 0) input.setHint(hint);
			} else if (getIntent().hasExtra("hint")) input.setHint(getIntent().getStringExtra("hint"));
			
			// The pad styles set no tap listener earlier, so this is the only one their field
			// gets.
			if (t9Pad != null || flickPad != null) input.setOnClickListener(new PadFieldClickListener(this));
		}
	}
	
	@Override
	public void onClick(View view) {
		sendInput();
	}
	
	// Touches that start on the active pad are routed to it in the pad's own coordinates
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (activePad != null) {
			Rect rect = new Rect();
			activePad.getHitRect(rect);
			// In the window's coordinates, as the event's are, also where a round screen boxes it.
			int[] at = new int[2];
			activePad.getLocationInWindow(at);
			rect.offsetTo(at[0], at[1]);
			if (ev.getAction() == MotionEvent.ACTION_DOWN)
				touchInPad = rect.contains((int) ev.getX(), (int) ev.getY());
			if (touchInPad) {
				// Shifts the event by the pad's top-left in the window. For a pad at (20, 150),
				// a touch at (120, 200) reaches it as (100, 50).
				ev.setLocation(ev.getX() - rect.left, ev.getY() - rect.top);
				return activePad.dispatchTouchEvent(ev);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// ShapeWear is set up only the first time. A screen that first reads as not round gets a
		// shape listener, and setup is posted 200 ms later; a round reading or an earlier
		// detection sets up at once.
		if (ShapeWear.getScreenShape() == ShapeWear.ScreenShape.UNDETECTED) {
			ShapeWear.init(this);

			if (!ShapeWear.isRound()) {
				ShapeWear.setScreenShapeListener(new InputShapeListener(this));
				new Handler().postDelayed(new SetupInputRunnable(this), 200);
			} else setupInput();
		} else setupInput();
	}

	@Override
	public boolean onLongClick(View view) {
		sendInput();
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unbinds only once setupInput has bound, connected or not; unbinding a connection that is
		// not bound throws IllegalArgumentException.
		if (started) unbindService(serviceConnection);
	}

	@Override
	public void onFunctionKey(int action) {
		// Codes: 2 deletes, 3 inserts a space and 4 inserts a newline; any other code is ignored.
		switch (action) {
		case 2 : // delete
			Editable text = input.getText();
			if (text.length() > 0) {
				// A selection is removed as a whole. Otherwise the one character before the cursor
				// is deleted, and nothing is deleted at position 0.
				if (input.getSelectionStart() != input.getSelectionEnd())
					text.delete(input.getSelectionStart(), input.getSelectionEnd());
				else if (input.getSelectionStart() > 0)
					text.delete(input.getSelectionStart() - 1, input.getSelectionStart());
			}
			break;
		case 3 : insertText(" ");break;
		case 4 : insertText("\n");break;
		}
	}

	/**
	 * spaceArmed is true right after a space typed through onKeyPressed, with cursorPos just after that
	 * space.
	 */
	boolean spaceArmed = false;
	/**
	 * Uppercases only the next typed character. Any other key clears it.
	 */
	boolean shiftOn = false;
	
	@Override
	public void onKeyPressed(char c) {
		switch (c) {
		case '␣' : {
			// a second space right after the first one turns it into ". "
			if (!spaceArmed) {
				onFunctionKey(3);
				cursorPos = input.getSelectionStart();
				spaceArmed = true;
			} else {
				// The space turns into ". " only if the cursor is still where the first space left
				// it, nothing is selected, and the position is past 0. For "hi|", the first space
				// gives "hi |" with cursorPos 3; the second inserts "." at 2, giving "hi. |" with
				// the cursor at 4.
				if (cursorPos != input.getSelectionStart() || cursorPos != input.getSelectionEnd() || cursorPos <= 0) {
					onFunctionKey(3);
				} else {
					input.getText().insert(cursorPos - 1, ".");
					input.setSelection(cursorPos + 1);
				}
				spaceArmed = false;
			}
			break;
		}
		case '⇧' : 
			shiftOn = !shiftOn;
			spaceArmed = false;
			break;
		case '←' :
			onFunctionKey(2);
			spaceArmed = false;
			break;
		default : {
			String s = String.valueOf(c);
			// The character is inserted at the selection start, and any selected text stays. The
			// uppercase form uses the default locale.
			input.getText().insert(input.getSelectionStart(), shiftOn ? s.toUpperCase() : s);
			shiftOn = false;
			spaceArmed = false;
			break;
		}
		}
	}

	/**
	 * Shows the failure animation with the notconnected message; the text in the field is kept.
	 */
	void showNotConnected() {
		Intent intent = new Intent(this, ConfirmationActivity.class);
		intent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.FAILURE_ANIMATION);
		intent.putExtra(ConfirmationActivity.EXTRA_MESSAGE, getString(R.string.notconnected));
		startActivity(intent);
	}

	void showSentConfirmation() {
		// Hides the soft keyboard before the confirmation screen covers this one, and arms sent so
		// that onResume finishes.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		sent = true;
		Intent intent = new Intent(this, ConfirmationActivity.class);
		intent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.SUCCESS_ANIMATION);
		intent.putExtra(ConfirmationActivity.EXTRA_MESSAGE, getString(R.string.msgsent));
		startActivity(intent);
	}

	@Override
	public void deleteChars(int count) {
		try {
			// -1 deletes through action 2. Any other count removes that many characters ending at
			// the selection end, or all before it, if the text is at least that long; exceptions
			// from delete are ignored.
			if (count != -1) {
				Editable text = input.getText();
				if (text.length() >= count)
				text.delete(Math.max(0, input.getSelectionEnd() - count), input.getSelectionEnd());
			} else onFunctionKey(2);
		} catch (Exception ex) {}
	}
	
	@Override
	public void insertText(String text) {
		// Inserts at the selection start without replacing the selection. Every pad, space and
		// newline path ends up here.
		input.getText().insert(input.getSelectionStart(), text);
	}

	@Override
	public void deleteBackward() {
		Editable text = input.getText();
		if (text.length() > 0) {
			if (input.getSelectionStart() != input.getSelectionEnd())
			text.delete(input.getSelectionStart(), input.getSelectionEnd());
			else {
				// Scans back over trailing spaces, then over the word, up to the space before it.
				// "ab cd  |" leaves "ab ". With no earlier space all text before the cursor is
				// deleted.
				boolean spaces = true;
				boolean wordStartFound = false;
				int i = 0;
				// With the cursor at 0, wordStartFound stays false and the delete removes the
				// range 0 to 0, that is, nothing.
				if (input.getSelectionStart() > 0) {
					char[] chars = new char[input.getSelectionStart()];
					text.getChars(0, input.getSelectionStart(), chars, 0);

					i = input.getSelectionStart() - 1;
					while (i > -1) {
						if (spaces) {
							if (chars[i] != ' ') spaces = false;
						} else if (chars[i] == ' ') {
							wordStartFound = true;
							// Steps forward past the space that was found, so the space is kept.
							i++;
							break;
						}
						i--;
					}
				}
				if (wordStartFound) text.delete(i, input.getSelectionStart());
				else text.delete(0, input.getSelectionStart());
			}
		}
	}
	
	@Override
	public void onCharCommit(String text) {
		insertText(text);
	}
	
	/**
	 * Submitting from a pad does nothing here; sending goes only through sendInput.
	 */
	@Override
	public void onSubmit(String text) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			// Only OK results with data are used. Codes 0, 1, 2, 3, 4 and 5 each read their own
			// extras; any other code is ignored.
			if (requestCode == 0) {
				// Only the first recognition result is used.
				String finalText = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0);
				// When the system keyboard is off, the result replaces the whole field; otherwise
				// it goes in at the cursor.
				if (noIme) input.setText(finalText);
				else insertText(finalText);
			} else if (requestCode == 1) {
				if (data.hasExtra("result")) {
					input.setText(data.getStringExtra("result"));
					// The field is replaced and the cursor is put at its end.
					input.setSelection(input.getText().length());
				}
			} else if (requestCode == 2) {
				if (noIme) input.setText(data.getStringExtra("result"));
				else insertText(data.getStringExtra("result"));
			} else if (requestCode == 3) insertText(data.getStringExtra("result"));
			else if (requestCode == 4) {
				input.setText(data.getStringExtra("editTextString"));
				// The returned text replaces the field and is sent at once if "sendMsg" is set.
				if (data.getBooleanExtra("sendMsg", false)) sendInput();
			} else if (requestCode == 5) {
				input.setText(data.getStringExtra("OutcomeText"));
				// A missing SelStart or SelEnd counts as 0, which puts the cursor at the start.
				input.setSelection(data.getIntExtra("SelStart", 0), data.getIntExtra("SelEnd", 0));
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
