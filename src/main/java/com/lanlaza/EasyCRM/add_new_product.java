/*
 * Lets the user add, rename or delete one product row in tbProducts. The row_id extra sets the
 * mode: 0 or absent shows only the save button, and a positive id loads that row and shows the
 * alter-save and delete buttons. All three buttons lead into Function_Insert_Update_Delete. It
 * opens the shared DBAdapter, rejects an empty or duplicate name, writes the change, and then
 * either closes the screen or shows a one-button alert. Load_Details runs on every onStart, so the
 * field is cleared and reloaded from the database each time the screen becomes visible.
 */
package com.lanlaza.EasyCRM;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class add_new_product extends Activity {
	Button btn_back;
	DBAdapter dbAdapter;
	int row_id;
	TextView lbl_header;
	EditText txt_product;
    Bundle bundle;
    int from_settings=0;
    private AlertDialog alertDialog;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_new_product);
		btn_back=(Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		bundle = getIntent().getExtras();
		// The starting intent must carry extras, because bundle is used here without a check.
		// from_settings is sent as a string and parsed, so a non-numeric value throws
		// NumberFormatException.
		if (bundle.containsKey("from_settings")){
			from_settings=Integer.parseInt(bundle.getString("from_settings"));
		}else{
			from_settings=0;
		}
		dbAdapter = DBAdapter.getDBAdapterInstance(this);
		// Bundle.getInt returns 0 when row_id is absent, and Load_Details treats 0 as add mode.
		row_id = getIntent().getExtras().getInt("row_id");
		lbl_header = (TextView) this.findViewById(R.id.lbl_header);
        
		txt_product = (EditText) this.findViewById(R.id.txt_product);		
		this.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
				@Override
			public void onClick(View v) {
				Function_Insert_Update_Delete(v,"ADD");
			}
		});
		this.findViewById(R.id.btn_alter_save).setOnClickListener(new View.OnClickListener() {
				@Override
			public void onClick(View v) {
					Function_Insert_Update_Delete(v,"MOD");
			}
		});
		this.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Function_Insert_Update_Delete(v,"DEL");
			}
		});
				
	}
	
	
	/**
	 * sType "ADD" and "MOD" save, and any other value is treated as delete. The name is trimmed
	 * before the empty check, the duplicate count and the write, so "  Pen " is stored as "Pen".
	 */
	protected void Function_Insert_Update_Delete(View v, String sType){
		long lIs_Found=0;
		long retVal=0;
		dbAdapter.openDataBase();
		if (sType.equals("ADD") || sType.equals("MOD")){
			if (!txt_product.getText().toString().trim().equals("")){	
	    		if (sType.equals("ADD"))
	    		{
	    			// The name goes in as a parameter and is compared whole, ignoring ASCII case, so
	    			// "Pen" counts as a duplicate of "pen", while % and _ are plain characters.
	    			lIs_Found=dbAdapter.FindDuplicate("select count(Product_name) from tbProducts where Product_name = ? COLLATE NOCASE",
		    		new String[] {txt_product.getText().toString().trim()});			
	    		}	    		
	    		else
				{
	    			// The edited row is left out of the count, so saving its own name unchanged or
	    			// recased passes. For example, with row 5 named "Pen", entering "PEN" counts 0
	    			// rows and the update goes ahead.
	    			lIs_Found=dbAdapter.FindDuplicate("select count(Product_name) from tbProducts where id<>"+ row_id +" and Product_name = ? COLLATE NOCASE",
		    		new String[] {txt_product.getText().toString().trim()});		
				}
	    		if (lIs_Found==0){
		    		ContentValues initialValues;
		    		initialValues = new ContentValues();
		    		initialValues.put("Product_name", txt_product.getText().toString().trim());	   
		    		if (sType.equals("ADD"))
		    		{
		    			retVal = dbAdapter.insertRecordsInDB("tbProducts", null, initialValues);
			            // A return value of 0 is taken as a failed insert and keeps the screen
			            // open. Any other value closes it.
			            if (retVal==0) 
						{
							alert_Message("Info", "Error in addition.","Ok", "Cancel",false);
						}
			            else
			            {
			            	close_window();
			            }
		    		}
			        else
			        {
				        // The update result is not checked, so the screen closes whether or not a
				        // row changed.
				        dbAdapter.updateRecordsInDB("tbProducts", initialValues, "id=" + row_id, null);
				    	close_window();
			        }
	    		}else
	    		{	
			    	alert_Message("Info", "Product name already exist.","Ok", "Cancel",false);
				}	
			}else
			{	
				alert_Message("Info", "Please Enter Product name.","Ok", "Cancel",false);
			}        		
		}else
		{			
			// A product that any tbProduct_det row refers to by Product_id cannot be deleted. Only
			// a count of 0 offers the confirmation dialog.
			if(dbAdapter.FindDuplicate("select count(Product_id) from tbProduct_det where Product_id="+row_id,null)==0){					
				alertDialog = new AlertDialog.Builder(add_new_product.this).create();
				alertDialog.setTitle("Info");
				alertDialog.setMessage("Do you want to delete?");
				alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
		 		      public void onClick(DialogInterface dialog, int which) {	   		    	  
		 		    	// show() returns at once, and the close at the end of the method runs
		 		    	// before the user answers. The Yes handler therefore reopens the database
		 		    	// before deleting.
		 		    	dbAdapter.openDataBase();
		 		   		dbAdapter.deleteRecordInDB("tbProducts", "id="+row_id, null);
		 		   		close_window();	   	 		    	  
			 		    }
			 	    });
				alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
		         public void onClick(DialogInterface dialog, int which) {   	
		              		}
		        });
				alertDialog.show();				
			}else
			{
				alert_Message("Info", "Product Name in use cannot be Deleted.","Ok", "Cancel",false);
			}
		}
		// Runs on every path, including after close_window has already closed the adapter and
		// called finish.
		dbAdapter.close();		
	}
	
	
	
	private void close_window(){
		if (dbAdapter != null) dbAdapter.close();
		 finish();
	}
    
	@Override
	protected void onStart() {
		super.onStart();
		Load_Details();
	}
	
	
	/**
	 * In edit mode the row is read after moveToFirst and its Product_name is copied into the
	 * field. The buttons are toggled so that only the actions valid for the current mode can be
	 * tapped.
	 */
	private void Load_Details() {
		Cursor c;		
		Clear_Details();
		if (row_id>0)
		{
			lbl_header.setText("Edit Product");
			this.findViewById(R.id.btn_save).setVisibility(View.GONE);
			this.findViewById(R.id.btn_alter_save).setVisibility(View.VISIBLE);
			this.findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
			dbAdapter.openDataBase();			
			c = dbAdapter.selectRecordsFromDB("SELECT * FROM tbProducts where id="+row_id, null);
			c.moveToFirst();
			txt_product.setText(c.getString(c.getColumnIndex("Product_name")));			
			c.close();
			dbAdapter.close();
		}	
		else
		{
			this.findViewById(R.id.btn_save).setVisibility(View.VISIBLE);
			this.findViewById(R.id.btn_alter_save).setVisibility(View.GONE);
			this.findViewById(R.id.btn_delete).setVisibility(View.GONE);
		}
	}
	
	
	private void Clear_Details()
	{
		txt_product.setText("");
	}
	
	/**
	 * True adds the second button. Every call here passes false, so the dialog
	 * has one button that only dismisses it.
	 */
	private void alert_Message(String sTitle,String sMessage,String sButton1_Text,String sButton2_Text,Boolean bShow_Second_Button){
		alertDialog = new AlertDialog.Builder(add_new_product.this).create();
		alertDialog.setTitle(sTitle);
		alertDialog.setMessage(sMessage);
		alertDialog.setButton(sButton1_Text, new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
			    }
			    });
		if (bShow_Second_Button)
		{
			alertDialog.setButton2(sButton2_Text, new DialogInterface.OnClickListener() {
		         public void onClick(DialogInterface dialog, int which) {   	
			  		}
			        });
		}
		alertDialog.show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
}
