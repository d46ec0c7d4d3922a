// Stand-in for Google Play services' DataItem: bytes stored under a wear: Uri whose path is the item's path.
package com.google.android.gms.wearable;

import android.net.Uri;

public interface DataItem {
	Uri getUri();

	byte[] getData();
}
