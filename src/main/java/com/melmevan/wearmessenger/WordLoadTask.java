package com.melmevan.wearmessenger;

import android.os.AsyncTask;

/**
 * Loads the word lists of the given languages into the pad's WordDictionary, then dismisses the
 * pad's loading dialog.
 */
class WordLoadTask extends AsyncTask<String[], Void, Void> {
	final FlickPad pad;

	WordLoadTask(FlickPad pad) {
		this.pad = pad;
	}

	@Override
	protected Void doInBackground(String[]... params) {
		for (String lang : params[0]) {
			pad.wordDictionary.load(lang);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		pad.loadingDialog.dismiss();
	}
}
