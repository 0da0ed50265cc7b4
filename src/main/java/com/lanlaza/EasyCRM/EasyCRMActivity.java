/*
 * Runs the CRM dashboard. It reads a local database through DBAdapter and shows the top five
 * products and the top five lead states as display-only seek bars, plus a list of today's
 * appointments, on two pages of a ViewFlipper. onCreate binds the views and the buttons that open
 * other screens. onStart then clears the rows, reruns both analysis queries and the event query,
 * and sets up the swipe pages, so coming back to the screen shows current counts. Touches on the
 * flipper go to a GestureDetector: horizontal flings move between page 1 and page 2 and recolour
 * two dot images, and a single tap opens Analysis for the visible page.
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
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class EasyCRMActivity extends Activity {
    /**
     * Holds the two dashboard pages. It is assigned in onCreate and used by setup_swipe_page,
     * next_image and previous_image.
     */
    ViewFlipper flipper;
    
    /**
     * A 1-based index of the visible page. next_image and previous_image wrap it within
     * 1..total_page, and onFling and analysis branch on it.
     */
    int cur_page=1; //current page in pagging
	int total_page=1;
	/**
	 * Starts at 0 while total_page starts at 1, so the first setup_swipe_page call sees a change
	 * and rebuilds the pages.
	 */
	int old_total_page=0;
	/**
	 * Holds the count of tbproduct_det rows whose Lead_state_id is above 2. Each analysis method
	 * reloads it and uses it as the max of every bar it fills; the bar listeners also overwrite it
	 * with a bar's progress when a touch starts.
	 */
	int lf_tot=0;

	// For Event list
    protected ListAdapter mlist;
    /**
     * Rebuilt by getEvents in onCreate and again in onStart, and handed each time to a new
     * ListAdapter.
     */
    private ArrayList<New_event_list> mListEvents;
    private ListView lvList;
    String newDateStr;
    
    /**
     * db2 is the second swipe page; setup_swipe_page removes it and adds it back as the flipper's
     * last child.
     */
    RelativeLayout db1,db2; //layout for "database Dashboard layout"
    
    /**
     * The page indicator dots; change_page_image_position paints the dot of the current page
     * cc_green and the other cc_blue.
     */
    ImageView img_dot1,img_dot2; 
    
    TableRow products1; // for Product Details (1)
	TableLayout product_analysis;
	TextView product_name1,product_name2,product_name3,product_name4,product_name5;
	TextView product_count1,product_count2,product_count3,product_count4,product_count5;
	/**
	 * Each product bar gets lf_tot as its max and the product's count as its progress, so its fill
	 * shows that product's share of the total.
	 */
	SeekBar seekBar,product_seekBar1,product_seekBar2,product_seekBar3,product_seekBar4,product_seekBar5;
	
	//-----------------------------------
	TableLayout lead_analysis;   // for Lead details  (2)
    TextView lead_state1,lead_state2,lead_state3,lead_state4,lead_state5;
    TextView lead_count1,lead_count2,lead_count3,lead_count4,lead_count5;
	SeekBar lead_seekBar1,lead_seekBar2,lead_seekBar3,lead_seekBar4,lead_seekBar5;
	
	//----------------------------------
    
    Intent new_window;
    
    // Button settings,analysis,prospects,events,search
    Button btn_settings,btn_analysis,btn_prospects,btn_event,btn_search;
    
    /**
     * Obtained in onCreate; getProductAnalysis and getLeadAnalysis each open it before their
     * queries and close it after.
     */
    DBAdapter dbAdapter;
  
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        dbAdapter = DBAdapter.getDBAdapterInstance(this);
              
        //Dots on slider
        img_dot1=(ImageView)findViewById(R.id.dot1);
        img_dot2=(ImageView)findViewById(R.id.dot2);
        db1=(RelativeLayout)findViewById(R.id.db1);
        db2=(RelativeLayout)findViewById(R.id.db2);
        /******************************************************************************************/
        
        //Layout Layout for product analysis 
        product_analysis=(TableLayout)findViewById(R.id.product_analysis);
        lead_analysis=(TableLayout)findViewById(R.id.lead_analysis);
       
        //product name and count
		products1=(TableRow)findViewById(R.id.products1);
		product_name1=(TextView)findViewById(R.id.product_name1);
		product_name2=(TextView)findViewById(R.id.product_name2);
		product_name3=(TextView)findViewById(R.id.product_name3);
		product_name4=(TextView)findViewById(R.id.product_name4);
		product_name5=(TextView)findViewById(R.id.product_name5);

		product_count1=(TextView)findViewById(R.id.product_count1);
		product_count2=(TextView)findViewById(R.id.product_count2);
		product_count3=(TextView)findViewById(R.id.product_count3);
		product_count4=(TextView)findViewById(R.id.product_count4);
		product_count5=(TextView)findViewById(R.id.product_count5);
	
	//seek bar
		ShapeDrawable thumb = new  ShapeDrawable(new OvalShape());
		thumb.getPaint().setColor(0x00FF00);
		thumb.setIntrinsicWidth(100);

		product_seekBar1 = (SeekBar)findViewById(R.id.product_seekbar1);
		product_seekBar1.setThumb(thumb);
		product_seekBar2 = (SeekBar)findViewById(R.id.product_seekbar2);
		product_seekBar2.setThumb(thumb);
		product_seekBar3 = (SeekBar)findViewById(R.id.product_seekbar3);
		product_seekBar3.setThumb(thumb);
		product_seekBar4 = (SeekBar)findViewById(R.id.product_seekbar4);
		product_seekBar4.setThumb(thumb);
		product_seekBar5 = (SeekBar)findViewById(R.id.product_seekbar5);
		product_seekBar5.setThumb(thumb);
