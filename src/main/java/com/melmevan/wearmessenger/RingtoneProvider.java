/*
 * Exposes one file, the app's private "ringtone" file, for reading through this provider; query,
 * insert, delete and update do nothing.
 */
package com.melmevan.wearmessenger;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

/**
 * Watch: hands the notification sound that MyService keeps from /ringtone to the system, which
 * can't read the app's own files through a file URI.
 */
public class RingtoneProvider extends ContentProvider {

	/**
	 * The URI to hand out for the sound; its authority must match the one the provider is declared
	 * with.
	 */
	static final Uri RINGTONE_URI = Uri.parse("content://com.melmevan.wearmessenger.ringtone/ringtone");

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The uri and mode are ignored, so any path under this provider opens the same file,
		// always read-only; if the file does not exist, open throws FileNotFoundException to the
		// caller.
		return ParcelFileDescriptor.open(getContext().getFileStreamPath("ringtone"), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		// A generic audio type, because the file's format is never checked.
		return "audio/*";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// No rows are served; only openFile gives data.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
