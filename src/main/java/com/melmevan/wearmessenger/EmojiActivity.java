/*
 * A grid of emoji that returns the tapped cell's text as the "result" extra with RESULT_OK, then
 * closes. A "num" extra makes it bind MyService for its lifetime. Otherwise a "profpic" byte array
 * is decoded and drawn over gray as the window background; without either extra, the layout is
 * plain gray.
 */
package com.melmevan.wearmessenger;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

public class EmojiActivity extends Activity implements AdapterView.OnItemClickListener {
	String number;
	public MyService service = null;
	public ServiceConnection serviceConnection = new EmojiServiceConnection(this); 
	View layoutView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emojis);
		
		EmojiList emojiList = findViewById(R.id.emojilist);
		emojiList.setOnItemClickListener(this);
		
		layoutView = findViewById(R.id.layout);
		
		number = getIntent().getStringExtra("num");
		if (number != null) 
			bindService(new Intent(this, MyService.class), serviceConnection, 0);
		else if (getIntent().hasExtra("profpic")) {
			byte[] bytes = getIntent().getByteArrayExtra("profpic");
			
			Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			// The copy has the picture's size and config and is filled with opaque gray first, so
			// transparent parts of the picture show gray. The source bitmap is recycled once it
			// has been drawn.
			Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), picture.getConfig());
			bitmap.eraseColor(0xFF434343);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(picture, 0, 0, null);
			picture.recycle();

			getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
		} else layoutView.setBackgroundColor(0xFF434343);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent result = new Intent();
		// Each grid cell must be a TextView, since its text is the result.
		result.putExtra("result", ((TextView)view).getText().toString());
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The service is unbound only when onCreate bound it, that is, when "num" was given.
		if (number != null) unbindService(serviceConnection);
	}
}
