/*
 * Adapts the contact_actions string array to a WearableListView. Each row inflates list_item and
 * shows the string at its position in the name view, and the row count is the array's length, so
 * the order and number of actions come from that resource.
 */
package com.melmevan.wearmessenger;

import android.content.Context;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The two actions of ActionActivity: write to the contact, open the conversation.
 */
class ActionListAdapter extends WearableListView.Adapter {

	final Context context;
	final String[] items;

	ActionListAdapter(Context context) {
		this.context = context;
		// The array is read once here, so a change to the resource only shows up in a new adapter.
		items = context.getResources().getStringArray(R.array.contact_actions);
	}

	@Override
	public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new WearableListView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item, parent, false));
	}

	@Override
	public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
		((TextView)holder.itemView.findViewById(R.id.name)).setText(items[position]);
	}

	@Override
	public int getItemCount() {
		return items.length;
	}
}
