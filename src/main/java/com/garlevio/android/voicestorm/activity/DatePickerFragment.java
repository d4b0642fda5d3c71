/*
 * Shows a dialog with a calendar-style date picker seeded from the scheduled date in the saved
 * state or the fragment arguments. On OK it writes the chosen day back into the arguments through
 * ScheduledOptionsDialog, then passes the click on to the parent dialog. Only year, month and day
 * change, so the time of day of the scheduled date is kept.
 */
package com.garlevio.android.voicestorm.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.CalendarView;
import android.widget.DatePicker;

import com.garlevio.android.voicestorm.customviews.StyledAlertDialogBuilder;
import com.garlevio.android.voicestorm.util.DateHelper;
import com.voicestorm.fiestanews.R;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends MessageDialogFragment implements DialogInterface.OnClickListener {
	public static final String FRAGMENT_TAG = DatePickerFragment.class.getName() + ".FRAGMENT_TAG";
	private Date selectedDate;
	private DatePicker datePicker;

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Saved state wins over the arguments, so a recreated dialog reopens on the date held
		// there rather than on the original schedule.
		if (null != savedInstanceState && savedInstanceState.containsKey(ScheduledOptionsDialog.SCHEDULED_DATE))
			selectedDate = ScheduledOptionsDialog.getScheduledDate(savedInstanceState);
		else
			selectedDate = ScheduledOptionsDialog.getScheduledDate(getArguments());
		Calendar calendar = DateHelper.getCalendar();
		calendar.setTime(selectedDate);

		datePicker = new DatePicker(getActivity());
		// Android saves and restores a view's state only when the view has an id, so this lets the
		// picker keep the user's choice across recreation.
		datePicker.setId(1);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);

		if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT)
			applyCalendarWorkaround(datePicker);

		return new StyledAlertDialogBuilder(getContext())
				.setView(datePicker)
				.setPositiveButton(R.string.ok, this)
				.setNegativeButton(R.string.cancel, this)
				.setCancelable(true)
				.show();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void applyCalendarWorkaround(DatePicker datePicker) {
		CalendarView calendarView = (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) ? null : datePicker.getCalendarView();
		long ms = 0;
		int firstDayOfWeek = 0;
		if (null != calendarView) {
			ms = calendarView.getDate();
			firstDayOfWeek = calendarView.getFirstDayOfWeek();
		}

		datePicker.setSpinnersShown(false);
		datePicker.setCalendarViewShown(true);
		// Days earlier than one second before now cannot be chosen.
		datePicker.setMinDate(System.currentTimeMillis() - 1000);

		if (Build.VERSION.SDK_INT < 21 && null != calendarView) {
			// Jumps 40 days ahead (40 × 86,400,000 = 3,456,000,000 ms) and then returns to the
			// real date, so the calendar view moves off the selected day and back onto it.
			calendarView.setDate(ms + 40L * 24L * 60L * 60L * 1000L, false, true);
			// trigger internal update of selected date
			calendarView.setFirstDayOfWeek((firstDayOfWeek + 1) % 7);
			// set the correct date
			calendarView.setDate(ms, false, true);
			calendarView.setFirstDayOfWeek(firstDayOfWeek);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			getArguments().putAll(withPickedDate(getArguments()));
		}
		super.onClick(dialog, which);
		dismiss();
	}

	private Bundle withPickedDate(Bundle bundle) {

		Calendar calendar = DateHelper.getCalendar();
		calendar.setTime(ScheduledOptionsDialog.getScheduledDate(bundle));
		// Only year, month and day are overwritten, so the time from the bundle survives: a
		// schedule of 3 March 14:30 with 10 March picked becomes 10 March 14:30.
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		return ScheduledOptionsDialog.putScheduledDate(calendar.getTime(), bundle);
	}
}
