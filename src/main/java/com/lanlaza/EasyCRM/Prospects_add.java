/*
 * Screen for adding, editing or deleting one prospect in tbProspect together with its product rows
 * in tbProduct_det. The row_id extra chooses the mode: above zero, Load_Details fills the form,
 * the static lists Prospect_Remarks.arr_remark and Contact_details.arrList, and dataList from the
 * database; otherwise the form starts empty in add mode. Child screens for contacts, remarks and
 * products are started for result, and only the product screen (code 4) and the camera (code 7)
 * hand data back through onActivityResult. The three buttons route to
 * Function_Insert_Update_Delete with "ADD", "MOD" or "DEL", which builds the rows from the form,
 * the static lists, dataList and the captured photo bytes.
 */
package com.lanlaza.EasyCRM;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class Prospects_add extends Activity
{
	Button btn_back,btn_save;
	EditText txt_fname,txt_lname,txt_company;
    TextView lbl_contacts,lbl_remarks,lbl_interestprd,lbl_eventlog,lbl_header;
    private AlertDialog alertDialog;
    DBAdapter dbAdapter;
    Bundle bundle;
    protected ListAdapter adapter;
	private ListView lvList;
	private ArrayList<String> arr_list=new ArrayList<String>();
	
	New_product_lead new_product_lead=new New_product_lead();
	Prospect_Remarks prospect_remarks=new Prospect_Remarks();
    Contact_details contact_details=new Contact_details();
    Interested_products interested_products=new Interested_products();
    
    private ArrayList<Interested_prd_list> mListUsers;
    ArrayList<Interested_prd_list> usersList;
    
  /**
   * Each inner list is one row of the join in Load_Details, in the column order pd.id,
   * Product_name, Lead_state, p.id, l.id, pd.Remarks; saving reads only indices 3, 4 and 5.
   */
  public ArrayList<ArrayList<String>> productList;
  public ArrayList<ArrayList<String>> dataList;
  
  /**
   * Request code for the camera result, kept apart from the codes 2, 3 and 4 used for the child
   * screens.
   */
  private static final int CAMERA_PIC_REQUEST = 7;
  ImageView photo;
  Bitmap thumbnail;

  /**
   * row_id is 0 when the extra is absent, because Bundle.getInt returns 0 for a missing key, and 0
   * means add mode.
   */
  int row_id,from_settings;
  int id;
  /**
   * PNG bytes of the last camera capture in this activity; it stays null until a capture succeeds,
   * and only a non-null value makes a save write the Photo column.
   */
  byte[] data;

  Intent new_window;
  String prd;
  
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.prospects_add);
		  getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
          photo = (ImageView) findViewById(R.id.photo);
          lbl_contacts=(TextView) findViewById(R.id.lbl_contacts);
    		lbl_remarks=(TextView) findViewById(R.id.lbl_remarks);
    		lbl_interestprd=(TextView) findViewById(R.id.lbl_interestprd);
    		lbl_eventlog=(TextView) findViewById(R.id.lbl_eventlog);
    		lbl_header=(TextView) findViewById(R.id.lbl_header);
    		
    		
    		// getExtras() must not be null here, so every caller has to send at least one extra.
    		row_id=getIntent().getExtras().getInt("row_id");
    		
    		txt_fname=(EditText) findViewById(R.id.txt_fname);
    		txt_lname=(EditText) findViewById(R.id.txt_lname);
    		txt_company=(EditText) findViewById(R.id.txt_company);
    		btn_back=(Button)findViewById(R.id.btn_back);
    		btn_save=(Button)findViewById(R.id.btn_save);
    		
    		bundle=getIntent().getExtras();
            if(bundle.containsKey("from_settings"))
            {
            	// The value arrives as a String; a non-numeric value makes parseInt throw
            	// NumberFormatException.
            	from_settings=Integer.parseInt(bundle.getString("from_settings"));
            }
            else
            {
            	from_settings=0;
            }
            dbAdapter=DBAdapter.getDBAdapterInstance(this);
    		btn_back.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// The remark and contact lists are static and shared, so they are emptied
					// before leaving; otherwise the next prospect opened would start with these
					// values.
					Clear_Details();
					finish();
				}
			});
    		btn_save.setOnClickListener(new View.OnClickListener()
			{
    			
				public void onClick(View v)
				{
					Function_Insert_Update_Delete(v,"ADD");
				}
			});
    		findViewById(R.id.btn_alter_save).setOnClickListener(new View.OnClickListener()
			{
    			
				public void onClick(View v)
				{
					Function_Insert_Update_Delete(v,"MOD");
				}
			});
    		findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener()
			{
    			
				public void onClick(View v)
				{
					Function_Insert_Update_Delete(v,"DEL");
				}
			});
    		photo.setOnClickListener(new View.OnClickListener()
            {
            	public void onClick(View v)
				{
            		 startCameraActivity();
            	}
            });
            lbl_contacts.setOnClickListener(new View.OnClickListener()

			{
				public void onClick(View v)
				{

	                show_contacts(v);
				}
			});
            lbl_interestprd.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View v)
				{
					show_products(v);
				}
			});
            lbl_remarks.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View v)
				{
                    show_remarks(v);
				}
			});
            lbl_eventlog.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View v)
				{
                    show_eventlog(v);
				}
			});
            // The static lists may still hold the last prospect's details. The stored prospect is
            // read once, here, so a return from a child screen keeps what was typed on the form.
            Clear_Details();
            Load_Details();
	}
	
	protected void startCameraActivity() {
	       
        // Standard image-capture action; the camera's bitmap comes back to onActivityResult under
        // CAMERA_PIC_REQUEST.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
       startActivityForResult(intent, CAMERA_PIC_REQUEST);
	}
	
	public void show_contacts(View v)

    {   

		// The extra is an empty array. This screen reads and writes contacts only through
		// Contact_details.arrList, and request code 2 is not handled in onActivityResult.
		String[] arrList=new String[0];

        new_window = new Intent(v.getContext(), Contact_details.class);

        new_window.putExtra("contact", arrList);

        startActivityForResult(new_window, 2);

    }

    
    
    public void show_remarks(View v)

    {   

        // As with contacts, remarks pass through the static Prospect_Remarks.arr_remark, and
        // request code 3 gets no handling in onActivityResult.
        String rmk[] = new String[0];

        new_window = new Intent(v.getContext(), Prospect_Remarks.class);

        new_window.putExtra("Remarks", rmk);

        startActivityForResult(new_window, 3);

    }
    
    public void show_products(View v)
    {

    	Bundle bundle = new Bundle();
    	   
    	// Sent as a String, the same shape that onCreate parses for its own from_settings extra.
    	bundle.putString("from_settings", "2");
    	
         new_window = new Intent(v.getContext(), Interested_products.class);
         
         new_window.putExtras(bundle);
         
         // dataList is null in add mode until the product screen has returned once.
         new_window.putExtra("Interested_product", dataList);
         new_window.putExtra("row_id", row_id);

         startActivityForResult(new_window, 4);
 
    }
    
    public void show_eventlog(View v) 
    {   
        Bundle bundle = new Bundle();

        new_window = new Intent(v.getContext(), Prospect_log.class);

        new_window.putExtras(bundle);

        new_window.putExtra("row_id",row_id);

        // Started without a result, so nothing from the log screen comes back here.
        startActivity(new_window);

    }
	
	private void Load_Details() {
		
        // Edit mode shows the modify, delete and event-log controls and hides the plain save
        // button.
        if(row_id>0){

              lbl_header.setText("Edit Prospect");
              findViewById(R.id.btn_save).setVisibility(View.GONE);
              findViewById(R.id.btn_alter_save).setVisibility(View.VISIBLE);
              findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
              findViewById(R.id.lbl_eventlog).setVisibility(View.VISIBLE);
              findViewById(R.id.view).setVisibility(View.VISIBLE);


              	dbAdapter.openDataBase();
            	
              	Cursor c;
                // A row with this id must exist; with an empty cursor moveToFirst fails and the
                // getString calls below throw.
                c=dbAdapter.selectRecordsFromDB("SELECT * FROM tbProspect where id=" + row_id, null);
        		c.moveToFirst();
        		
                            txt_fname.setText(c.getString(c.getColumnIndex("First_name")));
                            txt_lname.setText(c.getString(c.getColumnIndex("Last_name")));
                            txt_company.setText(c.getString(c.getColumnIndex("Company")));

                            // Clear_Details runs before this in onCreate, so the remark ends up at
                            // index 0, the only index the save reads.
                            Prospect_Remarks.arr_remark.add(c.getString(c.getColumnIndex("Remarks")));

                            // The six contact values are appended in the order Phone1, Phone2,
                            // Phone3, Email1, Email2, Address, which is the order the save reads
                            // back from indices 0 to 5.
                            Contact_details.arrList.add(c.getString(c.getColumnIndex("Phone1")));
                            
                            Contact_details.arrList.add(c.getString(c.getColumnIndex("Phone2")));
                            
                            Contact_details.arrList.add(c.getString(c.getColumnIndex("Phone3")));
                            
                            Contact_details.arrList.add(c.getString(c.getColumnIndex("Email1")));
                            
                            Contact_details.arrList.add(c.getString(c.getColumnIndex("Email2")));
                            
                            Contact_details.arrList.add(c.getString(c.getColumnIndex("Address")));
                            
                             // Nothing is decoded when the stored Photo is null. Otherwise a
                             // capture already held in data is shown in place of the stored blob.
                             byte[] photoData = c.getBlob(c.getColumnIndex("Photo"));
                              if (photoData != null)
                              {
                                       if(data!=null)
                                       {
                            	              photoData =data;
                                          Bitmap bmp = BitmapFactory
                                          .decodeByteArray(photoData, 0, photoData.length);
                                          photo.setImageBitmap(bmp);
                                       }
                                       else
                                       {
                                    	   Bitmap bmp = BitmapFactory
                                               .decodeByteArray(photoData, 0, photoData.length);
                                               photo.setImageBitmap(bmp);
                            	   
                                       }
                              }
                            
            	c.close();
            	
            	
            	// One row per product linked to the prospect, ordered by pd.id. The p.id and l.id
            	// columns carry the keys that are written back on save.
            	String query="select pd.id,p.Product_name,l.Lead_state,p.id,l.id,pd.Remarks  from tbProducts p,tbLead_state l,tbProduct_det pd where p.id=pd.Product_id and l.id=pd.Lead_state_id and pd.Prospect_id="+row_id+" order by pd.id";
			   
				dataList = dbAdapter.selectRecordsFromDBList(query, null);
				

				// The connection is closed here; Function_Insert_Update_Delete opens it again.
				dbAdapter.close();
		}
		else
        {
			findViewById(R.id.btn_save).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_alter_save).setVisibility(View.GONE);
			findViewById(R.id.btn_delete).setVisibility(View.GONE);

        }
    }
	
	protected void Function_Insert_Update_Delete(View v,String sType) {
	
		// Holds the result of the latest insert or update only, so in add mode the check below
		// sees the last product row if there are any, else the prospect row.
		long lStatus;
		dbAdapter.openDataBase();
		
		if(sType.equals("ADD") || sType.equals("MOD"))
		{
			// The first name is required after trimming, so a name made only of spaces is
			// rejected.
			if(!txt_fname.getText().toString().trim().equals(""))
			{
				long lIs_Found=0;
				// The names go in as parameters and are compared whole, case-insensitively for
				// ASCII; % and _ are plain characters.
				String[] names=new String[] {txt_fname.getText().toString().trim(),txt_lname.getText().toString().trim()};
				// In add mode any prospect with the same first and last name counts. In modify
				// mode id<>row_id leaves the record being edited out, so saving prospect 5
				// unchanged does not match itself.
				if(sType.equals("ADD"))
					lIs_Found=dbAdapter.FindDuplicate("select count(First_name),count(Last_Name) from tbProspect where First_name = ? COLLATE NOCASE and Last_name = ? COLLATE NOCASE",names);
				else
					lIs_Found=dbAdapter.FindDuplicate("select count(First_name),count(Last_name) from tbProspect where id<>"+row_id+" and First_name = ? COLLATE NOCASE and Last_name = ? COLLATE NOCASE",names);
				if (lIs_Found==0)
				{
					int value = 0;
					ContentValues initialValues = new ContentValues();
					// Sized to dataList, or zero length when no product list exists.
					ContentValues[] initialValues1=new ContentValues[dataList != null ? dataList.size() : 0];

					
					initialValues.put("First_name",txt_fname.getText().toString().trim());
					initialValues.put("Last_name",txt_lname.getText().toString().trim());
					initialValues.put("Company",txt_company.getText().toString().trim());

					// The Photo column is set only after a new capture, so an update without one
					// leaves the stored photo untouched.
					if(data!=null){
			        ByteArrayOutputStream baos = new ByteArrayOutputStream();
			        thumbnail.compress(Bitmap.CompressFormat.PNG, 100, baos);
			        data = baos.toByteArray();
					initialValues.put("Photo",data);

					}
					
					// Only the first remark is stored; any further entries in the list are
					// ignored.
					if(Prospect_Remarks.arr_remark.isEmpty())
					{
					initialValues.putNull("Remarks");
					}
					else{
					initialValues.put("Remarks", Prospect_Remarks.arr_remark.get(0));
					}
					

						// The list must be empty or hold at least six entries; with one to five
						// entries, a get below throws IndexOutOfBoundsException.
						if (Contact_details.arrList.isEmpty()) {
							initialValues.putNull("Phone1");
							initialValues.putNull("Phone2");
							initialValues.putNull("Phone3");
							initialValues.putNull("Email1");
							initialValues.putNull("Email2");
							initialValues.putNull("Address");
						}
						else
						{
							initialValues.put("Phone1", Contact_details.arrList.get(0));
							initialValues.put("Phone2", Contact_details.arrList.get(1));
							initialValues.put("Phone3", Contact_details.arrList.get(2));
							initialValues.put("Email1", Contact_details.arrList.get(3));
							initialValues.put("Email2", Contact_details.arrList.get(4));
							initialValues.put("Address", Contact_details.arrList.get(5));

						}
					
					// a new prospect gets the next id after the current maximum
					if (row_id>0) {
						value=row_id;
					}
					else
					{
					 // Example: when the largest id is 12, value becomes 13. The value goes only
					 // into Prospect_id of the product rows, because initialValues has no id
					 // column.
					 Cursor c1 = dbAdapter.selectRecordsFromDB("SELECT max(id) as id FROM tbProspect", null);
					 c1.moveToFirst();
					 value=c1.getInt(c1.getColumnIndex("id"));
					 value = value + 1;
					 c1.close();
					}
					
					if(dataList!=null)
					{
			            // Only the keys at indices 3 and 4 and the remark at index 5 are copied.
			            // pd.id and the display names are not stored.
			            for (int k = 0; k <dataList.size(); k++)
						{
			            	
			            	initialValues1[k] = new ContentValues();
			            	
							ArrayList<String> list=dataList.get(k);
							initialValues1[k].put("Prospect_id",value);
			                initialValues1[k].put("Product_id",list.get(3));
			                initialValues1[k].put("Lead_state_id",list.get(4));
			                initialValues1[k].put("Remarks",list.get(5));
							
						}
					}
			            
					if (sType.equals("ADD"))
					{
						// The static lists are emptied only after their values have been copied
						// into initialValues, so the next form starts blank.
						Clear_Details();
						
						lStatus = dbAdapter.insertRecordsInDB("tbProspect", null,initialValues);
	                   
			             if(dataList!=null)
						 {
					         for (int j = 0; j <dataList.size(); j++)
						     {
							 lStatus = dbAdapter.insertRecordsInDB("tbProduct_det", null,initialValues1[j]);
						  	 }
						 }
						 if (lStatus==0)
							 alert_Message("Info","Error in addition.","Ok","Cancel",false);
						 else
						 close_window();
					}
					else
					{
						Clear_Details();
						
						// Product rows are replaced in full: every row for this prospect is
						// deleted, then dataList is inserted again, so a null dataList leaves the
						// prospect with no product rows.
						lStatus = dbAdapter.updateRecordsInDB("tbProspect", initialValues, "id="+row_id, null);
						dbAdapter.deleteRecordInDB("tbProduct_det", "Prospect_id=" + row_id, null);
						if(dataList!=null)
						{
					         for (int j = 0; j <dataList.size(); j++)
						     {
							 lStatus = dbAdapter.insertRecordsInDB("tbProduct_det", null,initialValues1[j]);
						     }
						}
						close_window();
					}
					
				}	
				else
					alert_Message("Info","Duplicate prospects exist.","Ok","Cancel",false);
			}
			else
				alert_Message("Info","Please Enter First Name.","Ok","Cancel",false);
		}
		else
		{
			// A prospect still referenced from tbAppointment cannot be deleted.
			long lIs_Found=dbAdapter.FindDuplicate("select count(Prospect_id) from tbAppointment where Prospect_id="+row_id,null);
			if(lIs_Found==0)
			{
				alertDialog = new AlertDialog.Builder(this).create();
	          	alertDialog.setTitle("Info");
	          	alertDialog.setMessage("Do you want to delete?");
	          	alertDialog.setButton("Yes", new DialogInterface.OnClickListener(){
	           		public void onClick(DialogInterface dialog, int which) {
	           			// The dialog is non-blocking and the connection is closed at the end of
	           			// this method before the user answers, so Yes has to reopen it.
	           			dbAdapter.openDataBase();
	           			dbAdapter.deleteRecordInDB("tbProspect", "id="+row_id, null);
						dbAdapter.deleteRecordInDB("tbProduct_det", "Prospect_id="+row_id, null);
	           			 Clear_Details();
	           			 close_window();
	                    	}});
	          		alertDialog.setButton2("No", new DialogInterface.OnClickListener(){
	          		public void onClick(DialogInterface dialog, int which) {
	          			}});
	          		alertDialog.show();
			}else
				 alert_Message("Info","Prospect with events Cannot be Deleted.","Ok","Cancel",false);
		}
		// Reached on every path, including right after a dialog is shown.
		dbAdapter.close();
	}
	
	private void Clear_Details() {
		
		// Both lists are static fields of other classes and are shared by every screen that uses
		// them.
		Prospect_Remarks.arr_remark.clear();
		Contact_details.arrList.clear();
		
	}
	@Override

    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Only the camera code and code 4 are handled; any other result, including a cancelled
        // capture, is ignored.
        switch(requestCode)
        {
        case CAMERA_PIC_REQUEST:

    	if (resultCode== RESULT_OK)

        {

    	  // The capture intent without an output location returns a small Bitmap under the "data"
    	  // extra.
    	  thumbnail= (Bitmap)intent.getExtras().get("data");

    	  photo.setImageBitmap(thumbnail);      

    	  ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	  thumbnail.compress(Bitmap.CompressFormat.PNG, 100, baos);
    	  // Setting data marks that a new photo exists, and the next save writes it to the Photo
    	  // column.
    	  data = baos.toByteArray();

        }
    	break;
        case 4:
            if(resultCode==RESULT_OK)
            {
	        // The returned rows must keep the six-column shape from Load_Details, because the save
	        // reads indices 3, 4 and 5 of each.
	        dataList = (ArrayList<ArrayList<String>>) intent
	            .getSerializableExtra("list_view");
            }
          break;
       } 
    }
	
	/**
	 * Both buttons only close the dialog, and the second button appears only when
	 * bShow_Second_Button is true.
	 */
	private void alert_Message(String sTitle, String sMessage,String sButton1_Text,String sButton2_Text,Boolean bShow_Second_Button)
	{
		alertDialog = new AlertDialog.Builder(this).create();
      	alertDialog.setTitle(sTitle);
      	alertDialog.setMessage(sMessage);
		alertDialog.setButton(sButton1_Text, new DialogInterface.OnClickListener(){
	   		public void onClick(DialogInterface dialog, int which) {
	   			
	   			}
			});
	      if(bShow_Second_Button)
	      {
	      	alertDialog.setButton2(sButton2_Text, new DialogInterface.OnClickListener(){
	      		public void onClick(DialogInterface dialog, int which) {
	      			
	      			}
	      	});
	      }
	      alertDialog.show();
	}
	
	private void close_window()
	{
			// Closes the shared connection, if one exists, before the screen finishes.
			if(dbAdapter !=null)
				dbAdapter.close();
			finish();
	}
    
	@Override

	protected void onDestroy(){
		super.onDestroy();
		// Asks the runtime for a garbage collection after the activity is torn down.
		System.gc();
	}
	
	/**
	 * Walks the view tree depth first, detaching each background drawable's callback, and empties
	 * a group only after all its children have been handled.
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