/******************************************************************************************/
	//Lead Details
		lead_state1=(TextView)findViewById(R.id.lead_state1);
		lead_state2=(TextView)findViewById(R.id.lead_state2);
		lead_state3=(TextView)findViewById(R.id.lead_state3);
		lead_state4=(TextView)findViewById(R.id.lead_state4);
		lead_state5=(TextView)findViewById(R.id.lead_state5);

		lead_count1=(TextView)findViewById(R.id.lead_count1);
		lead_count2=(TextView)findViewById(R.id.lead_count2);
		lead_count3=(TextView)findViewById(R.id.lead_count3);
		lead_count4=(TextView)findViewById(R.id.lead_count4);
		lead_count5=(TextView)findViewById(R.id.lead_count5);

		lead_seekBar1 = (SeekBar)findViewById(R.id.lead_seekbar1);
		lead_seekBar1 .setThumb(thumb);
		lead_seekBar2 = (SeekBar)findViewById(R.id.lead_seekbar2);
		lead_seekBar2 .setThumb(thumb);
		lead_seekBar3 = (SeekBar)findViewById(R.id.lead_seekbar3);
		lead_seekBar3 .setThumb(thumb);
		lead_seekBar4 = (SeekBar)findViewById(R.id.lead_seekbar4);
		lead_seekBar4 .setThumb(thumb);
		lead_seekBar5 = (SeekBar)findViewById(R.id.lead_seekbar5);
		lead_seekBar5 .setThumb(thumb);

	//Creating the database if needed
		try {
            dbAdapter.createDataBase();
	        } catch (IOException e) {
	            Log.i("*** select ",e.getMessage()); 
	        }
		 
 //adding productwise and leadwise Analysis
		 getProductAnalysis();
		 getLeadAnalysis();
		 
//setting todays event
		  
	     mListEvents = getEvents();
	   	 lvList = (ListView)findViewById(R.id.event_list);
	   	 lvList.setAdapter(new ListAdapter(this, R.id.event_list, mListEvents));
	   	
		// Transparent, opaque dark grey, transparent: each 1 px divider fades out toward both ends
		// of the row.
		int[] colors ={0x00000000,0xff404040,0x00000000};
		GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,colors);
		lvList.setDivider(grad); 
		lvList.setDividerHeight(1);  
		
