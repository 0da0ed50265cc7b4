/*
 * Shows a screen that counts product detail records either per product or per lead state, drawing
 * each count as a read-only bar scaled against the total. getAnalysis builds and runs the SQL for
 * the current txt_state and toggle. Every refresh path (create, start, the two tab buttons and the
 * toggle) calls it and then sets a new ListAdapter on the list. The toggle state lives in the
 * Global_declaration application object so onStart can restore it, and tapping a row opens
 * Product_lead_analysis with that row's texts.
 */
package com.lanlaza.EasyCRM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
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

public class Analysis extends Activity  {
	
	TextView lbl_sub_header;
	Button btn_back,btn_products,btn_leads;
	ToggleButton toggleButton;
	/**
	 * Selects the query in getAnalysis; only the exact string "Product Analysis" picks the product
	 * branch, and any other value takes the lead branch.
	 */
	String txt_state="Product Analysis";
    private ArrayList<Analysis_list> mListAnalysis;
    private ListView lvList;
    DBAdapter dbAdapter;
    SeekBar seekBar;
    private Context mContext;
    static ListAdapter mlist;
	String Toggle_value;
	boolean ON;
	int from_settings;
	/**
	 * Total detail rows counted by the last getAnalysis call; each row's SeekBar uses it as its
	 * max, so a bar shows its count out of this total.
	 */
	int lf_tot=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.analysis);
        mContext=this;            
        dbAdapter = DBAdapter.getDBAdapterInstance(this); 
        btn_products = (Button)findViewById(R.id.btn_products);
        btn_leads = (Button)findViewById(R.id.btn_leads);
        toggleButton = (ToggleButton) findViewById(R.id.toggleButton); 
        // Built here with the default product state; onStart, which runs after onCreate, rebuilds
        // the list once txt_state has been read from the intent and the toggle restored.
        mListAnalysis = getAnalysis(); 
        lvList = (ListView)findViewById(R.id.lv_analysis);
        lvList.setAdapter(new ListAdapter(Analysis.this, R.id.lv_analysis, mListAnalysis));
        // The divider fades from transparent to dark grey and back across the row width.
        lvList.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] {   
        	    Color.TRANSPARENT, 0xFF404040, Color.TRANSPARENT}));
        	lvList.setDividerHeight(1);
		   
         toggleButton.setOnClickListener(new View.OnClickListener() {

		    	@Override
 				public void onClick(View v) 
 		        {
			    	// Stores the new state application-wide so onStart restores it after the
			    	// screen is left and re-entered.
			    	Global_declaration gv= ((Global_declaration)getApplicationContext());
 		        	gv.setToggle_status(toggleButton.isChecked());
 		        	mListAnalysis = getAnalysis(); 
 	    	        lvList = (ListView)findViewById(R.id.lv_analysis);
 		        	lvList.setAdapter(new ListAdapter(mContext, R.id.lv_analysis, mListAnalysis));
 		        	lvList.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] {   
 		        	    Color.TRANSPARENT, 0xFF404040, Color.TRANSPARENT}));
 		        	lvList.setDividerHeight(1);
 		        	
 		        	// Reattached on each toggle because binding a row with a zero count clears the
 		        	// list's click listener.
 		        	lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
 		 	        {
 		 	            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
 		 	            {
 		 	            	// The row's lbl_id text holds the id from query column 0; the ALL row
 		 	            	// carries 0.
 		 	            	show_products_analysis(view,Integer.parseInt(((TextView)view.findViewById(R.id.lbl_id)).getText().toString()));
		        		}
 		 	        });
 		        	 
 		        }
 		    });
         lbl_sub_header = (TextView)findViewById(R.id.lbl_sub_header);
         btn_products.setTextColor(Color.GREEN);
       
   	     lbl_sub_header.setText("Product Analysis");
   	    
   	        // txt_state starts non-null, so this block always runs; the "Analysis" extra of the
   	        // starting intent picks the tab, and a value matching neither string keeps the product
   	        // header while getAnalysis takes its lead branch.
   	        if(txt_state!=null)
   	        {	
   	        	 txt_state=getIntent().getExtras().getString("Analysis"); 
   	        	if(txt_state.equals("Product Analysis"))
   	        	{
   	  	        	ChangeFocus(1);
   	        	}
   	        	else if(txt_state.equals("Lead Analysis"))
   	        	{
   	        		lbl_sub_header.setText("Lead Analysis");
   	  	        	ChangeFocus(2);
   	        		
   	        	}
   	        	
   	        } 
        	       

         btn_back = (Button)findViewById(R.id.btn_back);
         btn_back.setOnClickListener(new View.OnClickListener()
         {
			
			public void onClick(View v)
			{
				finish();
				
				
			}
		});
         
         btn_products.setOnClickListener(new View.OnClickListener()
         {
			
			public void onClick(View v)
			{
				// State must change before product_analysis rebuilds the query, since getAnalysis
				// reads it.
				txt_state="Product Analysis";
				ChangeFocus(1);
		 		 product_analysis(); 
		 	        
	        }
		});
         
         btn_leads.setOnClickListener(new View.OnClickListener()
         {
			
			public void onClick(View v)
			{
				txt_state="Lead Analysis";
				
				ChangeFocus(2);
		        	
		 		 lead_analysis(); 
		 	        
	        }
		});      
         
         lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
 	        {
 	            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
 	            {
 	            	show_products_analysis(view,Integer.parseInt(((TextView)view.findViewById(R.id.lbl_id)).getText().toString()));     

        		}
 	        });
	}
	
	/**
	 * Copies the tapped row's texts into extras, so the values come from the views as bound, not
	 * from mListAnalysis; analysis_count is parsed back to an int and list_id is the parsed row
	 * id.
	 */
	private void show_products_analysis(View v,Integer list_id)
	{
		Bundle bundle = new Bundle();
        // from_settings travels as a string in a bundle merged into the same extras.
        bundle.putString("from_settings",Integer.toString(from_settings));
	 	   Intent new_window = new Intent(v.getContext(), Product_lead_analysis.class);
		   new_window.putExtra("Header",lbl_sub_header.getText().toString());
		   new_window.putExtra("sub_Header", ((TextView)v.findViewById(R.id.lbl_sub_header)).getText().toString());
		   new_window.putExtra("analysis", ((TextView)v.findViewById(R.id.lbl_analysis)).getText().toString());
		   new_window.putExtra("analysis_count",Integer.parseInt(((TextView)v.findViewById(R.id.lbl_analysis_count)).getText().toString()));

	       new_window.putExtra("list_id", list_id);
	       new_window.putExtras(bundle); 
	      
	       startActivity(new_window); 
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();

	     
		// Restored before getAnalysis, which reads toggleButton.isChecked() to choose between all
		// rows and rows with Lead_state_id above 2.
		boolean tg_value=((Global_declaration)this.getApplication()).getToggle_status(); 
		toggleButton.setChecked(tg_value); 
		mListAnalysis = getAnalysis(); 
        lvList = (ListView)findViewById(R.id.lv_analysis);
	    lvList.setAdapter(new ListAdapter(Analysis.this, R.id.lv_analysis, mListAnalysis));
	        	       

	}
	 
	/**
	 * Runs two queries: a single count that sets lf_tot, then a grouped list. Toggle checked
	 * counts every tbProduct_det row; unchecked keeps only rows whose lead state id is greater
	 * than 2. The grouped query unions one row per product (or lead state) with an ALL row of id 0
	 * whose count equals lf_tot, sorted by count descending. Example: 10 detail rows, product A
	 * with 6 and B with 4, give lf_tot 10 and rows ALL 10, A 6, B 4.
	 */
	public ArrayList<Analysis_list> getAnalysis()
	{
		
		    String lQuery="";
			String ls_subquery="";
			// This local instance shadows the field; it is opened here and closed before
			// returning.
			DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(this);
			
			try{			
						// A failure to create the database is only logged; openDataBase still
						// runs.
						dbAdapter.createDataBase();
				}
				catch(IOException e){
					Log.i("*** select ", e.getMessage());
				}
			dbAdapter.openDataBase();
			if(txt_state.equals("Product Analysis"))
			{
				   if(toggleButton.isChecked())
				   {
					   ls_subquery=" Select Count(*) from tbproduct_det";  
					   
					    Cursor c=dbAdapter.selectRecordsFromDB(ls_subquery, null);
						// COUNT(*) without GROUP BY always yields exactly one row, so the result
						// of moveToFirst is not checked.
						c.moveToFirst();
						lf_tot=c.getInt(0);
						c.close();
						
						
						lQuery=" select tp.id,tp.Product_name as Product_name,Count(tp.id) from tbProduct_det tpd,tbProducts tp where tpd.Product_id=tp.id group by Product_id ";
						lQuery+=" union all ";
						lQuery+=" select 0  as id,'ALL Products' as Product_name,Count(*) from tbProduct_det order by Count(tp.id) desc,1 ";   
				   }
				   else
				   {
					   ls_subquery=" Select Count(*) from tbproduct_det where Lead_state_id>2";  
					
					     Cursor c=dbAdapter.selectRecordsFromDB(ls_subquery, null);
						 c.moveToFirst();	 
						 lf_tot=c.getInt(0);
						 c.close();
						 
						lQuery=" select tp.id,tp.Product_name as Product_name,Count(tp.id) from tbProduct_det tpd,tbProducts tp,tbLead_state tl where"; 
						lQuery +=" tpd.Product_id=tp.id ";
						lQuery +=" and tl.id>2 ";
						lQuery +=" and tl.id=tpd.Lead_state_id group by Product_id ";
						
						lQuery+=" union all ";
						lQuery+=" select 0  as id,'ALL Products' as Product_name,Count(*) from tbProduct_det where Lead_state_id>2 order by Count(tp.id) desc,1 ";   
				   }
			}
			else
			{
				   if(toggleButton.isChecked())
				   {
					   ls_subquery=" Select Count(*) from tbproduct_det ";  
						 
					    Cursor c=dbAdapter.selectRecordsFromDB(ls_subquery, null);
						c.moveToFirst();	 
						lf_tot=c.getInt(0);
						c.close();
						
						lQuery=" select tl.id,tl.Lead_state,Count(tl.id) from tbProduct_det tpd,tbLead_state tl where tpd.Lead_state_id=tl.id group by Lead_state_id ";
						lQuery+=" union all ";
						lQuery+=" select 0  as id,'ALL Leads' as Lead_state,Count(*) from tbProduct_det order by Count(tl.id) desc,1 ";   
	 
						
				   }
				   else
				   {
					   ls_subquery=" Select Count(*) from tbproduct_det where Lead_state_id>2 ";  
						
					    Cursor c=dbAdapter.selectRecordsFromDB(ls_subquery, null);
						c.moveToFirst();	 
						lf_tot=c.getInt(0);
						c.close();
					   
					   lQuery=" select tl.id,tl.Lead_state,Count(tl.id) from tbProduct_det tpd,tbLead_state tl where tpd.Lead_state_id=tl.id";
					   lQuery +=" and tl.id>2";
					   lQuery +=" group by Lead_state_id ";
						lQuery+=" union all ";
						lQuery+=" select 0  as id,'ALL Leads' as Lead_state,Count(*) from tbProduct_det where Lead_state_id>2 order by Count(tl.id) desc,1 "; 
				   }
			}
		
			// Each inner list is one result row as strings, in column order id, name, count.
			ArrayList<ArrayList<String>> stringList=dbAdapter.selectRecordsFromDBList(lQuery,null);
		
			ArrayList<Analysis_list> analysisList=new ArrayList<Analysis_list>();
		
				
			for(int i=0;i<stringList.size();i++)
			{
				ArrayList<String> stringArray=stringList.get(i);
 
				Analysis_list user=new Analysis_list();
				// A parse failure is only printed; the item is still added with its unset fields,
				// so its count stays 0 and getView takes the hidden-row branch.
				try 
				{
					
				 user.setId(Integer.parseInt(stringArray.get(0)));
				 user.setAnalysis_Name(stringArray.get(1));
				 user.setCount(Integer.parseInt(stringArray.get(2)));
				 // The count doubles as bar progress, measured against lf_tot as max.
				 user.setProgress_value(Integer.parseInt(stringArray.get(2)));
				 
				 // The name is also the sub-header passed on when the row is tapped.
				 user.setsub_Header_name(stringArray.get(1));
	                    
				} catch (Exception e) {
					e.printStackTrace();
				}
				analysisList.add(user); 	
				 
			}

			dbAdapter.close();
			return analysisList; 		

	}
	

	/**
	 * Both tab methods differ only in header text; the query branch comes from txt_state, which
	 * the button handlers set first.
	 */
	public void product_analysis()
	{
		lbl_sub_header.setText("Product Analysis"); 
      	mListAnalysis = getAnalysis(); 
      
       	lvList = (ListView)findViewById(R.id.lv_analysis);
       	lvList.setAdapter(new ListAdapter(mContext, R.id.lv_analysis, mListAnalysis));
	}


	public void lead_analysis()
	{
		lbl_sub_header.setText("Lead Analysis"); 
      	mListAnalysis = getAnalysis(); 
      	{
           	lvList = (ListView)findViewById(R.id.lv_analysis);
           	lvList.setAdapter(new ListAdapter(mContext, R.id.lv_analysis, mListAnalysis));
        
      	}
	}

	
	
	/**
	 * 1 highlights the products button and 2 the leads button; any other value shows both as
	 * normal with black text.
	 */
	private void ChangeFocus(int Button_Id)
    {
        findViewById(R.id.btn_products).setBackgroundDrawable((Button_Id == 1) ? getResources().getDrawable(R.drawable.custom_button_pressed) : getResources().getDrawable(R.drawable.custom_button_normal));
        findViewById(R.id.btn_leads).setBackgroundDrawable((Button_Id == 2) ? getResources().getDrawable(R.drawable.custom_button_pressed) : getResources().getDrawable(R.drawable.custom_button_normal));
       
        btn_products.setTextColor((Button_Id == 1) ? Color.WHITE : Color.BLACK);
        btn_leads.setTextColor((Button_Id == 2) ? Color.WHITE : Color.BLACK);
        
    } 

	/**
	 * Binds Analysis_list items into analysis_list rows and reads the outer fields lf_tot, seekBar
	 * and lvList, so getAnalysis must have run before rows are drawn.
	 */
	private class ListAdapter extends ArrayAdapter<Analysis_list> 
	{
	    private ArrayList<Analysis_list> mList;
	    private Context mContext;
	    
		public ListAdapter(Context context, int textViewResourceId,
	            ArrayList<Analysis_list> user)
	    {
	        super(context, textViewResourceId,user);
	        mList=user;
	        mContext=context;
	    }

	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	    	View row = convertView;
	    		try 
	    		{
	    			
		    		// Reuses a recycled row when the list supplies one; otherwise inflates a new
		    		// one without a parent.
		    		if (row == null)
		    		{
		    			LayoutInflater inflater = (LayoutInflater) getSystemService(
		    					Context.LAYOUT_INFLATER_SERVICE);
		    			row = inflater.inflate(R.layout.analysis_list, null);
		    			
		    		}

		    		Analysis_list listItem = mList.get(position);

		    		  ShapeDrawable thumb = new ShapeDrawable(new OvalShape()); 
		    		  // The colour literal has no alpha byte, so the oval thumb is drawn fully
		    		  // transparent.
		    		  thumb.getPaint().setColor(0x00FF00); 
		    		  thumb.setIntrinsicWidth(100); 
		    		 
		    		  // Overwrites the activity-wide seekBar field with this row's bar on each
		    		  // bind.
		    		  seekBar= ((SeekBar) row.findViewById(R.id.lbl_seekbar)); 
		    		  seekBar.setThumb(thumb); 
		    		  // Set before setProgress below, since progress is clamped to max: with
		    		  // lf_tot 10 a count of 6 fills 60 percent.
		    		  seekBar.setMax(lf_tot); 
		    		  // keeps the bar read-only by putting back the progress taken when a touch starts
		    		  seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
		    	      { 
		    	  		    int lf_start;
		    	  		    @Override 
		    			    public void onProgressChanged(SeekBar seekBar1, int progress, boolean fromUser) 
		    	               {
		    	                   if (fromUser)
		    	                   {
		    	                          seekBar1.setProgress(lf_start); 
		    	                   }
		    	               }
		    	               @Override 
		    	               public void onStartTrackingTouch(SeekBar seekBar1) 
		    	               {
		    	                	   // Kept in this listener, so the shared lf_tot stays the
		    	                	   // maximum of the rows bound afterwards.
		    	                	   lf_start=seekBar1.getProgress();

		    	               } 
	    					   
		    	               @Override 
		    	               public void onStopTrackingTouch(SeekBar seekBar) 
		    	               { 
	    				   }
    					
						    			
	    				   });
	    					 
		    			 if(listItem!=null)
		    			 {	    				 
		    				
		    				 // Rows with a nonzero count get all their texts and a filled bar.
		    				 if(listItem.getCount()!=0)
		    				 {
		    					 
		    						((TextView)row.findViewById(R.id.lbl_id)).setText(Integer.toString(listItem.getId()));
				    				((TextView)row.findViewById(R.id.lbl_analysis)).setText(listItem.getAnalysis_Name());
				    				((TextView)row.findViewById(R.id.lbl_analysis_count)).setText(Integer.toString(listItem.getCount()));
				    				((SeekBar)row.findViewById(R.id.lbl_seekbar)).setProgress(listItem.getProgress_value());
				    			    ((TextView)row.findViewById(R.id.lbl_header)).setText(listItem.getHeader_name());
				    			 
				    			    ((TextView)row.findViewById(R.id.lbl_sub_header)).setText(listItem.getsub_Header_name());

		    				 }
		    				 else
		    				 {
		    					 ((TextView)row.findViewById(R.id.lbl_analysis)).setVisibility(View.GONE);
		    					 seekBar.setVisibility(View.GONE);
		    					 ((TextView)row.findViewById(R.id.lbl_next)).setVisibility(View.GONE);
		    					 // These two calls act on the whole list, not just this row:
		    					 // dividers vanish and no row stays tappable until the toggle
		    					 // handler sets a new listener.
		    					 lvList.setDividerHeight(0);
		    					 lvList.setOnItemClickListener(null);
		    					
		    				 }

		    			}

	    		}catch (Exception e)
	    		{
	    		   // Any binding error is printed and the partly bound row is still returned.
	    		   e.printStackTrace();
	    		}
		    		return row;  
	    }
	}
}
