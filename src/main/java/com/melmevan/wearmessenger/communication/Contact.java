/*
 * Carries a contact's display name and number between screens by writing both strings to a Parcel
 * and reading them back through CREATOR.
 */
package com.melmevan.wearmessenger.communication;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A phone contact as the watch receives it, handed between screens as a Parcelable.
 */
public class Contact implements Parcelable {

	public String displayName;
	public String number;

	public Contact(String displayName, String number) {
		this.displayName = displayName;
		this.number = number;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(displayName);
		dest.writeString(number);
	}

	public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
		@Override
		public Contact createFromParcel(Parcel in) {
			// Reads in the same order writeToParcel wrote, name then number; swapping the order on
			// either side swaps the two fields.
			return new Contact(in.readString(), in.readString());
		}

		@Override
		public Contact[] newArray(int size) {
			return new Contact[size];
		}
	};
}
