/*
 * Builds one shared Retrofit client on first use, with short timeouts and Gson parsing, and hands
 * out typed service proxies from it. Callers go through getInstance() and then createService().
 */
package com.obralix.email2018.ui.setting;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.BaseApplication;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

public class ApiClient {
    private static ApiClient instance;
    private Retrofit retrofit;

    private ApiClient() {
        // Connect, write and read limits are 3, 2 and 1 seconds, so a slow catalog call fails fast
        // instead of hanging.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(3, TimeUnit.SECONDS)
                .writeTimeout(2, TimeUnit.SECONDS)
                .readTimeout(1, TimeUnit.SECONDS)
                .build();

        retrofit = new Retrofit.Builder()
                // The catalog host is a setting (string more_apps_base_url), pointing at this machine.
                .baseUrl(BaseApplication.getAppContext().getString(R.string.more_apps_base_url))
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * synchronized makes concurrent first calls share one client. The first call needs the
     * application context already set, because the constructor reads the base URL from it.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) instance = new ApiClient();
        return instance;
    }

    public <ApiService> ApiService createService(Class<ApiService> serviceClass) {
        return retrofit.create(serviceClass);
    }
}
