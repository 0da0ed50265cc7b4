/*
 * Shows a checkable list of either event names read from tbEvent_name or three fixed statuses,
 * chosen by the KEY extra, and returns the checked rows to the caller. onCreate loads the rows
 * with getUsers and builds ListAdapter, which sizes the shared itemChecked flags;
 * setCheckBox_Value then pre-checks the rows named in the ID_LIST extra. The row checkboxes read
 * and write itemChecked, and row 0 acts as an "ALL" choice that excludes the others. The back
 * button packs the checked rows into a result Intent through selected_list_items and finishes.
 */
package com.lanlaza.EasyCRM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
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

import java.util.ArrayList;

public class Search_event_status extends Activity {

	protected ListAdapter adapter;
	Bundle bundle;
	TextView lbl_header;
	private ListView lvList;
	String sID_List;
	String sType_Name;
	int from_settings = 0;
	int from_transaction = 0;
	private ArrayList<Search_event_status_list> mListUsers;
	/**
	 * One flag per list position, which holds each row's check state; getView copies the flag into
	 * whatever row view it binds, so a view's box is only as current as its last bind.
	 */
	private ArrayList<Boolean> itemChecked = new ArrayList<Boolean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_event_status);

		bundle = getIntent().getExtras();
		// KEY selects the list mode, "EVENT.WISE" or "STATUS.WISE"; it must be present, because
		// sType_Name is compared with equals here and in getUsers and getView.
		if (bundle.containsKey("KEY")) {
			sType_Name = bundle.getString("KEY");
		} else {
			sID_List = "";
		}

		// ID_LIST carries an earlier selection in the same "-id-," form that selected_list_items
		// returns; an empty string pre-checks nothing.
		if (bundle.containsKey("ID_LIST")) {
			sID_List = bundle.getString("ID_LIST");
		} else {
			sID_List = "";
		}

		// Label Header
		lbl_header = (TextView) findViewById(R.id.lbl_header);
		if (sType_Name.equals("EVENT.WISE")) {
			lbl_header.setText("Event");
		}
		else if (sType_Name.equals("STATUS.WISE")) {
			lbl_header.setText("Status");
		}

		// Order matters: getUsers needs sType_Name, the adapter constructor grows itemChecked to
		// the row count, and setCheckBox_Value then overwrites flags by index, which would fail on
		// a list that had not been grown.
		mListUsers = getUsers();
		lvList = (ListView) findViewById(R.id.lv_event_status);
		lvList.setAdapter(new ListAdapter(this, R.id.lv_event_status,
				mListUsers));
		 
		setCheckBox_Value();

		// The divider fades from transparent at both ends to dark grey in the middle and is one
		// pixel high.
		lvList.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
				new int[] { 0x00000000, 0xFF404040, 0x00000000 }));
		lvList.setDividerHeight(1);

		Button btn_back = (Button) findViewById(R.id.btn_back);
		// Returning true on ACTION_UP consumes the release, so the button's own click handling
		// does not also run for a touch; the click listener below covers clicks that arrive
		// another way, such as a key press.
		btn_back.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				boolean result = false;
				if (event.getAction() == MotionEvent.ACTION_UP) {
					result = true;
					selected_list_items(arg0);
					Search_event_status.this.finish();
				}

				return result;
			}
		});

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selected_list_items(arg0);
				Search_event_status.this.finish();
			}
		});
	}

	/**
	 * Marks each row whose id appears in sID_List, starting at 1 so the "ALL" row stays unchecked.
	 * getView is called with no recycled view, so each call inflates a detached row; the lasting
	 * effect is the itemChecked flag, which the rows on screen pick up when they are bound.
	 */
	private void setCheckBox_Value() {
		String sCurrent_Id;		
		
		for (int i = 1; i < lvList.getCount(); i++) {
			View element = lvList.getAdapter().getView(i, null, null);
			CheckBox cbx = (CheckBox) element.findViewById(R.id.list_checkbox);
			TextView id = (TextView) element.findViewById(R.id.lbl_id);

			// Wrapping the id in dashes keeps partial ids from matching: with sID_List "-12-,-3-",
			// id 1 gives "-1-", which is not found, while id 3 gives "-3-", which is.
			sCurrent_Id = "-"+ id.getText()+ "-";
			if (sID_List.indexOf(sCurrent_Id) == -1) {
				itemChecked.set(i, false);
				cbx.setChecked(false);
			} else {
				itemChecked.set(i, true);
				cbx.setChecked(true);
			}
		}
	}

	/**
	 * Reads the state of every row, "ALL" included, by binding a fresh row view per position,
	 * since getView sets each box from itemChecked. It then fills a result Intent and finishes
	 * with RESULT_OK.
	 */
	private void selected_list_items(View v) {
		int iCount = 0;
		String slist_item_ids = "";
		String sList_Item_Name = "";
		String status_name = "";		
		String status_name_all = "";

		for (int i = 0; i < lvList.getCount(); i++) {
			View element = lvList.getAdapter().getView(i, null, null);
			CheckBox cbx = (CheckBox) element.findViewById(R.id.list_checkbox);

			if (cbx.isChecked()) {
				TextView id = (TextView) element.findViewById(R.id.lbl_id);
				slist_item_ids += "-" + id.getText() + "-,";
				
				TextView name = (TextView) element.findViewById(R.id.lbl_name);				
				// Only the last checked name survives the loop; it is returned only when exactly
				// one row is checked.
				sList_Item_Name = name.getText().toString();
				
				// In status mode row 0 shows "ALL Status", so checking it replaces the quoted name
				// list with all three statuses.
				if (sList_Item_Name.equals("ALL Status")) {
					status_name_all = "'Upcoming','Completed','Cancelled'";
				}			
				
				status_name += "'"+name.getText()+"',";
				
				iCount += 1;
			}
		}

		// Drops the trailing comma: checked ids 3 and 7 build "-3-,-7-,", which is returned as
		// "-3-,-7-".
		if (!slist_item_ids.equals(""))
			slist_item_ids = slist_item_ids.substring(0,
					slist_item_ids.length() - 1);

		// The same trim for the quoted names, giving for example "'Upcoming','Cancelled'".
		if (!status_name.equals(""))
			status_name = status_name.substring(0,
					status_name.length() - 1);
				
		if (!status_name_all.equals(""))
			status_name = status_name_all;

		Intent new_window = new Intent(v.getContext(), Search_event_status.class);
		
		// Only status mode returns the quoted names, under "sname"; both modes return the ids
		// under "id".
		if (sType_Name.equals("STATUS.WISE")) {
			new_window.putExtra("sname", status_name);		
			new_window.putExtra("id", slist_item_ids);
		}
		else {
			new_window.putExtra("id", slist_item_ids);
		}
				
		// The "name" extra sums up the choice: empty for none, the single row's label for one,
		// "Selection" for two or more.
		if (iCount == 0)
			new_window.putExtra("name", "");
		else if (iCount == 1)
			new_window.putExtra("name", sList_Item_Name);
		else if (iCount > 1)
			new_window.putExtra("name", "Selection");

		setResult(RESULT_OK, new_window);
		finish();

	}

	/**
	 * Builds the rows with position 0 reserved for the "ALL" entry, which getView labels by
	 * itself. Event mode takes the id and name from columns 0 and 1 of each tbEvent_name row,
	 * ordered by name; a row whose id does not parse is logged and still added. Status mode
	 * numbers the three fixed names 0 to 2. Any other KEY yields an empty list.
	 */
	public ArrayList<Search_event_status_list> getUsers() {
		ArrayList<ArrayList<String>> stringList;

		DBAdapter dbAdapter = DBAdapter
				.getDBAdapterInstance(Search_event_status.this);
		dbAdapter.openDataBase();

		ArrayList<Search_event_status_list> usersList = new ArrayList<Search_event_status_list>();
		if (sType_Name.equals("EVENT.WISE")) {
			String query = "SELECT * FROM tbEvent_name order by Event_name;";
			stringList = dbAdapter.selectRecordsFromDBList(query, null);
			dbAdapter.close();

			for (int i = 0; i < stringList.size(); i++) {
				ArrayList<String> list = stringList.get(i);
				Search_event_status_list user = new Search_event_status_list();

				if (i == 0) {
					user.id = 0;
					user.Name = "ALL";
					usersList.add(user);
				}

				try {
					user.id = Integer.parseInt(list.get(0));
					user.Name = list.get(1);
				} catch (Exception e) {
					Log.i("***" + Search_event_status_list.class.toString(),
							e.getMessage());
				}
				usersList.add(user);
			}
		}
		else if (sType_Name.equals("STATUS.WISE")) {
			String[] status = { "Upcoming", "Completed", "Cancelled" };
						
			for (int i = 0; i < status.length; i++) {
				Search_event_status_list user = new Search_event_status_list();
				if (i == 0) {
					user.id = 0;
					user.Name = "ALL";
					usersList.add(user);
				}
				try {
					user.id = i;
					user.Name = status[i];
				} catch (Exception e) {
					Log.i("***" + Search_event_status_list.class.toString(),
							e.getMessage());
				}
				usersList.add(user);
			}
		}
		dbAdapter.close();
		return usersList;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only asks the VM for a collection once the activity is torn down; the VM may ignore the
		// request.
		System.gc();
	}

	/**
	 * Walks the view tree depth first, detaching each background drawable's callback and emptying
	 * each ViewGroup after its children have been handled.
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

	/**
	 * Binds event or status items to the search_event_status_list layout; as an inner class it
	 * shares itemChecked, lvList and sType_Name with the activity.
	 */
	private class ListAdapter extends ArrayAdapter<Search_event_status_list> {

		private ArrayList<Search_event_status_list> mList;
		private Context mContext;

		public ListAdapter(Context context, int textViewResourceId,
				ArrayList<Search_event_status_list> mList) {
			super(context, textViewResourceId, mList);
			this.mList = mList;
			mContext = context;

			// initialize the itemChecked array with all items unselected
			for (int i = 0; i < this.getCount(); i++)
				itemChecked.add(i, false);

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = convertView;
			try {
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.search_event_status_list, null);
				}
				Search_event_status_list listItem = mList.get(position);
				if (listItem != null) {

					// Row 0 is labelled from sType_Name rather than from its item, and its id
					// label is not set here.
					if (position == 0) {
						// First row selects all entries
						if (sType_Name.equals("EVENT.WISE")) {
							TextView name = (TextView) v
									.findViewById(R.id.lbl_name);
							name.setText("ALL Events");
						}
						else if (sType_Name.equals("STATUS.WISE")) {
							TextView name = (TextView) v
									.findViewById(R.id.lbl_name);
							name.setText("ALL Status");							
						}
						
					} else {
						TextView id = (TextView) v.findViewById(R.id.lbl_id);
						id.setText(listItem.getId() + "");
						TextView name = (TextView) v
								.findViewById(R.id.lbl_name);
						name.setText(listItem.getName());
					}

					CheckBox cBox = (CheckBox) v
							.findViewById(R.id.list_checkbox);

					// A new listener is attached on every bind so that it captures this row's
					// position, even when the view was recycled from another row.
					cBox.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							CheckBox cb = (CheckBox) v
									.findViewById(R.id.list_checkbox);
							if (cb.isChecked()) {
								itemChecked.set(position, true);

								// Checking "ALL" clears every other flag, and checking any other
								// row clears the "ALL" flag. Example: flags [false, true, true];
								// checking row 0 gives [true, false, false], and the rebind below
								// shows only "ALL" ticked.
								if (position == 0) {
									for (int i = 1; i < mList.size(); i++) {
										itemChecked.set(i, false);
										if (itemChecked.get(0))
											lvList.setItemChecked(i, false);
									}
								} else {
									for (int i = 1; i < mList.size(); i++) {
										itemChecked.set(0, false);
										if (itemChecked.get(i))
											lvList.setItemChecked(0, false);
									}
								}
								// Rebinds the rows on screen, so their boxes show the flags just changed.
								notifyDataSetChanged();

							} else if (!cb.isChecked())
								itemChecked.set(position, false);
						}
					});

					// set the item's check state according to itemChecked array
					cBox.setChecked(itemChecked.get(position));

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return v;

		}

	}

}