//pagging
	    flipper = (ViewFlipper) findViewById(R.id.vf);
			
		ViewFlipper vf = (ViewFlipper) findViewById(R.id.vf);
		// Every touch on the flipper is fed to gdt. Returning true consumes ACTION_DOWN, which
		// keeps the move and up events of the gesture arriving here; the detector needs those to
		// recognise a fling or a tap.
		vf.setOnTouchListener(new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
					gdt.onTouchEvent(event);
						return true;
					}
				});
		//adding current system add for todays event
			Date dateObj = new Date();
			// Today's date as yyyy-MM-dd. getEvents compares it with the first ten characters of
			// Start_date, and the list rebuilt in onStart uses the value set here.
			SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH); 
			newDateStr = curFormater.format(dateObj);
		
			
			// A row's hidden lbl_id text, which ListAdapter.getView fills with the event id, is
			// parsed back to an int and sent as row_id. Text that is not a number makes parseInt
			// throw. The bundle adds from_transaction "0" and from_settings "2".
			lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			
				Bundle b=new Bundle();
				b.putString("from_transaction", "0");
				b.putString("from_settings", "2");
				Intent new_window=new Intent(view.getContext(),New_event.class);
				Log.i("ddddddddddd",""+Integer.parseInt(((TextView)view.findViewById(R.id.lbl_id)).getText().toString())+"");
				new_window.putExtra("row_id",Integer.parseInt(((TextView)view.findViewById(R.id.lbl_id)).getText().toString()));
				new_window.putExtras(b);
				startActivity(new_window);
			
			}
			});
		
		
		
// Settings Button
			btn_settings=(Button)findViewById(R.id.btn_settings);
			btn_prospects=(Button)findViewById(R.id.btn_prospects);
			btn_event=(Button)findViewById(R.id.btn_event);
			btn_analysis=(Button)findViewById(R.id.btn_analysis);
			btn_search=(Button)findViewById(R.id.btn_search);
			
			btn_settings.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					new_window=new Intent(v.getContext(),settings.class);
					startActivity(new_window);
				}
			});

			btn_prospects.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						show_forms(v,"Prospects");	
				}
			});
			
			
			btn_event.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						new_window=new Intent(v.getContext(),Event.class);
						startActivity(new_window);
				}
			});
			
			
			
			btn_analysis.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new_window=new Intent(v.getContext(),Analysis.class);
					// Passes the fixed text "Product Analysis", whereas a tap on the flipper
					// passes the label text of whichever page is showing.
					new_window.putExtra("Analysis","Product Analysis");
					
					//Toggle state is kept in the application object
					Global_declaration gv = (Global_declaration)getApplicationContext();
					gv.setToggle_status(false);

					startActivity(new_window);
				}
			});
			
			
			btn_search.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new_window=new Intent(v.getContext(),Search_event.class);
					startActivity(new_window);
				}
			});
			
    }	
    //until on create ends
    
    
@Override
	protected void onStart() {
		super.onStart();
	
		// Clearing first matters because the queries fill only as many slots as they return rows.
		// Slots with no row after a data change then stay blank with hidden bars instead of
		// keeping old values.
		clear_details(); // to refresh the screen
		
		getProductAnalysis();
		getLeadAnalysis();
		
		mListEvents = getEvents();
	   	lvList = (ListView)findViewById(R.id.event_list);
	   	lvList.setAdapter(new ListAdapter(this, R.id.event_list, mListEvents));	
	   	
	   	// The page setup runs after the lists are filled, on every start.
	   	setup_swipe_page(); // sets up the two dashboard pages
		
	}
    
 /******************************************************************************/
//setup_swipe_page for Dashboard's Page and Dots(initialise the dots)
    private void setup_swipe_page() {
		// Trace of the first call: old_total_page becomes 1 and total_page 2. They differ, so db2
		// is removed and added back, cur_page resets to 1 and dot 1 turns green. On later calls
		// both are 2, so only the dot visibility lines run.
		old_total_page = total_page;
		total_page = 2;
		
			if(total_page > 1) //adding swiping pages
			{
				if(old_total_page!=total_page)
				{
					flipper.removeView(db2);
					if(total_page>=2)
						flipper.addView(db2);
					
				}
			}
			
			if(old_total_page!=total_page) //adding swiping pages
			{
				cur_page=1;
			    flipper.removeView(db2);
				
				if(total_page>=2)
					flipper.addView(db2);
				
				// Resets the dot colours to match cur_page 1.
				change_page_image_position(1);
			}
	
			// Shows one dot per existing page.
			img_dot1.setVisibility(total_page>=1?View.VISIBLE:View.GONE);
			img_dot2.setVisibility(total_page>=2?View.VISIBLE:View.GONE);
			
			// no dots when there is only one page
			if(total_page==1)
				img_dot1.setVisibility(View.GONE);
				
//--------------------------------------------------------------------------------------------------
	}
    
