// Stand-in for Google Play services' Wearable: the entry points of the Wear data layer, backed by WearableStandIn.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public final class Wearable {
	public static final Api API = new Api("Wearable.API");
	public static final NodeApi NodeApi = new WearableStandIn.Nodes();
	public static final MessageApi MessageApi = new WearableStandIn.Messages();
	public static final DataApi DataApi = new WearableStandIn.Data();

	private Wearable() {
	}
}
