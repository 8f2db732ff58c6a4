/*
 * Loads the mail provider list from the providers.json asset and finds the provider whose domain
 * patterns match an email address.
 */
package com.obralix.email2018.data.local;

import com.google.gson.Gson;
import com.obralix.email2018.BaseApplication;
import com.obralix.email2018.data.model.Constants;
import com.obralix.email2018.data.model.ProviderConfig.Provider;
import com.obralix.email2018.util.FileUtils;

import java.io.IOException;
import java.util.List;

public class ProviderConfig {
    /**
     * Created on the first getInstance call and reused afterwards, so the asset is read only once.
     */
    public static ProviderConfig INSTANCE;
    public List<Provider> providers = null;

    public ProviderConfig() {
        String json;
        try {
            json = FileUtils.readAssetFile(BaseApplication.getAppContext(), "providers.json");
        } catch (IOException ex) {
            // Fall back to the built-in provider list
            json = Constants.DEFAULT_PROVIDERS_JSON;
            // After an IOException the built-in JSON is parsed instead, so providers is still
            // filled.
            ex.printStackTrace();
        }
        providers = new Gson().fromJson(json, com.obralix.email2018.data.model.ProviderConfig.class).getProviders();
    }

    public static ProviderConfig getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ProviderConfig();
        }
        return INSTANCE;
    }

    public Provider findProviderByEmail(String emailString) {
        // The domain is everything after the first '@', so "name@domain" gives "domain". With no
        // '@', indexOf returns -1 and the whole string is compared.
        int atIndex = emailString.indexOf("@");
        String domainPart = emailString.substring(atIndex + 1);
        for (Provider provider : providers) {
            if (provider.domainMatches == null) {
                continue;
            }
            for (int i = 0; i < provider.domainMatches.size(); i++) {
                // Backslashes are stripped from each pattern before an exact, case-sensitive
                // comparison. The first match in list order wins, and null means no provider
                // matched.
                if (provider.domainMatches.get(i).replace("\\", "").equals(domainPart)) {
                    return provider;
                }
            }
        }
        return null;
    }
}