/**********************************************************************************************************/    
    //Show Prospects , Sending "Prospect" as parameter
	public void show_forms(View v,String sType)
	{
		// A new intent is built only when sType is "Prospects". from_settings "1" goes with it.
		Bundle b=new Bundle();
		b.putString("from_settings", "1");
		if (sType.equals("Prospects"))
			new_window=new Intent(v.getContext(),Prospects.class);

		
		new_window.putExtras(b);
		startActivity(new_window);
	}
	
	/**********ADDING VALUES TO PRODUCT ANALYSIS **************************************************/
	public void getProductAnalysis()
	{
		//--------------------------------for ProductWise Analysis---------------------------------------------------------------------
		dbAdapter.openDataBase();
		String ls_subquery;
		
		// COUNT(*) returns one row even on an empty table, so moveToFirst and getInt(0) give 0
		// rather than failing.
		ls_subquery=" Select Count(*) from tbproduct_det where Lead_state_id>2";
		
		Cursor c = dbAdapter.selectRecordsFromDB(ls_subquery, null);
		c.moveToFirst();
		lf_tot=c.getInt(0);
		c.close();
		
		// Joins product details to product names and lead states, keeps states with id above 2,
		// counts rows per Product_id and keeps the five largest counts. Columns are 0 id, 1 name,
		// 2 count as text.
		String query=" select tpd.id,tp.Product_name as Product_name,Count(tp.Product_name) "+
				" from tbProduct_det tpd,tbProducts tp,tbLead_state tl "+
				" where tpd.Product_id=tp.id "+
				" and tl.id>2 "+
				" and tl.id=tpd.Lead_state_id and "+
				" Lead_state_id>2 "+
				" group by Product_id order by "+
				" Count(tp.Product_name) DESC limit 5";
				
		ArrayList<ArrayList<String>> stringListproduct = dbAdapter.selectRecordsFromDBList(query,null);	
		
			// Row i fills slot i + 1. With three rows, slots 4 and 5 are left as clear_details set
			// them: blank and hidden.
			for(int i=0; i<stringListproduct.size();i++)
			{
				ArrayList<String> list  = stringListproduct.get(i);
				
			if(i==0)
			{
				product_name1.setText( list.get(1));
				product_count1.setText( list.get(2));
				// The max is set before the progress because a progress bar clamps progress to its
				// max. For example, with lf_tot 40 and a count of 10, the bar shows a quarter
				// full; set the other way round, a count above the default max of 100 would be cut
				// to 100.
				product_seekBar1.setMax(lf_tot);
				// Makes the bar display-only: a touch records the current progress in lf_tot, and
				// any user-made change is set straight back to it.
				product_seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) 
					{
							lf_tot=seekBar.getProgress();
					}
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
					{
						if(fromUser==true)
						{
							seekBar.setProgress(lf_tot);
						}
					}
				});
				
				
				// A progress set from code reports fromUser false, so the listener does not undo
				// it.
				product_seekBar1.setProgress(Integer.parseInt( list.get(2)));
				product_seekBar1.setVisibility(View.VISIBLE);
			}
			if(i==1)
			{
				product_name2.setText( list.get(1));
				product_count2.setText( list.get(2));
				product_seekBar2.setMax(lf_tot);
				product_seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) 
					{
							lf_tot=seekBar.getProgress();
					}
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
					{
						if(fromUser==true)
						{
							seekBar.setProgress(lf_tot);
						}
					}
				});


				product_seekBar2.setProgress(Integer.parseInt( list.get(2)));
				product_seekBar2.setVisibility(View.VISIBLE);
			}
			if(i==2)
			{
				product_name3.setText( list.get(1));
				product_count3.setText( list.get(2));
				product_seekBar3.setMax(lf_tot);
				product_seekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) 
					{
							lf_tot=seekBar.getProgress();
					}
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
					{
						if(fromUser==true)
						{
							seekBar.setProgress(lf_tot);
						}
					}
				});


				product_seekBar3.setProgress(Integer.parseInt( list.get(2)));
				product_seekBar3.setVisibility(View.VISIBLE);
			}
			if(i==3)
			{
				product_name4.setText( list.get(1));
				product_count4.setText( list.get(2));
				product_seekBar4.setMax(lf_tot);
				product_seekBar4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) 
					{
							lf_tot=seekBar.getProgress();
					}
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
					{
						if(fromUser==true)
						{
							seekBar.setProgress(lf_tot);
						}
					}
				});


				product_seekBar4.setProgress(Integer.parseInt( list.get(2)));
				product_seekBar4.setVisibility(View.VISIBLE);
			}
			if(i==4)
			{
				product_name5.setText( list.get(1));
				product_count5.setText( list.get(2));
				product_seekBar5.setMax(lf_tot);
				product_seekBar5.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) 
					{
							lf_tot=seekBar.getProgress();
					}
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
					{
						if(fromUser==true)
						{
							seekBar.setProgress(lf_tot);
						}
					}
				});


				product_seekBar5.setProgress(Integer.parseInt( list.get(2)));
				product_seekBar5.setVisibility(View.VISIBLE);
			}
			
			}
		
		// Closed after the loop; the rows were already copied into the list.
		dbAdapter.close();

	}
	
	/* END OF ADDING VALUES TO PRODUCT ANALYSIS******************************************/
	
	
	
