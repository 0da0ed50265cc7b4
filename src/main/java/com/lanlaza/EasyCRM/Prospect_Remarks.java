/*
 * Edits one remark kept in the static list arr_remark, which outlives the activity. Done stores
 * the text as the list's only entry and finishes; Back finishes without saving. onStart shows the
 * stored remark again.
 */
package com.lanlaza.EasyCRM;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class Prospect_Remarks extends Activity
{

	Button btn_back,btn_done;
	TextView txt_remarks;
	/**
	 * These lists are static, so every instance shares them and they persist for the life of the
	 * process.
	 */
	public static ArrayList<String> aList=null,arr_remark=new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remarks);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
			txt_remarks = (TextView) findViewById(R.id.txt_remarks);
			

			Log.i("ghfghjg", ""+arr_remark);
			Bundle infoBundle=getIntent().getExtras();
			infoBundle.getStringArray("Remarks");
			
			btn_back = (Button) findViewById(R.id.btn_back);
			btn_back.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					Prospect_Remarks.this.finish();
					
				}
			});
			
			btn_done = (Button) findViewById(R.id.btn_done);
			 btn_done.setOnClickListener(new View.OnClickListener() 
			  {
			   public void onClick(View v) 
			   {
				   
				   // Clearing first keeps at most one entry, so the index 0 read in onStart is
				   // always the latest saved remark.
				   arr_remark.clear();
				   arr_remark.add(txt_remarks.getText().toString());
				   
				   Prospect_Remarks.this.finish();
				   
					
			   }
			  });
			 	
		
	}	
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		// On first use the list is empty, and the field keeps its layout text.
		if(arr_remark.isEmpty()==false)
		{
			txt_remarks.setText(arr_remark.get(0));
		}
			
	}
	
	public void setList(ArrayList<String> aList)
	{
		Prospect_Remarks.aList = aList;
	}
	
	public ArrayList<String> getList()
	{
		return aList;
	}
}
