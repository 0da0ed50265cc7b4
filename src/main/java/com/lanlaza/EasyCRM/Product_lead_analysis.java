/*
 * Shows product-detail rows broken down into groups, with one count and one read-only bar per row,
 * using the header and sub-header from the launching intent. getAnalysis chooses one of eight SQL
 * queries from the header, sub-header and toggle state. It sets lf_tot to a total count and
 * returns the rows. ListAdapter then binds each row with lf_tot as the bar maximum, so getAnalysis
 * must run before binding. The toggle state is kept in the Global_declaration application object
 * and reapplied in onStart. Tapping a row opens Allproducts_all_lead_analysis with that row's
 * values.
 */
package com.lanlaza.EasyCRM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.IOException;
import java.util.ArrayList;

public class Product_lead_analysis extends Activity{
	Bundle bundle;
	ToggleButton toggleButton;
	String Header;
	String sub_Header;
	TextView lbl_header;
	TextView lbl_sub_header;
	String Analysis;
	int Analysis_count;
	int Progress;
	boolean ON;
	String Toggle_value;
	private ArrayList<Analysis_list> mListAnalysis;
	private ListView lvList;
	private Context mContext;
	DBAdapter dbAdapter;
	Button btn_back;
	SeekBar seekBar;
	int from_settings=0;
	/**
	 * Total count from the latest getAnalysis call; getView uses it as every bar's maximum, so
	 * each bar shows its row's count as a share of this total.
	 */
	int lf_tot=0;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_lead_analysis);
		dbAdapter = DBAdapter.getDBAdapterInstance(this);
		mContext = this;
		Analysis=getIntent().getExtras().getString("analysis");
		Analysis_count=getIntent().getExtras().getInt("analysis_count");
		Progress=getIntent().getExtras().getInt("progress");
		Header=getIntent().getExtras().getString("Header");
		sub_Header=getIntent().getExtras().getString("sub_Header");
		toggleButton = (ToggleButton) findViewById(R.id.toggleButton);
		lbl_header=(TextView) findViewById(R.id.lbl_header);
		lbl_sub_header=(TextView)findViewById(R.id.lbl_sub_header);
		lbl_sub_header.setText(sub_Header);
		lbl_header.setText(Header);
		// This first query runs before onStart restores the saved toggle, so it uses the toggle's
		// layout default; onStart queries again right after.
		mListAnalysis = getAnalysis();
        lvList = (ListView) findViewById(R.id.lv_analysis);
        lvList.setAdapter(new ListAdapter(Product_lead_analysis.this, R.id.lv_analysis, mListAnalysis));
        // The divider is a horizontal gradient from transparent to opaque grey and back, drawn one
        // pixel high.
        lvList.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{android.graphics.Color.TRANSPARENT, 0xFF404040,android.graphics.Color.TRANSPARENT}));
        lvList.setDividerHeight(1);
        // Saves the new toggle state in the application object, where onStart reads it back, then
        // rebuilds the list from a fresh query.
        toggleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Global_declaration gv=(Global_declaration)getApplicationContext();
				gv.setToggle_status(toggleButton.isChecked());
				mListAnalysis = getAnalysis();
		        lvList = (ListView) findViewById(R.id.lv_analysis);
				lvList.setAdapter(new ListAdapter(mContext, R.id.lv_analysis, mListAnalysis));
		        lvList.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{android.graphics.Color.TRANSPARENT, 0xFF404040,android.graphics.Color.TRANSPARENT}));
		        lvList.setDividerHeight(1);
		        // The item listener is registered again because binding a zero-count row in
		        // getView clears it with setOnItemClickListener(null).
		        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		    	    public void onItemClick(AdapterView<?> parent, View view,
		    	    	    int position, long id) {
		    	    	// The id is read back from the row's lbl_id text, which getView fills only
		    	    	// for rows with a non-zero count.
		    	    	show_products_analysis(view,Integer.parseInt(((TextView)view.findViewById(R.id.lbl_id)).getText().toString()));
		    	    	
		    	    }
		    	});
			}
        });
        btn_back=(Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 Product_lead_analysis.this.finish();
			}
		});
        // Registered after the adapter is set; rows are bound later, at layout time, so a
        // zero-count row can still remove this listener.
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
    	    public void onItemClick(AdapterView<?> parent, View view,
    	    	    int position, long id) {
    	    	show_products_analysis(view,Integer.parseInt(((TextView)view.findViewById(R.id.lbl_id)).getText().toString()));
    	    }
    	});
        
	}
	/**
	 * Starts the drill-down screen and shifts this screen's labels: the current sub-header is sent
	 * as Header and the current header as Header_analysis, while the raw Header and sub_Header
	 * also go along as main_h and sub_h.
	 */
	private void show_products_analysis(View v, Integer list_id)
	{
		Intent new_window = new Intent(v.getContext(), Allproducts_all_lead_analysis.class); 
		new_window.putExtra("Header", lbl_sub_header.getText().toString());
		new_window.putExtra("Header_analysis", lbl_header.getText().toString());
		new_window.putExtra("sub_Header", ((TextView)v.findViewById(R.id.lbl_sub_header)).getText().toString());
		new_window.putExtra("analysis", ((TextView)v.findViewById(R.id.lbl_analysis)).getText().toString());
		// The count is parsed back to an int from the row's displayed text, so that label must
		// hold only digits.
		new_window.putExtra("analysis_count", Integer.parseInt(((TextView)v.findViewById(R.id.lbl_analysis_count)).getText().toString()));
		new_window.putExtra("sub_h", sub_Header);
		new_window.putExtra("main_h", Header);
		new_window.putExtra("list_id", list_id);
		 startActivity(new_window);
	}
	@SuppressWarnings("static-access")
	@Override
    protected void onStart() {
	    super.onStart();
	    // Restores the application-wide toggle before querying, because getAnalysis reads
	    // toggleButton.isChecked() to choose its query.
	    Global_declaration gv=(Global_declaration)getApplication();
	    boolean tg_value=gv.getToggle_status();
	    toggleButton.setChecked(tg_value);
	    mListAnalysis = getAnalysis();
        lvList = (ListView) findViewById(R.id.lv_analysis);
        lvList.setAdapter(new ListAdapter(Product_lead_analysis.this, R.id.lv_analysis, mListAnalysis));
	    
    }
	/**
	 * Binds Analysis_list items to the analysis_list row layout, reusing recycled views and
	 * reading the activity's lf_tot and lvList.
	 */
	private class ListAdapter extends ArrayAdapter<Analysis_list> {
		private ArrayList<Analysis_list> mList;
		private Context mContext;
		
		
		public ListAdapter(Context context, int textViewResourceId, ArrayList<Analysis_list> list)
		{
			super(context, textViewResourceId, list);
			this.mList = list;
			this.mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			try{
			if (view == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.analysis_list, null);
			}
			Analysis_list listItem = mList.get(position);
			// A new oval thumb, 100 pixels wide, is built on every bind and set on the row's bar.
			ShapeDrawable thumb = new ShapeDrawable(new OvalShape());
			thumb.getPaint().setColor(0x0000FF00);
			thumb.setIntrinsicWidth(100);
			// The activity's seekBar field is overwritten on each bind, so it ends up pointing at
			// whichever row was bound last.
			seekBar = (SeekBar)view.findViewById(R.id.lbl_seekbar);
		    ((SeekBar)view.findViewById(R.id.lbl_seekbar)).setThumb(thumb);
		    ((SeekBar)view.findViewById(R.id.lbl_seekbar)).setMax(lf_tot);
		    // Keeps the bar fixed: any user drag is reset to the stored value
		    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				int lf_start;
				@Override
				public void onProgressChanged(SeekBar seekBar,int pos,boolean fromUser) {
					if(fromUser){
						seekBar.setProgress(lf_start);
					}
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					// Saves the position at touch start, and onProgressChanged snaps the bar back
					// to it; lf_tot stays the maximum of the rows bound afterwards.
					lf_start=seekBar.getProgress();
				}
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
				}
			});
			// A zero-count row hides its name, bar and next label, and also sets the whole list's
			// divider height to 0 and removes the item click listener, which affects every row.
			if (listItem != null) {
				if(listItem.Count!=0)
				{
					((TextView)view.findViewById(R.id.lbl_id)).setText(listItem.getId()+"");
					((TextView)view.findViewById(R.id.lbl_analysis)).setText(listItem.getAnalysis_Name());
					((TextView)view.findViewById(R.id.lbl_analysis_count)).setText(listItem.getCount()+"");
					((SeekBar)view.findViewById(R.id.lbl_seekbar)).setProgress(listItem.getProgress_value());
					((TextView)view.findViewById(R.id.lbl_header)).setText(listItem.getHeader_name());
					((TextView)view.findViewById(R.id.lbl_sub_header)).setText(listItem.getsub_Header_name());
				}
				else{
					((TextView)view.findViewById(R.id.lbl_analysis)).setVisibility(View.GONE);
					((SeekBar)view.findViewById(R.id.lbl_seekbar)).setVisibility(View.GONE);
					((TextView)view.findViewById(R.id.lbl_next)).setVisibility(View.GONE);
					lvList.setDividerHeight(0);
					lvList.setOnItemClickListener(null);
				}
				}
		}
			   catch (Exception e) {
					e.printStackTrace();
				}
			return view;
		}
	}
	/**
	 * Opens the database, builds the query for the current header, sub-header and toggle, stores
	 * the matching total in lf_tot, and returns one Analysis_list per result row. Under the header
	 * "Product Analysis" it counts the chosen product's rows, or all rows, per lead state. Under
	 * any other header it counts the chosen lead state's rows, or all rows, per product. An
	 * unchecked toggle limits every count to lead state ids above 2.
	 */
	public ArrayList<Analysis_list> getAnalysis()
	{
		DBAdapter dbAdapter;
		String query_analysis;
		dbAdapter = DBAdapter.getDBAdapterInstance(this);
		// A failure to create the database is only logged; openDataBase runs regardless.
		try {dbAdapter.createDataBase();} 
		catch (IOException e) {Log.i("*** select ",e.getMessage());}
		dbAdapter.openDataBase();
		// Quotes escaped so the name can be embedded in SQL literals
		String sub_name = sub_Header.replace("'", "''");
		if(Header.equals("Product Analysis"))
		{
		if(toggleButton.isChecked()==true)
		{
			if(sub_Header.equals("ALL Products"))
			{
			 // This total equals the count on the ALL Leads row below, so that row's bar is full.
			 String ls_subquery =" Select Count(*) from tbproduct_det";
			 Cursor c = dbAdapter.selectRecordsFromDB(ls_subquery, null);
			 c.moveToFirst();
			 lf_tot=c.getInt(0);
			 c.close();
			 // Each query returns the columns id, name and count: one row per group, plus a
			 // union-all row with id 0 that counts the whole set. Ordering by count descending,
			 // then by column 1, sorts groups by size. The id-0 row counts a superset of every
			 // group, so it never sorts after a larger group.
			 query_analysis =  " Select tl.id,tl.Lead_state,Count(tl.id) from tbProduct_det tpd,tbLead_state tl "+
				 "where tpd.Lead_state_id=tl.id "+
				 "group by Lead_state_id ";
			   
			   query_analysis = query_analysis+ " union all ";
			   query_analysis = query_analysis+ " select 0  as id,'ALL Leads' as Lead_state,Count(*) from tbProduct_det "+
				" order by Count(tl.id) desc,1 ";
			}
			else
			{
				// Total rows for the named product; for example, a product with 6 rows gives
				// lf_tot 6 and a full bar on its ALL Leads row.
				String ls_subquery ="Select Count(*) from tbProduct_det  where Product_id=(select id from tbProducts where Product_name='"+sub_name+"') group by Product_id ";
				 Cursor c = dbAdapter.selectRecordsFromDB(ls_subquery, null);
				 c.moveToFirst();
				 lf_tot=c.getInt(0);
				 c.close();
				query_analysis =  " Select tl.id,tl.Lead_state,Count(tl.id) from tbProduct_det tpd,tbProducts tp,tbLead_state tl "+
				 "where tp.Product_name='"+sub_name+"' and tpd.Product_id=tp.id and tpd.Lead_state_id=tl.id "+
				 "group by Lead_state_id ";
			   
				query_analysis = query_analysis+ " union all ";
				query_analysis = query_analysis+ " select 0  as id,'ALL Leads',Count(*) from tbProduct_det  where Product_id=(select id from tbProducts where Product_name='"+sub_name+"') "+
				" order by Count(tl.id) desc,1 ";
			}
			
		}
		else
		{
			if(sub_Header.equals("ALL Products"))
			{
				 // With the toggle off, the total, the groups and the ALL row all count only rows
				 // whose lead state id is above 2.
				 String ls_subquery =" Select Count(*) from tbproduct_det where Lead_state_id>2";
				 Cursor c = dbAdapter.selectRecordsFromDB(ls_subquery, null);
				 c.moveToFirst();
				 lf_tot=c.getInt(0);
				 c.close();
				 query_analysis =  " Select tl.id,tl.Lead_state,Count(tl.id) from tbProduct_det tpd,tbLead_state tl "+
					 "where tpd.Lead_state_id=tl.id  and tl.id>2"+
					 " group by Lead_state_id ";
				  
				   query_analysis = query_analysis+ " union all ";
				   query_analysis = query_analysis+ " select 0  as id,'ALL Leads' as Lead_state,Count(*) from tbProduct_det "+
					 " where Lead_state_id>2"+
					" order by Count(tl.id) desc,1 ";
				}
			 else
				{
			 	String ls_subquery ="Select Count(*) from tbProduct_det  where Product_id=(select id from tbProducts where Product_name='"+sub_name+"') and Lead_state_id>2";
				 Cursor c = dbAdapter.selectRecordsFromDB(ls_subquery, null);
				 c.moveToFirst();
				 lf_tot=c.getInt(0);
				 c.close();
				query_analysis =  " Select tl.id,tl.Lead_state,Count(tl.id) from tbProduct_det tpd,tbProducts tp,tbLead_state tl "+
				 "where tp.Product_name='"+sub_name+"' and tpd.Product_id=tp.id and tpd.Lead_state_id=tl.id and tl.id>2 "+
				 " group by Lead_state_id ";
			   
				query_analysis = query_analysis+ " union all ";
				query_analysis = query_analysis+ " select 0  as id,'ALL Leads',Count(*) from tbProduct_det  where Product_id=(select id from tbProducts where Product_name='"+sub_name+"') "+
				" and Lead_state_id>2 order by Count(tl.id) desc,1 ";
			  	}
			
		}
		}
		else
		{
			// The same four cases, mirrored: here the groups are products, and the sub-header
			// names a lead state or ALL Leads.
			if(toggleButton.isChecked()==true)
			{
				if(sub_Header.equals("ALL Leads"))
				{
				 String ls_subquery =" Select Count(*) from tbproduct_det";
				 Cursor c = dbAdapter.selectRecordsFromDB(ls_subquery, null);
				 c.moveToFirst();
				 lf_tot=c.getInt(0);
				 c.close();
				 query_analysis =  " Select tp.id,tp.Product_name,Count(tp.id) from tbProduct_det tpd,tbProducts tp "+
					 "where tpd.Product_id=tp.id "+
					 "group by Product_id ";
				   
				   query_analysis = query_analysis+ " union all ";
				   query_analysis = query_analysis+ " select 0  as id,'ALL Products',Count(*) from tbProduct_det "+
					" order by Count(tp.id) desc,1 ";
				}
				else
				{
					String ls_subquery ="Select Count(*) from tbProduct_det  where Lead_state_id=(select id from tbLead_state where Lead_state='"+sub_name+"') group by Lead_state_id ";
					 Cursor c = dbAdapter.selectRecordsFromDB(ls_subquery, null);
					 c.moveToFirst();
					 lf_tot=c.getInt(0);
					 c.close();
					query_analysis =  " Select tp.id,tp.Product_name,Count(tp.id) from tbProduct_det tpd,tbProducts tp,tbLead_state tl "+
					 "where tl.Lead_state='"+sub_name+"' and tpd.Lead_state_id=tl.id and tpd.Product_id=tp.id "+
					 "group by Product_id ";
				   
					query_analysis = query_analysis+ " union all ";
					query_analysis = query_analysis+ " select 0  as id,'ALL Products' as Product_name,Count(*) from tbProduct_det  where Lead_state_id=(select id from tbLead_state where Lead_state='"+sub_name+"') "+
					" order by Count(tp.id) desc,1 ";
				}
				
			}
			else
			{
				if(sub_Header.equals("ALL Leads"))
				{
					 String ls_subquery =" Select Count(*) from tbproduct_det where Lead_state_id>2";
					 Cursor c = dbAdapter.selectRecordsFromDB(ls_subquery, null);
					 c.moveToFirst();
					 lf_tot=c.getInt(0);
					 c.close();
					 // tbLead_state is joined only to apply the id-above-2 filter to each
					 // product's count.
					 query_analysis =  " Select tp.id,tp.Product_name,Count(tp.id) from tbProduct_det tpd,tbProducts tp,tbLead_state tl "+
							" where tpd.Product_id=tp.id and tl.id>2 and tl.id=tpd.Lead_state_id"+
						 " group by Product_id ";
					   
					 query_analysis = query_analysis+ " union all ";
					 query_analysis = query_analysis+ " select 0  as id,'ALL Products',Count(*) from tbProduct_det where Lead_state_id>2 order by Count(tp.id) desc,1 ";
					}
					else
					{
						String ls_subquery ="Select Count(*) from tbProduct_det  where Lead_state_id=(select id from tbLead_state where Lead_state='"+sub_name+"') group by Lead_state_id ";
						 Cursor c = dbAdapter.selectRecordsFromDB(ls_subquery, null);
						 c.moveToFirst();
						 lf_tot=c.getInt(0);
						 c.close();
						query_analysis =  " Select tp.id,tp.Product_name,Count(tp.id) from tbProduct_det tpd,tbProducts tp,tbLead_state tl "+
						 "where tl.Lead_state='"+sub_name+"' and tpd.Lead_state_id=tl.id and tpd.Product_id=tp.id and tl.id>2 and tl.id=tpd.Lead_state_id "+
						 "group by Product_id ";
					   
						query_analysis = query_analysis+ " union all ";
						query_analysis = query_analysis+ " select 0  as id,'ALL Products' as Product_name,Count(*) from tbProduct_det  where Lead_state_id=(select id from tbLead_state where Lead_state='"+sub_name+"') "+
						" and Lead_state_id>2 order by Count(tp.id) desc,1 ";
					}
			}
		}
		// Each result row comes back as a list of strings in column order: id, name, count.
		ArrayList<ArrayList<String>> stringList=dbAdapter.selectRecordsFromDBList(query_analysis, null);
		ArrayList<Analysis_list> analysisList = new ArrayList<Analysis_list>();
		for(int i=0;i<stringList.size();i++){
			ArrayList<String> list = stringList.get(i);
			Analysis_list user = new Analysis_list ();
			 // A row that fails to parse is still added, keeping whatever fields were set before
			 // the failure.
			 try {
				user.id=Integer.parseInt(list.get(0));
 				user.Analysis_Name=list.get(1);
 				user.Count=Integer.parseInt(list.get(2));
 				// The count doubles as the bar progress, measured against lf_tot.
 				user.Progress_value=Integer.parseInt(list.get(2));
 				// The name is also stored as the row's sub-header, which show_products_analysis
 				// forwards as the next screen's sub_Header.
 				user.sub_Header_name=list.get(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			 	analysisList.add(user);
		}
		// The adapter is closed before returning; the returned list holds only parsed values, not
		// a cursor.
		dbAdapter.close();
		return analysisList;
	}
}
