/*
 * Converts a list of MailFolder objects to JSON text with Gson, and back again.
 */
package com.obralix.email2018.data.local;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obralix.email2018.data.model.MailFolder;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ItemListConverter {
    public static ArrayList<MailFolder> fromJson(String json) {
        // Null or empty text returns a new empty list without calling Gson.
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        // The TypeToken keeps the generic element type, so Gson builds MailFolder elements.
        Type listOfTestObject = new TypeToken<ArrayList<MailFolder>>() {
        }.getType();

        return new Gson().fromJson(json, listOfTestObject);
    }

    public static String toJson(ArrayList<MailFolder> list) {
        return new Gson().toJson(list);
    }
}
