/*
 * Offers snooze times: later today at 18:00, tomorrow at 08:00, Monday of next week at 08:00, or a
 * date and time the user picks. setupItems computes the preset timestamps once, when the view is
 * created, and stores them on the item views. A click passes the matching timestamp to the
 * listener and closes the dialog. The custom choice opens a date picker and then a time picker,
 * and reports only after both are answered, after this dialog has already been dismissed.
 */
package com.obralix.email2018.ui.dialog;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.ui.base.DelayedTaskFragment;
import com.obralix.email2018.ui.customview.ItemSnoozedTimePicker;

import java.util.Calendar;

public class PickTimeToSnoozeDialogFragment extends DelayedTaskFragment {

    @BindView(R.id.item_late_today) ItemSnoozedTimePicker itemLaterToday;
    @BindView(R.id.item_tomorrow) ItemSnoozedTimePicker itemTomorrow;
    @BindView(R.id.item_next_week) ItemSnoozedTimePicker itemNextWeek;
    @BindView(R.id.item_pick_date) ItemSnoozedTimePicker itemPickDate;

    Unbinder unbinder;
    public OnTimePickedListener listener;

    public interface OnTimePickedListener {
        public void onTimePicked(long timeStamp);
    }

    public void setTimePickedListener(OnTimePickedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(true);
        View root = inflater.inflate(R.layout.dialog_pick_time_to_snooze, container, false);
        unbinder = ButterKnife.bind(this, root);
        setupItems();
        return root;
    }



    private void setupItems() {
        Calendar calendar = Calendar.getInstance();
        // Today at 18:00. The item is shown only before 18:00 local time: at 15:30 it offers 18:00
        // today, while at 18:00 or later it is hidden and its timestamp is left unset.
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 0);
        Calendar nowCalendar = Calendar.getInstance();
        if (nowCalendar.get(Calendar.HOUR_OF_DAY) < 18) {
            itemLaterToday.setVisibility(View.VISIBLE);
            itemLaterToday.timestamp = calendar.getTimeInMillis();
        } else {
            itemLaterToday.setVisibility(View.GONE);
        }
        calendar = Calendar.getInstance();
        // Adding a day before setting the hour lets Calendar roll over month and year ends; the
        // last day of a month becomes the first of the next, at 08:00.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);
        itemTomorrow.timestamp = calendar.getTimeInMillis();
        calendar = Calendar.getInstance();
        // Moves forward one week, then sets the weekday to Monday within that week, so the result
        // follows the calendar's first-day-of-week rule; the time is 08:00.
        calendar.add(Calendar.WEEK_OF_MONTH, 1);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);
        itemNextWeek.timestamp = calendar.getTimeInMillis();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * The listener is called without a null check, so setTimePickedListener must run before the
     * user can click.
     */
    @OnClick({ R.id.item_late_today, R.id.item_tomorrow, R.id.item_next_week, R.id.item_pick_date })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.item_late_today:
                listener.onTimePicked(itemLaterToday.timestamp);
                break;
            case R.id.item_tomorrow:
                listener.onTimePicked(itemTomorrow.timestamp);
                break;
            case R.id.item_next_week:
                listener.onTimePicked(itemNextWeek.timestamp);
                break;
            case R.id.item_pick_date:
                showDatePicker();
                break;
        }
        // dismiss runs for every item, including the custom one, so the date and time pickers
        // outlive this dialog and report through this fragment's listener field.
        dismiss();
    }

    private void showDatePicker() {
        // The context is read once, before onViewClicked dismisses the fragment, and both nested
        // callbacks capture it. Both pickers start at the current date and time, and the time
        // picker uses 24-hour mode.
        final Calendar calendar = Calendar.getInstance();
        final Context context = getContext();

        new DatePickerDialog(context, (datePickerView, year, month, dayOfMonth) -> {

            new TimePickerDialog(context, (timePickerView, hourOfDay, minute) -> {
                Calendar pickedTime = Calendar.getInstance();
                // Values are read back from the picker views rather than the callback parameters,
                // and seconds are set to 0. The month is zero-based in both DatePicker and
                // Calendar, so it passes through unchanged.
                pickedTime.set(datePickerView.getYear(), datePickerView.getMonth(),
                        datePickerView.getDayOfMonth(), timePickerView.getCurrentHour(),
                        timePickerView.getCurrentMinute(), 0);

                listener.onTimePicked(pickedTime.getTimeInMillis());
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

}
