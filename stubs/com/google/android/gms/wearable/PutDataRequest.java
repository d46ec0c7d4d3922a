// Stand-in for Google Play services' PutDataRequest: a data item to put, its path and bytes.
package com.google.android.gms.wearable;

import android.net.Uri;

public class PutDataRequest {
	public static final String WEAR_URI_SCHEME = "wear";

	private final Uri uri;
	private byte[] data;

	private PutDataRequest(Uri uri) {
		this.uri = uri;
	}

	/** The path must start with a single "/". */
	public static PutDataRequest create(String path) {
		if (path == null || !path.startsWith("/") || path.startsWith("//")) {
			throw new IllegalArgumentException("A data item path must start with a single /: " + path);
		}
		return new PutDataRequest(new Uri.Builder().scheme(WEAR_URI_SCHEME).path(path).build());
	}

	public Uri getUri() {
		return uri;
	}

	public byte[] getData() {
		return data;
	}

	public PutDataRequest setData(byte[] data) {
		this.data = data;
		return this;
	}
}
