/*
 * Lets the user add, rename or delete one lead state name in the tbLead_state table through
 * DBAdapter. The row_id extra picks the mode: a positive id loads that row and shows the modify
 * and delete buttons, while any other value shows only save. Each button routes into one handler.
 * It checks the trimmed name for emptiness and case-insensitive duplicates before inserting or
 * updating. It refuses deletion while tbProduct_det rows still reference the id. The handler opens
 * the database on entry and closes it on exit, and a successful write ends the activity.
 */
package com.lanlaza.EasyCRM;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class Lead_state_add extends Activity
{
	EditText		txt_ldstate;
	Button			btn_back;
	Bundle			bundle;
	TextView		lbl_header;
	Intent			new_window;
	DBAdapter		dbAdapter;
	private AlertDialog 	alertDialog;
	int				row_id;
	int 			from_settings = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lead_state_add);
		this.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		// The intent must carry extras, because getExtras() returns null otherwise and containsKey
		// would throw. from_settings arrives as a string, so it is parsed; a non-numeric value
		// would throw NumberFormatException.
		bundle = getIntent().getExtras();
		if (bundle.containsKey("from_settings")){
			from_settings = Integer.parseInt(bundle.getString("from_settings"));
		}
		else
		{
			from_settings = 0;
		}
		
		dbAdapter = DBAdapter.getDBAdapterInstance(this);

		// getInt returns 0 when row_id is absent, and Load_Details treats that as add mode.
		row_id = this.getIntent().getExtras().getInt("row_id");
				
		txt_ldstate = (EditText)findViewById(R.id.txt_ldstate);
		lbl_header = (TextView)findViewById(R.id.lbl_header);
		btn_back = (Button)findViewById(R.id.btn_back);
		
		btn_back.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		
		findViewById(R.id.btn_save).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Function_Insert_Update_Delete(v, "ADD");
			}
		});

		findViewById(R.id.btn_alter_save).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Function_Insert_Update_Delete(v, "MOD");
			}
		});
		
		findViewById(R.id.btn_delete).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Function_Insert_Update_Delete(v, "DEL");
			}
		});
	}
	
	/**
	 * Any sType other than "ADD" or "MOD" is handled as a delete; the delete button passes "DEL".
	 */
	private void Function_Insert_Update_Delete(View v, String sType)
	{
		long lIs_Found;
		dbAdapter.openDataBase();
		
		if (sType.equals("ADD") || sType.equals("MOD")){
			if (!txt_ldstate.getText().toString().trim().equals(""))
			{
				// If 'Add' Button
				if (sType.equals("ADD")){
					// The name goes in as a parameter and is compared whole, ignoring ASCII case, so
					// "Hot" and "hot" count as duplicates, while % and _ are plain characters.
					lIs_Found = dbAdapter.FindDuplicate("select count(Lead_state) from tbLead_state where Lead_state = ? COLLATE NOCASE", new String[] { txt_ldstate.getText().toString().trim() });
				}
				else{
					// Rows with the edited id are excluded from the count. Renaming row 5 from
					// "Hot" to "HOT" therefore finds zero matches and goes ahead, while another
					// row named "hot" blocks it.
					lIs_Found = dbAdapter.FindDuplicate("select count(Lead_state) from tbLead_state where id<>" + row_id + " and Lead_state = ? COLLATE NOCASE", new String[] { txt_ldstate.getText().toString().trim() });
				}
				
				if (lIs_Found == 0){
					// Initialize Value and Write Records into Database
					ContentValues initialValues = new ContentValues();
	        
					initialValues.put("Lead_state", txt_ldstate.getText().toString().trim());
				
					if (sType.equals("ADD"))
					{
						long rec_id = dbAdapter.insertRecordsInDB("tbLead_state", null, initialValues);
						// Only a returned id of 0 is reported as an error here; any other value
						// counts as success and closes the window.
						if (rec_id == 0){
							alert_Message("Info", "Error in addition.", "Ok", "Cancel", false);
						}
						else{
							close_window();
						}
					}
					else {
						// The update result is not checked; the window closes right after the
						// call.
						dbAdapter.updateRecordsInDB("tbLead_state", initialValues, "id=" + row_id, null);
						close_window();
					}				
				}
				else {
					alert_Message("Info", "Lead state already exist.", "Ok", "Cancel", false);
				}
			}
			else {
				alert_Message("Info", "Please enter Lead state", "Ok", "Cancel", false);
			}		
		}
		else {
			// Counts tbProduct_det rows that point at this lead state. With one or more, deletion
			// is refused, so no product line is left referring to a removed state.
			if (dbAdapter.FindDuplicate("select count(Lead_state_id) from tbProduct_det where Lead_state_id="+ row_id, null) == 0){
				   alertDialog = new AlertDialog.Builder(this).create();
			       alertDialog.setTitle("Info");
			       alertDialog.setMessage("Do you want to delete?");
			       alertDialog.setButton("Yes", new DialogInterface.OnClickListener() 
				   {	   
				      public void onClick(DialogInterface dialog, int which) 
				      {
				    	 // The outer handler closes the database as soon as show() returns, before
				    	 // the user answers, so the Yes handler has to reopen it before deleting.
				    	 dbAdapter.openDataBase();
				    	 dbAdapter.deleteRecordInDB("tbLead_state", "id=" + row_id, null);
					     close_window();			        	
				      }
	   			   });		
			       
			       alertDialog.setButton2("No", new DialogInterface.OnClickListener()
			       {
		    	   //Not Required	
				    public void onClick(DialogInterface dialog, int which) 
				    {
				    }
		    	   });
			       alertDialog.show();
			}
			else{
				 alert_Message("Info", "Leadstate Name in use cannot be Deleted.", "Ok", "Cancel", false);
			}
		}
		// Reached on every path, including just after the delete confirmation is shown and before
		// it is answered.
		dbAdapter.close();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		Load_Details();
	}
	
	/**
	 * Runs from onStart, so each time the activity becomes visible the text box is cleared. In
	 * edit mode it is then refilled from the stored row, replacing anything typed but not saved.
	 */
	private void Load_Details()
	{
		Clear_Details();
		
		if (row_id > 0){
			lbl_header.setText("Edit Lead State");
			
			findViewById(R.id.btn_save).setVisibility(View.GONE);
			findViewById(R.id.btn_alter_save).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
					
			dbAdapter.openDataBase();
			String strSql = "SELECT * FROM tbLead_state where id="+row_id;
	    
			Cursor c = dbAdapter.selectRecordsFromDB(strSql, null);
			// Expects the row to exist; with no matching id the cursor is empty and getString
			// would throw.
			c.moveToFirst();
			txt_ldstate.setText(c.getString(c.getColumnIndex("Lead_state")));
			c.close();
			dbAdapter.close();
		}
		else {
			findViewById(R.id.btn_save).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_alter_save).setVisibility(View.GONE);
			findViewById(R.id.btn_delete).setVisibility(View.GONE);
		}
	}

	private void Clear_Details()
	{
		txt_ldstate.setText("");
	}
	
	/**
	 * The second button is added only when bShow_Second_Button is true. Every caller here passes
	 * false, so these alerts have a single button that only dismisses.
	 */
	private void alert_Message(String sTitle, String sMessage, String sButton1_Text, String sButton2_Text, Boolean bShow_Second_Button) 
	{
	   alertDialog = new AlertDialog.Builder(this).create();
       alertDialog.setTitle(sTitle);
       alertDialog.setMessage(sMessage);
       alertDialog.setButton(sButton1_Text,new DialogInterface.OnClickListener()
	   {	   
	      public void onClick(DialogInterface dialog, int which) 
	      {
	    	  
	      }
	   });		
       
       if (bShow_Second_Button)
       {
	       alertDialog.setButton2(sButton2_Text, new DialogInterface.OnClickListener()
	       {
	    	   //Not Required
			    public void onClick(DialogInterface dialog, int which) 
			    {
			    	
			    }
	       });
       }
       alertDialog.show();
	}
		
	/**
	 * The null check guards the close. finish() then returns to the caller without setting a
	 * result.
	 */
	private void close_window()
	{
		if (dbAdapter != null)
		{
			dbAdapter.close();
		}
		finish();
	}
	
	@Override
	protected void onDestroy() 
    {
        super.onDestroy();
        System.gc();        
    }
}
