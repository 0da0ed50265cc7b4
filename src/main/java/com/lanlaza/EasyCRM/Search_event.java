/*
 * Builds a search form for an event log, with a date range, prospect, event and status filters,
 * and then opens Event_log with the chosen filters. Each filter row opens a picker activity for a
 * result, and its request code (1 from-date, 2 to-date, 3 status, 4 event, 5 prospect) tells
 * onActivityResult which field to update. For each picker, the raw id string it returns is kept in
 * an sOri_ field and sent back as ID_LIST the next time that picker opens. A dash-stripped copy is
 * what the search sends. Dates are shown as dd-MMM-yyyy and changed to yyyy-MM-dd only when the
 * search runs.
 */
package com.lanlaza.EasyCRM;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Search_event extends Activity {
    Intent new_window;
    TableRow row_from_date;
    TableRow row_to_date;
    TableRow prospect_row;
    TableRow event_row;
    TableRow status_row;

    TextView txt_from_date;
    TextView txt_to_date;
    TextView txt_prospect;
    TextView txt_prospect1;
    TextView txt_event;
    TextView txt_status;

    Button btn_back;
    Button btn_search;

    /**
     * These filter values start empty, so a search run before any picker returns sends empty
     * strings for them.
     */
    String sStatus_id = "";
    String sEvent_id = "";
    String sProspect_id = "";
    String sStatus_name = "";

    private Intent myIntent;

    /**
     * These hold each picker's id string exactly as returned, dashes included, so the picker can
     * be reopened with its earlier choice.
     */
    String sOri_status_id = "";
    String sOri_event_id = "";
    String sOri_prospect_id = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_event);

        btn_back = (Button) findViewById(R.id.btn_back);
        btn_search = (Button) findViewById(R.id.btn_search);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        row_from_date = (TableRow) findViewById(R.id.row_from_date);
        // Returning true on ACTION_UP consumes the release, so the row's own click handling does
        // not also fire and open the picker a second time. Other actions return false and pass
        // through.
        row_from_date.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean returnvalue = false;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    show_calendar(v, "FROM_DATE");
                    returnvalue = true;
                }
                return returnvalue;
            }
        });
        // The click listener opens the same picker for clicks that do not come through the touch
        // path above, such as a key press.
        row_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_calendar(v, "FROM_DATE");
            }
        });
        txt_from_date = (TextView) findViewById(R.id.txt_from_date);

        row_to_date = (TableRow) findViewById(R.id.row_to_date);
        row_to_date.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean returnvalue = false;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    show_calendar(v, "TO_DATE");
                    returnvalue = true;
                }
                return returnvalue;
            }
        });
        row_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_calendar(v, "TO_DATE");
            }
        });
        txt_to_date = (TextView) findViewById(R.id.txt_to_date);

        // Both dates start as today in dd-MMM-yyyy with English month abbreviations, the pattern
        // the search handler parses them back with.
        Date dateObj = new Date();
        SimpleDateFormat postFormater = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        String newDateStr = postFormater.format(dateObj);

        txt_from_date.setText(newDateStr);
        txt_to_date.setText(newDateStr);

        prospect_row = (TableRow) findViewById(R.id.prospect_row);
        prospect_row.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean returnvalue = false;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    show_prospect(v);
                    returnvalue = true;
                }
                return returnvalue;
            }
        });
        prospect_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_prospect(v);
            }
        });
        txt_prospect = (TextView) findViewById(R.id.txt_prospect);
        txt_prospect1 = (TextView) findViewById(R.id.txt_prospect1);

        event_row = (TableRow) findViewById(R.id.event_row);
        event_row.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean returnvalue = false;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    show_event(v);
                    returnvalue = true;
                }
                return returnvalue;
            }
        });
        event_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_event(v);
            }
        });
        txt_event = (TextView) findViewById(R.id.txt_event);

        status_row = (TableRow) findViewById(R.id.status_row);
        status_row.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean returnvalue = false;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    show_status(v);
                    returnvalue = true;
                }
                return returnvalue;
            }
        });
        status_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_status(v);
            }
        });
        txt_status = (TextView) findViewById(R.id.txt_status);

        //Search button
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // KEY is always "ALL" here; the three ID lists, and the status names, are the
                // dash-stripped values from onActivityResult.
                Bundle bundle = new Bundle();
                bundle.putString("KEY", "ALL");
                bundle.putString("EVENT_ID_LIST", sEvent_id);
                bundle.putString("STATUS_ID_LIST", sStatus_id);
                bundle.putString("STATUS_NAME_LIST", sStatus_name);
                bundle.putString("PROSPECT_ID_LIST", sProspect_id);

                String newDateStr="";
                Date dateObj=null;
                SimpleDateFormat curFormater = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                try
                {
                    // The displayed text must match dd-MMM-yyyy to parse; a two-digit day, an
                    // English month abbreviation and a four-digit year are reformatted below as
                    // year-month-day with a numeric month.
                    dateObj = curFormater.parse(txt_from_date.getText().toString());
                }
                catch(ParseException e)
                {
                    e.printStackTrace();
                }

                SimpleDateFormat postFormater = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                newDateStr = postFormater.format(dateObj);
                bundle.putString("FROM_DATE", newDateStr);

                try
                {
                    // The same parser and formatter are reused for the end of the range, and
                    // dateObj is overwritten.
                    dateObj = curFormater.parse(txt_to_date.getText().toString());
                }
                catch(ParseException e)
                {
                    e.printStackTrace();
                }

                newDateStr = postFormater.format(dateObj);
                bundle.putString("TO_DATE", newDateStr);

                // Event_log is opened with a plain startActivity, so this screen stays on the back
                // stack with its filters intact.
                myIntent = new Intent(v.getContext(), Event_log.class);
                myIntent.putExtras(bundle);
                startActivity(myIntent);
            }
        });
    }

    /**
     * Opens Search_event_status in event mode with the previous raw selection. Request code 4
     * routes its result to the event fields.
     */
    private void show_event(View v)
    {
        Hide_Soft_Input_From_Window(txt_event);

        Bundle bundle = new Bundle();
        bundle.putString("from_transaction", "1");
        bundle.putString("KEY", "EVENT.WISE");
        bundle.putString("ID_LIST", sOri_event_id);

        myIntent = new Intent(v.getContext(), Search_event_status.class);
        myIntent.putExtras(bundle);
        startActivityForResult(myIntent, 4);
    }

    /**
     * The prospect picker is a separate activity, Search_prospects; request code 5 sends its reply
     * to the prospect branch of onActivityResult.
     */
    private void show_prospect(View v)
    {
        Hide_Soft_Input_From_Window(txt_prospect);

        Bundle bundle = new Bundle();
        bundle.putString("from_transaction", "1");
        bundle.putString("KEY", "PROSPECT.WISE");
        bundle.putString("ID_LIST", sOri_prospect_id);

        myIntent = new Intent(v.getContext(), Search_prospects.class);
        myIntent.putExtras(bundle);
        startActivityForResult(myIntent, 5);
    }

    /**
     * Uses the same picker activity as show_event; only the "STATUS.WISE" key and request code 3
     * tell the two apart.
     */
    private void show_status(View v)
    {
        Hide_Soft_Input_From_Window(txt_status);

        Bundle bundle = new Bundle();
        bundle.putString("from_transaction", "1");
        bundle.putString("KEY", "STATUS.WISE");
        bundle.putString("ID_LIST", sOri_status_id);

        myIntent = new Intent(v.getContext(), Search_event_status.class);
        myIntent.putExtras(bundle);
        startActivityForResult(myIntent, 3);
    }

    /**
     * Passes the chosen field's current text to CalendarMain as txtDt_Value. Any Date_For other
     * than "FROM_DATE" is treated as the to-date, both for the value sent and for the request
     * code.
     */
    private void show_calendar(View v, String Date_For)
    {
        // The window token is the same for every view in this window, so hiding the keyboard by
        // way of txt_from_date works for either date.
        Hide_Soft_Input_From_Window(txt_from_date);

        Bundle bundle = new Bundle();
        if (Date_For.equals("FROM_DATE")){
            bundle.putString("txtDt_Value", txt_from_date.getText().toString());
        }
        else {
            bundle.putString("txtDt_Value", txt_to_date.getText().toString());
        }
        myIntent = new Intent(v.getContext(), CalendarMain.class);
        myIntent.putExtras(bundle);

        // The request code alone, 1 or 2, decides which text field receives the picked date.
        if (Date_For.equals("FROM_DATE")){
            startActivityForResult(myIntent, 1);
        }
        else {
            startActivityForResult(myIntent, 2);
        }
    }

    /**
     * Opens Event_log with only from_transaction set, with no filters or date range.
     */
    private void show_event_log(View v){
        Hide_Soft_Input_From_Window(txt_event);

        Bundle bundle = new Bundle();
        bundle.putString("from_transaction", "1");
        myIntent = new Intent(v.getContext(), Event_log.class);
        myIntent.putExtras(bundle);
        startActivity(myIntent);
    }

    /**
     * Hides the soft keyboard for the window that holds the given view, with no flags.
     */
    private void Hide_Soft_Input_From_Window( TextView et)
    {
        InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getApplicationWindowToken(), 0);
    }

    /**
     * These are dialog ids for onCreateDialog, a numbering separate from the activity request
     * codes, even though 5 appears in both.
     */
    static final int DATETIMESELECTOR_ID = 5;
    static final int DATETIMESELECTOR_ID1 = 6;

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog ret = null;
        Calendar c = Calendar.getInstance();

        // Ids 5 and 6 each get a DateTimeSlider set to the current time, and any other id returns
        // null. The listener passed in decides which date field it updates.
        switch (id) {
            case DATETIMESELECTOR_ID:
                ret = new DateTimeSlider(this, mDateTimeSetListener, c);
                break;
            case DATETIMESELECTOR_ID1:
                ret = new DateTimeSlider(this, mDateTimeSetListener1, c);
                break;

        }
        return ret;
    }

    private DateSlider.OnDateSetListener mDateTimeSetListener = new DateSlider.OnDateSetListener() {

        @Override
        public void onDateSet(DateSlider view, Calendar selectedDate) {
            // Start with date
            int minute = selectedDate.get(Calendar.MINUTE);

            // update the following to the correct multiple based on the minute step
            minute = (minute/DateTimeSlider.MINUTEINTERVAL)*DateTimeSlider.MINUTEINTERVAL;

            // Writes the chosen date into the from-date field using the "%td %tb %tY" pattern.
            txt_from_date.setText(String.format("%td %tb %tY", selectedDate, selectedDate, selectedDate, selectedDate, minute));
        }
    };

    private DateSlider.OnDateSetListener mDateTimeSetListener1 = new DateSlider.OnDateSetListener() {

        @Override
        public void onDateSet(DateSlider view, Calendar selectedDate) {
            // Start with date
            int minute = selectedDate.get(Calendar.MINUTE);

            // update the following to the correct multiple based on the minute step
            minute = (minute/DateTimeSlider.MINUTEINTERVAL)*DateTimeSlider.MINUTEINTERVAL;

            // The same formatting as the from-date listener, but written into the to-date field.
            txt_to_date.setText(String.format("%td %tb %tY", selectedDate, selectedDate, selectedDate, selectedDate, minute));
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Replies that are not RESULT_OK fall through every branch, so cancelling a picker leaves
        // the current filters unchanged.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // An empty dt_value also leaves the from-date unchanged.
                    if (data.getStringExtra("dt_value").length()>0) {
                        txt_from_date.setText(data.getStringExtra("dt_value"));
                    }
                }
                break;

            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    if (data.getStringExtra("dt_value").length()>0) {
                        txt_to_date.setText(data.getStringExtra("dt_value"));
                    }
                }
                break;

            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    sOri_status_id = data.getStringExtra("id");
                    // For status, the search value comes from the "sname" extra rather than "id",
                    // and the name list has its dashes stripped for STATUS_NAME_LIST.
                    sStatus_id = data.getStringExtra("sname");
                    sStatus_name = data.getStringExtra("name").replace("-","");
                    txt_status.setText(data.getStringExtra("name"));
                }
                break;

            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    sOri_event_id = data.getStringExtra("id");
                    // Only the search copy is stripped; for example, an id of "1-2-3" is stored
                    // raw in sOri_event_id and as "123" in sEvent_id.
                    sEvent_id = data.getStringExtra("id").replace("-", "");
                    txt_event.setText(data.getStringExtra("name"));
                }
                break;

            case 5:
                if (resultCode == Activity.RESULT_OK) {
                    sOri_prospect_id = data.getStringExtra("id");
                    sProspect_id = data.getStringExtra("id").replace("-", "");
                    txt_prospect.setHint("ALL Prospects");
                    // First and last names are joined with no separator; when both are empty the
                    // text is blank and the "ALL Prospects" hint shows.
                    txt_prospect.setText(data.getStringExtra("fname") + data.getStringExtra("lname"));

                    if (txt_prospect.getText().toString().equals("")) {
                        txt_prospect.setHint("ALL Prospects");
                    }
                }
                break;
        }
    }
}
