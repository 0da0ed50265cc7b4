/*
 * Lists appointments from tbAppointment, filtered by a date range and optional event, status and
 * prospect id lists passed as intent extras. set_FilterBY builds a parameterized SQL string in
 * query with its bound values in queryArgs, and getUsers must call it before handing both to
 * DBAdapter. getUsers then turns the rows into New_event_list items, which the inner ListAdapter
 * renders with a colored status. The list is rebuilt in onCreate and again in onStart. Tapping a
 * row, or the add button shown when a row_id is supplied, opens New_event.
 */
package com.lanlaza.EasyCRM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Event_log extends Activity {
	
	DBAdapter dbAdapter ;
	Intent new_window;
	int row_id;
	Button btn_add_event,btn_back;
	Bundle bundle;
	int from_transaction=0,from_settings=0;
	private ArrayList<New_event_list> mListUsers;
	private ListView lvList;
	private Context mContext;
	protected ListAdapter adapter;
	String sType_Name="ALL",sRow_Name="",sEvent_id="",sStatus_id="",sProspect_id="",sFilter_By,
			sStatus_name="",sProspect_name="",sFrom_Date="",sTo_Date="",query="";
	/**
	 * Holds the values for every ? in query, in placeholder order; set_FilterBY replaces it on
	 * each call.
	 */
	private ArrayList<String> queryArgs = new ArrayList<String>();
	
	
	@Override
	 public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.event_log);
	  
	  dbAdapter = DBAdapter.getDBAdapterInstance(this);
	  
	  row_id=0;
	  
	  bundle = getIntent().getExtras();
	     
      // Each optional extra falls back to "" when absent, which set_FilterBY treats as "no filter"
      // through equals("").
      if (bundle.containsKey("KEY"))
    		  sType_Name = bundle.getString("KEY");
      else
    		  sType_Name ="";
	     
	     sRow_Name ="Search";
	     
	     if (bundle.containsKey("EVENT_ID_LIST"))
	    		 sEvent_id = bundle.getString("EVENT_ID_LIST");
	     else
	    		 sEvent_id ="";
	     
	     
	     if (bundle.containsKey("PROSPECT_ID_LIST"))
	    		 sProspect_id = bundle.getString("PROSPECT_ID_LIST");
	     else
	    		 sProspect_id ="";
	     
	     
	     if (bundle.containsKey("STATUS_ID_LIST"))
	    		 sStatus_id = bundle.getString("STATUS_ID_LIST");
	     else
	    		 sStatus_id ="";
	     
	     
	     if (bundle.containsKey("STATUS_NAME_LIST"))
	    		 sStatus_name = bundle.getString("STATUS_NAME_LIST");
	     else
	    		 sStatus_name ="";
	     
	     
	     if (bundle.containsKey("FROM_DATE"))
	    		 sFrom_Date = bundle.getString("FROM_DATE");
	     else
	    		 sFrom_Date ="";
	     
	     
	     if (bundle.containsKey("TO_DATE"))
	    		 sTo_Date = bundle.getString("TO_DATE");
	     else
	    		 sTo_Date ="";
	  
	   
	   // Bundle.getInt returns 0 for a missing key, so without a positive row_id the add button
	   // gets no listener.
	   row_id=getIntent().getExtras().getInt("row_id");
	   //*** show add event button only for a given row
	   btn_add_event = (Button)findViewById(R.id.btn_add_event); 
	   
	   if(row_id > 0) {
		   findViewById(R.id.btn_add_event).setVisibility(View.VISIBLE);
		   
		   btn_add_event.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					 new_event(v,row_id);
				}
		   });
	   }
	  
	   mListUsers = getUsers();
	   lvList = (ListView)findViewById(R.id.event_list);
	   lvList.setAdapter( new ListAdapter(this, R.id.event_list , mListUsers) );
	   
	   
	   //** set the divider colors for each list row ...
	   
	   
	     int[] colors = { 0x00000000, 0xFF404040, 0x00000000 };

	     lvList.setDivider(new GradientDrawable( GradientDrawable.Orientation.RIGHT_LEFT,colors));
	     lvList.setDividerHeight(1);
	   
	   
	   // handling list item click event 
	   lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> arg0, View view, int position,long id) {
        	  Bundle bundle = new Bundle();
   	   
        	  // from_transaction is never changed in this class, so row taps always pass "0"; the
        	  // add button passes from_settings "3" instead of "2".
        	  bundle.putString("from_transaction",Integer.toString(from_transaction));
        	  bundle.putString("from_settings","2");
     	   
        	  Intent new_window = new Intent(view.getContext(), New_event.class);
        	  // The id comes from the lbl_id text that getView writes, not from position; parseInt
        	  // throws if that label is empty.
        	  new_window.putExtra("row_id", Integer.parseInt(((TextView) view.findViewById(R.id.lbl_id)).getText().toString()));
        	  new_window.putExtras(bundle);
        	  startActivity(new_window);
          }   
      });
	   
	   btn_back = (Button)findViewById(R.id.btn_back); 
	   
	   btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
	   });
	     
}
	
	private void new_event(View v,Integer row_id) {
		   Bundle bundle = new Bundle();
		   bundle.putString("from_settings","3"); 
		   this.new_window = new Intent(v.getContext(), New_event.class);
		   this.new_window.putExtra("row_id", row_id);
		   this.new_window.putExtras(bundle);
		   startActivity(this.new_window);
	}
	
	private void set_FilterBY()
	{
		
		queryArgs = new ArrayList<String>();
		
		// Only the first ten characters of Start_date are compared, and a null date bound becomes
		// "". Every clause ends in "and ", so cutting the last four characters always leaves valid
		// SQL, even when no id list is given.
		sFilter_By =" where id>0 and SUBSTR(Start_date,1,10) between ? and ? and ";
		queryArgs.add(sFrom_Date == null ? "" : sFrom_Date);
		queryArgs.add(sTo_Date == null ? "" : sTo_Date);
		
		// inList appends its own arguments after the two dates, which keeps values aligned with
		// placeholders; e.g. sEvent_id "3,'x'" gives "Event_id in(3,?) and " and args [from, to,
		// "x"].
		sFilter_By =sFilter_By+ ( (sEvent_id.equals(""))? "": "Event_id in("+ inList(sEvent_id, queryArgs)+") and ");

		sFilter_By =sFilter_By+((sStatus_id.equals(""))? "": "Event_closed in("+inList(sStatus_id, queryArgs)+") and ");

		sFilter_By =sFilter_By+((sProspect_id.equals(""))? "": "Prospect_id in("+ inList(sProspect_id, queryArgs)+") and ");
		
		
		
		
		// Column order matters to getUsers: 0 id, 1 Start_time, 2 End_time, 3 Start_date, 4
		// Event_closed, 5 Prospect_id, 6 event name, 7 first name, 8 last name.
		String query_values=" id, Start_time, End_time, Start_date,"
				+ "Event_closed,Prospect_id, "
				+ "(select Event_name from tbEvent_name where tbEvent_name.id=Event_id)" 
				+ "as event,(select First_name from tbProspect where tbProspect.id=Prospect_id)"
				+",(select Last_name from tbProspect where tbProspect.id=Prospect_id)";
		
		// Newest start date first; rows with the same date go by descending id.
		String order_by=" order by Start_date desc, id desc";
		
		// drop the trailing "and "
		sFilter_By=sFilter_By.substring(0, sFilter_By.length()-4);
		
		query="SELECT "+query_values+" FROM tbAppointment "+sFilter_By+order_by;
				
}

	/**
	 * Splits a comma list and trims each part. Unquoted integers, with an optional leading minus,
	 * are written inline. Anything else becomes a ? with its value added to args; surrounding
	 * single quotes are stripped and doubled quotes unescaped. For example "1, 'O''Brien', abc"
	 * returns "1,?,?" and adds "O'Brien" and "abc". A quoted number such as '5' is still bound as
	 * a value.
	 */
	private String inList(String values, ArrayList<String> args) {
		StringBuilder sb = new StringBuilder();
		for (String part : values.split(",")) {
			String v = part.trim();
			boolean quoted = v.length() > 1 && v.startsWith("'") && v.endsWith("'");
			if (quoted)
				v = v.substring(1, v.length() - 1).replace("''", "'");
			if (sb.length() > 0)
				sb.append(',');
			if (!quoted && v.matches("-?\\d+")) {
				sb.append(v);
			} else {
				sb.append('?');
				args.add(v);
			}
		}
		return sb.toString();
	}

