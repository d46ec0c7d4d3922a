/*
 * Shows conversations from a bound MyService in a paging grid. onCreate starts and binds the
 * service and registers a receiver for the newdata broadcast action. refreshPages then picks the
 * adapter: an EmptyPagerAdapter until the service and its conversations exist, otherwise a
 * MessagePagerAdapter. That adapter is installed once, and on later calls it is refreshed and
 * moved to the row that markAddressRead returns. pageIndex holds the column, and pendingPage holds
 * a row for onResume to apply.
 */
package com.melmevan.wearmessenger;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;

public class MainActivityNew extends Activity implements IntHelper {
	MyGridViewPager pager;
	/**
	 * A value of -1 means no row is waiting; onResume moves to pendingPage at column pageIndex and
	 * then sets it back to -1.
	 */
	int pendingPage = -1;
	String currentAddress;
	int pageIndex;
	public InputMethodManager inputMethodManager;
	public boolean keyboardShown = false;

	BroadcastReceiver dataReceiver = new MessageReceiver(this);

	public MyService service = null;
	public ServiceConnection serviceConnection = new ServiceConnectionImpl(this);
	
	void refreshPages() {
		if (service != null && service.conversations != null) {
			if (pager.getAdapter() instanceof MessagePagerAdapter) {
				int row = service.markAddressRead(currentAddress);
				// If markAddressRead returns -1, the position falls back to 0 when there is no
				// current address and to 1 when there is one, and pageIndex is reset to 0.
				if (row == -1) {
					if (currentAddress == null) {
						row = 0;
					} else {
						row = 1;
					}
					pageIndex = 0;
				}
				pager.getAdapter().notifyDataSetChanged();
				pager.setCurrentItem(row, pageIndex, false);
			} else {			
				// On first install a setup or restore task is posted when conversationsStatus is 0
				// or 2, so it runs after this call returns; any other status posts nothing.
				pager.setAdapter(new MessagePagerAdapter(this, this, getFragmentManager(), service));
				if (service.conversationsStatus == 0)
					new Handler().post(new PageSetupTask(this));
				else if (service.conversationsStatus == 2)
					new Handler().post(new PageRestoreTask(this));
			}
		} else {
			pager.setAdapter(new EmptyPagerAdapter(this, getFragmentManager()));
		}
	}
	
	@Override
	public void select(int row, int column) {
		// Only row is used, as an index into conversations, so it must be within its length.
		service.selectConversation(service.conversations[row].address, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ShapeWear.getScreenShape() == ShapeWear.ScreenShape.UNDETECTED)
			ShapeWear.init(this);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		setContentView(R.layout.main_new);
		pager = findViewById(R.id.pager);
		pager.setOnPageChangeListener(new PagerPageChangeListener(this));
		Intent serviceIntent = new Intent(this, MyService.class);
		startService(serviceIntent);
		// Flag 0 does not create the service; the startService call above does, so this binding
		// has a service to connect to.
		bindService(serviceIntent,  serviceConnection, 0);
		registerReceiver(dataReceiver, new IntentFilter("com.melmevan.wearmessenger.newdata"));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(dataReceiver);
		unbindService(serviceConnection);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		inputMethodManager.hideSoftInputFromWindow(pager.getApplicationWindowToken(), 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The keyboard is forced back only when it was shown and the pager is on column 2.
		if (keyboardShown && pageIndex == 2) {
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
		if (pendingPage > -1) {
			pager.setCurrentItem(pendingPage, pageIndex, false);
			pendingPage = -1;
		}
	}
	
}
