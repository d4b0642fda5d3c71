/*
 * Dialog for choosing when a post is scheduled: a button shows the date and a TimePicker holds
 * hour and minute. The fragment's arguments Bundle holds the chosen date as epoch millis under
 * SCHEDULED_DATE. Tapping the date button opens a DatePickerFragment; its positive result comes
 * back through onDialogButtonPressed, which writes the new date into the arguments and relabels
 * the button. Save merges the picker's hour and minute into that date, refuses a past time, writes
 * the result back into the arguments, then hands the click to the parent class and dismisses.
 */
package com.garlevio.android.voicestorm.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.garlevio.android.voicestorm.analytics.Analytics;
import com.garlevio.android.voicestorm.customviews.StyledAlertDialogBuilder;
import com.garlevio.android.voicestorm.util.DateHelper;
import com.voicestorm.fiestanews.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ScheduledOptionsDialog extends MessageDialogFragment implements View.OnClickListener, MessageDialogFragment.DialogCallback {
    /**
     * Key prefix; SCHEDULED_DATE and SCHEDULED_MSG append a suffix to it, e.g. the class name
     * followed by ".FRAGMENT_TAG.SCHEDULED_DATE".
     */
    public static final String FRAGMENT_TAG3 = ScheduledOptionsDialog.class.getName() + ".FRAGMENT_TAG";

    public static final String SCHEDULED_DATE = FRAGMENT_TAG3 + ".SCHEDULED_DATE";
    public static final String SCHEDULED_MSG = FRAGMENT_TAG3 + ".SCHEDULED_MSG";
    private Date scheduledDate;
    private Button dateButton;
    private TimePicker timePicker;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A missing argument or key yields the current time, so the dialog opens on "now".
        scheduledDate = getScheduledDate(getArguments());

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.scheduled_options, null);

        dateButton = (Button) view.findViewById(R.id.scheduled_options_date);
        dateButton.setText(DateHelper.ScheduledDateFormat.formatWeekday(scheduledDate) + ", " + DateHelper.ScheduledDateFormat.formatDate(scheduledDate));
        dateButton.setOnClickListener(this);

        // The same DateHelper calendar is used here and in the save path, so the hour shown and
        // the hour saved are read in one time zone, the one printed below.
        Calendar calendar = DateHelper.getCalendar();
        calendar.setTime(scheduledDate);
        timePicker = (TimePicker) view.findViewById(R.id.scheduled_options_time_picker);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        timePicker.setIs24HourView(DateFormat.is24HourFormat(getActivity()));

        TextView message = (TextView) view.findViewById(R.id.scheduled_options_message);
        // The message row is shown only for a non-null, non-empty string and is removed from
        // layout otherwise.
        if (getArguments().getString(SCHEDULED_MSG) != null && !getArguments().getString(SCHEDULED_MSG).isEmpty()) {
            message.setText(getArguments().getString(SCHEDULED_MSG));
            message.setVisibility(View.VISIBLE);
        } else {
            message.setVisibility(View.GONE);
        }

        TextView timezone = (TextView) view.findViewById(R.id.scheduled_options_timezone);
        timezone.setText(formatTimeZone(calendar.getTimeZone()));

        // setCancelable(false) together with no cancel on outside touch means only the two buttons
        // close the dialog; the positive label falls back to the save string when
        // positiveButtonText is empty.
        Dialog dialog = new StyledAlertDialogBuilder(getContext())
                .setView(view)
                .setPositiveButton(TextUtils.isEmpty(positiveButtonText) ? getString(R.string.scheduled_options_save) : positiveButtonText, this)
                .setNegativeButton(R.string.cancel, this)
                .setCancelable(false)
                .create();
        return applyCancelOnTouchOutside(dialog, false);
    }

    private String formatTimeZone(TimeZone timeZone) {
        // Always uses the daylight-saving short name plus the zone ID and a trailing space, e.g.
        // "PDT (America/Los_Angeles) ".
        return timeZone.getDisplayName(true, TimeZone.SHORT, Locale.US) + " (" + timeZone.getID() + ") ";
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case Dialog.BUTTON_POSITIVE:
                Analytics.AnalyticsEvent.ShareDialogClickScheduledPost.track("Action", "Schedule");
                // Checked before anything is written: on a past time the error is shown, the early
                // return skips the parent click and dismiss, and the dialog stays open with its
                // arguments unchanged.
                long scheduledTimeMillis = getScheduledTimeMillis(this.getArguments());
                if (scheduledTimeMillis < System.currentTimeMillis()) {
                    MessageDialogFragment.showMessage(getActivity(), getString(R.string.scheduled_date_past_date_error), false);
                    return;
                }

                // User has the option to update the scheduled time before hitting save
                getArguments().putAll(withScheduledTime(getArguments()));
                break;

            case Dialog.BUTTON_NEGATIVE:
                Analytics.AnalyticsEvent.ShareDialogClickScheduledPost.track("Action", "Back");
                break;
        }

        // Reached for save, cancel and any other button; the parent gets the click after the
        // arguments have been updated.
        super.onClick(dialog, which);
        this.dismiss();
    }

    @Override
    public void onClick(View view) {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        // withScheduledTime writes into and returns the very same arguments Bundle, so the date
        // picker starts from the current date plus the picker's hour and minute.
        datePickerFragment.setArguments(withScheduledTime(getArguments()));
        datePickerFragment.setDialogCallback(this, this);
        datePickerFragment.show(getFragmentManager(), DatePickerFragment.FRAGMENT_TAG);
    }

    @Override
    public void onDialogButtonPressed(Bundle data) {
        // Only the positive button is acted on; any other value leaves the date untouched.
        switch (data.getInt(MessageDialogFragment.BUTTON_WHICH)) {
            case Dialog.BUTTON_POSITIVE:
                // The picker's Bundle replaces the whole stored date; on save the TimePicker's
                // hour and minute overwrite its time of day again.
                Date date = getScheduledDate(data);
                putScheduledDate(date, this.getArguments());
                dateButton.setText(DateHelper.ScheduledDateFormat.formatWeekday(date) + ", " + DateHelper.ScheduledDateFormat.formatDate(date));
                break;
        }
    }

    /**
     * Keeps the stored day plus its seconds and millis and replaces hour and minute: stored
     * 09:00:42 with the picker at 14:30 gives 14:30:42 on the same day. clearFocus first makes the
     * picker commit any value still being typed.
     */
    private Bundle withScheduledTime(Bundle data) {
        timePicker.clearFocus();
        Calendar calendar = DateHelper.getCalendar();
        calendar.setTime(getScheduledDate(data));

        // Use the deprecated TimePicker getters.
        //noinspection deprecation
        calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
        calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        return putScheduledDate(calendar.getTime(), data);
    }

    /**
     * Same calculation as withScheduledTime, but only returns the millis and writes nothing, which
     * the past-time check needs.
     */
    private long getScheduledTimeMillis(Bundle data) {
        timePicker.clearFocus();
        Calendar calendar = DateHelper.getCalendar();
        calendar.setTime(getScheduledDate(data));

        // Use the deprecated TimePicker getters.
        //noinspection deprecation
        calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
        calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        return calendar.getTimeInMillis();
    }

    public static Bundle putScheduledDate(Date date, Bundle data) {
        return putDate(date, data, SCHEDULED_DATE);
    }

    /**
     * A null Bundle gets a new one and a null date becomes the current time, so a value is always
     * written as a long.
     */
    public static Bundle putDate(Date date, Bundle data, String key) {
        if (data == null) {
            data = new Bundle();
        }
        if (date == null) {
            date = new Date();
        }
        data.putLong(key, date.getTime());
        return data;
    }

    public static Date getScheduledDate(Bundle data) {
        return getDate(data, SCHEDULED_DATE);
    }

    /**
     * A null Bundle or an absent key both give the current time, never null.
     */
    public static Date getDate(Bundle data, String key) {
        if (data != null && data.containsKey(key)) {
            return new Date(data.getLong(key));
        } else {
            return new Date();
        }
    }

    /**
     * Returns the same dialog so the call can end a builder chain.
     */
    public static Dialog applyCancelOnTouchOutside(Dialog dialog, boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return dialog;
    }
}
