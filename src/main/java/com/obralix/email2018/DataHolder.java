/*
 * Creates one DataHolder on the first getInstance() call, under the class lock, and that instance
 * builds its SettingsRepository from BaseApplication.getAppContext(). The first call must
 * therefore come after the application context is set, or the repository receives null.
 */
package com.obralix.email2018;

import com.obralix.email2018.data.SettingsRepository;

/** Holds the app-wide settings repository. */
public class DataHolder {

    private static DataHolder instance;

    private final SettingsRepository dataManager = new SettingsRepository(BaseApplication.getAppContext());

    public static synchronized DataHolder getInstance() {
        if (instance == null) {
            instance = new DataHolder();
        }
        return instance;
    }

    public SettingsRepository getDataManager() {
        return dataManager;
    }
}