// ADDING VALUES TO LEAD ANALYSIS
	
	public void getLeadAnalysis()
	{
		dbAdapter.openDataBase();
		String ls_subquery;
		
		// The same total as the product analysis, so lead bars and product bars share one scale.
		ls_subquery=" Select Count(*) from tbproduct_det where Lead_state_id>2";
		
		Cursor c = dbAdapter.selectRecordsFromDB(ls_subquery, null);
		c.moveToFirst();
		lf_tot=c.getInt(0);
		c.close();
		
		// Counts product-detail rows per lead state with id above 2 and keeps the five largest.
		// Columns are 0 id, 1 state name, 2 count.
		String query=" select tpd.id,tl.Lead_state as Lead_state,Count(tl.Lead_state) "+
					" from tbProduct_det tpd,tbLead_state tl "+
					" where tpd.Lead_state_id=tl.id and tl.id>2 "+
					" group by Lead_state_id order by Count(tl.Lead_state) desc limit 5 ";
				
		ArrayList<ArrayList<String>> stringListlead = dbAdapter.selectRecordsFromDBList(query,null);
		
		// Same slot mapping as the product loop: row i goes to lead slot i + 1, and unused slots
		// stay cleared.
		for(int i=0; i<stringListlead.size();i++)
		{
			ArrayList<String> list  = stringListlead.get(i);
			if(i==0)
			{
				lead_state1.setText( list.get(1));
				lead_count1.setText( list.get(2));
				lead_seekBar1.setMax(lf_tot);
				lead_seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) 
					{
							lf_tot=seekBar.getProgress();
					}
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
					{
						if(fromUser==true)
						{
							seekBar.setProgress(lf_tot);
						}
					}
				});


			lead_seekBar1.setProgress( Integer.parseInt(list.get(2)));
			lead_seekBar1.setVisibility(View.VISIBLE);
			}
			if(i==1)
			{
				lead_state2.setText( list.get(1));
				lead_count2.setText( list.get(2));
				lead_seekBar2.setMax(lf_tot);
				lead_seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) 
					{
							lf_tot=seekBar.getProgress();
					}
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
					{
						if(fromUser==true)
						{
							seekBar.setProgress(lf_tot);
						}
					}
				});


			lead_seekBar2.setProgress(Integer.parseInt( list.get(2)));
			lead_seekBar2.setVisibility(View.VISIBLE);
			}
			if(i==2)
			{
				lead_state3.setText( list.get(1));
				lead_count3.setText( list.get(2));
				lead_seekBar3.setMax(lf_tot);
				lead_seekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) 
					{
							lf_tot=seekBar.getProgress();
					}
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
					{
						if(fromUser==true)
						{
							seekBar.setProgress(lf_tot);
						}
					}
				});


			lead_seekBar3.setProgress( Integer.parseInt(list.get(2)));
			lead_seekBar3.setVisibility(View.VISIBLE);
			}
			if(i==3)
			{
				lead_state4.setText( list.get(1));
				lead_count4.setText( list.get(2));
				lead_seekBar4.setMax(lf_tot);
				lead_seekBar4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) 
					{
							lf_tot=seekBar.getProgress();
					}
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
					{
						if(fromUser==true)
						{
							seekBar.setProgress(lf_tot);
						}
					}
				});


			lead_seekBar4.setProgress( Integer.parseInt(list.get(2)));
			lead_seekBar4.setVisibility(View.VISIBLE);
			}
			if(i==4)
			{
				lead_state5.setText( list.get(1));
				lead_count5.setText( list.get(2));
				lead_seekBar5.setMax(lf_tot);
				lead_seekBar5.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) 
					{
							lf_tot=seekBar.getProgress();
					}
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
					{
						if(fromUser==true)
						{
							seekBar.setProgress(lf_tot);
						}
					}
				});


			lead_seekBar5.setProgress(Integer.parseInt( list.get(2)));
			lead_seekBar5.setVisibility(View.VISIBLE);
			}
		}
		dbAdapter.close();		
		
	}
	// END OF GETLEADANALYSIS STUFFSS****************************************************************************

	//TODAYS_EVENT_LIST************************************************************************************************** 
	 public ArrayList<New_event_list> getEvents()
	 {	
		// A local adapter that shadows the field. It creates and opens the database itself, so
		// this method does not depend on the analysis methods having opened it.
		DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(this);
		try {
			dbAdapter.createDataBase();
		} catch (IOException e) {
			Log.i("*** select ",e.getMessage()); 
	
	        }
		dbAdapter.openDataBase();
		
		// Column indexes: 0 id, 1 start time, 2 end time, 3 start date, 4 prospect id (not copied
		// into the item), 5 event name, 6 first name, 7 last name.
		String query="SELECT id,Start_time,End_time,Start_date,Prospect_id," +
				 "(select Event_name from tbEvent_name where tbEvent_name.id=Event_id)," +    //5
				 "(select First_name from tbProspect where tbProspect.id=Prospect_id)," +    //6
				 "(select Last_name from tbProspect where tbProspect.id=Prospect_id) "+        //7
				 " from tbAppointment "+
				 " WHERE SUBSTR(Start_date,1,10)='"+newDateStr+"'";
			
		ArrayList<ArrayList<String>> stringList = dbAdapter.selectRecordsFromDBList(query,null);	
		dbAdapter.close();		
		
		ArrayList<New_event_list> eventsList = new ArrayList<New_event_list>();	
		New_event_list user;
		
		int len = stringList.size();
		for(int i = 0; i<len;i++)
		{
			ArrayList<String> list  = stringList.get(i);
			user = new New_event_list();
			// If parsing fails, fields set before the exception keep their values, the rest stay
			// at their defaults, and the item is still added. Java string concatenation turns a
			// missing first or last name into the text "null".
			try
			{
				user.id = Integer.parseInt(list.get(0));
		        user.start_time = list.get(1);
		        user.end_time = list.get(2);
		        user.start_date = list.get(3);
		        user.event = list.get(5);
		        user.fname = list.get(6)+" "+list.get(7);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			eventsList.add(user);
		}
		return eventsList;
	 }
//END OF TODAYS_EVENT_LIST*****************************************************************************************************   
   
//Called from GesureListerner when user moves from first to second screen
	private  void next_image()
	{
		// The new page slides in from the right while the old one slides out to the left.
		flipper.setInAnimation(inFromRightAnimation());
		flipper.setOutAnimation(outToLeftAnimation());
		flipper.showNext();
		
		//change current page;
		cur_page++;
		// Wraps past the last page: with total_page 2, cur_page 2 becomes 3 and then 1.
		if(cur_page>total_page)
		{
			cur_page=1;
		}
		
		change_page_image_position(cur_page);
	}
	
//Called from GesureListerner when user moves from second to first screen
	private  void previous_image()
	{
		flipper.setInAnimation(inFromLeftAnimation());
		flipper.setOutAnimation(outToRightAnimation());
		flipper.showPrevious();
		
		//change current page;
		cur_page--;
		// Wraps below page 1: with total_page 2, cur_page 1 becomes 0 and then 2.
		if(cur_page==0)
		{
			cur_page=total_page;
		}
		
		change_page_image_position(cur_page);
	}
//--------------------------------------------------------------------------------------------------	
//Setting up the  current Page on scree based on swiping_event
	private void change_page_image_position(int cur_page) {
	// The parameter shadows the field of the same name. Only pages 1 and 2 have dots.
	img_dot1.setImageResource(cur_page==1?R.drawable.cc_green:R.drawable.cc_blue);
	img_dot2.setImageResource(cur_page==2?R.drawable.cc_green:R.drawable.cc_blue);
	
}
//--------------------------------------------------------------------------------------------------	

//Opening the Analysis Page
private void analysis()
{
	// On page 2 the lead analysis label text is sent as the Analysis extra; on page 1 the product
	// analysis label text is sent.
	if(cur_page!=1)
	{
			Intent new_window=new Intent(this,Analysis.class);
			new_window.putExtra("Analysis",((TextView)findViewById(R.id.lbl_lead_analysis)).getText().toString());
			startActivity(new_window);
	}
	else
	{
			Intent new_window=new Intent(this,Analysis.class);
			new_window.putExtra("Analysis",((TextView)findViewById(R.id.lbl_product_analysis)).getText().toString());
			startActivity(new_window);
	}
}
//-------------------------------------------------------------------------------------------------	
    
//-------------------------------------------------------------------------------------------------	
//Everything is initialising to some default 
   private void clear_details() {
		// Blanks every name, state and count, zeroes and hides every bar. The analysis methods
		// then make visible only the slots they fill.
		product_name1.setText("");
		product_name2.setText("");
		product_name3.setText("");
		product_name4.setText("");
		product_name5.setText("");

		product_count1.setText("");
		product_count2.setText("");
		product_count3.setText("");
		product_count4.setText("");
		product_count5.setText("");
	
		product_seekBar1 .setProgress(0);
		product_seekBar2 .setProgress(0);
		product_seekBar3 .setProgress(0);
		product_seekBar4 .setProgress(0);
		product_seekBar5 .setProgress(0);
		
		product_seekBar1.setVisibility(View.GONE);
		product_seekBar2.setVisibility(View.GONE);
		product_seekBar3.setVisibility(View.GONE);
		product_seekBar4.setVisibility(View.GONE);
		product_seekBar5.setVisibility(View.GONE);
		//-----------------------------------------
		lead_state1.setText("");
		lead_state2.setText("");
		lead_state3.setText("");
		lead_state4.setText("");
		lead_state5.setText("");

		lead_count1.setText("");
		lead_count2.setText("");
		lead_count3.setText("");
		lead_count4.setText("");
		lead_count5.setText("");

		lead_seekBar1  .setProgress(0);
		lead_seekBar2  .setProgress(0);
		lead_seekBar3  .setProgress(0);
		lead_seekBar4  .setProgress(0);
		lead_seekBar5  .setProgress(0);
		
		lead_seekBar1.setVisibility(View.GONE);
		lead_seekBar2.setVisibility(View.GONE);
		lead_seekBar3.setVisibility(View.GONE);
		lead_seekBar4.setVisibility(View.GONE);
		lead_seekBar5.setVisibility(View.GONE);


	
}



/*
 *
 * METHODS FOR ANIMATION IN DASHBOARD
 * 
 */

private Animation inFromRightAnimation() {

		// X moves from one full parent width to the right (+1.0) to its resting place (0.0), and Y
		// does not move. It runs for 500 ms and speeds up as it goes.
		Animation inFromRight = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT,  +1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
		);
		inFromRight.setDuration(500);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

/**
 * Leaves to the left: from 0.0 to -1.0 parent widths.
 */
private Animation outToLeftAnimation() {
		Animation outtoLeft = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f
		);
		outtoLeft.setDuration(500);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

/**
 * The mirror of inFromRightAnimation: enters from one parent width to the left.
 */
private Animation inFromLeftAnimation() {
		Animation inFromLeft = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT,  -1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
	);
	inFromLeft.setDuration(500);
	inFromLeft.setInterpolator(new AccelerateInterpolator());
	return inFromLeft;
	}

