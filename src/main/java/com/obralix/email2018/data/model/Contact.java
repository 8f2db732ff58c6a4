/*
 * Carries an address and an optional display name, and can be passed between Android components as
 * a Parcelable through CREATOR.
 */
package com.obralix.email2018.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A mail address with its display name; a row of the Contact table (email = address, name =
 * displayName) and an element of the recipient lists of Email.
 */
public class Contact implements Parcelable {
    public String address;
    public String displayName;

    public Contact(String address) {
        this.address = address;
    }

    public Contact(String address, String displayName) {
        this.address = address;
        this.displayName = displayName;
    }

    /** The display name when there is one, else the address. */
    public String getDisplayLabel() {
        return TextUtils.isEmpty(displayName) ? address : displayName;
    }

    /**
     * Reads fields in the order writeToParcel writes them; a new field must be added at the same
     * position in both.
     */
    protected Contact(Parcel in) {
        address = in.readString();
        displayName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(displayName);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
}
