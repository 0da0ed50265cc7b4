/*
 * Shows a checkable list of prospects read from tbProspect, with a leading "ALL Prospects" row,
 * and returns the checked ones to the caller. onCreate loads the rows with getUsers and builds
 * ListAdapter, which sizes the shared itemChecked flags; setCheckBox_Value then pre-checks the
 * rows named in the ID_LIST extra. Row checkboxes read and write itemChecked, and checking row 0
 * clears the others and the reverse. The back button packs the checked ids and names into a result
 * Intent through selected_list_items and finishes.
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

import java.io.IOException;
import java.util.ArrayList;

public class Search_prospects extends Activity {
	
	protected ListAdapter adapter;
	Bundle bundle;
	TextView lbl_header;
	private ListView lvList;
	String sID_List;
	String sType_Name;
	int from_settings = 0;
	int from_transaction = 0;
	private ArrayList<Search_prospect_list> mListUsers;
	/**
	 * Check state per list position; the row views copy it whenever they are bound, so it outlives
	 * view recycling.
	 */
	private ArrayList<Boolean> itemChecked = new ArrayList<Boolean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_event_status);
		
		bundle = getIntent().getExtras();
		// KEY must be present and equal to "PROSPECT.WISE" for any rows to load; sType_Name is
		// compared with equals here and later.
		if (bundle.containsKey("KEY")) {
			sType_Name = bundle.getString("KEY");
		} else {
			sID_List = "";
		}

		// ID_LIST holds earlier choices as "-id-," tokens, the same form selected_list_items
		// returns.
		if (bundle.containsKey("ID_LIST")) {
			sID_List = bundle.getString("ID_LIST");
		} else {
			sID_List = "";
		}
		
		// Label Header
		lbl_header = (TextView) findViewById(R.id.lbl_header);
		if (sType_Name.equals("PROSPECT.WISE")) {
			lbl_header.setText("Prospects");
		}

		// getUsers must run before the adapter, and the adapter before setCheckBox_Value, because
		// the latter sets itemChecked entries that the adapter constructor creates.
		mListUsers = getUsers();
		lvList = (ListView) findViewById(R.id.lv_event_status);
		lvList.setAdapter(new ListAdapter(this, R.id.lv_event_status,
				mListUsers));

		setCheckBox_Value();

		lvList.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
				new int[] { 0x00000000, 0xFF404040, 0x00000000 }));
		lvList.setDividerHeight(1);

		Button btn_back = (Button) findViewById(R.id.btn_back);
		// Consuming ACTION_UP keeps a touch from also reaching the click listener below, which
		// handles clicks that come from elsewhere, such as a key press.
		btn_back.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				boolean result = false;
				if (event.getAction() == MotionEvent.ACTION_UP) {
					result = true;
					selected_list_items(arg0);
					Search_prospects.this.finish();
				}

				return result;
			}
		});

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selected_list_items(arg0);
				Search_prospects.this.finish();
			}
		});

	}

	/**
	 * Starts at 1 so the "ALL" row is never pre-checked. Each getView call here inflates a
	 * detached row, so the part that persists is the itemChecked flag.
	 */
	private void setCheckBox_Value() {
		String sCurrent_Id;		
		
		for (int i = 1; i < lvList.getCount(); i++) {
			View element = lvList.getAdapter().getView(i, null, null);
			CheckBox cbx = (CheckBox) element.findViewById(R.id.list_checkbox);
			TextView id = (TextView) element.findViewById(R.id.lbl_id);

			// Dashes delimit the id: for sID_List "-21-", id 2 gives "-2-" and stays unchecked,
			// while id 21 matches.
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
	 * Collects every checked row, "ALL" included, by binding a fresh view per position whose box
	 * comes from itemChecked, then sets the result and finishes.
	 */
	private void selected_list_items(View v) {
		int iCount = 0;
		String slist_item_ids = "";
		String sList_Item_Name = "";
		String sList_Item_Name1 = "";

		for (int i = 0; i < lvList.getCount(); i++) {
			View element = lvList.getAdapter().getView(i, null, null);
			CheckBox cbx = (CheckBox) element.findViewById(R.id.list_checkbox);

			if (cbx.isChecked()) {
				TextView id = (TextView) element.findViewById(R.id.lbl_id);
				slist_item_ids += "-" + id.getText() + "-,";

				TextView fname = (TextView) element.findViewById(R.id.lbl_fname);
				TextView lname = (TextView) element.findViewById(R.id.lbl_lname);
				// Only the last checked row's names are kept; they are returned only when exactly
				// one row is checked.
				sList_Item_Name = fname.getText().toString();
				sList_Item_Name1 = lname.getText().toString();

				iCount += 1;
			}
		}

		// Removes the trailing comma, so ids 4 and 9 come back as "-4-,-9-".
		if (!slist_item_ids.equals(""))
			slist_item_ids = slist_item_ids.substring(0,slist_item_ids.length() - 1);

		Intent new_window = new Intent(v.getContext(), Search_prospects.class);
		
		new_window.putExtra("id", slist_item_ids);
		
		// One checked row returns its names, none returns empty names, and two or more return
		// "Selection" with an empty last name.
		if (iCount == 0) {
			new_window.putExtra("fname", "");
			new_window.putExtra("lname", "");
		}
		else if (iCount == 1) {
			new_window.putExtra("fname", sList_Item_Name);
			new_window.putExtra("lname", sList_Item_Name1);
		}
		else if (iCount > 1) {
			new_window.putExtra("fname", "Selection");
			new_window.putExtra("lname", "");			
		}
		
		setResult(RESULT_OK, new_window);
		finish();

	}

	/**
	 * Reads id, first name, last name and company, in that column order, from each tbProspect row,
	 * with position 0 left for the "ALL" row that getView labels by itself. A row whose id does
	 * not parse is logged and still added; any KEY other than "PROSPECT.WISE" yields an empty
	 * list.
	 */
	public ArrayList<Search_prospect_list> getUsers() {
		ArrayList<ArrayList<String>> stringList;

		DBAdapter dbAdapter = DBAdapter
				.getDBAdapterInstance(Search_prospects.this);
		// createDataBase runs before the database is opened; an IOException is only logged, and
		// openDataBase still follows.
		try {
			dbAdapter.createDataBase();
		} catch (IOException e) {
			Log.i("*** select ", e.getMessage());
		}
		dbAdapter.openDataBase();

		ArrayList<Search_prospect_list> usersList = new ArrayList<Search_prospect_list>();
		if (sType_Name.equals("PROSPECT.WISE")) {
			String query = "SELECT id,First_name,Last_name,Company FROM tbProspect;";
			stringList = dbAdapter.selectRecordsFromDBList(query, null);
			dbAdapter.close();

			for (int i = 0; i < stringList.size(); i++) {
				ArrayList<String> list = stringList.get(i);
				Search_prospect_list user = new Search_prospect_list();

				if (i == 0) {
					user.id = 0;
					user.fName = "ALL";
					usersList.add(user);
				}

				try {
					user.id = Integer.parseInt(list.get(0));
					user.fName = list.get(1);
					user.lName = list.get(2);
					user.Company = list.get(3);
				} catch (Exception e) {
					Log.i("***" + Search_prospect_list.class.toString(),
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
		// Only requests a collection after teardown; the VM may ignore the request.
		System.gc();
	}

	/**
	 * Recursively detaches background drawable callbacks, then empties each ViewGroup after its
	 * children have been handled.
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
	 * Binds prospects to the search_prospect_list layout and shares itemChecked, lvList and
	 * sType_Name with the activity.
	 */
	private class ListAdapter extends ArrayAdapter<Search_prospect_list> {

		private ArrayList<Search_prospect_list> mList;
		private Context mContext;

		public ListAdapter(Context context, int textViewResourceId,
				ArrayList<Search_prospect_list> mList) {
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
					v = vi.inflate(R.layout.search_prospect_list, null);
				}
				
				Search_prospect_list listItem = mList.get(position);
				
				if (listItem != null) {

					if (position == 0) {
						// First row selects all prospects
						if (sType_Name.equals("PROSPECT.WISE")) {
							TextView fname = (TextView) v.findViewById(R.id.lbl_fname);
							fname.setText("ALL Prospects");
						}
						
						// The last name and company are blanked on row 0 so that a view recycled
						// from a prospect row does not keep that prospect's text.
						TextView lname = (TextView) v.findViewById(R.id.lbl_lname);
						lname.setText("");	
						
						TextView company = (TextView) v.findViewById(R.id.lbl_company);
						company.setText("");	
						
					} else {
						TextView id = (TextView) v.findViewById(R.id.lbl_id);
						id.setText(listItem.getId() + "");	
						
						TextView fname = (TextView) v.findViewById(R.id.lbl_fname);
						fname.setText(listItem.getfName());
						
						TextView lname = (TextView) v.findViewById(R.id.lbl_lname);
						lname.setText(listItem.getlName());
						
						TextView company = (TextView) v.findViewById(R.id.lbl_company);
						company.setText(listItem.getCompany());
					}

					CheckBox cBox = (CheckBox) v
							.findViewById(R.id.list_checkbox);

					// Re-attached on every bind so that it acts on this row's position rather than
					// on that of the row the view last showed.
					cBox.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							CheckBox cb = (CheckBox) v
									.findViewById(R.id.list_checkbox);
							if (cb.isChecked()) {
								itemChecked.set(position, true);

								// Checking "ALL" clears all other flags, and checking a prospect
								// clears the "ALL" flag; notifyDataSetChanged then redraws the
								// boxes. Example: [false, true, false] becomes [true, false,
								// false] after checking row 0.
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
