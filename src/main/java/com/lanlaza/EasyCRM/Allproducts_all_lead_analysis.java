/*
 * Shows the prospects behind one cell of a lead-by-product analysis, ranked by how many
 * product-detail rows each prospect has under the chosen filters. onCreate reads the header,
 * sub-header and count from the intent extras, then fills the list through getUsers, which builds
 * one of several SQL queries from Header_analysis, Header, sub_Header and the toggle state. The
 * toggle chooses whether lead states with id 1 and 2 are counted. Its choice is stored on the
 * Global_declaration application object and restored in onStart. A toggle click recomputes the
 * sub-header count with a grouped query before reloading the list, and tapping a row opens
 * Prospects_add for that prospect id.
 */
package com.lanlaza.EasyCRM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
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
import android.widget.ToggleButton;

import java.util.ArrayList;

public class  Allproducts_all_lead_analysis extends Activity {

	/**
	 * Rebuilt by each toggle click and by onStart, so it always holds a fresh list from getUsers.
	 */
	private ListView lvList;
	private ArrayList<Prospect_list> mListUsers;
	private Context mContext;
	protected ListAdapter adapter;
	TextView lbl_header,lbl_sub_header;
	Button btn_back;
	String Header,sub_Header,Toggle_value;
	DBAdapter dbAdapter;
	/**
	 * Starts as the "analysis_count" extra and is recomputed on each toggle click; getUsers
	 * compares it with a total row count to decide whether to filter by Header.
	 */
	int Analysis_count;
	int from_settings;
	String Header_analysis;
	String analysis;
	int lf_tot=0;
	/**
	 * Comes from the "sub_h" extra; only the toggle click reads it, to pick the product or lead
	 * state that the count query filters on.
	 */
	String sub_filter;
	/**
	 * Comes from the "main_h" extra; the toggle click uses it to choose between grouping by lead
	 * state and grouping by product.
	 */
	String header_filter;
	ToggleButton toggleButton;
	 boolean ON;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allproducts_all_leads);
		mContext = this;
		dbAdapter=DBAdapter.getDBAdapterInstance(this);
		// getExtras() must be non-null, and Header, sub_Header, Header_analysis, sub_h and main_h
		// must be present, because later code calls equals on them and would throw
		// NullPointerException otherwise.
		Header = getIntent().getExtras().getString("Header");
		Analysis_count = getIntent().getExtras().getInt("analysis_count");
		sub_Header=getIntent().getExtras().getString("sub_Header");
		Header_analysis=getIntent().getExtras().getString("Header_analysis");	
		analysis=getIntent().getExtras().getString("analysis");	
		sub_filter=getIntent().getExtras().getString("sub_h");
		header_filter=getIntent().getExtras().getString("main_h");		
		// Must be looked up before getUsers runs, since every query branch reads
		// toggleButton.isChecked().
		toggleButton=(ToggleButton)findViewById(R.id.toggleButton);
		
		toggleButton.setOnClickListener(new View.OnClickListener() 
		{

			@Override

			public void onClick(View v) {
				Global_declaration gv =((Global_declaration)getApplicationContext());			

		// Saving the state application-wide lets onStart put the same toggle position back when
		// this screen is shown again.
		gv.setToggle_status(toggleButton.isChecked());

							// The database stays open for the query below and is closed again once
							// the count has been read.
							dbAdapter.openDataBase();

				String query=null;		
				
				// With "Product Analysis" the count is grouped per lead state, optionally
				// restricted to the product in sub_filter; otherwise it is grouped per product,
				// optionally restricted to the lead state in sub_filter.
				if (header_filter.equals("Product Analysis"))
					
				{ 
				
				// Checked means every lead state is counted; unchecked adds tl.id>2 to both the
				// per-group rows and the total row.
				if(toggleButton.isChecked()){ 
					
					if(sub_filter.equals("ALL Products") ){
						
						 // The union adds a total row with id 0, and "order by 1" sorts the whole
						 // result so that row comes first: two states with 3 and 2 rows give
						 // (0,'ALL Leads',5) followed by the two state rows.
						 query=" Select tl.id,tl.Lead_state,Count(tl.Lead_state) from tbProduct_det tpd,tbLead_state tl where tpd.Lead_state_id=tl.id group by Lead_state_id ";
						 query= query + " union all ";
						 query= query + " select 0  as id,'ALL Leads' as Lead_state,Count(*) from tbProduct_det order by 1 ";
					
					}
					
					else{
						
					     // The product name goes into the SQL text as a literal, so it is passed
					     // through escapeSql to keep an embedded quote from ending the string.
					     query="  Select tl.id,tl.Lead_state,Count(tl.Lead_state) from tbProduct_det tpd,tbProducts tp,tbLead_state tl  where tp.Product_name='" +escapeSql(sub_filter)+ "'  and tpd.Product_id=tp.id and tpd.Lead_state_id=tl.id group by Lead_state_id ";

						 query= query + " union all ";

						 query= query + " select 0  as id,'ALL Leads',Count(*) from tbProduct_det  where Product_id=(select id from tbProducts where " +
						 		                        "Product_name='" +escapeSql(sub_filter)+ "') order by 1 ";

					}
				}
				else{
					
         // Same shapes as the checked branch, but both the grouped rows and the total skip lead
         // states with id 1 or 2.
         if(sub_filter.equals("ALL Products") ){
						
						 query=" Select tl.id,tl.Lead_state,Count(tl.Lead_state) from tbProduct_det tpd,tbLead_state tl where tpd.Lead_state_id=tl.id  and tl.id>2 group by Lead_state_id ";

						 query= query + " union all ";	
						 
						 query= query + " select 0  as id,'ALL Leads' as Lead_state,Count(*) from tbProduct_det  where Lead_state_id>2 order by 1 ";

					}
					
					else{
						
					     query="  Select tl.id,tl.Lead_state,Count(tl.Lead_state) from tbProduct_det tpd,tbProducts tp,tbLead_state tl  where tp.Product_name='" +escapeSql(sub_filter)+ "'  and tpd.Product_id=tp.id and tpd.Lead_state_id=tl.id and tl.id>2 group by Lead_state_id ";

						 query= query + " union all ";

						 query= query + " select 0  as id,'ALL Leads',Count(*) from tbProduct_det  where Product_id=(select id from tbProducts where " +
						 		"Product_name='" +escapeSql(sub_filter)+ "') and Lead_state_id>2 order by 1 ";
						 
					}
					
				}
					
				}	
				else
				{
					// Grouped per product; the total row is labelled 'ALL Products' so it can
					// match a sub_Header of that name.
					if(toggleButton.isChecked()){ 
						
						if(sub_filter.equals("ALL Leads") ){
							
							 query=" Select tp.id,tp.Product_name,Count(tp.Product_name) from tbProduct_det tpd,tbProducts tp where tpd.Product_id=tp.id group by Product_id ";
							 query= query + " union all ";	
							 query= query + " select 0  as id,'ALL Products',Count(*) from tbProduct_det order by 1 ";
					
						}
						
					else{
						     
						    query="  Select tp.id,tp.Product_name,Count(tp.Product_name) from tbProduct_det tpd,tbProducts tp,tbLead_state tl   " +
						     		" where tl.Lead_state ='" + escapeSql(sub_filter) + "'  and tpd.Lead_state_id=tl.id  and tpd.Product_id=tp.id group by Product_id ";

						     query= query + " union all ";
							 query= query + " select 0  as id,'ALL Products' as Product_name,Count(*) from tbProduct_det  " +
							 		"where Lead_state_id=(select id from tbLead_state where Lead_state='" + escapeSql(sub_filter) + "') order by 1 ";
											
						}
					}
					else
					{
						 // Here the tl join exists only to apply tl.id>2, since the per-product
						 // count otherwise needs just tbProduct_det and tbProducts.
						 if(sub_filter.equals("ALL Leads") ){
								
								 query=" Select tp.id,tp.Product_name,Count(tp.Product_name) from tbProduct_det tpd,tbProducts tp,tbLead_state tl " +
								 		"  where tpd.Product_id=tp.id and tl.id>2 and tl.id=tpd.Lead_state_id group by Product_id ";

								 query= query + " union all ";	
								 query= query + " select 0  as id,'ALL Products',Count(*) from tbProduct_det where Lead_state_id>2 order by 1 ";
						
							}
							
						else{
							 
							query="  Select tp.id,tp.Product_name,Count(tp.Product_name) from tbProduct_det tpd,tbProducts tp,tbLead_state tl " +
									    		"  where tl.Lead_state ='" + escapeSql(sub_filter) + "'  and tpd.Lead_state_id=tl.id  and tpd.Product_id=tp.id  " +
									    		" and tl.id>2 and tl.id=tpd.Lead_state_id " +
									    		"group by Product_id ";
							 
							     query= query + " union all ";

								 query= query + " select 0  as id,'ALL Products' as Product_name,Count(*) from tbProduct_det  where Lead_state_id" +
								 		"=(select id from tbLead_state where Lead_state='" + escapeSql(sub_filter) + "') and Lead_state_id>2 order by 1 ";
												
							}
					}
					
				}
			
			 // Each row holds id, label and count as strings, in that order.
			 ArrayList<ArrayList<String>> stringList=dbAdapter.selectRecordsFromDBList(query, null);
			
		     // Pick the count of the row matching the current sub header; no matching row means 0
		     Analysis_count=0;
		     for(int i=0; i < stringList.size(); i++)
		     {
		         ArrayList<String> list = stringList.get(i);
		         try
				{
					String list_name=list.get(1);
					if (list_name.equals(sub_Header))
					{
						
						Analysis_count=Integer.parseInt(list.get(2));
						
					}
					
				}
		         catch (Exception e) 
				{
					e.printStackTrace();

				}
		       }
		     
			 dbAdapter.close();
	
							// When the toggle is off and the analysis is a product analysis, the
							// Won and Lost counts are forced to 0 whatever the query returned.
							if (!toggleButton.isChecked())
							{
								if(( sub_Header.equals("Won") ||sub_Header.equals("Lost")) &&(Header_analysis.equals("Product Analysis")))
										Analysis_count=0;
								
							}
							
							// Produces text such as "Won (4)".
							lbl_sub_header.setText(sub_Header +" (" +Analysis_count +")");
							
							// The list is reloaded with the new toggle state, because getUsers
							// branches on isChecked() and on the updated Analysis_count.
							mListUsers = getUsers();
							lvList = (ListView) findViewById(R.id.lv_prospects);
							 
							// The resource id passed here is the ListView id, not a row layout;
							// getView inflates its own layout, so the id is never used to build
							// rows.
							lvList.setAdapter(new ListAdapter(mContext, R.id.lv_prospects, mListUsers));
							// A horizontal gradient that is transparent at both ends and dark grey
							// in the middle, drawn 1 pixel high between rows.
							lvList.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] {Color.TRANSPARENT,0xFF404040,Color.TRANSPARENT}));
							lvList.setDividerHeight(1);

			}
		});

