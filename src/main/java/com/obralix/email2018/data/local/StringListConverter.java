/*
 * Turns a list of Contact into JSON text with Gson and back, so that a recipient list fits in one
 * text column.
 */
package com.obralix.email2018.data.local;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obralix.email2018.data.model.Contact;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class StringListConverter {
    public static ArrayList<Contact> fromString(String json) {
        // Null or empty text yields an empty list.
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        // The TypeToken subclass keeps the Contact element type for Gson.
        Type listOfTestObject = new TypeToken<ArrayList<Contact>>() {
        }.getType();

        return new Gson().fromJson(json, listOfTestObject);
    }

    /**
     * A null list becomes the text "null", and fromString turns that back into null, not an empty
     * list.
     */
    public static String fromList(List<Contact> list) {
        return new Gson().toJson(list);
    }
}
