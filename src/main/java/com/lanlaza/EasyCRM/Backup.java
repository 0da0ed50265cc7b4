/*
 * Lists the files in the versioned easyCRM folder on external storage as a checkable list. The
 * user can delete the ticked files or write a new backup through DbExportImport.exportDb. onCreate
 * builds the list from getUsers and wires the buttons. The adapter and the delete handler share
 * itemChecked: the adapter adds one false entry per row when it is built and updates entries as
 * boxes are clicked. Deletion reads the ticks back, removes each chosen file by its path, then
 * rebuilds the list from the folder, with storage and deletion problems reported through
 * alert_Message.
 */
package com.lanlaza.EasyCRM;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class Backup extends Activity {
	
	private static Global_declaration global_var = new Global_declaration();
	private static String sVersion_Name = "V" + global_var.getVersion();
	/**
	 * Resolved once when the class loads, as easyCRM/V followed by the version under the external
	 * storage root; getUsers lists this folder and deletion checks that it exists.
	 */
	protected static final File DATABASE_DIRECTORY = new File(Environment.getExternalStorageDirectory(), "easyCRM/" + sVersion_Name);
	protected ListAdapter adapter;
    private ArrayList<Backup_list> mListUsers;
    private ListView lvList;
    Button btn_back;
    Intent new_window;
    private AlertDialog alertDialog;
    /**
     * One flag per list row, indexed by position; the adapter writes it on checkbox clicks and
     * reads it back when a row is drawn, so ticks are kept when rows are reused.
     */
    private ArrayList<Boolean> itemChecked = new ArrayList<Boolean>();
    ProgressDialog myProgressDialog = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	 super.onCreate(savedInstanceState);
         setContentView(R.layout.backup);
         mListUsers = getUsers();    		
         lvList = (ListView) findViewById(R.id.lv_list);       
         lvList.setAdapter(new ListAdapter(this, R.id.lv_list, mListUsers));
         // The colors run transparent, dark grey, transparent, which with the one-pixel height
         // gives a divider that fades toward both edges.
         GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] {0,0xFF404040,0});
         lvList.setDivider(gd);
         lvList.setDividerHeight(1);
         
         TextView lbl_info = (TextView) findViewById(R.id.lbl_backup_info);
         
         lbl_info.setText(" The backup files will be saved into \"/mnt/sdcard/easyCRM/" + sVersion_Name + "/\" folder.");
         
         btn_back = (Button) findViewById(R.id.btn_back);
         btn_back.setOnClickListener(new View.OnClickListener() {
        	
        	public void onClick(View v) {	
        		finish();
        	}
        });  
         
       findViewById(R.id.btn_delete).setOnTouchListener(new View.OnTouchListener() {
            	
            	public boolean onTouch(View v, MotionEvent event) {
        			
        			// Acts only on the finger release and consumes that event; returning false for
        			// every other action passes them on to the button's normal handling.
        			if(event.getAction() == MotionEvent.ACTION_UP){
        				selected_list_items(v);
        				return true;
        			}
        			return false;
        		}
            });
       findViewById(R.id.btn_backup).setOnTouchListener(new View.OnTouchListener() {
    	 	
       	public boolean onTouch(View v, MotionEvent event) {
   			
   			if(event.getAction() == MotionEvent.ACTION_UP){   		
			    // The dialog is shown and dismissed on the same thread around the export call,
			    // which returns its success flag only after the export has finished.
			    myProgressDialog = ProgressDialog.show(Backup.this, "Please wait...","The backup process is running...", true);
				boolean bexport = DbExportImport.exportDb();
				myProgressDialog.dismiss();
				// Success shows a toast and closes the screen; failure keeps the screen open and
				// explains the storage problem in a dialog.
				if(bexport) {
					Toast.makeText(Backup.this, "The backup is completed successfully.", Toast.LENGTH_SHORT).show();
					finish();
				}
				else {
					alert_Message("Info", "The backup process failed. Please check your SD Card.", "Ok", "Cancel", false);
				}		
		   			return true;
		   		}
		   			return false;
       		}
           });
       findViewById(R.id.btn_backup).setOnClickListener(new View.OnClickListener() {
    	 	
       	public void onClick(View v) {
   			
   			
   			myProgressDialog = ProgressDialog.show(Backup.this, "Please wait...","The backup process is running...", true);
			boolean bexport = DbExportImport.exportDb();
			myProgressDialog.dismiss();
			if(bexport) {
				Toast.makeText(Backup.this, "The backup is completed successfully.", Toast.LENGTH_SHORT).show();
				finish();
			}
			else 
				alert_Message("Info", "The backup process failed. Please check your SD Card.", "Ok", "Cancel", false);
		}
           });
       
    }
    
    private void BackupDB() {
    	Thread WelcomeScreenThread = new Thread() {
			int waited = 0;
			@Override
			public void run() {
				try {	
					myProgressDialog    = ProgressDialog.show(Backup.this, "Please wait...","Doing Extreme Calculations...", true);
					while(waited < 5000) {						  
						sleep(100);
						waited += 100;
					}
				} 
				catch (InterruptedException e) {
					// do nothing
				} 
				finally {
					myProgressDialog .dismiss();
				}
			}
		};
		WelcomeScreenThread.start();    	
    	DbExportImport.exportDb();
    	finish();  
    }
    
    /**
     * Binds each Backup_list to a row showing its path and file name, with a checkbox whose state
     * lives in the outer itemChecked list rather than in the row.
     */
    private class ListAdapter extends ArrayAdapter<Backup_list> {
        private ArrayList<Backup_list> mList;
        private Context mContext;

        public ListAdapter(Context pContext, int textViewResourceId, ArrayList<Backup_list> pList) {
            super(pContext,textViewResourceId, pList);
            mList = pList;
            mContext = pContext;
            
            // Adds one unchecked flag per item, so every position that getView later reads has an
            // entry.
            for(int i=0;i<this.getCount();i++)
                itemChecked.add(i,false);
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            View v = view;
            try {  
            	
                  
				// A row is inflated only when no view is passed in; otherwise the passed view is
				// refilled with this position's data.
				if (v == null) {
	                //Obtain a layout reference
	                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                v = vi.inflate(R.layout.backup_list, null);
                }
                //Get current item
                Backup_list listItem = mList.get(position);
                // A null item leaves the row exactly as it was passed in.
                if (listItem != null) {
                    //Get text field reference and set the value
                    TextView tvw = (TextView)v.findViewById(R.id.lbl_id);
                    tvw.setText(listItem.getId());
                    tvw = (TextView)v.findViewById(R.id.lbl_name);
                    tvw.setText(listItem.getName());
                    CheckBox cBox = (CheckBox) v.findViewById(R.id.list_checkbox);
                    // The listener captures this row's position, so a click stores the box's new
                    // state at that index.
                    cBox.setOnClickListener( new View.OnClickListener() {  
                        public void onClick(View v) {  
                            CheckBox cb = (CheckBox) v.findViewById(R.id.list_checkbox);  
                              
                            if(cb.isChecked())
                                itemChecked.set(position,true);
                            else if(!cb.isChecked())
                                itemChecked.set(position,false);
                          }  
                    });
                    // Restores the stored tick, because a reused row would otherwise still show
                    // the box state of the item it last displayed.
                    cBox.setChecked(itemChecked.get(position));
                } 
            } catch (Exception e) {
            	// Any failure while filling the row is logged, and the row is still returned.
            	Log.i(ListAdapter.class.toString(), e.getMessage());
            }
            return v;
        }

    }
    
    /**
     * Collects the paths of the ticked rows, then deletes each file. Each row is rebuilt through
     * the adapter instead of being read from the screen, so rows scrolled out of sight are also
     * checked, and their boxes come from itemChecked. The paths are joined with the <:-:> marker
     * and then split again before deletion.
     */
    private void selected_list_items(View v) {  
       String slist_item_ids = "";
        int iCount = 0;
        
        for(int i=0;i < lvList.getCount();i++)
        {   
            View element = lvList.getAdapter().getView(i, null, null );
            CheckBox cbx = (CheckBox) element.findViewById(R.id.list_checkbox);
            if(cbx.isChecked()){
            	
            	TextView lbl_id = (TextView)element.findViewById(R.id.lbl_id);
            	// The first path is added alone and each later one after the marker; with ticked
            	// paths a and b the string becomes a<:-:>b, and the split below returns [a, b].
            	if (slist_item_ids.equals("")) {
            		slist_item_ids = "" + lbl_id.getText();
            	}
            	else {
            		slist_item_ids = slist_item_ids + "<:-:>" + lbl_id.getText();
            	}
            	iCount++;
       		}
       }
       // When nothing is ticked, nothing is deleted and the user is only prompted.
       if (iCount==0) {
    	   alert_Message("Info", "Please choose any one of the backup file(s).", "Ok", "Cancel", false);      	   
       }
       else {
       String []separated = slist_item_ids.split("<:-:>");
	   for(int i = 0; i < separated.length; i++ ){
		   if (SdIsPresent()) {		    
 			   if (DATABASE_DIRECTORY.exists()) {    			   
				   // The row id holds the full path set in getUsers, so it names the file
				   // directly.
				   File deleted_file = new File(separated[i]);  				
				   if(!deleted_file.delete()) {
					      alert_Message("Info", "The file can't be deleted.", "Ok", "Cancel", false);
				   }	 
 			   }
 			   else {
 			      alert_Message("Info", "The file is not found.", "Ok", "Cancel", false);
 			   }
 			   // The list and a fresh adapter are rebuilt after each file, so removed files
 			   // disappear from the screen.
 			   mListUsers = getUsers();    		
		       lvList = (ListView) findViewById(R.id.lv_list);       
		       lvList.setAdapter(new ListAdapter(this, R.id.lv_list, mListUsers));
		   }
		   else {
			   alert_Message("Info", "Please check your SD Card.", "Ok", "Cancel", false);
		   }
	   }
	  }
  }
    
    /**
     * Returns true only for the fully mounted state; a read-only mount or a missing card gives
     * false.
     */
    public static boolean SdIsPresent() {
    	return Environment.getExternalStorageState().equals(
			 Environment.MEDIA_MOUNTED);
    } 
    
    /**
     * Builds one Backup_list per entry in the backup folder, with id set to the full path and Name
     * to the bare file name. A missing folder yields an empty list. An unmounted card also yields
     * an empty list, after an alert is shown.
     */
    public ArrayList<Backup_list> getUsers() {  
        ArrayList<Backup_list> usersList = new ArrayList<Backup_list>(); 
        if (SdIsPresent()) {
        	if (DATABASE_DIRECTORY.exists()) {        		
        		File[] files = DATABASE_DIRECTORY.listFiles();
        		for(int i=0; i<files.length; i++) {
        			File file = files[i];
        			Backup_list user = new Backup_list();
        			try {
        				user.id = file.getPath();
        				user.Name = file.getName();   					
        			}
        			catch(Exception e) {
        				Log.i("***" + Backup.class.toString(), e.getMessage());
        			}
        			usersList.add(user); 
        		}
        	} 
        } 
        else 
        	alert_Message("Info", "Please check your SD Card.", "Ok", "Cancel", false);
        return usersList; 
    }
    /**
     * Both buttons get empty handlers, so pressing either one only closes the dialog. The second
     * button is added only when the flag is true, and each call replaces the alertDialog field.
     */
    private void alert_Message(String sTitle, String sMessage, String sButton1_Text, String sButton2_Text, Boolean bShow_Second_Button)
	{
		alertDialog = new AlertDialog.Builder(Backup.this).create();										
		alertDialog.setTitle(sTitle);
		alertDialog.setIcon(R.drawable.alert);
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
    
    
      
	  /** Release the resources associated with the layout. */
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
