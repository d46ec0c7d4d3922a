/*
 * Shows a contact's name above a list of actions and carries out the one tapped. The contact comes
 * in as the parcelable "contact" extra. Row 0 opens BridgeActivity with the contact's number and
 * "fromMain" set. Row 1 starts MyService and binds it through ActionServiceConnection. Once
 * finished is true, the next resume closes the activity.
 */
package com.melmevan.wearmessenger;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.wearable.view.WearableListView;
import android.widget.TextView;

import com.melmevan.wearmessenger.communication.Contact;

public class ActionActivity extends Activity implements WearableListView.ClickListener {
	Contact contact;
	private WearableListView actionsList;
	public ServiceConnection connection = new ActionServiceConnection(this); 
	
	/**
	 * Checked in onResume; once true, returning to this screen closes it instead of showing it
	 * again.
	 */
	boolean finished = false;
	
	@Override
	protected void onResume() {
		super.onResume();
		if (finished) finish();	
	}
	
	@Override
	public void onTopEmptyRegionClick() {}

	@Override
	public void onClick(WearableListView.ViewHolder viewHolder) {
		// Positions are the rows of ActionListAdapter. Row 0 passes "fromMain", so BridgeActivity
		// sends the text as typed text rather than as a reply. Any position past 1 does nothing.
		switch (viewHolder.getPosition()) {
		case 0:
			startActivity(new Intent(ActionActivity.this, BridgeActivity.class).putExtra("num", contact.number).putExtra("fromMain", true));
			break;
		case 1:
			Intent intent = new Intent(ActionActivity.this, MyService.class);
			startService(intent);
			// Flags 0 do not create the service, so the bind relies on the startService call just
			// above.
			bindService(intent, connection, 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_activity);
		findViewById(R.id.box).setBackgroundResource(R.drawable.bg_eliza);
		
		Intent intent = getIntent();
		if (intent == null) {finish();return;}
		Bundle b = intent.getExtras();
		// Without a contact there is nothing to head the screen with, so the activity closes
		// before any view is filled in.
		if (!b.containsKey("contact")) {finish();return;}

		contact = b.getParcelable("contact");

		((TextView)findViewById(R.id.header)).setText(contact.displayName);
		
		actionsList = findViewById(R.id.responses);
		actionsList.setKeepScreenOn(true);
		actionsList.setClickListener(this);
		actionsList.setAdapter(new ActionListAdapter(ActionActivity.this));
	}
}
