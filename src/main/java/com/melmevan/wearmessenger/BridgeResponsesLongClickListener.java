/*
 * A long press on a BridgeActivity view starts RespActivity for a result under request code 1,
 * passing the bound service's responses as the "responses" extra.
 */
package com.melmevan.wearmessenger;

import android.content.Intent;
import android.view.View;

// Responses open only when the service's responses hold more than a single empty string.
class BridgeResponsesLongClickListener implements View.OnLongClickListener {

	final BridgeActivity activity;

	BridgeResponsesLongClickListener(BridgeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View view) {
		MyService service = activity.service;
		// A null service means the activity is not bound yet. A single empty string is what an
		// empty responses setting splits into.
		if (service != null && service.responses != null && service.responses.length > 0
				&& !(service.responses.length == 1 && service.responses[0].length() == 0)) {
			Intent intent = new Intent(activity, RespActivity.class);
			intent.putExtra("responses", service.responses);
			activity.startActivityForResult(intent, 1);
		}
		return true;
	}
}
