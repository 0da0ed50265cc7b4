/*
 * Lists every prospect, sorted by first name, in one of two modes chosen by the "from_settings"
 * extra. When the value is 1, a row tap opens Prospects_add to edit that prospect. With any other
 * value, or no key (taken as 0), the screen acts as a picker. In picker mode a tap returns the
 * prospect's id, names and company as the activity result and closes. The add button first clears
 * static lists held by Prospect_Remarks, Contact_details and New_product_lead, so the new-prospect
 * flow starts without leftover entries. onStart requeries and rebinds the list each time the
 * screen becomes visible.
 */
package com.lanlaza.EasyCRM;

import android.app.Activity;
import android.content.Context;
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

import java.util.ArrayList;

public class Prospects extends Activity {
	private ArrayList<Prospect_list> mListUsers;
	DBAdapter dbAdapter;
	TextView lbl_header;
	Bundle bundle;
	int from_settings;
	Intent new_window;
	Button btn_add_prospect,btn_back;
	protected ListAdapter adapter;
	private ListView lvList;
	New_product_lead new_product_lead=new New_product_lead(); 
	Prospect_Remarks prospect_remarks=new Prospect_Remarks();
    Contact_details contact_details=new Contact_details();
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.prospects);
		dbAdapter = DBAdapter.getDBAdapterInstance(this);
		lbl_header=(TextView)findViewById(R.id.lbl_header);
		btn_add_prospect=(Button)findViewById(R.id.btn_add_prospect);
		
		btn_back=(Button)findViewById(R.id.btn_back);
		// The launching intent must carry extras, since containsKey is called on the result. A
		// present from_settings value must be a numeric string, or parseInt throws.
		bundle = getIntent().getExtras();
		if (bundle.containsKey("from_settings")) {
			from_settings = Integer.parseInt(bundle.getString("from_settings"));
		} else {
			from_settings = 0;
		}
		mListUsers = getUsers();
        lvList = (ListView)findViewById(R.id.lv_prospects);
		lvList.setAdapter(new ListAdapter(this,R.id.lv_prospects, mListUsers));
		  // divider fading from transparent to grey and back
		  int[] colors = {0, 0xFF404040, 0};  
			GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
			lvList.setDivider(gd);
			lvList.setDividerHeight(1); 
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		btn_add_prospect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shared static lists are cleared before opening the form. Row id 0 marks the add
				// case, while a row tap passes the stored prospect id.
				Clear_Details();
				show_prospect(v, 0);
				
			}
		});
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {  @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
        	
        	if (from_settings==1) {
        		TextView t_id = (TextView) view.findViewById(R.id.lbl_id);
        		show_prospect(view, Integer.parseInt(t_id.getText().toString()));
			}
        	else{
				// picker mode: hand the selected prospect back to the caller
				TextView tv = (TextView) view
						.findViewById(R.id.lbl_fname_hidden);
				TextView lbl_lname = (TextView) view
						.findViewById(R.id.lbl_lname_hidden);
				TextView lbl_company = (TextView) view
						.findViewById(R.id.lbl_company_hidden);
				Intent new_window = new Intent();
				new_window.putExtra("fname", tv.getText().toString());
				new_window.putExtra("lname", lbl_lname.getText().toString());
				new_window
						.putExtra("company", lbl_company.getText().toString());
				TextView t_id = (TextView) view.findViewById(R.id.lbl_id);
				// The id is returned as a String here, while Prospects_add receives "row_id" as an
				// Integer.
				new_window.putExtra("id", t_id.getText().toString());
				// The result must be set before finish so the calling activity receives it.
				setResult(Activity.RESULT_OK, new_window);
				finish();
        	}
				}
			});
	}
	private void show_prospect(View v, Integer row_id) {
		Bundle bundle=new Bundle();
		// from_settings is forwarded as a string, so Prospects_add knows which mode the list was
		// opened in.
		bundle.putString("from_settings",Integer.toString(from_settings));
		Intent new_window = new Intent(v.getContext(),Prospects_add.class);
		new_window.putExtra("row_id", row_id);
		new_window.putExtras(bundle);
		
		startActivity(new_window);
	}
		@Override
		protected void onStart() {
		
		super.onStart();
			
	        mListUsers = getUsers();
	        lvList = (ListView)findViewById(R.id.lv_prospects);
	        lvList.setAdapter(new ListAdapter(Prospects.this,R.id.lv_prospects,mListUsers));
		}
	
		  public ArrayList<Prospect_list> getUsers() 
		    {
		        
		    	dbAdapter.openDataBase();
		    	// The index order id, First_name, Last_name, Company is what the mapping loop
		    	// below reads.
		    	String query = "SELECT id,First_name,Last_name,Company FROM tbProspect order by First_name;";
				ArrayList<ArrayList<String>> stringList = dbAdapter.selectRecordsFromDBList(query, null);

				dbAdapter.close();
		       
		        Prospect_list user;
		        ArrayList<Prospect_list> usersList = new ArrayList<Prospect_list>();
		        for (int i = 0; i < stringList.size(); i++)
		        {
		            ArrayList<String> list = stringList.get(i);
		            user = new Prospect_list();
		             try {
			             // If column 0 is not numeric, the other fields are never assigned. The
			             // object is still added with id 0 and null names.
			             user.id = Integer.parseInt(list.get(0));
			             user.fname = list.get(1);
			             user.lname = list.get(2);
			             user.company = list.get(3);
					} catch (Exception e) {
						Log.i("***"+Prospects.class.toString(), e.getMessage());
					}
		            
		           
		            usersList.add(user);
		         
		        }
		        return usersList;
		    }
		  
		    private class ListAdapter extends ArrayAdapter<Prospect_list> {

		        private ArrayList<Prospect_list> mList;
				private Context mContext;

		        public ListAdapter(Context context, int textViewResourceId, ArrayList<Prospect_list> list) {
		            super(context, textViewResourceId, list);
		            mList = list;
		            mContext=context;
		        }
		        
		        @Override
		        public View getView(int position, View convertView, ViewGroup parent) {
		            View view = convertView;
					try {
						if (view == null) {
							LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							view = vi.inflate(R.layout.prospect_list, null);
						}

						final Prospect_list listItem = mList.get(position);

						if (listItem != null) {
							// The mode decides which labels are filled. Management mode fills the
							// plain name labels, and picker mode fills the hidden ones that the
							// tap handler reads back.
							if (from_settings==1) {
								TextView tv = (TextView) view.findViewById(R.id.lbl_id);
								tv.setText(listItem.getId()+"");

								tv = (TextView) view.findViewById(R.id.lbl_fname);
								tv.setText(listItem.getfname());
								tv = (TextView) view.findViewById(R.id.lbl_lname);
								tv.setText(listItem.getlname());
								tv = (TextView) view.findViewById(R.id.lbl_company);
								tv.setText(listItem.getcompany());
							}else{
								// The header text is set while binding rows, so with an empty list
								// it keeps whatever the layout defines.
								lbl_header.setText("Select Prospects");
								TextView tv = (TextView) view.findViewById(R.id.lbl_id);
								tv.setText(listItem.getId()+"");

								tv = (TextView) view.findViewById(R.id.lbl_fname_hidden);
								tv.setText(listItem.getfname());
								tv = (TextView) view.findViewById(R.id.lbl_lname_hidden);
								tv.setText(listItem.getlname());
								tv = (TextView) view.findViewById(R.id.lbl_company_hidden);
								tv.setText(listItem.getcompany());


								// Making the hidden labels visible lets the picker show the same
								// text it will return on tap.
								tv = (TextView) view.findViewById(R.id.lbl_fname_hidden);
								tv.setVisibility(View.VISIBLE);
								tv = (TextView) view.findViewById(R.id.lbl_lname_hidden);
								tv.setVisibility(View.VISIBLE);
								tv = (TextView) view.findViewById(R.id.lbl_company_hidden);
								tv.setVisibility(View.VISIBLE);
							}

						}
					} catch (Exception e) {
						// Any failure while binding is swallowed, and the row is returned with
						// whatever its labels last held.
						e.getMessage();

					}
		            

		            return view;
		        }

		    }	
			 /**
			  * These are static collections owned by other classes and shared across activities.
			  * Clearing them here affects every screen that reads them.
			  */
			 private void Clear_Details() {
				 
			  Prospect_Remarks.arr_remark.clear();
			  Contact_details.arrList.clear();
			  New_product_lead.stringList1.clear();
				
			}
 
		 @Override
		    protected void onDestroy () {
		        super.onDestroy();
		        System.gc();
		}
		
		 /**
		  * Walks the view tree depth first, detaching each background drawable's callback. Each
		  * group's children are visited before removeAllViews runs, because removing them inside
		  * the loop would shift indexes and skip children.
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