/**
 * Leaves to the right: from 0.0 to +1.0 parent widths.
 */
private Animation outToRightAnimation() {
	Animation outtoRight = new TranslateAnimation(
	Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT, +1.0f,
	Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f
	);
	outtoRight.setDuration(500);
	outtoRight.setInterpolator(new AccelerateInterpolator());
	return outtoRight;
	}


/*
 * ON RECIEVING THE GESTURE
 */
private static final int SWIPE_MIN_DISTANCE = 20;
private static final int SWIPE_THRESHOLD_VELOCITY = 200;

/**
 * This field initializer runs before onCreate, so gdt already exists when the touch listener that
 * uses it is registered.
 */
private final GestureDetector gdt = new GestureDetector(new GestureListener());

private class GestureListener extends GestureDetector.SimpleOnGestureListener {

@Override
public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { 
			
		// Example: a finger goes down at x 300 and lifts at x 250 with velocityX -800. The gap 50
		// exceeds 20 and the speed exceeds 200, so on page 1 the flipper moves to page 2.
		if(total_page!=1)
		{
				
			// RIGHT TO LEFT SWIPING
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// Only page 1 moves forward and only page 2 moves back, so swipes do not wrap
					// around. A fling the other way only calls stopFlipping.
					if(cur_page==1)
						next_image();
					else
						flipper.stopFlipping();		
				} 
			
			 // LEFT TO RIGHT SWIPING
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					if(cur_page==2)
						previous_image();
					else
						flipper.stopFlipping();
					}
				
