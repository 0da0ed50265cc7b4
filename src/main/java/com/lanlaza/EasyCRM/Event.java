/*
 * Shows appointments from the app database in three modes: a one-day list, a month calendar, and
 * an all-events view split into overdue and upcoming tables. The text of lbl_date is the shared
 * state that ties the modes together: getUsers parses it to filter the day list, next and previous
 * shift it by one day, calendar selection and onActivityResult overwrite it, and markDays reads it
 * to place the calendar marker. Day-list refreshes build a new ListAdapter from getUsers. Tapping
 * a list item or a table row opens New_event with that appointment's id, and onStart reloads the
 * day list and the all view whenever the activity returns to the foreground. ChangeFocus
 * highlights whichever mode button is active.
 */
package com.lanlaza.EasyCRM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Event extends Activity {

	Button btn_add_event,btn_back;
	Button btn_month,btn_all,btn_day,btn_next,btn_previous;
	TableLayout table;
	TableRow row;
	private View detail_view;
	private View header_view;
	/**
	 * Set to 1 when the All view is built.
	 */
	int iFirst_Time = 0;

	// GUI Widget
	private ListView lvList;
	// Variables
	private ArrayList<New_event_list> mListUsers;
	LayoutInflater lf_detail,lf_header;
	private Context mContext;
	int from_settings;

	private TextView lbl_date;
	int rowid;
	/**
	 * Filled by markDays and read by setdates; month_no is zero-based, matching Calendar.MONTH.
	 */
	int day_no=0,month_no=0,year_no=0;
	private CalendarView _calendar;
	private LinearLayout ll;
	int all=0;

	/**
	 * Becomes 1 in onStart so that all_list clears the earlier tables in ll before adding new
	 * ones, instead of stacking duplicates.
	 */
	int onstart=0;
	/**
	 * Gates the All button so that repeated presses while already in All mode do not rebuild the
	 * tables; the Month and Day buttons reset it to true.
	 */
	boolean firstTime = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event);

		mContext=this;
		ll = (LinearLayout)findViewById(R.id.linear1);

		btn_add_event = (Button)findViewById(R.id.btn_add_event);

		btn_back = (Button)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_month = (Button)findViewById(R.id.btn_month);

		btn_month.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reset so that a later press of All rebuilds its tables.
				firstTime = true;
				ChangeFocus(1);
				findViewById(R.id.main_part2).setVisibility(View.GONE);
				findViewById(R.id.calendar_view).setVisibility(View.VISIBLE);
				findViewById(R.id.event_list).setVisibility(View.VISIBLE);
				findViewById(R.id.scr).setVisibility(View.GONE);
				_calendar = (CalendarView) findViewById(R.id.calendar_view);
				// markDays must run first because it computes day_no, month_no and year_no, which
				// setdates then uses to move the calendar.
				markDays();
				setdates();

			}
		});
		btn_day = (Button)findViewById(R.id.btn_day);
		btn_day.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				firstTime = true;
				ChangeFocus(2);
				findViewById(R.id.main_part2).setVisibility(View.VISIBLE);
				findViewById(R.id.calendar_view).setVisibility(View.GONE);
				findViewById(R.id.event_list).setVisibility(View.VISIBLE);
				findViewById(R.id.scr).setVisibility(View.GONE);
				mListUsers = getUsers();
				lvList = (ListView) findViewById(R.id.event_list);
				lvList.setAdapter(new ListAdapter(mContext, R.id.event_list, mListUsers));
			}
		});

		btn_all = (Button)findViewById(R.id.btn_all);
		btn_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the first press after leaving another mode does any work.
				if(firstTime){
					firstTime = false;
					ChangeFocus(3);
					// Clears old tables here because all_list only clears them itself when onstart
					// is 1.
					ll.removeAllViews();
					findViewById(R.id.main_part2).setVisibility(View.GONE);
					findViewById(R.id.calendar_view).setVisibility(View.GONE);
					findViewById(R.id.event_list).setVisibility(View.GONE);
					findViewById(R.id.scr).setVisibility(View.VISIBLE);
					iFirst_Time=1;
					all_list();
				}
			}
		});
		// Day mode is the initial mode, so the day list is visible and the calendar hidden.
		ChangeFocus(2);
		lbl_date = (TextView)findViewById(R.id.lbl_date);
		Date dateObj = new Date();
		// The label always holds this English "dd-MMM-yyyy" form; next, previous, markDays and
		// getUsers all parse it back from the text.
		SimpleDateFormat postFormater = new SimpleDateFormat("dd-MMM-yyyy",Locale.ENGLISH);
		String newDateStr = postFormater.format(dateObj);
		lbl_date.setText(newDateStr);

		btn_next = (Button)findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empties the list behind the current adapter before a new list and adapter
				// replace it.
				mListUsers.clear();
				SimpleDateFormat postFormater = new SimpleDateFormat("dd-MMM-yyyy",Locale.ENGLISH);
				String newDateStr = lbl_date.getText().toString();

				Calendar c = Calendar.getInstance();
				try {
					// If the label cannot be parsed, c keeps the current time, so the step is
					// taken from today instead.
					c.setTime(postFormater.parse(newDateStr));
				} catch (ParseException e) {
					e.printStackTrace();
				}
	   	    	// Calendar.add rolls over month and year ends, so stepping past the last day of a
	   	    	// month gives the first day of the next.
	   	    	c.add( Calendar.DATE, 1);
				newDateStr  = postFormater.format(c.getTime());
				lbl_date.setText(newDateStr);


				mListUsers = getUsers();
				lvList = (ListView) findViewById(R.id.event_list);
				lvList.setAdapter(new ListAdapter(mContext, R.id.event_list, mListUsers));
			}
		});
		btn_previous = (Button)findViewById(R.id.btn_previous);
		btn_previous.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListUsers.clear();
				SimpleDateFormat postFormater = new SimpleDateFormat("dd-MMM-yyyy",Locale.ENGLISH);
				String newDateStr = lbl_date.getText().toString();

				Calendar c = Calendar.getInstance();
				try {
					c.setTime(postFormater.parse(newDateStr));
				} catch (ParseException e) {
					e.printStackTrace();
				}
	 	    	// Same as next, but one day back.
	 	    	c.add( Calendar.DATE, -1);
				newDateStr  = postFormater.format(c.getTime());
				lbl_date.setText(newDateStr);

				mListUsers = getUsers();
				lvList = (ListView) findViewById(R.id.event_list);
				lvList.setAdapter(new ListAdapter(mContext, R.id.event_list, mListUsers));
			}
		});




		// Initial day list for today's date, which was written to the label just above.
		mListUsers = getUsers();

		mlist = new ListAdapter(mContext, R.id.event_list, mListUsers);
		lvList = (ListView) findViewById(R.id.event_list);

		lvList.setAdapter(mlist);
		// Divider fades from transparent at both ends to dark grey in the middle.
		int[] colors = {0, 0xFF404040, 0};


		GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);

		lvList.setDivider(gradientDrawable);
		lvList.setDividerHeight(1);
		// Reads the id from the hidden lbl_id view of the tapped row and passes it as the int
		// extra "row_id"; from_transaction is "0" here, whereas new_event sends "1".
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("from_transaction", "0");
				bundle.putString("from_settings", "2");

		     	Intent new_window = new Intent(view.getContext(), New_event.class);
		     	Log.i("ddddddddddd",""+Integer.parseInt(((TextView)view.findViewById(R.id.lbl_id)).getText().toString()));
		     	new_window.putExtra("row_id",Integer.parseInt(((TextView)view.findViewById(R.id.lbl_id)).getText().toString()));
		     	new_window.putExtras(bundle);
		     	startActivity(new_window);
			}
		});

		_calendar = (CalendarView) findViewById(R.id.calendar_view);
		// The calendar starts hidden and is only shown by the Month button.
		this.findViewById(R.id.calendar_view).setVisibility(View.GONE);
		_calendar.setOnMonthChangedListener(new CalendarView.OnMonthChangedListener() {
			@Override public void onMonthChanged(CalendarView view) {
				Log.i("its come here","sdsfdf");
				// The marker comes from lbl_date, not from the month now shown, so it is re-placed
				// on the same day.
				markDays();
			}
		});
		_calendar.setOnSelectedDayChangedListener(new CalendarView.OnSelectedDayChangedListener() {
			@Override public void onSelectedDayChanged(CalendarView view) {
				// The chosen day is read from the dt_value button's text; an empty text leaves the
				// label unchanged, but the view still switches back to Day mode and reloads.
				Button dt_val = (Button)findViewById(R.id.dt_value);
				String strDate = dt_val.getText().toString().trim();
				if(!strDate.equals("")){
					lbl_date.setText(strDate);
				}

				findViewById(R.id.calendar_view).setVisibility(View.GONE);
				findViewById(R.id.main_part2).setVisibility(View.VISIBLE);
				ChangeFocus(2);
				mListUsers = getUsers();
				lvList = (ListView) findViewById(R.id.event_list);
				lvList.setAdapter(new ListAdapter(mContext, R.id.event_list, mListUsers));
			}
		});

		btn_add_event.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes row id 0, unlike row taps, which pass the stored appointment id.
				new_event(v,0);
			}
		});
	}
	String query="";String query1="";
	/**
	 * Builds two tables into ll: on pass 0 the overdue appointments with a red header, on pass 1
	 * the upcoming ones with a green header. Each pass opens the database, runs one query, closes
	 * it, and adds one inflated row per result.
	 */
	public void all_list(){
		if(onstart==1){
			ll.removeAllViews();
		}
		for(int i=0;i<=1;i++){
			table = new TableLayout(mContext);
	    	TableLayout.LayoutParams t1 = new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    	t1.setMargins(0, 0, 0, 0);
			table.setLayoutParams(t1);
	    	lf_header =(LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			header_view = lf_header.inflate(R.layout.header, null);
			DBAdapter db = DBAdapter.getDBAdapterInstance(Event.this);
			try{
				// createDataBase runs before every open; an IOException is only logged, and the
				// open still proceeds.
				db.createDataBase( );
		    }
		    catch (IOException e) {
		    	Log.i( "*** select ", e.getMessage());
		     }
		    db.openDataBase();

			if(i==0)
			{
				((TextView)header_view.findViewById(R.id.header_txt1)).setText("Over Due Events");
				table.addView(header_view);
				header_view.setBackgroundColor(Color.rgb(172, 32, 32));

		    	// Overdue means still marked 'Upcoming' but with Start_date before the current
		    	// local time. The comparison is on text, so it depends on Start_date using the
		    	// same "YYYY-MM-DD HH:MM:SS" layout as DATETIME. Result columns: 0 id, 1
		    	// Start_time, 2 End_time, 3 event name, 4 first name, 5 last name.
		    	query="SELECT id,Start_time,End_time, (select Event_name from tbEvent_name where tbEvent_name.id=Event_id)as event,(select First_name from tbProspect where tbProspect.id=Prospect_id)as fname,(select Last_name from tbProspect where tbProspect.id=Prospect_id)as lname FROM tbAppointment WHERE Event_closed='Upcoming' and Start_date<DATETIME('now','localtime')";
			    ArrayList<ArrayList<String>> stringList = db.selectRecordsFromDBList(query, null);
				db.close();

				for(int j=0;j<stringList.size();j++){
					 lf_detail = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					 detail_view = lf_detail.inflate(R.layout.row, null);
					 detail_view.setFocusable(true);
					 detail_view.setClickable(true);
					 detail_view.setBackgroundColor(Color.rgb(255, 153, 153));

					 TextView lbl_id = (TextView)detail_view.findViewById(R.id.lbl_id);
					 TextView lbl_event = (TextView)detail_view.findViewById(R.id.lbl_event);
					 TextView lbl_fname = (TextView)detail_view.findViewById(R.id.lbl_fname);
					 TextView lbl_lname = (TextView)detail_view.findViewById(R.id.lbl_lname);
					 TextView lbl_sdate = (TextView)detail_view.findViewById(R.id.lbl_sdate);
					 TextView lbl_edate = (TextView)detail_view.findViewById(R.id.lbl_edate);

					 row = (TableRow)detail_view.findViewById(R.id.tablerow);
					 // Every row shares one listener, which finds the appointment through the
					 // row's lbl_id text.
					 row.setOnClickListener(TableRowClickListener);
					 ArrayList<String>rowList = stringList.get(j);
			    	 lbl_id.setText(rowList.get(0));
			    	 lbl_event.setText(rowList.get(3));
			    	 // First and last name are joined into lbl_fname.
			    	 lbl_fname.setText(rowList.get(4)+" "+rowList.get(5));
			    	 lbl_sdate.setText(rowList.get(1));
			    	 lbl_edate.setText(rowList.get(2));
			    	    table.addView(detail_view);
				}
			}
			else
			{
				((TextView)header_view.findViewById(R.id.header_txt1)).setText("Upcoming Events");
				table.addView(header_view);
				header_view.setBackgroundColor(Color.rgb(32, 172, 80));
		    	// The >= condition complements the overdue query, so a non-null Start_date puts an
		    	// 'Upcoming' appointment in exactly one of the two tables.
		    	query1="SELECT id,Start_time,End_time,(select Event_name from tbEvent_name where tbEvent_name.id=Event_id)as event,(select First_name from tbProspect where tbProspect.id=Prospect_id)as fname,(select Last_name from tbProspect where tbProspect.id=Prospect_id)as lname FROM tbAppointment WHERE Event_closed='Upcoming' and  Start_date>=DATETIME('now','localtime')";
			    ArrayList<ArrayList<String>> stringList = db.selectRecordsFromDBList(query1, null);
				db.close();
				for(int k=0;k<stringList.size();k++){
					 lf_detail = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					 detail_view = lf_detail.inflate(R.layout.row, null);
					 detail_view.setFocusable(true);
					 detail_view.setClickable(true);
					 detail_view.setBackgroundColor(Color.rgb(120, 255, 153));

					 TextView lbl_id = (TextView)detail_view.findViewById(R.id.lbl_id);
					 TextView lbl_event = (TextView)detail_view.findViewById(R.id.lbl_event);
					 TextView lbl_fname = (TextView)detail_view.findViewById(R.id.lbl_fname);
					 TextView lbl_lname = (TextView)detail_view.findViewById(R.id.lbl_lname);
					 TextView lbl_sdate = (TextView)detail_view.findViewById(R.id.lbl_sdate);
					 TextView lbl_edate = (TextView)detail_view.findViewById(R.id.lbl_edate);

					 row = (TableRow)detail_view.findViewById(R.id.tablerow);
					 row.setOnClickListener(TableRowClickListener);
					 ArrayList<String>rowList = stringList.get(k);
			    	 lbl_id.setText(rowList.get(0));
			    	 lbl_sdate.setText(rowList.get(1));
			    	 lbl_edate.setText(rowList.get(2));
			    	 lbl_event.setText(rowList.get(3));
			    	 lbl_fname.setText(rowList.get(4)+" "+rowList.get(5));
			    	    table.addView(detail_view);

				}
			}
	  		ll.addView(table);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		mListUsers = getUsers();
		lvList = (ListView) findViewById(R.id.event_list);
		lvList.setAdapter(new ListAdapter(this, R.id.event_list, mListUsers));
		// Must be set before all_list so that the old tables are removed first.
		onstart=1;
		all_list();
	}
	/**
	 * Loads the appointments whose date part matches lbl_date. The label text is parsed with the
	 * Date(String) constructor and reformatted as yyyy-MM-dd. That value is compared with the
	 * first 10 characters of Start_date, so a stored "yyyy-MM-dd HH:mm" value matches on its date
	 * alone.
	 */
	public ArrayList<New_event_list> getUsers() {
		DBAdapter db = DBAdapter.getDBAdapterInstance(Event.this);
		try{
			db.createDataBase( );
	    }
	    catch (IOException e) {
	    	Log.i( "*** select ", e.getMessage());
	     }
	    db.openDataBase();
	    SimpleDateFormat curFormater1 = new SimpleDateFormat("yyyy-MM-dd");
	    String dateString = curFormater1.format(new Date(lbl_date.getText().toString()));
		// Column order used below: 0 id, 1 Start_time, 2 End_time, 3 Start_date, 4 Event_closed, 5
		// Prospect_id, 6 event name, 7 first name, 8 last name.
		String query = "SELECT id,Start_time,End_time,Start_date,Event_closed,Prospect_id,(select Event_name from tbEvent_name where tbEvent_name.id=Event_id),(select First_name from tbProspect where tbProspect.id=Prospect_id),(select Last_name from tbProspect where tbProspect.id=Prospect_id)  from tbAppointment  WHERE SUBSTR(Start_date,1,10)='"+dateString+"'";
	    ArrayList<ArrayList<String>> stringList = db.selectRecordsFromDBList(query, null);
		db.close();

		ArrayList<New_event_list> usersList = new ArrayList<New_event_list>();
		for(int i=0;i<stringList.size();i++){
			ArrayList<String>rowList = stringList.get(i);
			New_event_list user = new New_event_list();
			try {

				user.id = Integer.parseInt(rowList.get(0));
				user.start_time = rowList.get(1);
					user.end_time = rowList.get(2);
					user.start_date = rowList.get(3);
					user.status = rowList.get(4);

					user.event = rowList.get(6);
					user.fname = rowList.get(7)+" "+rowList.get(8);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Added even when the try block failed partway, so such an entry keeps whatever fields
			// were filled before the exception.
			usersList.add(user);
		}
		return usersList;
	}
	private void Hide_Soft_Input_From_Window(TextView et) {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getApplicationWindowToken(),0);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    switch(requestCode) {
	    case 1:
	        if (resultCode == Event.RESULT_OK) {
	        	if(data.getStringExtra("dt_value").length()>0){
					lbl_date.setText(data.getStringExtra("dt_value"));
	        	}
				mListUsers = getUsers();
				lvList = (ListView) findViewById(R.id.event_list);
				lvList.setAdapter(new ListAdapter(this, R.id.event_list, mListUsers));
	        }
	        break;
	    } // switch
	}
	/**
	 * Stores the tapped table row's id in rowid and opens New_event for it.
	 */
	private View.OnClickListener TableRowClickListener = new View.OnClickListener() {
		public void onClick(View v)  {
				TextView t = ((TextView)v.findViewById(R.id.lbl_id));

					rowid=Integer.parseInt(t.getText().toString());
					Log.i("row clicked", t.getText().toString());
					new_event(v,rowid);
			}
	};
	/**
	 * Opens New_event with the appointment id and the current date label; "from_transaction" is
	 * "1" here, while the day-list item tap sends "0".
	 */
	private void new_event(View v,Integer row_id){
		Bundle bundle = new Bundle();
		bundle.putString("from_transaction", "1");
		bundle.putString("from_settings", "2");
		bundle.putString("LBL_DATE", lbl_date.getText().toString());
    	Intent new_window = new Intent(v.getContext(), New_event.class);
    	new_window.putExtra("row_id", row_id);
    	new_window.putExtras(bundle);
    	startActivity(new_window);
	}

	/**
	 * 1 = Month, 2 = Day, 3 = All; the matching button gets the pressed background and white text,
	 * and the other two get the normal background and black text.
	 */
	private void ChangeFocus(int Button_Id){

		findViewById(R.id.btn_month).setBackgroundDrawable(Button_Id == 1 ? getResources().getDrawable(R.drawable.custom_button_pressed) : getResources().getDrawable(R.drawable.custom_button_normal));
   		findViewById(R.id.btn_day).setBackgroundDrawable(Button_Id == 2 ? getResources().getDrawable(R.drawable.custom_button_pressed) : getResources().getDrawable(R.drawable.custom_button_normal));
   		findViewById(R.id.btn_all).setBackgroundDrawable(Button_Id == 3 ? getResources().getDrawable(R.drawable.custom_button_pressed) : getResources().getDrawable(R.drawable.custom_button_normal));

   		((Button)findViewById(R.id.btn_month)).setTextColor(Button_Id == 1 ? Color.WHITE : Color.BLACK);
   		((Button)findViewById(R.id.btn_day)).setTextColor(Button_Id == 2 ? Color.WHITE : Color.BLACK);
   		((Button)findViewById(R.id.btn_all)).setTextColor(Button_Id == 3 ? Color.WHITE : Color.BLACK);
	}
	/**
	 * Places a single coloured marker on the calendar at the day shown in lbl_date, or at today if
	 * the label has no dash.
	 */
	private void markDays() {
		CalendarDayMarker[] ms = new CalendarDayMarker[1];

		String dateValue = lbl_date.getText().toString();
		String[] separated = dateValue.split("-");
		Calendar cal = Calendar.getInstance(Locale.ENGLISH);

		if(separated.length>1){
			// Set Date First
    	    final SimpleDateFormat curFormater = new SimpleDateFormat("dd-MMM-yyyy",Locale.ENGLISH);
			Date dateObj = null;
			try {
				dateObj = curFormater.parse(dateValue);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Reformatting to numeric "dd-MM-yyyy" lets the day, month and year be split out; the
			// month is reduced by one because Calendar months start at 0, so "03" gives month_no
			// 2.
			final SimpleDateFormat postFormater = new SimpleDateFormat("dd-MM-yyyy",Locale.ENGLISH);
			String newDateStr = postFormater.format(dateObj);

			String[] separated1 = newDateStr.split("-");
			year_no = Integer.parseInt(separated1[2]);
			month_no = Integer.parseInt(separated1[1])-1;
			day_no = Integer.parseInt(separated1[0]);
		}
		else{
			year_no = cal.get(Calendar.YEAR); // returns current year
			month_no  = cal.get(Calendar.MONTH); // returns current month
			day_no = cal.get(Calendar.DAY_OF_MONTH);
		}

		ms[0] = new CalendarDayMarker(year_no, month_no, day_no, Color.parseColor("#6a3d07"));
		_calendar.setDaysWithEvents(ms);

	}
	private void setdates(){
		// Moves the calendar to the day markDays computed and marks that day again.
		_calendar.setCurrentDate(year_no, month_no, day_no);
	 	CalendarDayMarker[] ms = new CalendarDayMarker[1];
	 	ms[0] = new CalendarDayMarker(year_no, month_no, day_no, Color.parseColor("#6a3d07"));
	 	_calendar.setDaysWithEvents(ms);
	}
		@Override
		protected void onDestroy() {
			super.onDestroy();
			System.gc();
		}

    /**
     * Set only in onCreate; later refreshes give the ListView new adapters without updating this
     * field.
     */
    ListAdapter mlist;

    // Adapter
    private class ListAdapter extends ArrayAdapter<New_event_list> {
        /**
         * The same list object passed to super, so clearing mListUsers also empties this adapter.
         */
        private ArrayList<New_event_list> mList;
        private Context mContext;
        public ListAdapter(Context context, int textViewResourceId, ArrayList<New_event_list> list ) {
            super(context, textViewResourceId, list);
            mList = list;
            mContext = context;
        }

        /**
         * Reuses convertView when given and inflates the new_event_list layout only when it is
         * null, then fills the labels from the item at position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            try {

                if (view == null) {
                	   LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                		view = vi.inflate(R.layout.new_event_list, null);

                }

                New_event_list listItem = mList.get(position);
        		if (listItem != null) {
                    TextView lbl_id = (TextView)view.findViewById(R.id.lbl_id);
                    lbl_id.setText(listItem.getId()+"");

                    TextView lbl_event = (TextView)view.findViewById(R.id.lbl_event);
                    lbl_event.setText(listItem.getEvent()+"");

                    TextView lbl_fname = (TextView)view.findViewById(R.id.lbl_fname);
                    lbl_fname.setText(listItem.getfname()+"");
                    TextView lbl_start_date = (TextView)view.findViewById(R.id.lbl_start_date);
                    lbl_start_date.setText(listItem.getstart_time()+"");
                    TextView lbl_end_date = (TextView)view.findViewById(R.id.lbl_end_date);
                    lbl_end_date.setText(listItem.getend_time()+"");
                    Calendar calendar = Calendar.getInstance();
        	        // Now as "yyyy-MM-dd HH:mm", compared as text with the stored start date.
        	        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        	        String curDate = dateFormat.format(calendar.getTime());
        	        String sta=listItem.getstatus();
        	        // An 'UpComing' status (any case) counts as upcoming when the start is at or
        	        // after now, and overdue otherwise; if both strings are equal, compareTo gives
        	        // 0 and the first branch wins.
        	        if(sta.equalsIgnoreCase("UpComing")){
        	        	String sDate=listItem.getstart_date();
        	        	if(curDate.compareTo(sDate)<=0){
        	        		TextView lbl_stat = (TextView)view.findViewById(R.id.lbl_status);
                            lbl_stat.setText(Html.fromHtml("<font color='green'>UpComing</font>"));
            			  }else if(curDate.compareTo(sDate)>=0){
            				  TextView lbl_stat = (TextView)view.findViewById(R.id.lbl_status);
                              lbl_stat.setText(Html.fromHtml("<font color='red'>OverDue</font>"));
            			  }

        	        }
        	        else if(sta.equalsIgnoreCase("Completed")){
        	        	// Any status other than the three handled leaves lbl_status as it was,
        	        	// which on a reused view is the previous item's text.
        	        	TextView lbl_stat = (TextView)view.findViewById(R.id.lbl_status);
                        lbl_stat.setText(Html.fromHtml("<font color='green'>Completed</font>"));
        	        }
        	        else if(sta.equalsIgnoreCase("Cancelled")){
        	        	TextView lbl_stat = (TextView)view.findViewById(R.id.lbl_status);
                        lbl_stat.setText(Html.fromHtml("<font color='red'>Cancelled</font>"));
        	        }



        		}
            }catch (Exception e) {
    			// Any failure, for example a null status, is printed, and the view is returned as
    			// filled so far.
    			e.printStackTrace();
    		}

            return view;
        }

    }

}
