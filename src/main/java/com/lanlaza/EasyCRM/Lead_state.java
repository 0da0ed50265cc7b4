/*
 * Lists the lead states stored in tbLead_state, sorted by name, in one of two modes chosen by the
 * from_settings extra. With from_settings 1 the screen manages states: tapping a row opens
 * Lead_state_add for that row. Otherwise it acts as a picker, where tapping a row returns that
 * state's name and id to the caller and finishes. The add button opens Lead_state_add in either
 * mode, and onStart reloads the list from the database so edits show on return. Rows reading Won
 * or Lost only show an info dialog.
 */
package com.lanlaza.EasyCRM;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

public class Lead_state extends Activity {
	Intent new_window;
    private ListView lvList;
	private ArrayList<Leadstate_list> mListUsers;
	protected ListAdapter adapter;
	Button btn_add_ldstate;
	TextView lbl_header;
	Button btn_back;
	int from_settings;
	Bundle bundle;
	DBAdapter dbAdapter;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.lead_state);
		dbAdapter = DBAdapter.getDBAdapterInstance(this);
		lbl_header = (TextView)findViewById(R.id.lbl_header);
        btn_add_ldstate = (Button)findViewById(R.id.btn_add_ldstate);

        btn_back = (Button)findViewById(R.id.btn_back);
        bundle = getIntent().getExtras();
        // A missing from_settings key means picker mode (0); a present value arrives as a string
        // and must parse as an int.
        if(bundle.containsKey("from_settings")){
    		from_settings = Integer.parseInt(bundle.getString("from_settings"));
    	}else{
    		from_settings = 0;
    	}
	    mListUsers = getUsers();
        lvList = (ListView) findViewById(R.id.lv_ldstate);
        lvList.setAdapter(new ListAdapter(this, R.id.lv_ldstate, mListUsers));
        lvList.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] {0, 0xFF404040, 0}));
        lvList.setDividerHeight(1);
        
        btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		}); 		
		btn_add_ldstate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		           show_form(v, 0);

			} 	
		});
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	    {
	        public void onItemClick(AdapterView<?> parent, View view,
	                        int position, long id) 
	        {
	            // The check compares exact, case-sensitive text, so a state stored as "won" is not
	            // caught here.
	            String L_state = ((TextView) view.findViewById(R.id.lbl_ldstate)).getText().toString();
	            if(L_state.equals("Won") || L_state.equals("Lost")) {  // Check for system generated lead state
	            	alert_Message("Info","System generated Lead state can't be deleted","Ok","Cancel",false);
	            }else{
	           // In settings mode the id from lbl_id opens the editor. In picker mode the name is
	           // read from lbl_ldstate_hidden, the label ListAdapter fills in that mode, and the
	           // name and id both go back as strings.
	           if(from_settings == 1){
	        	   show_form(view, Integer.parseInt(((TextView) view.findViewById(R.id.lbl_id)).getText().toString()));
	           }else{
	        	   TextView lstate = (TextView) view.findViewById(R.id.lbl_ldstate_hidden);
	        	   Intent new_window = new Intent();
			 	   new_window.putExtra("lstate", lstate.getText().toString());
			 	   new_window.putExtra("id", ((TextView) view.findViewById(R.id.lbl_id)).getText().toString());
					setResult(RESULT_OK, new_window);
					finish();
	           }
	        }
	     }});
	}
	/**
	 * row_id 0 asks Lead_state_add for a new state, and a positive id names the row to edit. The
	 * screen is started without a result, so changes reach this list only through the reload in
	 * onStart.
	 */
	protected void show_form(View v, int row_id) {
		 Bundle bundle = new Bundle();
         bundle.putString("from_settings", Integer.toString(from_settings));
		 Intent new_window = new Intent(v.getContext(), Lead_state_add.class);
		 new_window.putExtra("row_id", row_id);
		 new_window.putExtras(bundle);
         startActivity(new_window);
	 }
	
	 /**
	  * Requeries the table each time the screen starts, which also picks up rows changed by
	  * Lead_state_add.
	  */
	 protected void onStart() {	 
		 super.onStart();
      	 mListUsers = getUsers();
         lvList = (ListView) findViewById(R.id.lv_ldstate);
         lvList.setAdapter(new ListAdapter(this, R.id.lv_ldstate, mListUsers));
	 }
	     /**
	      * createDataBase runs before each open; an IOException from it is only logged, and the
	      * open is still attempted. Column 0 is parsed as the id and column 1 is taken as the
	      * name. A row whose id fails to parse is logged and still added.
	      */
	     private ArrayList<Leadstate_list> getUsers() {
	 		try {
	    		dbAdapter.createDataBase();
	    	} catch (IOException e) {
	    		Log.i("*** select ", e.getMessage());
	    	}
			dbAdapter.openDataBase();
	 	   String query = "SELECT * FROM tbLead_state order by Lead_state;";            
	       ArrayList<ArrayList<String>> stringList = dbAdapter.selectRecordsFromDBList(query,null);
	       dbAdapter.close();
	 	    ArrayList<Leadstate_list> usersList = new ArrayList<Leadstate_list>();
	 	   for(int i=0;i<stringList.size();i++)
	 	    {
	 			ArrayList<String> list = stringList.get(i);
	 		    Leadstate_list user = new Leadstate_list();
	     		try
	     		{
	     			user.id = Integer.parseInt(list.get(0));
	     			user.lead_State = list.get(1);
	     		}
	     		catch(Exception e)
	     		{
	     			Log.i("***"+Lead_state.class.toString(), e.getMessage());
	     		}
	     		usersList.add(user);
	 		}
			return usersList;
		}
		 
		
		private class ListAdapter extends ArrayAdapter<Leadstate_list> 
		{
			private ArrayList<Leadstate_list> mList;
			private Context mContext;
			
			 public ListAdapter(Context context, int textViewResourceId, ArrayList<Leadstate_list> objects) 
			{
				super(context, textViewResourceId, objects);
				mList=objects;
				mContext = context;
			}
			 
			public View getView(int position, View convertView, ViewGroup parent) 
			{
				
				View view = convertView;
				try {
		        if (view == null) {
		            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		            view = vi.inflate(R.layout.leadstate_list, null); 
		        }
		        
		        Leadstate_list listItem = mList.get(position);
		        
		        if (listItem != null) {
		            TextView lbl_id = (TextView) view.findViewById(R.id.lbl_id);
    	            lbl_id.setText(listItem.getId()+"");
		            // Settings mode fills and shows lbl_ldstate. Picker mode fills and shows
		            // lbl_ldstate_hidden instead and retitles the header. The picker click handler
		            // reads lbl_ldstate_hidden, so these labels and that handler must change
		            // together.
		            if(from_settings == 1){
		            TextView itemView = (TextView) view.findViewById(R.id.lbl_ldstate);
	 	            itemView.setText(listItem.getLead_State());
		            	((TextView) view.findViewById(R.id.lbl_ldstate)).setVisibility(View.VISIBLE);
		            	((TextView) view.findViewById(R.id.lbl_ldstate_hidden)).setVisibility(View.GONE);
		            }else{
		            	lbl_header.setText("Select Lead State");
		            	TextView itemView = (TextView) view.findViewById(R.id.lbl_ldstate_hidden);
	 		            itemView.setText(listItem.getLead_State());
		            	((TextView) view.findViewById(R.id.lbl_ldstate)).setVisibility(View.GONE);
		            	((TextView) view.findViewById(R.id.lbl_ldstate_hidden)).setVisibility(View.VISIBLE);
		            }
		  
		        }}catch(Exception e) {
		        	// Errors while filling the row are swallowed, and the view is returned as it
		        	// stands.
		        	e.getMessage();
		        }
		        return view;
		        
	            
	    }
	 
			
		 }
		/**
		 * Holds the most recently built dialog; each alert_Message call replaces it.
		 */
		private AlertDialog alertDialog;
		/**
		 * The second button is added only when bShow_Second_Button is true. Both buttons simply
		 * close the dialog.
		 */
		private void alert_Message(String sTitle, String sMessage,String sButton1_Text, String sButton2_Text, Boolean bShow_Second_Button)
    	{
			alertDialog = new AlertDialog.Builder(this).create();
	       		
	       		alertDialog.setTitle(sTitle);
	       		alertDialog.setMessage(sMessage);
		        alertDialog.setButton(sButton1_Text, new DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dialog, int which) {
			    	  } 
		        });
		        if(bShow_Second_Button) {
		        	alertDialog.setButton2(sButton2_Text, new DialogInterface.OnClickListener() {
		        	      public void onClick(DialogInterface dialog, int which) {
		       			
		        	      } 
		        	 });
		        }
		    	alertDialog.show();
    	}
		
		@Override
		protected void onDestroy(){
		    super.onDestroy();
		    // System.gc only requests a collection; the runtime may ignore it.
		    System.gc();
		}
		/**
		 * Walks a view tree depth first, detaching each background drawable's callback and then
		 * removing every child of each ViewGroup once its children have been visited.
		 */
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