@Override
protected void onStart() {
	super.onStart();
	
	// Runs on every return to this screen, so edits made in New_event show up; on first launch the
	// query runs here right after onCreate.
	mListUsers = getUsers();
     lvList = (ListView)findViewById(R.id.event_list);
     lvList.setAdapter( new ListAdapter(this, R.id.event_list , mListUsers) );
}

public ArrayList<New_event_list>  getUsers() {
	// The database is opened only for this one query and closed again before the rows are mapped.
	dbAdapter.openDataBase();
	
	set_FilterBY();
	
	ArrayList<ArrayList<String>> stringList = dbAdapter.selectRecordsFromDBList(query, queryArgs.toArray(new String[queryArgs.size()]));
	
	dbAdapter.close();

	// An empty result still returns an empty list, so the adapter shows no rows.
	if(stringList.isEmpty())
		 Toast.makeText(this, "No record found.", Toast.LENGTH_SHORT).show();
	 
	New_event_list user;
	ArrayList<New_event_list> usersList = new ArrayList<New_event_list>();
	for (int i =0; i < stringList.size(); i++)
		{
				ArrayList<String> list=stringList.get(i); 
				user =new New_event_list(); 
			 
				 // Column 5 (Prospect_id) is skipped. A failed parse is only logged, and the
				 // partly filled item is still added to the list.
				 try{ 
					 user.id=Integer.parseInt(list.get(0));
					 user.start_time = list.get(1);
					 user.end_time = list.get(2);
					 user.start_date = list.get(3);
					 user.status = list.get(4);
					 user.event = list.get(6);
					 user.fname = list.get(7)+" "+list.get(8);
				 
				 }catch(Exception ex){ex.printStackTrace();}
				 usersList.add(user);
		}
	return usersList;
}

