// Stand-in written for this project for the outside DateTimeSlider widget, which can't be had.
package com.lanlaza.EasyCRM;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Date and time dialog built from the framework DatePicker and TimePicker. OK passes the chosen
 * date and time to the listener and dismisses; Cancel only dismisses.
 */
public class DateTimeSlider extends DateSlider {

	/**
	 * Nothing in this stub reads this value, so the TimePicker offers every minute, whereas the
	 * DateSlider library's minute slider moves in steps of this interval.
	 */
	public static final int MINUTEINTERVAL = 5;

	public DateTimeSlider(Context context, DateSlider.OnDateSetListener listener, Calendar initial) {
		super(context, listener, initial);
		setTitle("Set date and time");

		final DatePicker datePicker = new DatePicker(context);
		datePicker.init(initialDate.get(Calendar.YEAR), initialDate.get(Calendar.MONTH),
				initialDate.get(Calendar.DAY_OF_MONTH), null);
		final TimePicker timePicker = new TimePicker(context);
		timePicker.setIs24HourView(android.text.format.DateFormat.is24HourFormat(context));
		timePicker.setCurrentHour(initialDate.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(initialDate.get(Calendar.MINUTE));

		Button ok = new Button(context);
		ok.setText("OK");
		Button cancel = new Button(context);
		cancel.setText("Cancel");
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.addView(ok, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.addView(datePicker, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		content.addView(timePicker, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		content.addView(buttons, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		ScrollView scroll = new ScrollView(context);
		scroll.addView(content);
		setContentView(scroll);

		ok.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				datePicker.clearFocus();
				timePicker.clearFocus();
				Calendar chosen = (Calendar) initialDate.clone();
				chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
						timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
				chosen.set(Calendar.MILLISECOND, 0);
				dismiss();
				if (onDateSetListener != null) {
					onDateSetListener.onDateSet(DateTimeSlider.this, chosen);
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { dismiss(); }
		});
	}
}
