/*
 * Holds the two-step pattern setup logic. A drawn pattern arrives as a JSON list of cells and
 * needs at least four cells; the first valid pattern is kept for comparison with the next one. The
 * step and the first pattern persist through the fragment's saved bundle, under the same keys the
 * passcode presenter uses.
 */
package com.obralix.email2018.passcode.setup.pattern;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obralix.email2018.passcode.setup.LockPreferences;
import com.obralix.email2018.ui.base.BasePresenter;
import com.obralix.lock.themes.custom.pattern.PatternCell;

import java.lang.reflect.Type;
import java.util.List;

public class PatternSetupPresenter extends BasePresenter<PatternSetupView> {
    // 1 = first entry, 2 = confirmation
    int state = 1;
    private String typedPattern = "";
    private Context context;
    public PatternSetupPresenter(Context context, Bundle savedInstance){
        this.context = context;
        if(savedInstance != null){
            this.state = savedInstance.getInt("state", 1);
            this.typedPattern = savedInstance.getString("typed_password", "");
        }
    }

    public void saveState(Bundle outstate){
        outstate.putString("typed_password", typedPattern);
        outstate.putInt("state", state);
    }

    public void handlePatternInput(String patternString) {
        // patterns with fewer than 4 points are rejected
        if (!isValidPattern(patternString)) {
            getView().onPatternInvalid();
            return;
        }
        // first entry: remember it and ask to draw it again
        if (state == 1) {
            typedPattern = patternString;
            getView().onFirstPatternEntered();
            state = 2;
        }
        // second entry: must match the first one
        else if (state == 2) {
            // The two JSON strings must be identical, so the same cells must be drawn in the same
            // order. A mismatch keeps state 2.
            if (matchesTypedPattern(patternString)) {
                getView().onPatternConfirmed(patternString);
            } else {
                getView().onPatternMismatch();
            }
        }
    }

    private boolean matchesTypedPattern(String somePassword){
        return typedPattern.equals(somePassword);
    }

    private boolean isValidPattern(String patternString){
        Type type = new TypeToken<List<PatternCell>>(){}.getType();
        Gson gson = new Gson();
        // Gson parses the string into PatternCell objects only to count them: three cells fail and
        // four pass.
        List<PatternCell> list = gson.fromJson(patternString, type);
        return list.size() >= 4;
    }

    public void savePattern(String passcode) {
        LockPreferences preferences = new LockPreferences(context);
        // Lock type 0 marks a pattern, matching the activity's mapping.
        preferences.setLockType(0);
        preferences.setPassword(passcode);
    }
}
