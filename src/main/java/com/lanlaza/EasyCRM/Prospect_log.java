/*
 * Shows the appointment log for one prospect, whose id arrives as the "row_id" extra. getUsers
 * calls set_FilterBY to build the shared query field, runs it through DBAdapter, and turns each
 * row into a Prospect_log_list object. The inner ListAdapter then shows those objects and works
 * out a coloured status label. onCreate builds the list and wires the buttons. onStart rebuilds
 * the list each time the activity becomes visible, so appointments added or changed in New_event
 * appear on return. Both the add button and a row tap open New_event, with different extras.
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

public class Prospect_log extends Activity {
	 Button btn_add_event,btn_back;
		Bundle bundle;
		Intent new_window;	
		DBAdapter dbAdapter;
		private ArrayList<Prospect_log_list> mListUsers;
		protected ListAdapter adapter;
		private ListView lvList;
		String sFilter_By;
		/**
		 * Prospect id taken from the launching intent; it is used both to filter the appointment
		 * query and as the id handed to New_event from the add button.
		 */
		int row_id=0;
		int from_transaction=0;
		String sProspect_id="",sFrom_Date="",sTo_Date="",sEvent_id="",sStatus_id="",sStatus_name="",sProspect_name="",query="";
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.prospect_log);
	        dbAdapter = DBAdapter.getDBAdapterInstance(this);
	        // The launching intent must carry extras; if the "row_id" key is absent, getInt
	        // returns 0 and the query filters on Prospect_id=0.
	        row_id = getIntent().getExtras().getInt("row_id");
	        btn_add_event=(Button)findViewById(R.id.btn_add_event);
	        btn_add_event.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The captured row_id is the prospect id, so the new event is started for the
					// prospect this log belongs to.
					new_event(v, row_id);
					
				}
			});
	        btn_back=(Button)findViewById(R.id.btn_back);
	        btn_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
					
				}
			});
	      
			mListUsers = getUsers();
	        lvList = (ListView)findViewById(R.id.event_list);
			lvList.setAdapter(new ListAdapter(this,R.id.event_list, mListUsers));
			  // divider fading from transparent to grey and back
			  int[] colors = {0, 0xFF404040, 0};  
				GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
				lvList.setDivider(gd);
				// Divider height is one pixel, so the gradient shows as a hairline that is
				// transparent at both ends.
				lvList.setDividerHeight(1); 
			lvList.setOnItemClickListener(new AdapterView.OnItemClickListener()
	        {  @Override
	                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	                {
		        	Bundle bundle=new Bundle();
		        	// The appointment id is read back from the row's lbl_id label, which getView
		        	// filled, rather than looked up by list position.
		        	TextView t_id = (TextView)view.findViewById(R.id.lbl_id);
		        	// A row tap sends from_transaction "2", while the add button sends "0"
		        	// together with from_settings "3"; New_event tells the two cases apart by
		        	// these strings.
		        	bundle.putString("from_transaction", "2");
		        	Intent new_window = new Intent(view.getContext(),New_event.class);
					// Here "row_id" carries the appointment id, not the prospect id that new_event
					// sends under the same key.
					new_window.putExtra("row_id", Integer.parseInt(t_id.getText().toString()));
					new_window.putExtras(bundle);
					startActivity(new_window);
				}
			});
	 }
	private void new_event(View v, Integer row_id) {
		Bundle bundle = new Bundle();
		bundle.putString("from_settings", "3");
		bundle.putString("from_transaction", "0");
		 new_window = new Intent(v.getContext(),New_event.class);
		new_window.putExtra("row_id", row_id);
		new_window.putExtras(bundle);
		startActivity(new_window);
	}
	private void set_FilterBY(){
		// Column order fixes the indexes getUsers reads: 0 id, 1 Start_time, 2 End_time, 3
		// Start_date, 4 Event_closed, 5 Prospect_id, 6 Remarks, 7 the event name from the
		// subselect on Event_id. row_id is an int, so it is appended without quoting.
		query = "SELECT id, Start_time, End_time, Start_date,Event_closed,Prospect_id,Remarks, (select Event_name from tbEvent_name where tbEvent_name.id=Event_id)as event FROM tbAppointment " 
			+" where Prospect_id="+row_id;
	}
		@Override
		protected void onStart() {
		
		super.onStart();
			
	        // A new adapter over a freshly queried list replaces the old one on every start.
	        mListUsers = getUsers();
	        lvList = (ListView)findViewById(R.id.event_list);
	        lvList.setAdapter(new ListAdapter(Prospect_log.this,R.id.event_list,mListUsers));
		}
	
		  /**
		   * Opens the database, builds and runs the query, and closes the database before mapping
		   * rows. Column 5 (Prospect_id) is not copied, since every row already belongs to row_id.
		   */
		  public ArrayList<Prospect_log_list> getUsers() 
		    {
		        
		    	dbAdapter.openDataBase();
		    	set_FilterBY();
				ArrayList<ArrayList<String>> stringList = dbAdapter.selectRecordsFromDBList(query, null);
			
				dbAdapter.close();
		        // An empty result only shows a toast; the method still returns an empty list, so
		        // the ListView shows nothing.
		        if(stringList.isEmpty())
		        {
		        	Toast.makeText(Prospect_log.this, "No record found.", Toast.LENGTH_SHORT).show();
		        }
		        Prospect_log_list user;
		        ArrayList<Prospect_log_list> usersList = new ArrayList<Prospect_log_list>();
		        for (int i = 0; i < stringList.size(); i++)
		        {
		            ArrayList<String> list = stringList.get(i);
		            user = new Prospect_log_list();
		             // If column 0 is not a number, parseInt throws before any setter runs, and
		             // the object is still added with id 0 and null fields.
		             try {
			             user.setId(Integer.parseInt(list.get(0)));
			             user.setstart_time(list.get(1));
			             user.setend_time(list.get(2));
			             user.setstart_date(list.get(3));
			             //for status
			             user.setstatus(list.get(4));
			             // Index 7 is the subselect alias "event"; remarks come from index 6, so
			             // the setters do not follow column order.
			             user.setEvent(list.get(7));
			             //remarks
			             user.setremarks(list.get(6));
					} catch (Exception e) {
						e.printStackTrace();
					}
		            
		           
		            usersList.add(user);
		         
		        }
		        return usersList;
		    }
		  
		    private class ListAdapter extends ArrayAdapter<Prospect_log_list> {

		        private ArrayList<Prospect_log_list> mList;
				private Context mContext;

		        public ListAdapter(Context context, int textViewResourceId, ArrayList<Prospect_log_list> list) {
		            super(context, textViewResourceId, list);
		            mList = list;
		            mContext=context;
		        }
		        
		        @Override
		        public View getView(int position, View convertView, ViewGroup parent) {
		            View view = convertView;
					try {
						if (view == null) {
							// A new row is inflated only when there is no recycled convertView; a
							// recycled row keeps the label values of the row it last showed.
							LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							view = vi.inflate(R.layout.prospect_log_list, null);
						}

						final Prospect_log_list listItem = mList.get(position);

						if (listItem != null) {
							TextView t_id = (TextView)view.findViewById(R.id.lbl_id);
							// Appending "" turns the int into text; a null string field is shown
							// as the text "null".
							t_id.setText(listItem.getId()+"");
							TextView lbl_event = (TextView)view.findViewById(R.id.lbl_event);
							lbl_event.setText(listItem.getEvent()+"");
							TextView tv = (TextView)view.findViewById(R.id.lbl_start_date);
							tv.setText(listItem.getstart_time() + "");
							tv = (TextView) view.findViewById(R.id.lbl_end_date);
							tv.setText(listItem.getend_time() + "");
							tv = (TextView) view.findViewById(R.id.lbl_remarks);
							tv.setText(listItem.getremarks() + "");
							
							Calendar calendar = Calendar.getInstance();
							// The current time is formatted in the same pattern the stored start
							// date must use, because the two are compared as strings. That
							// comparison is only chronological when the digits line up field by
							// field.
							SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
							 String curDate = sdf1.format(calendar.getTime());
							  // A null status throws here; the catch below logs it and returns the
							  // row without a status.
							  String sta = listItem.getstatus();
							  if (sta.equalsIgnoreCase("UpComing")) {
								  String sDate=listItem.getstart_date();
								   // an upcoming event whose start has already passed is shown as overdue
								   if(curDate.compareTo(sDate)<= 0){
									 tv = (TextView) view.findViewById(R.id.lbl_status);
									 tv.setText(Html.fromHtml("<font color='green'>UpComing</font>"));
									 
								   }else if(curDate.compareTo(sDate)>= 0){
								     tv = (TextView) view.findViewById(R.id.lbl_status);
									 tv.setText(Html.fromHtml("<font color='red'>OverDue</font>"));
								    
								   }
							}else if(sta.equalsIgnoreCase("Completed")){
								
								 tv = (TextView) view.findViewById(R.id.lbl_status);
								 tv.setText(Html.fromHtml("<font color='green'>Completed</font>"));
							}else if(sta.equalsIgnoreCase("Cancelled")){
								tv = (TextView) view.findViewById(R.id.lbl_status);
								 tv.setText(Html.fromHtml("<font color='red'>Cancelled</font>"));
								
							}
						}
					} catch (Exception e) {
						e.printStackTrace();

					}
		            

		            return view;
		        }

		    }	
			 
 
		 @Override
		    protected void onDestroy () {
		        super.onDestroy();
		        // System.gc only asks the VM to collect; it does not force collection.
		        System.gc();
		}
}
