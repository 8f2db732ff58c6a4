/*
 * Gson target for the catalog reply: JSON field moreapp fills moreApp.
 */
package com.obralix.email2018.ui.setting;

import com.google.gson.annotations.SerializedName;

public class MoreAppResponse {
    @SerializedName("moreapp")
    public String moreApp;
}
