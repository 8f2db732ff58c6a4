package com.obralix.email2018.ui.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.ui.base.DelayedTaskFragment;
import com.obralix.email2018.util.ViewUtils;

/**
 * Clicks go to an optional RateListener, and then dismiss() runs for every click that passes the
 * fast-click check.
 */
public class ConfirmRateDialog extends DelayedTaskFragment implements View.OnClickListener {
  RateListener listener;

  @Override
  public void onClick(View view) {
    // Fast repeat clicks return early, so neither the listener nor dismiss() runs for them.
    if (ViewUtils.isFastClick()) {
      return;
    }
    switch (view.getId()) {
      case R.id.btn_rate:
        // The listener may be unset, in which case the click only reaches dismiss().
        if (listener != null) {
          listener.onRateClicked();
        }
        break;
      case R.id.btn_cancel:
        if (listener != null) {
          listener.onCancelClicked();
        }
        break;
      default:
        break;
    }
    dismiss();
  }

  @Override
  public View onCreateView(LayoutInflater inflator, ViewGroup parent, Bundle savedInstanceState) {
    View v = inflator.inflate(R.layout.dialog_confirm_rate_app, parent, false);
    v.findViewById(R.id.btn_cancel).setOnClickListener(this);
    v.findViewById(R.id.btn_rate).setOnClickListener(this);
    // btn_later has no case in onClick. It falls to default and only reaches dismiss().
    v.findViewById(R.id.btn_later).setOnClickListener(this);
    return v;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  public void setListener(RateListener listener) {
    this.listener = listener;
  }

  public interface RateListener {
    void onRateClicked();

    void onCancelClicked();
  }
}
