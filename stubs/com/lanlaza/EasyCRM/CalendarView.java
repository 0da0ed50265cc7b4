// Stand-in written for this project for the outside CalendarView widget, which can't be had.
package com.lanlaza.EasyCRM;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Month calendar: a title with "<" and ">" month buttons and a 7-column grid of days (weeks
 * start on Sunday). Tapping a day selects it, writes it as dd-MMM-yyyy into the hidden
 * dt_value button and then fires the selected-day listener. Months are 0-based.
 */
public class CalendarView extends LinearLayout {

	public interface OnMonthChangedListener {
		void onMonthChanged(CalendarView view);
	}

	public interface OnSelectedDayChangedListener {
		void onSelectedDayChanged(CalendarView view);
	}

	private static final int SELECTED_COLOR = Color.rgb(51, 153, 255);
	private static final String[] WEEKDAYS = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

	private int shownYear, shownMonth;
	private int selYear, selMonth, selDay;
	private CalendarDayMarker[] markers = new CalendarDayMarker[0];
	private OnMonthChangedListener monthListener;
	private OnSelectedDayChangedListener dayListener;

	private final TextView title;
	private final LinearLayout grid;
	private final Button dtValue;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.calendar, this, true);
		title = (TextView) findViewById(R.id.cal_month_title);
		grid = (LinearLayout) findViewById(R.id.cal_days_grid);
		dtValue = (Button) findViewById(R.id.dt_value);

		findViewById(R.id.cal_prev_month).setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) { moveMonth(-1); }
		});
		findViewById(R.id.cal_next_month).setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) { moveMonth(1); }
		});

		Calendar today = Calendar.getInstance();
		selYear = shownYear = today.get(Calendar.YEAR);
		selMonth = shownMonth = today.get(Calendar.MONTH);
		selDay = today.get(Calendar.DAY_OF_MONTH);
		render();
	}

	/** Shows the month of the given date with that day selected (month from 0). */
	public void setCurrentDate(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, 1);
		shownYear = c.get(Calendar.YEAR);
		shownMonth = c.get(Calendar.MONTH);
		c.set(Calendar.DAY_OF_MONTH, Math.max(1, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH))));
		selYear = shownYear;
		selMonth = shownMonth;
		selDay = c.get(Calendar.DAY_OF_MONTH);
		render();
	}

	/** Replaces the marked days; each is painted in its marker colour. */
	public void setDaysWithEvents(CalendarDayMarker[] days) {
		markers = days == null ? new CalendarDayMarker[0] : days;
		render();
	}

	public void setOnMonthChangedListener(OnMonthChangedListener listener) {
		monthListener = listener;
	}

	public void setOnSelectedDayChangedListener(OnSelectedDayChangedListener listener) {
		dayListener = listener;
	}

	private void moveMonth(int delta) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(shownYear, shownMonth, 1);
		c.add(Calendar.MONTH, delta);
		shownYear = c.get(Calendar.YEAR);
		shownMonth = c.get(Calendar.MONTH);
		render();
		if (monthListener != null) {
			monthListener.onMonthChanged(this);
		}
	}

	private void selectDay(int day) {
		selYear = shownYear;
		selMonth = shownMonth;
		selDay = day;
		render();
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(selYear, selMonth, selDay);
		dtValue.setText(new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(c.getTime()));
		if (dayListener != null) {
			dayListener.onSelectedDayChanged(this);
		}
	}

	private Integer markerColor(int day) {
		Integer color = null;
		for (CalendarDayMarker m : markers) {
			if (m != null && m.getYear() == shownYear && m.getMonth() == shownMonth && m.getDay() == day) {
				color = m.getColor();
			}
		}
		return color;
	}

	private void render() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(shownYear, shownMonth, 1);
		title.setText(new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(c.getTime()));
		int lead = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int daysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		float density = getResources().getDisplayMetrics().density;
		int cellHeight = (int) (40 * density);

		grid.removeAllViews();
		LinearLayout header = newRow();
		for (String name : WEEKDAYS) {
			TextView tv = newCell(header, (int) (24 * density));
			tv.setText(name);
			tv.setTypeface(Typeface.DEFAULT_BOLD);
		}

		int rows = (lead + daysInMonth + 6) / 7;
		for (int r = 0; r < rows; r++) {
			LinearLayout row = newRow();
			for (int col = 0; col < 7; col++) {
				TextView cell = newCell(row, cellHeight);
				final int day = r * 7 + col - lead + 1;
				if (day < 1 || day > daysInMonth) {
					continue;
				}
				cell.setText(String.valueOf(day));
				Integer mark = markerColor(day);
				boolean selected = selYear == shownYear && selMonth == shownMonth && selDay == day;
				GradientDrawable bg = new GradientDrawable();
				bg.setColor(mark != null ? mark : (selected ? Color.rgb(204, 229, 255) : Color.WHITE));
				bg.setStroke(selected ? (int) (3 * density) : 1, selected ? SELECTED_COLOR : Color.LTGRAY);
				cell.setBackgroundDrawable(bg);
				cell.setTextColor(mark != null ? Color.WHITE : Color.BLACK);
				if (selected) {
					cell.setTypeface(Typeface.DEFAULT_BOLD);
				}
				cell.setClickable(true);
				cell.setOnClickListener(new OnClickListener() {
					@Override public void onClick(View v) { selectDay(day); }
				});
			}
		}
	}

	private LinearLayout newRow() {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		grid.addView(row, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	private TextView newCell(LinearLayout row, int height) {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.BLACK);
		row.addView(tv, new LayoutParams(0, height, 1f));
		return tv;
	}
}
