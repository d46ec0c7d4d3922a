// Stand-in for Google Play services' MessageEvent: a message that arrived from a node.
package com.google.android.gms.wearable;

public interface MessageEvent {
	String getPath();

	byte[] getData();

	String getSourceNodeId();

	int getRequestId();
}