			//BOTTOM TO TOP KEEPING FIXED ON BOTH 1 OR 2 ...NOTHING WILL HAPPEN
				if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
		
		
				} 
	
				//TOP TO BOTTOM
				else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
		
				} 
		
		} 
		// Returning false reports the fling as not consumed. The touch listener returns true on
		// its own, whatever this returns.
		return false;
		}

@Override
public boolean onSingleTapConfirmed(MotionEvent e) {
		// Called only once the detector has ruled out a double tap. It opens Analysis for the
		// current page.
		analysis();
		return false;
	}

}

@Override
protected void onDestroy() {
	super.onDestroy();
	// System.gc only asks the runtime to collect; it does not force a collection.
	System.gc();
}

/**
 * Walks the view tree depth first. It clears each background's callback, then removes a group's
 * children only after each child has been processed.
 */
private void unbindDrawables(View view) 
{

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
/*************************************************************
 *		FOR TODAYS_LIST_EVENT ARRAYADAPTER
 *************************************************************
 */

private class ListAdapter extends ArrayAdapter<New_event_list> 
{
	/**
	 * The same list object the base ArrayAdapter was given, read by getView by position.
	 */
	private ArrayList<New_event_list> mList;
	private Context mContext;

	/**
	 * Because getView is overridden and never calls super, the base class does not build rows from
	 * the id passed as textViewResourceId.
	 */
	public ListAdapter(Context context, int textViewResourceId,
	ArrayList<New_event_list> objects) 
	{
		super(context, textViewResourceId, objects);
		mList = objects;
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
    {

	    // A recycled row is reused and refilled; a new one is inflated only when convertView is
	    // null.
	    View v = convertView;
	    
		try
		{
			if (v == null) 
			{
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated without a parent, so the layout's root layout parameters are not
				// applied.
				v = vi.inflate(R.layout.todays_event_list, null);
			}
			
			New_event_list listItem = mList.get(position);
			
			// Label order is id, event, prospect name, start time, end time. The id label is what
			// the item click listener parses back.
			if (listItem != null) 
			{
				((TextView)v.findViewById(R.id.lbl_id)).setText(listItem.getId()+"");
				((TextView)v.findViewById(R.id.lbl_event)).setText(listItem.getEvent()+"");
				((TextView)v.findViewById(R.id.lbl_fname)).setText(listItem.getfname());
				((TextView)v.findViewById(R.id.lbl_sdate)).setText(listItem.getstart_time()+"");
				((TextView)v.findViewById(R.id.lbl_edate)).setText(listItem.getend_time()+"");
			}
		}
		
		catch(Exception e)
		{
			// Any failure is printed, and the row is returned as far as it was filled.
			e.printStackTrace();
		}

		return v;	
	}

}

	
}