@Override 
protected void onDestroy()
{
    super.onDestroy();
    System.gc();
}

/**
 * Renders each New_event_list with the new_event_list layout; the resource id given to the base
 * class is not used for inflation.
 */
private class ListAdapter extends ArrayAdapter<New_event_list> {

	private ArrayList<New_event_list> mList;
	private Context mContext;

	// Constructor
	public ListAdapter(Context context, int textViewResourceId,ArrayList<New_event_list> list ) {
		super(context, textViewResourceId, list);
			mList = list;
			mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

	try{
			// Reuses a recycled row view when one is offered and inflates a new one only
			// otherwise.
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.new_event_list, null);
				}

			New_event_list listItem = mList.get(position);
			
			if (listItem != null) {
				
				((TextView) view.findViewById(R.id.lbl_id)).setText(listItem.getId()+ "");
				((TextView) view.findViewById(R.id.lbl_event)).setText(listItem.getEvent() + "");
				((TextView) view.findViewById(R.id.lbl_fname)).setText(listItem.getfname() + "");
				((TextView) view.findViewById(R.id.lbl_start_date)).setText(listItem.getstart_time() + "");
				((TextView) view.findViewById(R.id.lbl_end_date)).setText(listItem.getend_time() + "");
				
				String sDate,sta,curDate;
				Calendar calendar = Calendar.getInstance();
				
				// Formats "now" like the stored start date, so the two can be compared as plain
				// strings.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				
				curDate = dateFormat.format(calendar.getTime());
				
				sta = listItem.getstatus();// event status
				
				if(sta.equalsIgnoreCase("UpComing"))
				{
					sDate = listItem.getstart_date(); 
					 
										// The first branch wins when the strings are equal, so an
										// appointment starting this minute counts as UpComing; the
										// else-if is always true when reached. Status values other
										// than the three handled here leave lbl_status unchanged.
										if (curDate.compareTo(sDate)<=0)
												{
													((TextView) view.findViewById(R.id.lbl_status)).setText(Html.fromHtml(   
															   "<font color='green'>UpComing</font>"));
												}
										else if (curDate.compareTo(sDate)>=0)
										{
													((TextView) view.findViewById(R.id.lbl_status)).setText(Html.fromHtml(   
															   "<font color='red'>OverDue</font>"));
										}
				}
				
				else if (sta.equalsIgnoreCase("Completed"))
					((TextView) view.findViewById(R.id.lbl_status)).setText(Html.fromHtml(   
							   "<font color='green'>Completed</font>"));
				else if (sta.equalsIgnoreCase("Cancelled"))
					((TextView) view.findViewById(R.id.lbl_status)).setText(Html.fromHtml(   
							   "<font color='red'>Cancelled</font>"));
				
			}
		} 
		catch (Exception e) { e.printStackTrace(); }
		// Any exception, such as a null status, is logged and the view is returned partly filled.
		return view;
	  }
	}
}
