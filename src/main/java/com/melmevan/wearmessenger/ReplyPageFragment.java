/*
 * The editor action packs the fragment's number and the typed text into a DataMap and has every
 * connected node sent it on /send. Focus changes are copied into the host's keyboardShown flag,
 * and every editor action hides the soft keyboard. The host must be a MainActivityNew with a bound
 * service.
 */
package com.melmevan.wearmessenger;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

/**
 * The reply page of a conversation: text from the input method goes to the "num" argument as
 * /send.
 */
public class ReplyPageFragment extends Fragment implements TextView.OnEditorActionListener, View.OnFocusChangeListener {

	/**
	 * The number travels in the arguments bundle, so the framework restores it when it recreates
	 * the fragment.
	 */
	static ReplyPageFragment newInstance(String num) {
		ReplyPageFragment fragment = new ReplyPageFragment();
		Bundle args = new Bundle();
		args.putString("num", num);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View page = inflater.inflate(R.layout.page_reply, container, false);
		TextView input = page.findViewById(R.id.reply);
		input.setOnEditorActionListener(this);
		input.setOnFocusChangeListener(this);
		return page;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		((MainActivityNew)getActivity()).keyboardShown = hasFocus;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		MainActivityNew activity = (MainActivityNew)getActivity();
		String text = v.getText().toString();
		// An empty field sends nothing but still hides the keyboard below.
		if (text.length() > 0) {
			DataMap info = new DataMap();
			info.putString("num", getArguments().getString("num"));
			info.putString("text", text);
			Wearable.NodeApi.getConnectedNodes(activity.service.apiClient).setResultCallback(new NodeMessageCallback(activity.service, "/send", info.toByteArray()));
			// The field is cleared as soon as the node request is made, before any node is found
			// or any message goes out.
			v.setText("");
		}
		activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		activity.keyboardShown = false;
		// Returning true marks every action id as handled, so no default editor handling runs.
		return true;
	}
}
