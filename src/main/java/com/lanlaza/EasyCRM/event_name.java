/*
 * Lists every row of tbEvent_name sorted by name, for two kinds of caller chosen by the
 * from_settings extra. With 1, the screen acts as a settings list: the add button or a tapped row
 * opens event_name_add with id 0 or that row's id. Otherwise, tapping a row returns its name and
 * id as string extras through setResult(RESULT_OK) and finishes. getUsers reads the rows into
 * event_list items, and ListAdapter draws them, using lbl_event in settings mode and
 * lbl_event_hidden otherwise. onStart rebuilds the list so that changes made in the editor show on
 * return.
 */
package com.lanlaza.EasyCRM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import java.io.IOException;
import java.util.ArrayList;

public class event_name extends Activity {
    private ArrayList<event_list> mListUsers;
    private ListView lvList ;
    protected ListAdapter adapter;
	Button btn_add_event;
	Button btn_back;
	Intent new_window;
	DBAdapter dbAdapter;
    TextView lbl_header;
    Bundle bundle;
    int from_settings;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_name);
  	    dbAdapter = DBAdapter.getDBAdapterInstance(this);
  	    lbl_header = (TextView) this.findViewById(R.id.lbl_header);
  	    btn_add_event = (Button) this.findViewById(R.id.btn_add_event);
  	    btn_back = (Button) findViewById(R.id.btn_back);
  	    bundle = getIntent().getExtras();
  	    // Extras are required on the starting intent. from_settings arrives as a string and is
  	    // parsed to an int.
  	    if (bundle.containsKey("from_settings")){
  	    	from_settings=Integer.parseInt(bundle.getString("from_settings"));
  	    }else{
  	    	from_settings=0;
  	    }
  	    mListUsers = getUsers();
	    lvList = (ListView) findViewById(R.id.lv_event);
	    lvList.setAdapter(new ListAdapter(this, R.id.lv_event,mListUsers));
	    // The divider fades from transparent at both ends to opaque dark grey in the middle, and
	    // the next lines draw it 1 pixel tall.
	    GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,new int[] { Color.TRANSPARENT, 0xFF404040,Color.TRANSPARENT });
	    lvList.setDivider(gd);
	    lvList.setDividerHeight(1);
	    btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    
	    btn_add_event.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show_event(v,0);
			}
		});
	    lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Both branches read the id back from the row's lbl_id text, which getView fills
				// from getId(). In settings mode, text that is not a number would make parseInt
				// throw.
				if (from_settings==1)
				{
					show_event(view,Integer.parseInt(((TextView) view.findViewById(R.id.lbl_id)).getText().toString()));
				}else
				{		
					TextView select = (TextView) view.findViewById(R.id.lbl_event_hidden);
					Intent new_window = new Intent();
					new_window.putExtra("name", select.getText().toString());
					new_window.putExtra("id", ((TextView) view.findViewById(R.id.lbl_id)).getText().toString());
					setResult(RESULT_OK, new_window);
					finish();
				}
			}
	    });
	}
	
	/**
	 * from_settings is forwarded as a string because event_name_add parses it with
	 * Integer.parseInt. A row_id of 0 opens the editor in add mode.
	 */
	private void show_event(View v,int row_id) {
		Bundle bundle = new Bundle();
	    bundle.putString("from_settings",Integer.toString(from_settings));
		Intent new_window= new Intent(v.getContext(),event_name_add.class);
		new_window.putExtra("row_id", row_id);
		new_window.putExtras(bundle);
		startActivity(new_window);		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onCreate has already built the list, so the table is queried twice on first launch. On
		// return from the editor, this refresh picks up adds, renames and deletes.
		mListUsers = getUsers();
	    lvList = (ListView) findViewById(R.id.lv_event);
	    lvList.setAdapter(new ListAdapter(this, R.id.lv_event,mListUsers));
	}
	
	private ArrayList<event_list> getUsers() {
		ArrayList<event_list> mListUsers;
		// An IOException from createDataBase is only logged, and the code still opens the database
		// and reads from it.
		try { dbAdapter.createDataBase(); } catch (IOException e1) {    Log.i("*** select ", e1.getMessage());  }
		dbAdapter.openDataBase();
		String query = "SELECT * FROM tbEvent_name order by Event_name;";
		ArrayList<ArrayList<String>> stringList = dbAdapter.selectRecordsFromDBList(query, null);
		dbAdapter.close();
		mListUsers = new ArrayList<event_list>();
		for (int i=0; i< stringList.size(); i++){
			ArrayList<String> list1 = stringList.get(i);
			event_list user = new event_list();
			try{
				// Column 0 is parsed as the id and column 1 is taken as the name. If parsing
				// fails, the error is logged and the item is still added with whatever fields were
				// set.
				user.id = Integer.parseInt(list1.get(0));
				user.event_Name = list1.get(1);
			}catch (Exception e) {Log.i("***"+event_name.class.toString(),e.getMessage());}
			mListUsers.add(user);
		}
		return mListUsers;
	}	
	
	private class ListAdapter extends ArrayAdapter<event_list> {
		private ArrayList<event_list> mList;
		private Context mContext;
		
		public ListAdapter(Context context, int textViewResourceId,ArrayList<event_list> list) {
			super(context, textViewResourceId, list);
			mList = list;
			mContext = context;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			try{
				// A recycled row passed in by ListView is reused; otherwise the event_list layout
				// is inflated.
				if(view == null){
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.event_list, null);}
				event_list listItem = mList.get(position);
				if(listItem != null){
					TextView lbl_id = (TextView)view.findViewById(R.id.lbl_id);
					lbl_id.setText(listItem.getId()+"");
					if (from_settings==1){
						TextView lbl_event = (TextView)view.findViewById(R.id.lbl_event);
						lbl_event.setText(listItem.getEvent_Name());
						((TextView) view.findViewById(R.id.lbl_event)).setVisibility(View.VISIBLE);
						((TextView) view.findViewById(R.id.lbl_event_hidden)).setVisibility(View.GONE);
					}else{
						// In selection mode, every row draw sets the screen header to the
						// selection prompt.
						lbl_header.setText("Select Event Name");
						TextView lbl_event = (TextView)view.findViewById(R.id.lbl_event_hidden);
						lbl_event.setText(listItem.getEvent_Name());
						((TextView) view.findViewById(R.id.lbl_event)).setVisibility(View.GONE);
						((TextView) view.findViewById(R.id.lbl_event_hidden)).setVisibility(View.VISIBLE);
					}
				}
			}catch(Exception e){e.getMessage();}
			return view;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	/**
	 * Walks the view tree depth-first. It detaches each background drawable's callback, and it
	 * removes all children of a ViewGroup once those children have been handled.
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
