/*
 * Serialises FileAttachment lists to JSON with Gson and parses them back. EmailDaoImpl uses the
 * pair for the attachFiles and inlineFiles columns: fromList on every write and fromString on
 * every read. HTML escaping is turned off, so characters such as < and & are written literally and
 * not as escape sequences.
 */
package com.obralix.email2018.data.local;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.obralix.email2018.data.model.FileAttachment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts between a FileAttachment list and the JSON text held in a single column.
 */
public class AttachmentListConverter {
    public static ArrayList<FileAttachment> fromString(String json) {
        // Null or empty text yields a new empty list rather than null.
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        // The anonymous TypeToken subclass keeps the element type, so Gson builds FileAttachment
        // objects instead of generic maps.
        Type listOfTestObject = new TypeToken<ArrayList<FileAttachment>>() {
        }.getType();

        return new GsonBuilder().disableHtmlEscaping().create().fromJson(json, listOfTestObject);
    }

    public static String fromList(List<FileAttachment> list) {
        // A new Gson is built on each call. A null list serialises to the text "null", which
        // fromString then parses back to null rather than to an empty list.
        return new GsonBuilder().disableHtmlEscaping().create().toJson(list);
    }
}
