/*
 * Shows and edits, in memory, the interested products attached to a lead, then hands the edited
 * rows back to the calling screen. Rows arrive as a serialized list of six-string rows in the
 * Interested_product extra. getUsers turns them into Interested_prd_list items held in mListUsers,
 * which ListAdapter renders. Adding or tapping a row starts New_product_lead for a result, and
 * onActivityResult applies the returned Added, Updated or Deleted change to both mListUsers and
 * the parallel stringList, which the back button returns as the list_view extra. The only database
 * read is the largest tbProduct_det id, used to number new rows.
 */
package com.lanlaza.EasyCRM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class Interested_products extends Activity  {
	Intent new_window;
	New_product_lead new_product_lead;
    private ListView lvList;
	/**
	 * String form of the same rows as mListUsers: each row holds id, product name, lead state,
	 * product id, lead state id and remarks, in that order, and this is what the back button
	 * returns. It starts as an empty list.
	 */
	ArrayList<ArrayList<String>> stringList = new ArrayList<ArrayList<String>>();
	ArrayList<Interested_prd_list> usersList = new ArrayList<Interested_prd_list>();
    /**
     * Static, so the list object is shared across instances of this screen; onStart, getUsers'
     * copy branch and onActivityResult all work on it.
     */
    public static ArrayList<Interested_prd_list> mListUsers;
	
	protected ListAdapter adapter;
	Button btn_add_interestprd;
	int row_id;
	Button btn_back;
	String lbl_interestedprd, lbl_ldstate, lbl_remarks;
	DBAdapter dbAdapter;
	Bundle bundle;
	/**
	 * Product_id and ldstate_id are used only as default values when onActivityResult reads int
	 * extras.
	 */
	int from_settings, list_id, prd_detail_id, prd_id, ldstate_id, Product_id;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.interested_products);
		dbAdapter = DBAdapter.getDBAdapterInstance(this);     
		dbAdapter.openDataBase();
		// SQL max returns a single row, so moveToFirst lands on the only result.
		String query1 = "select max(id) as id from tbProduct_det";
		Cursor c1 = dbAdapter.selectRecordsFromDB(query1, null);
		c1.moveToFirst();
		// New rows are numbered from one past the largest stored id: with a stored maximum of 41,
		// the first row added here gets 42 and the next gets 43.
		prd_detail_id = 1 + c1.getInt(c1.getColumnIndex("id"));
		c1.close();
		// The database is closed before the list is built; everything after this works on intent
		// extras only.
		dbAdapter.close();
		Bundle bundle2 = getIntent().getExtras();
		// row_id chooses the branch in getUsers, so it has to be read before getUsers is called.
		row_id = bundle2.getInt("row_id");
		mListUsers = getUsers();
        
        lvList = (ListView) findViewById(R.id.lv_inproduct);
        lvList.setAdapter(new ListAdapter(this, R.id.lv_inproduct, mListUsers));
        // The divider fades from transparent at both ends to opaque dark gray in the middle and is
        // drawn one pixel high.
        lvList.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] {0, 0xFF404040, 0}));
        lvList.setDividerHeight(1);
        
        btn_add_interestprd = (Button)findViewById(R.id.btn_add_interestprd);
        btn_back = (Button)findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                Bundle bundle = new Bundle();  
                // setResult precedes finish so the caller receives stringList, including every
                // change onActivityResult applied, under list_view.
                bundle.putString("from_settings", Integer.toString(from_settings));
				Intent new_window = new Intent(v.getContext(), Prospects_add.class);
				new_window.putExtra("list_view", stringList);
				new_window.putExtras(bundle);
				setResult(RESULT_OK, new_window);
				finish();
			}
		}); 		
		btn_add_interestprd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		           // list_id 0 tells New_product_lead this is a new row, started under request
		           // code 1.
		           products_add(v,0);
			} 	
		});
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id comes from the lbl_id label that ListAdapter filled, not from the
				// list position.
				Integer list_id = Integer.parseInt(((TextView) view.findViewById(R.id.lbl_id)).getText().toString());
				show_products(view,list_id);
				
			}
		});
	}
	/**
	 * Prefills New_product_lead with the tapped row's texts and ids, all read from the labels
	 * ListAdapter set. The three id labels are parsed back to int, so they must hold the numbers
	 * written in getView. Request code 2 marks an edit, though onActivityResult branches only on
	 * row_state.
	 */
	private void show_products(View v, Integer list_id) {
        Bundle bundle = new Bundle();
        bundle.putString("from_settings", Integer.toString(from_settings));
		Intent new_window = new Intent(v.getContext(), New_product_lead.class);
		new_window.putExtra("iprod", ((TextView) v.findViewById(R.id.lbl_interestedprd)).getText().toString());
		new_window.putExtra("lstate", ((TextView) v.findViewById(R.id.lbl_ldstate)).getText().toString());
		new_window.putExtra("remark", ((TextView) v.findViewById(R.id.lbl_remarks)).getText().toString());
		new_window.putExtra("iprod_id", Integer.parseInt(((TextView) v.findViewById(R.id.lbl_prd_id)).getText().toString()));
		new_window.putExtra("lstate_id", Integer.parseInt(((TextView) v.findViewById(R.id.lbl_ldstate_id)).getText().toString()));
		new_window.putExtra("prd_id", Integer.parseInt(((TextView) v.findViewById(R.id.lbl_id)).getText().toString()));
		new_window.putExtra("list_id", list_id);
		new_window.putExtras(bundle);
		startActivityForResult(new_window, 2); 
	}

	private void products_add(View v, Integer list_id) {
	    Bundle bundle = new Bundle();
	     bundle.putString("from_settings", Integer.toString(from_settings));
		 Intent new_window = new Intent(v.getContext(), New_product_lead.class);
         new_window.putExtra("list_id", list_id);
		 new_window.putExtras(bundle);
         startActivityForResult(new_window, 1);
	}
	
	
	/**
	 * Wraps the shared mListUsers in a new adapter each time the screen starts, so the ListView
	 * reads the list's current contents when a child screen returns.
	 */
	protected void onStart() {	 
		super.onStart();  
        lvList = (ListView) findViewById(R.id.lv_inproduct);
        lvList.setAdapter(new ListAdapter(this, R.id.lv_inproduct, mListUsers));
	}
	 
	/**
	 * Builds the display list from the Interested_product extra, parsing each row by position:
	 * ["7","Desk","Won","3","2","call back"] gives id 7, product_id 3 and lead_state_id 2. A row
	 * that fails to parse is logged and still added with whatever fields were set before the
	 * failure.
	 */
	public ArrayList<Interested_prd_list> getUsers() {
	    if(row_id>0) {
	    	// With a positive row_id the extra is cast without a null check, so a caller passing a
	    	// row id must also pass Interested_product.
	    	stringList = (ArrayList<ArrayList<String>>) getIntent().getSerializableExtra("Interested_product");
	     	 for(int i=0;i<stringList.size();i++) {
	 			ArrayList<String> list = stringList.get(i);
	 		    Interested_prd_list user = new Interested_prd_list();
	     		try
	     		{
	     			user.id = Integer.parseInt(list.get(0));
	     			user.interestedprd = list.get(1);
	     			user.lead_state = list.get(2);
	     			user.product_id = Integer.parseInt(list.get(3));
	     			user.lead_state_id = Integer.parseInt(list.get(4));
	     			user.remarks = list.get(5);
	     		}
	     		catch(Exception e)
	     		{
	     			Log.i("***"+Interested_products.class.toString(), e.getMessage());
	     		}
	     		usersList.add(user);
	 		}
	    }
 	   else {
 		    // Here the extra is optional; without it, stringList keeps its initial empty list and
 		    // no rows are produced.
 		    if(getIntent().getSerializableExtra("Interested_product")!=null) {
 		    	stringList = (ArrayList<ArrayList<String>>) getIntent().getSerializableExtra("Interested_product");
 		    }
 		    if(stringList!=null) {
	 		     for(int i=0;i<stringList.size();i++) {
	 				ArrayList<String> list = stringList.get(i);
	 			    Interested_prd_list user = new Interested_prd_list();
	 				try
		     		{			     			
		     			user.id = Integer.parseInt(list.get(0));
		     			user.interestedprd = list.get(1);
		     			user.lead_state = list.get(2);
		     			user.product_id = Integer.parseInt(list.get(3));
		     			user.lead_state_id = Integer.parseInt(list.get(4));
		     			user.remarks = list.get(5);
		     		}
		     		catch(Exception e)
		     		{
		     			Log.i("***"+Interested_products.class.toString(), e.getMessage());
		     		}
		     		usersList.add(user);
		 		}
 		    }
 		    else {
 		        int ListCount;
	 		    	if(mListUsers == null) {
	 		    		ListCount=0;
	 		        }
 		    	else {
 		    		ListCount= mListUsers.size() ;
 		    	}
 		       for(int i=0;i<ListCount;i++) {
 		    	 Interested_prd_list list = mListUsers.get(i);
		 	     Interested_prd_list user = new Interested_prd_list();	 			
		 		try
	     		{
		 			user.id = list.getId();
	     			user.interestedprd = list.getInterested_products();
	     			user.lead_state = list.getlead_state();
	     			user.product_id = list.getProduct_Id();
	     			user.lead_state_id = list.getLeadstate_Id();
	     			user.remarks = list.getremarks();
	     		}
	     		catch(Exception e)
	     		{
	     			Log.i("***"+Interested_products.class.toString(), e.getMessage());
	     		}
		    } 			
 		}
 		   
    }
		return usersList;
	}
 
	
	/**
	 * Renders each Interested_prd_list into the interested_prd_list layout, inflating a new row
	 * only when no recycled convertView is given.
	 */
	private class ListAdapter extends ArrayAdapter<Interested_prd_list> 
	{
		private ArrayList<Interested_prd_list> mList;
		private Context mContext;
		
		public ListAdapter(Context context, int textViewResourceId, ArrayList<Interested_prd_list> objects) 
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
	            view = vi.inflate(R.layout.interested_prd_list, null); 
	        }
	        
	        Interested_prd_list listItem = mList.get(position);
	        
	        if (listItem != null) {
	            TextView lbl_id = (TextView) view.findViewById(R.id.lbl_id);
	            TextView lbl_interestedprd = (TextView) view.findViewById(R.id.lbl_interestedprd);
	            TextView lbl_ldstate = (TextView) view.findViewById(R.id.lbl_ldstate);
	            TextView lbl_remarks = (TextView) view.findViewById(R.id.lbl_remarks);
                // The id labels hold the numbers that the click handlers later parse back with
                // Integer.parseInt.
                TextView lbl_prd_id = (TextView) view.findViewById(R.id.lbl_prd_id);
                TextView lbl_ldstate_id = (TextView) view.findViewById(R.id.lbl_ldstate_id);
                
	            lbl_id.setText(listItem.getId()+"");
	            lbl_interestedprd.setText(listItem.getInterested_products());
	            lbl_ldstate.setText(listItem.getlead_state());
	            lbl_remarks.setText(listItem.getremarks());
                lbl_prd_id.setText(listItem.getProduct_Id()+"");
                lbl_ldstate_id.setText(listItem.getLeadstate_Id()+"");

				
            // Won and Lost are matched in any letter case and redrawn as green or red text with
            // fixed capitalization, so "won" shows as "Won"; other states keep their plain text.
            String sta = listItem.getlead_state();
            if(sta.equalsIgnoreCase("Won") || sta.equalsIgnoreCase("Lost")) {
				 if(sta.equalsIgnoreCase("Won"))
					lbl_ldstate.setText(Html.fromHtml("<font color='green'>Won</font>"));
				 else
					lbl_ldstate.setText(Html.fromHtml("<font color='red'>Lost</font>"));
			 }	
	            
	            
	            
	        }      
			}  catch (Exception e) {
             // Any failure while filling the row is swallowed, and the possibly half-filled view
             // is still returned.
             e.getMessage();
           }
	        return view;               
	    }
		 	
	 }          
	
	 /**
	  * Applies the child screen's change, named by the row_state extra, to both mListUsers and
	  * stringList. Results other than RESULT_OK change nothing, and requestCode is not consulted.
	  */
	 @Override
		public void onActivityResult(int requestCode, int resultCode, Intent mintent) {
			if(resultCode == RESULT_OK)
			{
				Interested_prd_list i_product = new Interested_prd_list();
				 ArrayList<String> arr_list = new ArrayList<String>();
				           // An added row takes the current prd_detail_id, and its string row is
				           // built in the same six-column order that getUsers parses, so it reads
				           // back identically if passed in again later.
				           if(mintent.getStringExtra("row_state").equals("Added")) {
								i_product.id = prd_detail_id;
								i_product.product_id = mintent.getIntExtra("product_id", Product_id);
								i_product.interestedprd = mintent.getStringExtra("i_prd");
								i_product.lead_state_id = mintent.getIntExtra("ldstate_id",ldstate_id);
								i_product.lead_state = mintent.getStringExtra("ld_state");
								i_product.remarks = mintent.getStringExtra("remark");
								i_product.row_state = mintent.getStringExtra("row_state");
								mListUsers.add(i_product);
				                arr_list.add(prd_detail_id+"");
								arr_list.add(mintent.getStringExtra("i_prd"));
								arr_list.add(mintent.getStringExtra("ld_state"));
								arr_list.add(mintent.getIntExtra("product_id", Product_id)+"");
								arr_list.add(mintent.getIntExtra("ldstate_id",ldstate_id)+"");
								arr_list.add(mintent.getStringExtra("remark"));
								stringList.add(arr_list);
								// Incremented only after use, so the next added row gets the
								// following id.
								prd_detail_id ++;
				            }
				            
				            else {
				                // Updated rows are matched on the list_id the child returned and
				                // edited in place in mListUsers; the matching stringList row is
				                // swapped for a newly built one.
				                if(mintent.getStringExtra("row_state").equals("Updated")) {
				                		for(int i=0;i<mListUsers.size();i++) {
							               	   Interested_prd_list list = mListUsers.get(i);
							           		   if(list.id == mintent.getIntExtra("list_id", list_id)) {
								           		   list.product_id = mintent.getIntExtra("product_id", Product_id);
								                   list.interestedprd = mintent.getStringExtra("i_prd");
								                   list.lead_state_id = mintent.getIntExtra("ldstate_id",ldstate_id);
								                   list.lead_state = mintent.getStringExtra("ld_state");
								                   list.remarks = mintent.getStringExtra("remark");
								                   list.row_state = mintent.getStringExtra("row_state");
							           		   }
							           		   
							           	     }			           
							           		  	 for(int i=0;i<stringList.size();i++) {
							           		  		ArrayList<String> list = stringList.get(i);
									           		 int id = Integer.parseInt(list.get(0));
									           		 if(id == mintent.getIntExtra("list_id", list_id)) {
										                 arr_list.add(mintent.getIntExtra("list_id", list_id)+"");
										                 arr_list.add(mintent.getStringExtra("i_prd"));
										                 arr_list.add(mintent.getStringExtra("ld_state"));
										                 arr_list.add(mintent.getIntExtra("product_id",Product_id)+"");
										                 arr_list.add(mintent.getIntExtra("ldstate_id",ldstate_id)+"");
										                 arr_list.add(mintent.getStringExtra("remark"));
										                 stringList.set(i, arr_list);
									           		 	}
									           		}
										  } 
				                else {
				                    // Deleted rows are removed from both lists by the same list_id
				                    // match.
				                    if(mintent.getStringExtra("row_state").equals("Deleted")) {
			                		for(int i=0;i<mListUsers.size();i++) {
						               	   Interested_prd_list list = mListUsers.get(i);
						           		   if(list.id == mintent.getIntExtra("list_id", list_id)) {
						           			   mListUsers.remove(list);
						           		   }    
						           	     }	
               		   
							    for(int i=0;i<stringList.size();i++) {
							           		 ArrayList<String> list = stringList.get(i);
							           		 int id = Integer.parseInt(list.get(0));
							            	 if(id == mintent.getIntExtra("list_id", list_id)) {
							            		 stringList.remove(list);
							            	 	}
							           		}          	   
										  } 
				                }
				            
				      
			}
		}
		  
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
