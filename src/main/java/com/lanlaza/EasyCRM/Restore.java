/*
 * Lists the files in a version-specific backup folder on external storage and restores the
 * database from the one the user picks. onCreate builds the item list with getUsers, shows it
 * through the inner ListAdapter, and on a tap asks for confirmation before passing the row's file
 * name to DbExportImport.restoreDb. A successful restore closes the screen. A failure leaves it
 * open with a message. The folder path comes from static fields set once when the class is first
 * loaded.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class Restore extends Activity
{
    /**
     * These statics run once at class load, so DATABASE_DIRECTORY stays fixed at external storage
     * root + "easyCRM/V" + version; a version of 3, for example, gives easyCRM/V3.
     */
    private static Global_declaration global_var = new Global_declaration();
    private static String sVersion_Name = "V" + global_var.getVersion();
    protected static final File DATABASE_DIRECTORY = new File(Environment.getExternalStorageDirectory(), "easyCRM/" + sVersion_Name);
    protected ListAdapter adapter;

    private ListView lvList;
    private ArrayList<Backup_list> mListUsers;

    Intent new_window;
    Button btn_back;
    private AlertDialog alertDialog;
    ProgressDialog myProgressDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.restore);

        // The data is built before the adapter; when storage or the folder is missing, getUsers
        // has already shown a toast and returns an empty list, so the list simply shows nothing.
        mListUsers = getUsers();

        lvList = (ListView) findViewById(R.id.lv_list);//list
        lvList.setAdapter(new ListAdapter(this, R.id.lv_list, mListUsers));

        //divider list
        int[] colors = {0, 0xFF404040, 0};
        // The gradient runs 0, colour, 0, so each 1-pixel divider fades toward both ends; 0 is
        // fully transparent in ARGB.
        lvList.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors));
        lvList.setDividerHeight(1);

        TextView lbl_info = (TextView) findViewById(R.id.lbl_backup_info);
        // The folder name uses the same sVersion_Name as DATABASE_DIRECTORY, but the prefix is the
        // literal /mnt/sdcard path rather than the storage root that Environment reports.
        lbl_info.setText(" The backup files need to be put into " + "\"/mnt/sdcard/easyCRM/" + sVersion_Name + "/\"" + " folder.");
        btn_back = (Button) findViewById(R.id.btn_back);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
            {
                // A fresh dialog is built on every tap and stored in alertDialog, replacing the
                // reference to any earlier one.
                alertDialog = new AlertDialog.Builder(Restore.this).create();
                alertDialog.setTitle("Restore");
                alertDialog.setIcon(R.drawable.alert);
                alertDialog.setMessage("Do you want to restore this file?");
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        myProgressDialog = ProgressDialog.show(Restore.this, "Please wait...", "The restore process is running...", true);
                        // The argument is the text of the tapped row's lbl_name, which the adapter
                        // fills with the bare file name, not the full path it puts in lbl_id.
                        boolean bexport = DbExportImport.restoreDb(((TextView) view.findViewById(R.id.lbl_name)).getText().toString());
                        myProgressDialog.dismiss();

                        // Only success closes the screen; on failure the list stays up so another
                        // file can be tried.
                        if (bexport == true) {
                            Toast.makeText(Restore.this, "Backup file restored successfully.", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        else {
                            Toast.makeText(Restore.this, "The restore process failed. Please check your SD Card.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) { }
                });
                alertDialog.show();

            }
        });

    }

    /**
     * Returns true only for the exact MEDIA_MOUNTED state, so a read-only mount counts as absent.
     */
    public static boolean SdIsPresent() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns one Backup_list per entry in DATABASE_DIRECTORY, with id set to the full path and
     * Name to the file name. When storage is unmounted or the folder does not exist, it shows a
     * toast and returns an empty list.
     */
    public ArrayList<Backup_list> getUsers()
    {
        ArrayList<Backup_list> usersList = new ArrayList<Backup_list>();

        if (!SdIsPresent()) {
            Toast.makeText(this, "Please check your SD Card.", Toast.LENGTH_SHORT).show();
            return usersList;
        }

        if (DATABASE_DIRECTORY.exists()==false) {
            Toast.makeText(this, "No backup found.", Toast.LENGTH_SHORT).show();
            return usersList;
        }

        File f = DATABASE_DIRECTORY;

        //receiving all the files of the directory and putting it to a File Array
        File[] list  = f.listFiles();
        // Every entry becomes an item, subfolders included, in whatever order listFiles gives.
        for(int i=0; i < list.length; i++) {
            File file = list[i];

            Backup_list user = new Backup_list();
            try
            {
                user.id   = file.getPath();
                user.Name = file.getName();
            }
            catch (Exception e)
            {
                // If reading the path or name throws, the error is logged and the partly filled
                // item is still added below.
                Log.i("***" +Restore.class.toString(), e.getMessage());
            }
            usersList.add(user);
        }

        // This case covers a folder that exists but is empty; the missing-folder case returned
        // earlier with the same message.
        if (list.length==0) {
            Toast.makeText(this, "No backup found.", Toast.LENGTH_SHORT).show();
        }
        return usersList;
    }

// List Adapter

    private class ListAdapter extends ArrayAdapter<Backup_list>
    {
        private ArrayList<Backup_list> mList;
        private Context mContext;

        /**
         * The list is kept in mList so getView can read items by position.
         */
        public ListAdapter(Context context, int textViewResourceId, ArrayList<Backup_list> list)
        {
            super(context, textViewResourceId, list);

            mList = list;
            mContext = context;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent)
        {
            // A recycled row is reused as is; only a null convertView causes a new backup_list row
            // to be inflated.
            View view = v;
            try{
                if (view == null) {
                    LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = vi.inflate(R.layout.backup_list, null);
                }

                Backup_list listItem = mList.get(position);

                // The checkbox in the shared row layout is hidden because rows here are picked by
                // tapping, not by checking.
                if (listItem != null) {
                    ((TextView) view.findViewById(R.id.lbl_id)).setText(listItem.getId());
                    ((TextView) view.findViewById(R.id.lbl_name)).setText(listItem.getName());

                    ((CheckBox) view.findViewById(R.id.list_checkbox)).setVisibility(View.GONE) ;
                }
            }

            catch (Exception e){
                // Any exception is only logged, and whatever view exists at that point is still
                // returned.
                Log.i(ListAdapter.class.toString(), e.getMessage());
            }

            return view;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Asks the VM for a garbage collection after the normal teardown.
        System.gc();
    }

    /**
     * Walks the view tree depth first, detaching each background drawable's callback and then
     * removing a group's children after all of them have been visited.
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
}
