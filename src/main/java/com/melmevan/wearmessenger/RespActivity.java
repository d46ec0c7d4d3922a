/*
 * Lists canned responses from the "responses" string-array extra; tapping one returns its text as
 * the "result" extra with RESULT_OK and finishes the activity. With a "num" extra the activity
 * binds MyService and sets no background here; otherwise a "profpic" image, or else a plain gray
 * fill, becomes the background.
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
import android.support.wearable.view.WearableListView;
import android.view.View;

public class RespActivity extends Activity implements WearableListView.ClickListener {
	 private WearableListView responses;
	 String num;
	 View layout;
	 public MyService service = null;
	 public ServiceConnection serviceConnection = new RespServiceConnection(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resp_activity);
		layout = findViewById(R.id.layout);
		responses = findViewById(R.id.responses);
		responses.setAdapter(new ResponseListAdapter(this, getIntent().getStringArrayExtra("responses")));
		responses.setClickListener(this);
		num = getIntent().getStringExtra("num");
		if (num != null) {
			bindService(new Intent(this, MyService.class), serviceConnection, 0);
		} else if (getIntent().hasExtra("profpic")) {
			byte[] b = getIntent().getByteArrayExtra("profpic");
			Bitmap btm = BitmapFactory.decodeByteArray(b, 0, b.length);
			// The picture is drawn over an opaque gray bitmap of its own size and config, so
			// transparent parts show gray; the decoded original is recycled once drawn.
			Bitmap bg = Bitmap.createBitmap(btm.getWidth(), btm.getHeight(), btm.getConfig());
			bg.eraseColor(0xff434343);
			Canvas cnv = new Canvas(bg);
			cnv.drawBitmap(btm, 0, 0, null);
			btm.recycle();
			getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), bg));
		} else {
			layout.setBackgroundColor(0xff434343);
		}
	}
	
	@Override
	public void onTopEmptyRegionClick() {
	}

	@Override
	public void onClick(WearableListView.ViewHolder item) {
		Intent i = new Intent();
		// The item view's tag is cast to String, so every item's tag must be one.
		i.putExtra("result", (String)item.itemView.getTag());
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds only when onCreate bound, which happens only for a num extra.
		if (num != null) unbindService(serviceConnection);
	}
}
