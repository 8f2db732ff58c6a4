/*
 * Retrofit contract: GET moreapp.php with the app_id query parameter, parsed into MoreAppResponse.
 */
package com.obralix.email2018.ui.setting;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MoreAppService {
    @GET("moreapp.php")
    Call<MoreAppResponse> getMoreApp(@Query("app_id") String app_id);
}
