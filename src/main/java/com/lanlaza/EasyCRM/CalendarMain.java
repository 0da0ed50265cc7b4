/*
 * Shows a month calendar with one highlighted day. That day comes from the caller's txtDt_Value
 * extra, or is today when the extra has no dash. When the user picks a day, the screen returns the
 * text of the dt_value button. markDays parses the extra into the shared day_no, month_no and
 * year_no fields, and setdates must run after it because it moves the calendar to those fields.
 * Changing the month re-runs markDays, so the same day stays marked.
 */
package com.lanlaza.EasyCRM;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarMain extends Activity{
	
	private CalendarView _calendar;
	int day_no=0,month_no=0,year_no=0;

	@Override
	 public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.calendar_main);
	  
	  
	  
	  _calendar = (CalendarView) findViewById(R.id.calendar_view);
	  
	  markDays();
	  setdates();
	  
	  _calendar.setOnMonthChangedListener(new CalendarView.OnMonthChangedListener() {

	   @Override
	   public void onMonthChanged(CalendarView view) {
	    Log.i("its come here", "sdsfdf");
	    markDays();
	   }
	  });
	  
	  _calendar.setOnSelectedDayChangedListener(new CalendarView.OnSelectedDayChangedListener() {

		   @Override
		   public void onSelectedDayChanged(CalendarView view) {
			   
			   // The result is the button's current text, sent back under the dt_value key with
			   // RESULT_OK before the screen closes.
			   Button dt_val = (Button)findViewById(R.id.dt_value);
			   Intent returnIntent = new Intent();
			   returnIntent.putExtra("dt_value",dt_val.getText().toString());
			   Log.i("DAte",dt_val.getText().toString());
			   setResult(RESULT_OK,returnIntent); 
			   
			   finish();
		   }
		  });
	 }

	 private void markDays() {
	  CalendarDayMarker[] ms = new CalendarDayMarker[1];
	  
	  // The extra must be present; text without a dash falls through to today's date.
	  String dateValue = getIntent().getExtras().getString("txtDt_Value").trim();
	  String []separated = dateValue.split("-");
	  Calendar cal = Calendar.getInstance(Locale.ENGLISH);
	  if(separated.length > 1 )
	  {
		  
		  
		  // The extra is read as a day, a short English month name and a four-digit year, then
		  // reformatted with a numeric month so each part can be parsed as an integer.
		  SimpleDateFormat curFormater = new SimpleDateFormat("dd-MMM-yyyy",Locale.ENGLISH);
		  Date dateObj = null;
		try {
			dateObj = curFormater.parse(dateValue);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		SimpleDateFormat postFormater = new SimpleDateFormat("dd-MM-yyyy",Locale.ENGLISH);

		String newDateStr = postFormater.format(dateObj);
		String []separated1 = newDateStr.split("-");	 
		  
	    
		year_no = Integer.parseInt(separated1[2]);
		
		
		
		month_no = Integer.parseInt(separated1[1]);
		// Calendar months count from zero, so a numeric month of 03 is stored as 2; the today
		// branch already gets zero-based months from Calendar.
		month_no = month_no - 1;
		day_no = Integer.parseInt(separated1[0]);
	  }
	  else
	  {
		  year_no = cal.get(Calendar.YEAR);
		  month_no = cal.get(Calendar.MONTH);
		  day_no = cal.get(Calendar.DAY_OF_MONTH);
	  }
	  // A single marker colors only the chosen day.
	  ms[0] = new CalendarDayMarker(year_no, month_no, day_no,Color.parseColor("#6a3d07"));
	  
	  _calendar.setDaysWithEvents(ms);
	 }
	 
	 /**
	  * Moves the view to the stored date and marks that day, so it depends on markDays having
	  * filled the fields first.
	  */
	 private void setdates()
	 {
		_calendar.setCurrentDate(year_no, month_no, day_no);
		
		CalendarDayMarker ms[] = new CalendarDayMarker[1];
		ms[0] = new CalendarDayMarker(year_no, month_no, day_no,Color.parseColor("#6a3d07"));
		_calendar.setDaysWithEvents(ms);
		
				  
	 }
	 
	 @Override
		protected void onDestroy() {
		  super.onDestroy();
		  System.gc();
		}
		
		
	
		  private void unbindDrawables(View view) { 	
		    if (view.getBackground() != null) { 
		      view.getBackground().setCallback(null); 
		    } 
		    if (view instanceof ViewGroup) { 
		      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) { 
		        unbindDrawables(((ViewGroup) view).getChildAt(i)); 
		      } 
		      ((ViewGroup) view).removeAllViews(); 
		    } 
		  }
}
