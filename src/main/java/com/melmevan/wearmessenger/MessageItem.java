package com.melmevan.wearmessenger;

import android.view.View;

// One message's row of the conversation list.
class MessageItem {

	final View itemView;

	MessageItem(View itemView) {
		this.itemView = itemView;
	}
}
