/*
 * Composes a message from two fields, the first taken as the recipient and the second as the text,
 * and sends it through the Wearable client of MyService. onCreate reads saved preferences to
 * choose a layout for round or rectangular screens, with KbdView2, FlickKey, T9Pad, FlickPad or no
 * built-in keyboard, then starts and binds the service. Keyboard widgets call back into
 * onKeyPressed, onFunctionKey, insertText, deleteChars and deleteBackward, and all of these edit
 * activeField. Long-pressing a field starts speech recognition, and onActivityResult writes the
 * returned text into the fields according to the request code.
 */
package com.melmevan.wearmessenger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.wearable.Wearable;

public class NewMessageActivity extends Activity implements View.OnClickListener, View.OnLongClickListener, CharKeyListener, KeyActionListener, TextActionListener {
	EditTextEx firstField;
	EditTextEx secondField;
	/**
	 * Target of every key callback; it starts as firstField.
	 */
	EditTextEx activeField;
	FlickKey flickKey;
	T9Pad t9Pad;
	FlickPad flickPad;
	ImageButton sendButton;
	String keyboardRows;
	int keySize;
	/**
	 * When true, both fields are set not to act as editors, and returned text replaces the field's
	 * contents instead of being inserted at the cursor.
	 */
	boolean noIme;
	/**
	 * Set only for the FlickKey, T9Pad and FlickPad layouts; dispatchTouchEvent routes touches to
	 * it when it is non-null.
	 */
	View keyboardView = null;

	public MyService service = null;
	public ServiceConnection serviceConnection = new NewMessageServiceConnection(this);
	
	/**
	 * Selection start right after the first of two spaces, used to check that the cursor has not
	 * moved in between.
	 */
	int cursorPos;
	/**
	 * Decided on ACTION_DOWN and kept for the rest of that gesture, so a drag that leaves the
	 * keyboard still goes to it.
	 */
	boolean touchInKeyboard = false;


	@Override
	public void onClick(View v) {
		sendMessage(firstField.getText().toString(), secondField.getText().toString());	
	}
	
	
	/**
	 * spacePending is true only right after a single space key; shiftOn lasts for one character.
	 */
	boolean spacePending = false, shiftOn = false;
	
	@Override
	public void onKeyPressed(char key) {
		switch (key) {
		case '\u21e7':
			shiftOn = !shiftOn;
			spacePending = false;
			break;
		case '\u2190':
			onFunctionKey(2);
			spacePending = false;
			break;
		case '\u2423':
			if (spacePending) {
				// a second space right after the first one puts a period before that first space
				if ((cursorPos == activeField.getSelectionStart()) && (cursorPos == activeField.getSelectionEnd()) && cursorPos > 0) {
					// Example: "Hi" with the cursor at 2; the first space gives "Hi " and sets
					// cursorPos to 3; the second inserts "." at 2, giving "Hi. ", and the cursor
					// goes to 4.
					activeField.getText().insert(cursorPos - 1, ".");
					activeField.setSelection(cursorPos + 1);
				} else {
					onFunctionKey(3);
				}
				spacePending = false;
			} else {
				onFunctionKey(3);
				cursorPos = activeField.getSelectionStart();
				spacePending = true;
			}
			break;
		default:
			String s = String.valueOf(key);
			// Inserted at the selection start without removing any selection; shift upper-cases
			// the character in the default locale and is then cleared.
			activeField.getText().insert(activeField.getSelectionStart(), shiftOn ? s.toUpperCase() : s);
			shiftOn = false;
			spacePending = false;
		}
	}

	@Override
	public void onFunctionKey(int action) {
		switch (action) {
		case 2: // backspace
			Editable text = activeField.getText();
			if (text.length() > 0) {
				if (activeField.getSelectionStart() != activeField.getSelectionEnd()) {
					text.delete(activeField.getSelectionStart(), activeField.getSelectionEnd());
				} else if (activeField.getSelectionStart() > 0) {
					text.delete(activeField.getSelectionStart() - 1, activeField.getSelectionStart());
				}
			}
			break;
		case 3: // space
			insertText(" ");
			break;
		case 4: // enter
			insertText("\n");
			break;
		default:
		}
	}
	
	
	/**
	 * Nothing is sent unless the service is bound, apiClient is set, and both recipient and
	 * text are non-empty.
	 */
	void sendMessage(String to, String text) {
		if (service != null && service.apiClient != null && to.length() > 0 && text.length() > 0) {
			// The connected-node lookup is asynchronous; the recipient and text go to
			// SendMessageCallback together with its result.
			Wearable.NodeApi.getConnectedNodes(service.apiClient).setResultCallback(new SendMessageCallback(this, to, text));
		}
	}
	

