/*
 * Hosts a KbdView2 keyboard in a layout picked by screen shape (rectangular, round, or round with
 * a chin). It fills the view from the launch intent's current, kbrows and keysize extras. It
 * returns the submitted text to the caller as the result extra. Per-character and function-key
 * callbacks do nothing here.
 */
package com.melmevan.wearmessenger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class KbdActivity extends Activity implements KeyActionListener {

	static final String DEFAULT_ROWS = "qwertyuiop\nasdfghjkl\nzxcvbnm";

	@Override
	public void onCharCommit(String text) {
		
	}

	@Override
	public void onFunctionKey(int key) {
		
	}

	@Override
	public void onSubmit(String contents) {
		setResult(RESULT_OK, new Intent().putExtra("result", contents));
		finish();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		if (ShapeWear.isRound()) {
			if (ShapeWear.hasChin()) {
				setContentView(R.layout.activity_kbd_round_chin);
			} else {
				setContentView(R.layout.activity_kbd_round);
			}
		} else {
			setContentView(R.layout.activity_kbd_rect);
		}
        KbdView2 kbdView = findViewById(R.id.kbd);
        kbdView.setInterface(this);
        Intent launchIntent = getIntent();
        if (launchIntent != null) {
        	// keysize defaults to 16 when the extra is absent.
        	kbdView.setContent(launchIntent.getCharSequenceExtra("current"), launchIntent.getStringExtra("kbrows"), true, launchIntent.getIntExtra("keysize", 16));
        } else {
        	// default layout
        	kbdView.setContent("", DEFAULT_ROWS, true, 16);
        }
    }
}
