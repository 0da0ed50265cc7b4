// Stand-in written for this project for the outside DateSlider widget, which can't be had.
package com.lanlaza.EasyCRM;

import android.app.Dialog;
import android.content.Context;

import java.util.Calendar;

/** Base of the date dialogs: holds the listener and the starting date. */
public class DateSlider extends Dialog {

	public interface OnDateSetListener {
		void onDateSet(DateSlider view, Calendar selectedDate);
	}

	protected final OnDateSetListener onDateSetListener;
	protected final Calendar initialDate;

	protected DateSlider(Context context, OnDateSetListener listener, Calendar initial) {
		super(context);
		onDateSetListener = listener;
		initialDate = (Calendar) (initial != null ? initial : Calendar.getInstance()).clone();
	}
}
