/*
 * A clickable overlay that inflates splash_progress_layout into itself and steps a status TextView
 * through a fixed series of wait messages on each CountDownTimer tick while the view is visible.
 * startProgress(true) restarts the timer and step counter, and startProgress(false) or detaching
 * from the window cancels it. showStatus advances the same counter the timer reads, so calling it
 * from outside shifts which message the next tick shows.
 */
package com.obralix.email2018.ui.signin.customview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.util.TimeUtils;

public class SplashScreenView extends RelativeLayout {

    private LayoutInflater inflater;
    private View rootView;

    private TextView statusText;

    private CountDownTimer statusTimer;

    private int statusStep;

    public SplashScreenView(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        initView();
    }

    public SplashScreenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        initView();
    }

    public SplashScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initView();
    }

    public void initView() {
        // A clickable view consumes touches, so views below the overlay do not get them while it
        // is shown.
        setClickable(true);
        // With attachToRoot true, inflate returns the root passed in, so rootView is this view
        // itself.
        rootView = inflater.inflate(R.layout.splash_progress_layout, this, true);
        statusText = rootView.findViewById(R.id.tv_status);
    }

    public void showStatus(int res) {
        statusText.setText(getContext().getString(res));
        statusStep++;
    }

    public void startProgress(boolean start) {
        // Any running timer is cancelled first, so at most one timer updates the text.
        stopTimer();
        if (!start) return;

        // The counter is reset so each new run starts again from the connecting message.
        statusStep = 0;
        // CountDownTimer ticks once right at start, then at each interval. Ticks 0 to 3 show the
        // four staged messages, and every later tick shows the please-wait text.
        statusTimer = new CountDownTimer(TimeUtils.toMillis(12),
                TimeUtils.toMillis(2)) {
            @Override public void onTick(long millisUntilFinished) {
                if (getVisibility() == VISIBLE) {
                    switch (statusStep) {
                        case 0:
                            showStatus(R.string.status_connecting);
                            break;
                        case 1:
                            showStatus(R.string.status_authenticating);
                            break;
                        case 2:
                            showStatus(R.string.status_checking_credentials);
                            break;
                        case 3:
                            showStatus(R.string.status_still_checking);
                            break;
                        default:
                            showStatus(R.string.status_please_waiting);
                            break;
                    }
                } else onFinish();
            }

            @Override public void onFinish() {
                statusText.setText(getContext().getString(R.string.status_please_waiting));
            }
        }.start();
    }

    private void stopTimer() {
        if (statusTimer != null) {
            statusTimer.cancel();
            statusTimer = null;
        }
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the timer so no tick or finish callback touches the view after it leaves the
        // window.
        stopTimer();
    }
}
