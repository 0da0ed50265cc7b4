/*
 * Shows the products stored in tbProducts, sorted by name, in a list that works in one of two
 * modes chosen by the "from_settings" extra. With the extra set to 1, the settings screen is
 * managing the list: tapping a row opens add_new_product for that row's id, and the add button
 * opens it with row id 0. In any other case the screen is a picker: tapping a row returns the
 * product's name and id to the caller and closes. The list is loaded in onCreate and loaded again
 * in onStart, so changes made in the form appear when the user comes back.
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

public class products extends Activity {
	protected ListAdapter adapter;
	DBAdapter dbAdapter;
	private ArrayList<product_list> mListUsers;
	private ListView lvList;
	Button btn_add_product,btn_back;
	TextView lbl_header;
	Bundle bundle;
	/**
	 * 1 means settings (edit) mode and 0 means selection mode; the click handler, the adapter and
	 * show_form all read it.
	 */
	int from_settings;
	
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.products);
	  dbAdapter = DBAdapter.getDBAdapterInstance(this);
	  lbl_header=(TextView) findViewById(R.id.lbl_header);
	  btn_add_product=(Button) findViewById(R.id.btn_add_product);
	  btn_back=(Button) findViewById(R.id.btn_back);
	  
	  // The mode arrives as a string extra ("1" from settings) and is parsed here; when the key is
	  // absent, the mode defaults to selection.
	  bundle = this.getIntent().getExtras();
		if (bundle.containsKey("from_settings")) {
			from_settings=Integer.parseInt(bundle.getString("from_settings"));
		}
		else
		{
			from_settings=0;
		}
	  
		mListUsers = getUsers();
		lvList = (ListView) findViewById(R.id.lv_product);
		lvList.setAdapter(new ListAdapter(this, R.id.lv_product, mListUsers));

		/********* Set Color Gradient in Listview Divider ************/
		lvList.setDivider(new GradientDrawable(
				GradientDrawable.Orientation.RIGHT_LEFT, new int[] {
						Color.TRANSPARENT, Color.rgb(0x40, 0x40, 0x40),
						Color.TRANSPARENT }));

		/********************** Set Listview Divider height *********************/
		lvList.setDividerHeight(1);
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_add_product.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The add button passes row id 0, while row clicks pass the id of the product in
				// that row.
				show_form(v,0);
			}
		});
		
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// In edit mode the id is read back from the lbl_id text that getView filled
					// in; in selection mode the name comes from lbl_product_hidden, the label
					// getView fills only in this mode.
					if(from_settings==1){
					show_form(view,Integer.parseInt(((TextView) view.findViewById(R.id.lbl_id)).getText().toString()));
					}else{
					TextView  txtprod = (TextView) view.findViewById(R.id.lbl_product_hidden);	
					Intent new_window = new Intent();
					new_window.putExtra("name",txtprod.getText().toString());
					new_window.putExtra("id",((TextView) view.findViewById(R.id.lbl_id)).getText().toString());
					// The name and the id (as a string) go back as RESULT_OK extras to whatever
					// activity started this one for a result.
					setResult(Activity.RESULT_OK, new_window);
					finish();
					}
			 }
			});
	 }
	
	 /**
	  * Forwards the current mode as a string under "from_settings" and the row id as an Integer
	  * extra under "row_id".
	  */
	 private void show_form(View v,Integer row_id) {
		 Bundle bundle = new Bundle();
		 bundle.putString("from_settings", Integer.toString(from_settings));
		 Intent new_window = new Intent(v.getContext(), add_new_product.class);
		 new_window.putExtra("row_id",row_id);
		 new_window.putExtras(bundle);
		 startActivity(new_window);
	 }
	 
	 @Override
		protected void onStart() {
			super.onStart();
			// onStart also runs when the user returns from add_new_product, so this rebuilds the
			// list and its adapter from the database to show any edits.
			mListUsers = getUsers();
			lvList = (ListView) findViewById(R.id.lv_product);
			lvList.setAdapter(new ListAdapter(this, R.id.lv_product,
					mListUsers));
		}
	
	/**
	 * ------------------- Get List of Products from Database, ordered by name
	 * -------------------------
	 **/
	public ArrayList<product_list> getUsers() {
		// createDataBase is called before each open; an IOException is only logged, and the code
		// still goes on to open the database.
		try {
			dbAdapter.createDataBase();
		} catch (IOException e) {
			Log.i("*** select ", e.getMessage());
		}
		dbAdapter.openDataBase();
		// With SELECT *, the loop below depends on column 0 holding the id and column 1 holding
		// the name.
		String query = "SELECT * FROM tbProducts order by Product_name;";
		ArrayList<ArrayList<String>> stringList = dbAdapter
				.selectRecordsFromDBList(query, null);
		// The connection can close here because every row has already been copied into lists of
		// strings.
		dbAdapter.close();
		ArrayList<product_list> productsList = new ArrayList<product_list>();
		for (int i = 0; i < stringList.size(); i++) {
			ArrayList<String> list = stringList.get(i);
			product_list product = new product_list();
			// If the id text is not numeric, the exception is logged and the product is still
			// added, with the fields not yet assigned left at their initial values.
			try {
				product.id = Integer.parseInt(list.get(0));
				product.product_Name = list.get(1);
			} catch (Exception e) {
				Log.i("***" + products.class.toString(), e.getMessage());
			}

			productsList.add(product);
		}
		return productsList;
	}

	/*****************************************************************
	 * List Adapter Class: sets id and product name on each row, showing the
	 * editable label from settings and the hidden label when selecting
	 **************************************************************/
	private class ListAdapter extends ArrayAdapter<product_list> {
		/**
		 * This is the same list object passed to super, and getView indexes it by position.
		 */
		private ArrayList<product_list> mList;
		private Context mContext;

		public ListAdapter(Context ctx, int textViewResourceId,
				ArrayList<product_list> objects) {
			super(ctx, textViewResourceId, objects);
			mList = objects;
			mContext = ctx;
		}

		@Override
		public View getView(int pos, View v, ViewGroup parent) {

			View view = v;
			try {

				// A new row layout is inflated only when the ListView gives no recycled view to
				// reuse.
				if (view == null) {
					LayoutInflater viewInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = viewInflater.inflate(R.layout.product_list, null);
				}

				product_list listItem = mList.get(pos);

				if (listItem != null) {
				((TextView) view.findViewById(R.id.lbl_id)).setText(listItem.getId()+"");
					
				// Settings mode shows lbl_product, while selection mode shows lbl_product_hidden,
				// whose text the click handler returns.
				if(from_settings==1)
				{
				((TextView) view.findViewById(R.id.lbl_product)).setText(listItem.getProduct_Name());
				((TextView) view.findViewById(R.id.lbl_product)).setVisibility(View.VISIBLE); 
				((TextView) view.findViewById(R.id.lbl_product_hidden)).setVisibility(View.GONE);
				}
				else
				{
				// In selection mode, each row drawn sets the screen header to "Select Product".
				lbl_header.setText("Select Product");
				((TextView) view.findViewById(R.id.lbl_product_hidden)).setText(listItem
													   .getProduct_Name());
				((TextView) view.findViewById(R.id.lbl_product)).setVisibility(View.GONE);
				((TextView) view.findViewById(R.id.lbl_product_hidden)).setVisibility(View.VISIBLE);

				}
				}

			} catch (Exception e) {
				// Any error while binding is dropped, and whatever view exists at that point,
				// partly filled or null, is returned.
				e.getMessage();
			}

			return view;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	/**
	 * Walks the view tree depth first, detaching background drawable callbacks and then removing
	 * the children of every group.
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
