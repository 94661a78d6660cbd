/*
 * Builds and shows a dialog with a date picker and a 24-hour time picker. Both are preset from
 * initDateTime, parsed with the same pattern that later writes the result. The positive button
 * reads both pickers back into the calendar and writes the formatted text into the given TextView,
 * and cancel changes nothing.
 */
package com.cysarex.shihuitong.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.imixun.shihuitong.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A dialog to pick a date and a time, starting at the given one; "设置" writes the choice into
 * the text view in the same form as TimeUtils.getCurrentDateBySeparate ("yyyy年MM月dd日    HH:mm").
 */
public class DateTimePickDialogUtil {

	private Activity activity;
	private String initDateTime;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日    HH:mm", Locale.CHINA);

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public AlertDialog dateTimePicKDialog(final TextView inputDate) {
		final Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(format.parse(initDateTime));
		} catch (ParseException e) {
			// an unreadable start keeps the current time
		}
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_datetimepick, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.dp_DateTimePick);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.tp_DateTimePick);
		// Calendar months count from 0, as DatePicker's do, so no shift is needed. With a null
		// listener, picker changes are only read when the button is pressed.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

		return new AlertDialog.Builder(activity).setView(view)
				.setPositiveButton(R.string.datetimepick_set, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Seconds keep whatever the calendar held, but the pattern prints only
						// hours and minutes, so they never reach the text.
						calendar.set(datePicker.getYear(), datePicker.getMonth(),
								datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
								timePicker.getCurrentMinute());
						inputDate.setText(format.format(calendar.getTime()));
					}
				})
				.setNegativeButton(R.string.datetimepick_cancel, null).show();
	}
}
