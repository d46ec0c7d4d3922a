/*
 * Reads the service's conversations array on every call, so rows follow whatever array the service
 * holds at that moment. getRowCount needs that array to be non-null.
 */
package com.melmevan.wearmessenger;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.provider.Telephony;
import android.support.wearable.view.FragmentGridPagerAdapter;

import com.melmevan.wearmessenger.communication.Conversation;

/**
 * A row per conversation of the service's conversations, in its order. Column 0 shows the name,
 * column 1 the messages and column 2 takes the reply.
 */
class MessagePagerAdapter extends FragmentGridPagerAdapter {

	final Context context;
	final MyService service;

	MessagePagerAdapter(Context context, IntHelper helper, FragmentManager fm, MyService service) {
		super(fm);
		this.context = context;
		this.service = service;
	}

	@Override
	public Fragment getFragment(int row, int column) {
		Conversation conv = service.conversations[row];
		switch (column) {
		case 0:
			return TextPageFragment.newInstance(conv.name);
		case 1:
			StringBuilder text = new StringBuilder();
			for (Object item : conv.messages) {
				MessageInfo message = (MessageInfo)item;
				// Messages are joined by newlines, and sent ones are prefixed with sent_prefix.
				// For example, received "hi" then sent "ok" gives "hi", a newline, the prefix,
				// then "ok".
				if (text.length() > 0) text.append('\n');
				if (message.type == Telephony.Sms.MESSAGE_TYPE_SENT) text.append(context.getString(R.string.sent_prefix));
				text.append(message.text);
			}
			return TextPageFragment.newInstance(text.toString());
		// Any column other than 0 and 1 gets the reply page; with three columns that is column 2.
		default:
			return ReplyPageFragment.newInstance(conv.address);
		}
	}

	@Override
	public int getRowCount() {
		return service.conversations.length;
	}

	@Override
	public int getColumnCount(int row) {
		return 3;
	}
}
