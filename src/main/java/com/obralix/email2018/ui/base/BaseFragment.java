package com.obralix.email2018.ui.base;

import android.content.Context;
import android.content.Intent;

import com.utils.PreferenceUtils;
import com.obralix.email2018.util.CommonUtils;

public class BaseFragment extends android.support.v4.app.Fragment {
    public final String tag = getClass().getSimpleName();
    public Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    public void startActivity(Intent i) {
        // Starts the intent only when getActivity() returns a BaseActivity, setting the session flag first
        // so the opened screen skips the passcode. Otherwise the intent is dropped.
        android.support.v4.app.FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            PreferenceUtils.putBoolean(activity, "KEY_APP_IS_UNLOCKED", true);
            activity.startActivity(i);
        }
    }

    protected void showToast(String msg) {
        CommonUtils.showToast(context, msg);
    }
}
