/*
 * Builds every row view up front in the constructor, from the conversation's messages in their
 * order, and stores them in items. getView ignores convertView and returns the stored view, so
 * rows are never recycled. The list shows the conversation as it was when the adapter was made; a
 * later message needs a new adapter.
 */
package com.melmevan.wearmessenger;

import android.content.Context;
import android.provider.Telephony;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmevan.wearmessenger.communication.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * One MessageItem per message of the conversation: received ones on the left in grey, sent ones
 * on the right in blue.
 */
class MessageAdapter extends BaseAdapter {

	List<MessageItem> items = new ArrayList<>();

	MessageAdapter(Context context, ConvActivity activity, Conversation conversation) {
		LayoutInflater inflater = LayoutInflater.from(context);
		for (Object o : conversation.messages) {
			MessageInfo message = (MessageInfo) o;
			// Inflated without a parent, so the layout root's own layout parameters are not
			// applied here.
			View itemView = inflater.inflate(R.layout.conv_item, null);
			TextView text = itemView.findViewById(R.id.message);
			text.setText(message.text);
			// Only the sent type goes to the right in blue. Every other type, inbox included, is
			// shown as received.
			if (message.type == Telephony.Sms.MESSAGE_TYPE_SENT) {
				((LinearLayout) itemView).setGravity(Gravity.RIGHT);
				text.setBackgroundColor(0xFF1E5AA8);
			} else {
				((LinearLayout) itemView).setGravity(Gravity.LEFT);
				text.setBackgroundColor(0xFF424242);
			}
			items.add(new MessageItem(itemView));
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return items.get(position).itemView;
	}
}
