/*
 * Shows the sign-in choices and, the first time it is created, immediately launches Google sign-in
 * for a result in the hosting activity. Google and back taps mark the app unlocked in preferences
 * before leaving; the other providers hand off to SignInHomeActivity, which must host this
 * fragment, to show a sign-in form for a provider type. View bindings are released in
 * onDestroyView.
 */
package com.obralix.email2018.ui.signin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mail.emailforgmail.pro.R;
import com.utils.PreferenceUtils;

public class SelectAccountToSignInFragment extends Fragment {
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_account_to_sign_in, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only when the chooser is first made: one made anew (rotation) has its saved state.
        if (savedInstanceState != null) return;

        // The result goes to the activity, not this fragment, because startActivityForResult is
        // called on the activity, with request code 4426.
        PreferenceUtils.putValue(getActivity(), "KEY_APP_IS_UNLOCKED", true);
        Intent intent = new Intent(getActivity(), SignInGoogleActivity.class);
        getActivity().startActivityForResult(intent, 4426);
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Gives the saved state an entry; onActivityCreated tests only whether a saved bundle is
        // present, not this value.
        outState.putBoolean("google_sign_in_started", true);
    }

    @OnClick({R.id.btn_back, R.id.btn_google, R.id.btn_other_mail, R.id.btn_outlook, R.id.btn_hotmail, R.id.btn_yandex})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                PreferenceUtils.putValue(getActivity(), "KEY_APP_IS_UNLOCKED", true);
                getActivity().onBackPressed();
                break;
            // This is the same launch as the automatic one in onActivityCreated.
            case R.id.btn_google:
                PreferenceUtils.putValue(getActivity(), "KEY_APP_IS_UNLOCKED", true);
                Intent intent = new Intent(getActivity(), SignInGoogleActivity.class);
                getActivity().startActivityForResult(intent, 4426);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.btn_other_mail:
                startSignInForProvider(4);
                break;
            // Outlook and Hotmail share type 2 and differ only in the enhanced-security flag
            // passed on.
            case R.id.btn_outlook:
                startSignInForProvider(2);
                break;
            case R.id.btn_hotmail:
                startSignIn(2, true);
                break;
            case R.id.btn_yandex:
                startSignInForProvider(3);
                break;
            default:
                break;
        }
    }

    /**
     * The cast fails if the host is any other activity.
     */
    private void startSignInForProvider(int type) {
        ((SignInHomeActivity) getActivity()).showSignInFragment(type, false);
    }

    private void startSignIn(int type, boolean enhancedSecurity) {
        ((SignInHomeActivity) getActivity()).showSignInFragment(type, enhancedSecurity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView; the views' click listeners are cleared with
        // them.
        unbinder.unbind();
    }
}