lbl_header=(TextView)findViewById(R.id.lbl_header);
lbl_sub_header=(TextView)findViewById(R.id.lbl_sub_header);
	  
// Until the first toggle click the label shows the count passed in the intent, not a recomputed
// one.
lbl_sub_header.setText(sub_Header +" (" +Analysis_count +")");
lbl_header.setText(Header);

		mListUsers = getUsers();
		lvList = (ListView) findViewById(R.id.lv_prospects);
		 
		// This first load uses the toggle's layout default; onStart runs next and reloads with the
		// saved state.
		lvList.setAdapter(new ListAdapter(Allproducts_all_lead_analysis.this, R.id.lv_prospects, mListUsers));
		lvList.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] {Color.TRANSPARENT,0xFF404040,Color.TRANSPARENT}));
		lvList.setDividerHeight(1);
		btn_back=(Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {		
			
			public void onClick(View v) {
				
				// Finishing returns to whichever activity started this one.
				finish();
			}
		});
		
	    lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					
					// The prospect id is read back from the lbl_id text that getView writes into
					// each row, so that field must always hold a plain integer.
					show_prospect(view,Integer.parseInt(((TextView) view.findViewById(R.id.lbl_id)).getText().toString()));	
					
				}		

			});
		}
		
		/**
		 * Opens Prospects_add for the tapped prospect, passing its id as the "row_id" extra and
		 * from_settings as a string extra.
		 */
		private void show_prospect(View v, Integer row_id)
			{
			
			Bundle extras= new Bundle();
			
			extras.putString("from_settings",  Integer.toString(from_settings));
			Intent new_window = new Intent(v.getContext(), Prospects_add.class);
			new_window.putExtra("row_id",row_id);
			
			new_window.putExtras(extras);
		    startActivity(new_window);
			}

				/**
				 * Runs after onCreate and each time the screen comes back, so a toggle change
				 * saved elsewhere is applied before the list is rebuilt.
				 */
				@Override
				protected void onStart(){
					
					super.onStart();
					    boolean tg_value =((Global_declaration)getApplication()).getToggle_status();
						// setChecked does not trigger the click listener, so Analysis_count and
						// the sub-header label stay as they were; only the list is reloaded with
						// the restored state.
						toggleButton.setChecked(tg_value);
						
						mListUsers = getUsers();
					lvList = (ListView) findViewById(R.id.lv_prospects);
					 
					lvList.setAdapter(new ListAdapter(this, R.id.lv_prospects, mListUsers));
					lvList.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] {Color.TRANSPARENT,0xFF404040,Color.TRANSPARENT}));
					lvList.setDividerHeight(1);
					  
			}

		/**
		 * Binds each Prospect_list to a row of the prospect_analysis_list layout, filling the
		 * hidden id, the name, the company and the analysis count.
		 */
		private class ListAdapter extends ArrayAdapter<Prospect_list> 
		{
			private ArrayList<Prospect_list> mList;
			private Context mContext;
			
			public ListAdapter(Context context, int textViewResourceId,
					ArrayList<Prospect_list> list) {
				super(context, textViewResourceId, list);
				mList = list;
				mContext = context;
			}

			public View getView(int position, View convertView, ViewGroup parent) 
			{
				// A recycled row is reused as it is, and every field is overwritten below, so
				// stale values from an earlier position do not remain.
				View view = convertView;
				
				try 
				{

					if (view == null) 
					{
						LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						view = vi.inflate(R.layout.prospect_analysis_list, null);
					}

					// The id text written here is what the item-click handler parses to open the
					// prospect.
					Prospect_list listItem = mList.get(position);

					if (listItem != null) 
					{
						
						((TextView) view.findViewById(R.id.lbl_id)).setText(Integer.toString(listItem.getId()));
						((TextView) view.findViewById(R.id.lbl_fname_hidden)).setText(listItem.getfname());
						((TextView) view.findViewById(R.id.lbl_company_hidden)).setText(listItem.getcompany());
						((TextView) view.findViewById(R.id.lbl_analysis_count)).setText(Integer.toString(listItem.getAnalysiscount()));
						((TextView) view.findViewById(R.id.lbl_fname_hidden)).setVisibility(View.VISIBLE);
						((TextView) view.findViewById(R.id.lbl_lname_hidden)).setVisibility(View.VISIBLE);
						((TextView) view.findViewById(R.id.lbl_company_hidden)).setVisibility(View.VISIBLE);
						
			   		}
				}
				catch (Exception e) {
					// Any exception while binding is swallowed, and the view is returned with
					// whatever fields were set before the failure.
					e.getMessage();
				}
				
				return view;
				
			}
		}

		// Doubles single quotes so the value can be placed inside a SQL string literal
		private static String escapeSql(String value) {
			return value == null ? null : value.replace("'", "''");
		}
		
		/**
		 * Builds the prospect query from Header_analysis, the toggle, sub_Header and Header, runs
		 * it, and turns each row into a Prospect_list with its product-detail count. Opens and
		 * closes the database itself.
		 */
		public ArrayList<Prospect_list> getUsers() {
			
		    dbAdapter.openDataBase();
		
			      String query=null;
			
					// In lead analysis Header names a lead state and sub_Header names a product;
					// in the other branch the roles are swapped.
					if (Header_analysis.equals("Lead Analysis"))
					{
						
					if(toggleButton.isChecked())
					{
					
						String query_o;
						query_o="select Count(*) from tbProduct_det";
					    // COUNT(*) always returns exactly one row, so moveToFirst and getInt(0)
					    // read the total even when the table is empty (total 0).
					    Cursor c=dbAdapter.selectRecordsFromDB(query_o,null);		
						c.moveToFirst();
						int new_count=c.getInt(0);
						c.close();
					
						if(sub_Header.equals("ALL Products"))
						{
							// A count equal to the whole table means the selection covers every
							// row, so no lead-state filter is needed. For example, 12 rows with
							// Analysis_count 12 lists all prospects, while Analysis_count 5
							// filters on the lead state named in Header.
							if (new_count==Analysis_count )
							 query=" select tps.id,tps.First_name,tps.Last_name,tps.Company,Count(tps.id)  FROM tbProspect tps," +
							 	 " tbProduct_det tpd  where  tpd.Prospect_id=tps.id   group by tps.id,tps.First_name,tps.Last_name,tps.Company " +
							 	 "order by Count(tps.id) desc";
							 else
							query=" select tps.id,tps.First_name,tps.Last_name,tps.Company,Count(tps.id) from tbProspect tps," +
									" tbProduct_det tpd  where tpd. Lead_state_id in(select  id from tbLead_state where Lead_state='" + escapeSql(Header) + "') and tpd.Prospect_id=tps.id  group by tps.id,tps.First_name,tps.Last_name,tps.Company order by Count(tps.id) desc ";

						}
						
					else
					{
						
						// "ALL Leads" as Header means no lead-state filter, so only the product
						// named in sub_Header restricts the rows.
						if (Header.equals("ALL Leads"))
							
					 query=" select tps.id,tps.First_name,tps.Last_name,tps.Company,Count(tps.id)  FROM tbProspect tps, tbProduct_det tpd  " +
							" where  tpd.Product_id in(select id from tbProducts where Product_name='"+ escapeSql(sub_Header) + "') and tpd.Prospect_id=tps.id " +
									" group by tps.id,tps.First_name,tps.Last_name,tps.Company order by Count(tps.id) desc ";
								 
					else
				 
			 query=" select tps.id,tps.First_name,tps.Last_name,tps.Company,Count(tps.id)  FROM tbProspect tps, tbProduct_det tpd  where  tpd.Product_id in(select id from tbProducts where Product_name='"+ escapeSql(sub_Header) + "')" +
			 		"and tpd.Lead_state_id in(select id from tbLead_state where Lead_state='"+ escapeSql(Header) + "') and tpd.Prospect_id=tps.id " +
			 				" group by tps.id,tps.First_name,tps.Last_name,tps.Company order by Count(tps.id) desc ";

					}

					}
					else
					{
						
						String query_o;
						// With the toggle off the total skips lead states with id 1 and 2,
						// matching the tl.id>2 condition used by the queries below.
						query_o="select Count(*) from tbProduct_det where Lead_state_id>2";
					    Cursor c=dbAdapter.selectRecordsFromDB(query_o,null);		
						c.moveToFirst();
						int new_count=c.getInt(0);
						c.close();
						
						if(sub_Header.equals("ALL Products"))
						{
							if (new_count==Analysis_count )
							 query=" select tps.id,tps.First_name,tps.Last_name,tps.Company,Count(tps.id)  FROM tbProspect tps," +
							 	 " tbProduct_det tpd,tbLead_state tl  where  tpd.Prospect_id=tps.id and tl.id>2 and tl.id=tpd.Lead_state_id " +
							 	 " group by tps.id,tps.First_name,tps.Last_name,tps.Company " +
							 	 "order by Count(tps.id) desc ";
							 else
							query=" select tps.id,tps.First_name,tps.Last_name,tps.Company,Count(tps.id) from tbProspect tps," +
									" tbProduct_det tpd,tbLead_state tl  where tpd. Lead_state_id in(select  id from tbLead_state " +
											"where Lead_state='" + escapeSql(Header) + "') and tpd.Prospect_id=tps.id and tl.id>2 and tl.id=tpd.Lead_state_id " +
											"group by tps.id,tps.First_name,tps.Last_name,tps.Company order by Count(tps.id) desc ";

						}
						
					else
					{
						
						if (Header.equals("ALL Leads"))
							
				query=" select tps.id,tps.First_name,tps.Last_name,tps.Company,Count(tps.id)  FROM tbProspect tps, tbProduct_det tpd,tbLead_state tl  " +
							"where  tpd.Product_id in(select id from tbProducts where Product_name='"+ escapeSql(sub_Header) + "') and tpd.Prospect_id=tps.id and tl.id>2  and tl.id=tpd.Lead_state_id " +
									" group by tps.id,tps.First_name,tps.Last_name,tps.Company order by Count(tps.id) desc ";
					else
					 
				query=" select tps.id,tps.First_name,tps.Last_name,tps.Company,Count(tps.id)  FROM tbProspect tps, tbProduct_det tpd,tbLead_state tl  where  " +
			 		"tpd.Product_id in(select id from tbProducts where Product_name='"+ escapeSql(sub_Header) + "')" +
			 		"and tpd.Lead_state_id in(select id from tbLead_state where Lead_state='"+ escapeSql(Header) + "') and tpd.Prospect_id=tps.id " +
			 				"and tl.id>2  and tl.id=tpd.Lead_state_id  group by tps.id,tps.First_name,tps.Last_name,tps.Company order by Count(tps.id) desc ";

					}

					}
				
				}
			
		else 
		{
			// Product-analysis branch: Header is a product name or "ALL Products", and sub_Header
			// is a lead state or "ALL Leads".
			if (toggleButton.isChecked())
			{
				
				String query_o;
				query_o="select Count(*) from tbProduct_det";
			    Cursor c=dbAdapter.selectRecordsFromDB(query_o,null);		
				c.moveToFirst();
				int new_count=c.getInt(0);
				c.close();
				
				if(sub_Header.equals("ALL Leads"))
				{
					// As in the lead branch, equality with the total selects the unfiltered
					// listing; otherwise the rows are limited to the product named in Header.
					if (new_count==Analysis_count )
					 query=" select tps.id,tps.First_name,tps.Last_name,tps.Company,Count(tps.id)  FROM tbProspect tps," +
					 	 " tbProduct_det tpd where  tpd.Prospect_id=tps.id  group by tps.id,tps.First_name,tps.Last_name,tps.Company " +
					 	 "order by Count(tps.id) desc ";
					 
					 else
						 
				query=" select tps.id,tps.First_name,tps.Last_name,tps.Company,Count(tps.id) from tbProspect tps," +
						" tbProduct_det tpd  where tpd.Product_id in(select id from tbProducts where Product_name='"+ escapeSql(Header)+ "') and tpd.Prospect_id=tps.id  " +
								"group by tps.id,tps.First_name,tps.Last_name,tps.Company order by Count(tps.id) desc ";

				}
				
			else
			{
				
				// "ALL Products" as Header drops the product filter and keeps only the lead state
				// named in sub_Header.
				if (Header.equals("ALL Products"))
					
				 query=" select tps.id,tps.First_name,tps.Last_name,tps.Company,Count(tps.id)  FROM tbProspect tps, " +
				 		"tbProduct_det tpd  where  tpd.Lead_state_id in(select id from tbLead_state where Lead_state='" + escapeSql(sub_Header)+ "')" +
				 				" and tpd.Prospect_id=tps.id  group by tps.id,tps.First_name,tps.Last_name,tps.Company order by Count(tps.id) desc ";
						 
				 else
				 
			 query=" select tps.id,tps.First_name,tps.Last_name,tps.Company,Count(tps.id)  FROM tbProspect tps, tbProduct_det tpd  where  tpd.Lead_state_id in(select id from tbLead_state where Lead_state='" + escapeSql(sub_Header) + "') " +
					"and tpd.Product_id in(select id from tbProducts where Product_name='"+ escapeSql(Header) + "')  and tpd.Prospect_id=tps.id  group by tps.id,tps.First_name,tps.Last_name,tps.Company order by Count(tps.id) desc ";

			}
			}
			else
			{
				
				String query_o;
				// This total also excludes lead states with id 1 and 2, so it can be compared with
				// a count produced with the toggle off.
				query_o="select Count(*) from tbProduct_det where Lead_state_id>2";
			    Cursor c=dbAdapter.selectRecordsFromDB(query_o,null);		
				c.moveToFirst();
				int new_count=c.getInt(0);
				c.close();
				
				if(sub_Header.equals("ALL Leads"))
				{
					if (new_count==Analysis_count )
					query=" select tps.id,tps.First_name,tps.Last_name,tps.Company,Count(tps.id)  FROM tbProspect tps," +
					 	 " tbProduct_det tpd,tbLead_state tl where  tpd.Prospect_id=tps.id  and tl.id>2  and tl.id=tpd.Lead_state_id " +
					 	 " group by tps.id,tps.First_name,tps.Last_name,tps.Company " +
					 	 "order by Count(tps.id) desc ";
					 else
						 
				query=" select tps.id,tps.First_name,tps.Last_name,tps.Company,Count(tps.id) from tbProspect tps," +
						" tbProduct_det tpd,tbLead_state tl  where tpd.Product_id in(select id from tbProducts where Product_name='"+ escapeSql(Header)+ "') and tpd.Prospect_id=tps.id " +
								"and tl.id>2  and tl.id=tpd.Lead_state_id  " +
								" group by tps.id,tps.First_name,tps.Last_name,tps.Company order by Count(tps.id) desc ";

				}
				
			else
			{
				
				if (Header.equals("ALL Products"))
					
				 query=" select tps.id,tps.First_name,tps.Last_name,tps.Company,Count(tps.id)  FROM tbProspect tps, " +
				 		"tbProduct_det tpd,tbLead_state tl  where  tpd.Lead_state_id" +
				 		" in(select id from tbLead_state where Lead_state='" + escapeSql(sub_Header)+ "') and tpd.Prospect_id=tps.id " +
				 				"and tl.id>2  and tl.id=tpd.Lead_state_id" +
				 				" group by tps.id,tps.First_name,tps.Last_name,tps.Company order by Count(tps.id) desc ";
						 
				 else
				 
			 query=" select tps.id,tps.First_name,tps.Last_name,tps.Company,Count(tps.id)  FROM tbProspect tps, tbProduct_det tpd,tbLead_state tl  " +
			 		"where  tpd.Lead_state_id in(select id from tbLead_state where Lead_state='" + escapeSql(sub_Header) + "') " +
			 		"and tpd.Product_id in(select id from tbProducts where Product_name='"+ escapeSql(Header) + "') " +
			 		"and tpd.Prospect_id=tps.id and tl.id>2  and tl.id=tpd.Lead_state_id  " +
			 		"group by tps.id,tps.First_name,tps.Last_name,tps.Company order by Count(tps.id) desc ";

			}
				
			}
		}
 
 // Each row holds prospect id, first name, last name, company and that prospect's number of
 // matching product-detail rows, ordered from the highest count down.
 ArrayList<ArrayList<String>> stringList=dbAdapter.selectRecordsFromDBList(query, null);
 ArrayList<Prospect_list> usersList = new ArrayList<Prospect_list>();
		
     for(int i=0; i < stringList.size(); i++)
     {
         ArrayList<String> list = stringList.get(i);
         Prospect_list user = new Prospect_list();
         try
		{

			// If any field fails to parse, the error is logged and the partly filled Prospect_list
			// is still added to the result.
			user.id = Integer.parseInt(list.get(0));
			// First and last name are joined with one space for display.
			user.fname=list.get(1)+" "+list.get(2);
			user.company=list.get(3);
			// The grouped COUNT is shown in each row's lbl_analysis_count.
			user.Count=Integer.parseInt(list.get(4));
			
		}
         catch (Exception e) 
		{
             Log.i("***"+Prospects.class.toString(), e.getMessage());

		}
	     usersList.add(user);
       }
		
	 // Closed only after all rows have been copied into usersList, so the returned list does not
	 // depend on the open database.
	 dbAdapter.close();
	 
		return usersList;
	}
		
}
