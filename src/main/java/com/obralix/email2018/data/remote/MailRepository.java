package com.obralix.email2018.data.remote;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.BaseApplication;
import com.obralix.email2018.data.model.AccountConfig;
import com.obralix.email2018.data.remote.client.ApiCallback;
import com.obralix.email2018.data.remote.response.ResetPasswordResponse;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Calls the app's own server with JSON POSTs: it mails reset codes and keeps sign-in server
 * settings. Its address is the string resource mail_server_url; the system property of the same
 * name overrides it. Callbacks arrive on the main thread.
 */
public class MailRepository {
    private static MailRepository instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    public static synchronized MailRepository getInstance() {
        if (instance == null) instance = new MailRepository();
        return instance;
    }

    /** Asks the server to mail code to email. */
    public void resetPassword(String appPackage, String email, String code, ApiCallback<ResetPasswordResponse> callback) {
        Map<String, String> body = new HashMap<>();
        body.put("app_id", appPackage);
        body.put("email", email);
        body.put("code", code);
        post("resetPassword", body, ResetPasswordResponse.class, callback);
    }

    public void saveServerSettings(AccountConfig config, ApiCallback<AccountConfig> callback) {
        post("saveServerSettings", config, AccountConfig.class, callback);
    }

    private <T> void post(String path, Object body, Class<T> type, ApiCallback<T> callback) {
        String baseUrl = System.getProperty("mail_server_url",
                BaseApplication.getAppContext().getString(R.string.mail_server_url));
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(gson.toJson(body).getBytes("UTF-8"));
                }
                int status = connection.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) throw new Exception("HTTP " + status);
                T result;
                try (Reader in = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                    result = gson.fromJson(in, type);
                }
                mainHandler.post(() -> callback.onSuccess(result));
            } catch (Exception e) {
                mainHandler.post(() -> callback.onFailure(String.valueOf(e.getMessage())));
            }
        }).start();
    }
}
