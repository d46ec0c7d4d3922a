package com.melmevan.wearmessenger;

import android.content.Context;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One RespLayout item per response, showing it in R.id.name and keeping it as the item's tag,
 * which RespActivity returns when the item is tapped.
 */
class ResponseListAdapter extends WearableListView.Adapter {
	final Context context;
	final String[] responses;

	ResponseListAdapter(Context context, String[] responses) {
		this.context = context;
		this.responses = responses;
	}

	@Override
	public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new WearableListView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.resp_item, parent, false));
	}

	@Override
	public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
		((TextView) holder.itemView.findViewById(R.id.name)).setText(responses[position]);
		holder.itemView.setTag(responses[position]);
	}

	@Override
	public int getItemCount() {
		return responses.length;
	}
}
