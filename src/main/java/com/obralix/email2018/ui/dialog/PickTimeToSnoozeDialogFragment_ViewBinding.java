/*
 * Binds the four snooze option views into the fragment, casting each to ItemSnoozedTimePicker, and
 * routes a click on any of them to onViewClicked, which tells the options apart by view id. Each
 * view is kept in its own field so that unbind can remove its click listener. unbind also nulls
 * the fragment's fields and cannot run twice.
 */
package com.obralix.email2018.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.ui.customview.ItemSnoozedTimePicker;

public class PickTimeToSnoozeDialogFragment_ViewBinding implements Unbinder {
  private PickTimeToSnoozeDialogFragment target;

  private View viewLaterToday;

  private View viewTomorrow;

  private View viewNextWeek;

  private View viewPickDate;

  public PickTimeToSnoozeDialogFragment_ViewBinding(final PickTimeToSnoozeDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and castView then throws if the view is not an
    // ItemSnoozedTimePicker, so the layout must declare all four items with that type.
    view = Utils.findRequiredView(source, R.id.item_late_today, "field 'itemLaterToday' and method 'onViewClicked'");
    target.itemLaterToday = Utils.castView(view, R.id.item_late_today, "field 'itemLaterToday'", ItemSnoozedTimePicker.class);
    viewLaterToday = view;
    // All four listeners share onViewClicked, and the debouncing wrapper filters out rapid repeat
    // taps so that one tap yields one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_tomorrow, "field 'itemTomorrow' and method 'onViewClicked'");
    target.itemTomorrow = Utils.castView(view, R.id.item_tomorrow, "field 'itemTomorrow'", ItemSnoozedTimePicker.class);
    viewTomorrow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_next_week, "field 'itemNextWeek' and method 'onViewClicked'");
    target.itemNextWeek = Utils.castView(view, R.id.item_next_week, "field 'itemNextWeek'", ItemSnoozedTimePicker.class);
    viewNextWeek = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_pick_date, "field 'itemPickDate' and method 'onViewClicked'");
    target.itemPickDate = Utils.castView(view, R.id.item_pick_date, "field 'itemPickDate'", ItemSnoozedTimePicker.class);
    viewPickDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clearing target first means a second unbind throws IllegalStateException; the fragment's
   * onDestroyView calls it once per created view.
   */
  @Override
  public void unbind() {
    PickTimeToSnoozeDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemLaterToday = null;
    target.itemTomorrow = null;
    target.itemNextWeek = null;
    target.itemPickDate = null;

    viewLaterToday.setOnClickListener(null);
    viewLaterToday = null;
    viewTomorrow.setOnClickListener(null);
    viewTomorrow = null;
    viewNextWeek.setOnClickListener(null);
    viewNextWeek = null;
    viewPickDate.setOnClickListener(null);
    viewPickDate = null;
  }
}