	@Override
	public void deleteChars(int count) {
		try {
			if (count == -1) {
				onFunctionKey(2);
			} else {
				Editable text = activeField.getText();
				if (text.length() >= count) {
					text.delete(Math.max(0, activeField.getSelectionEnd() - count), activeField.getSelectionEnd());
				}
			}
		} catch (Exception ex) {}
	}
	
	@Override
	public void deleteBackward() {
		Editable text = activeField.getText();
		if (text.length() > 0) {
			boolean done = false;
			if (activeField.getSelectionStart() != activeField.getSelectionEnd()) {
				text.delete(activeField.getSelectionStart(), activeField.getSelectionEnd());
			} else {
				int textStart = 0;
				if (activeField.getSelectionStart() > 0) {
					char[] tchars = new char[activeField.getSelectionStart()];
					text.getChars(0, activeField.getSelectionStart(), tchars, 0);
					boolean skippingSpaces = true;
					for (int i = activeField.getSelectionStart() - 1; i > -1; i--) {
						if (skippingSpaces) {
							if (tchars[i] != ' ') {
								skippingSpaces = false;
							}
						} else {
							if (tchars[i] == ' ') {
								done = true;
								textStart = i + 1;
								break;
							}
						}
					}
				}
				if (done) {
					text.delete(textStart, activeField.getSelectionStart());
				} else {
					text.delete(0, activeField.getSelectionStart());
				}
			}
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			// Codes 0 and 1 come from onLongClick and use the first speech result; codes 2 to 4
			// read a "result" string extra, and codes 2 and 3 always replace the field regardless
			// of noIme.
			switch (requestCode) {
			case 0:
				if (noIme) {
					firstField.setText(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0));
				} else {
					firstField.getText().insert(firstField.getSelectionStart(),
							data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0));
				}
				break;
			case 1:
				if (noIme) {
					secondField.setText(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0));
				} else {
					secondField.getText().insert(secondField.getSelectionStart(),
							data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0));
				}
				break;			
			case 2:
				firstField.setText(data.getStringExtra("result"));
				break;
			case 3:
				secondField.setText(data.getStringExtra("result"));
				break;
			case 4:
				if (noIme) {
					secondField.setText(data.getStringExtra("result"));
				} else {
					secondField.getText().insert(secondField.getSelectionStart(), data.getStringExtra("result"));
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent serviceIntent = new Intent(this, MyService.class);
		startService(serviceIntent);
		// An empty kbrows selects the plain layout whatever kbtype says; keysize defaults to 16.
		SharedPreferences pref = getSharedPreferences("prefs", Context.MODE_PRIVATE);
		keyboardRows = pref.getString("kbrows", "");
		int kbType = pref.getInt("kbtype", 0);
		keySize = pref.getInt("keysize", 16);
		noIme = pref.getBoolean("noime", false); 
		if (keyboardRows.length() > 0 && kbType == 0) {
			// ShapeWear is not initialised here, so isRound and needsBottomPadding reflect a shape
			// detected earlier in the process, and both are false while it is UNDETECTED.
			if (ShapeWear.isRound()) {
				setContentView(R.layout.newmessage_round_kbd);
			} else {
				setContentView(R.layout.newmessage_rect_kbd);
			}
			firstField = findViewById(R.id.first);
			secondField = findViewById(R.id.second);
	        Display display = getWindowManager().getDefaultDisplay();
	        Point size = new Point();
	        display.getSize(size);
			KbdView2 kbdView = findViewById(R.id.kb);
			kbdView.setWidth(size.x * 2);
			kbdView.setInterface(this);
			if (ShapeWear.needsBottomPadding()) {
				View scroll = findViewById(R.id.scroll);
				scroll.setPadding(0, 0, 0, 10);
			}
			kbdView.setContent("", keyboardRows, false, pref.getInt("keysize", 16));
		} else if (keyboardRows.length() > 0 && (kbType == 2 || kbType == 3)) {
			if (ShapeWear.isRound()) {
				setContentView(R.layout.newmessage_round_flick);
			} else {
				setContentView(R.layout.newmessage_rect_flick);
			}
			flickKey = findViewById(R.id.flick);
			flickKey.setSmall(true);
			flickKey.setKeysInterface(this);
			if (kbType == 3) {
				flickKey.setAlternate(true);
			}
			firstField = findViewById(R.id.first);
			secondField = findViewById(R.id.second);
			keyboardView = flickKey;
		} else if (keyboardRows.length() > 0 && kbType == 4) {
			if (ShapeWear.isRound()) {
				setContentView(R.layout.newmessage_round_keypad);
			} else {
				setContentView(R.layout.newmessage_rect_keypad);
			}
			t9Pad = findViewById(R.id.pad);
			if (ShapeWear.needsBottomPadding())
				t9Pad.setPadding(0, 0, 0, 13);
			t9Pad.setActionInterface(this);
			firstField = findViewById(R.id.first);
			secondField = findViewById(R.id.second);
			keyboardView = t9Pad;
		} else if (keyboardRows.length() > 0 && kbType == 5) {
			if (ShapeWear.isRound()) {
				setContentView(R.layout.newmessage_round_flickpad);
			} else {
				setContentView(R.layout.newmessage_rect_flickpad);
			}
			flickPad = findViewById(R.id.pad);
			if (ShapeWear.needsBottomPadding())
				flickPad.setPadding(0, 0, 0, 13);
			flickPad.setActionInterface(this);
			firstField = findViewById(R.id.first);
			secondField = findViewById(R.id.second);
			keyboardView = flickPad;
		} else {
			if (ShapeWear.isRound()) {
				setContentView(R.layout.newmessage_round);
			} else {
				setContentView(R.layout.newmessage_rect);
			}
			firstField = findViewById(R.id.first);
			secondField = findViewById(R.id.second);
			if (keyboardRows.length() > 0) {
				firstField.setOnClickListener(new FirstFieldClickListener(this));
				secondField.setOnClickListener(new SecondFieldClickListener(this));
			}
		}
		if (noIme) {
			firstField.setIsEditor(false);
			secondField.setIsEditor(false);
		}
		activeField = firstField;
		if (t9Pad != null)
			t9Pad.setDisabled(true);
		else if (flickPad != null)
			flickPad.setDisabled(true);

		FieldFocusListener focusListener = new FieldFocusListener(this);
		firstField.setOnFocusChangeListener(focusListener);
		secondField.setOnFocusChangeListener(focusListener);
		firstField.setOnLongClickListener(this);
		secondField.setOnLongClickListener(this);
		sendButton = findViewById(R.id.button);
		sendButton.setOnClickListener(this);
		sendButton.setOnLongClickListener(new SendLongClickListener(this));
		findViewById(R.id.button2).setOnClickListener(new SecondButtonClickListener(this));
		findViewById(R.id.button3).setOnClickListener(new ThirdButtonClickListener(this));
		// Binding with flag 0 relies on the startService call above to create the service;
		// sendMessage does nothing while service is null.
		bindService(serviceIntent, serviceConnection, 0);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unbindService(serviceConnection);
	}

	@Override
	public boolean onLongClick(View v) {
		Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// Request code 0 marks the first field and 1 any other view, which here can only be the
		// second field, since only the two fields use this listener.
		startActivityForResult(i, v == firstField ? 0 : 1);
		return true;
	}


	@Override
	public void onSubmit(String text) {
		// Do nothing
	}


	@Override
	public void insertText(String text) {
		activeField.getText().insert(activeField.getSelectionStart(), text);
	}


	@Override
	public void onCharCommit(String text) {
		insertText(text);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (keyboardView != null) {
		 	Rect rect = new Rect();
		 	keyboardView.getHitRect(rect);
		 	// In the window's coordinates, as the event's are, also where a round screen boxes it.
		 	int[] at = new int[2];
		 	keyboardView.getLocationInWindow(at);
		 	rect.offsetTo(at[0], at[1]);
		 	if (ev.getAction() == MotionEvent.ACTION_DOWN) {
		 		touchInKeyboard = rect.contains((int)ev.getX(), (int)ev.getY());
		 	}
		 	if (touchInKeyboard) {
		 		// The rect's origin is subtracted so the event arrives in the keyboard view's
		 		// own coordinates.
		 		ev.setLocation(ev.getX() - rect.left, ev.getY() - rect.top);
		 		return keyboardView.dispatchTouchEvent(ev);
		 	}
		}
		return super.dispatchTouchEvent(ev);
	}
	
}
