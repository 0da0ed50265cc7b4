/*
 * Edits one product lead line, pairing a product, a lead state and remarks, and returns it to the
 * calling activity instead of writing to the database. Tapping a row launches a picker with
 * request code 1, 2 or 3, and onActivityResult stores the chosen id and shows the chosen text in
 * the matching hidden label. Save, modify and delete each pack the current ids and labels into a
 * result intent tagged with row_state Added, Updated or Deleted, then finish so the caller can
 * apply the change. A positive list_id extra selects edit mode, and its extras prefill the labels
 * once.
 */
package com.lanlaza.EasyCRM;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

public class New_product_lead extends Activity {

	TextView lbl_header;
	Bundle bundle;
	private Intent new_window;
	DBAdapter dbAdapter;
	private AlertDialog alertDialog;
	Button btn_back;
	int row_id;
	int list_id;
	int product_id;
	TextView lbl_ldstate;
	String lstate;
	String remark;
	int lstate_id;
	TextView lbl_products;
	String iprod;
	int iprod_id;
	TextView lbl_remarks;
	int prd_id;
	TableRow remarks_row;
	TableRow products_row;
	TableRow ldstate_row;
	int ldstate_id;
	String row_state;
	/**
	 * Set to 1 on the first onStart, so later onStart calls, such as after returning from a
	 * picker, do not clear choices already made.
	 */
	private int iFirst_Time = 0;
	ArrayList<String> arrList = new ArrayList<String>();
	public static ArrayList<ArrayList<String>> stringList1 = new ArrayList<ArrayList<String>>();
	int from_settings = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_product_lead);
		lbl_products = (TextView) findViewById(R.id.lbl_products_hidden);
		lbl_ldstate = (TextView) findViewById(R.id.lbl_ldstate_hidden);
		lbl_remarks = (TextView) findViewById(R.id.lbl_remarks_hidden);
		remarks_row = (TableRow) findViewById(R.id.remarks_row);
		products_row = (TableRow) findViewById(R.id.products_row);
		ldstate_row = (TableRow) findViewById(R.id.ldstate_row);
		lbl_header = (TextView) findViewById(R.id.lbl_header);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// The intent must carry extras, or getExtras() returns null and containsKey throws.
		// from_settings arrives as a string and is parsed to an int.
		bundle = getIntent().getExtras();
		if (bundle.containsKey("from_settings")) {
			from_settings = Integer.parseInt(bundle.getString("from_settings"));
		} else {
			from_settings = 0;
		}

		dbAdapter = DBAdapter.getDBAdapterInstance(this);
		// Each getInt yields 0 for a missing key. A new line therefore starts with list_id 0,
		// meaning add mode, and with product and lead state ids of 0 until something is picked.
		prd_id = this.getIntent().getExtras().getInt("prd_id");
		list_id = this.getIntent().getExtras().getInt("list_id");
		row_id = this.getIntent().getExtras().getInt("row_id");
		iprod = this.getIntent().getExtras().getString("iprod");
		lstate = this.getIntent().getExtras().getString("lstate");
		remark = this.getIntent().getExtras().getString("remark");
		product_id = this.getIntent().getExtras().getInt("iprod_id");
		ldstate_id = this.getIntent().getExtras().getInt("lstate_id");

		findViewById(R.id.btn_save).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Function_Insert_Update_Delete("ADD");
			}
		});

		findViewById(R.id.btn_alter_save).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						Function_Insert_Update_Delete("MOD");
					}
				});

		findViewById(R.id.btn_delete).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Function_Insert_Update_Delete("DELETE");
			}
		});

		remarks_row.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				show_remarks(v);
			}
		});

		products_row.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				show_products(v);
			}
		});

		ldstate_row.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				show_ldstate(v);
			}
		});
	}

	public static ArrayList<ArrayList<String>> getstringList1() {
		return stringList1;
	}

	/**
	 * ADD requires both a product label and a lead state label; MOD and every other type skip
	 * those checks. Each branch returns list_id plus the current ids and label texts, and
	 * row_state tells the caller which change to make.
	 */
	protected void Function_Insert_Update_Delete(String sType) {
		if (sType.equals("ADD")) {
			if (!lbl_products.getText().toString().trim().equals("")) {
				if (!lbl_ldstate.getText().toString().trim().equals("")) {
					Intent new_window = new Intent();
					new_window.putExtra("list_id", list_id);
					new_window.putExtra("product_id", product_id);
					new_window.putExtra("i_prd", lbl_products.getText()
							.toString());
					new_window.putExtra("ldstate_id", ldstate_id);
					new_window.putExtra("ld_state", lbl_ldstate.getText()
							.toString());
					new_window.putExtra("remark", lbl_remarks.getText()
							.toString());
					new_window.putExtra("row_state", "Added");
					setResult(RESULT_OK, new_window);
					finish();
				} else {
					alert_Message("Info", "Please select Lead State.", "Ok",
							"Cancel", false);
				}
			} else {
				alert_Message("Info", "Please select Product Name.", "Ok",
						"Cancel", false);
			}
		} else if (sType.equals("MOD")) {
			Intent new_window = new Intent();
			new_window.putExtra("list_id", list_id);
			new_window.putExtra("product_id", product_id);
			new_window.putExtra("i_prd", lbl_products.getText().toString());
			new_window.putExtra("ldstate_id", ldstate_id);
			new_window.putExtra("ld_state", lbl_ldstate.getText().toString());
			new_window.putExtra("remark", lbl_remarks.getText().toString());
			new_window.putExtra("row_state", "Updated");
			setResult(RESULT_OK, new_window);
			finish();
		} else {
			// Only the delete result also carries prd_id, the value received in the prd_id extra.
			Intent new_window = new Intent();
			new_window.putExtra("list_id", list_id);
			new_window.putExtra("prd_id", prd_id);
			new_window.putExtra("product_id", product_id);
			new_window.putExtra("i_prd", lbl_products.getText().toString());
			new_window.putExtra("ldstate_id", ldstate_id);
			new_window.putExtra("ld_state", lbl_ldstate.getText().toString());
			new_window.putExtra("remark", lbl_remarks.getText().toString());
			new_window.putExtra("row_state", "Deleted");
			setResult(RESULT_OK, new_window);
			finish();
		}
	}

	private void alert_Message(String sTitle, String sMessage,
			String sButton1_Text, String sButton2_Text,
			Boolean bShow_Second_Button) {
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(sTitle);
		alertDialog.setIcon(R.drawable.alert);
		alertDialog.setMessage(sMessage);
		alertDialog.setButton(sButton1_Text,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		if (bShow_Second_Button) {
			alertDialog.setButton2(sButton2_Text,
					new DialogInterface.OnClickListener() {
						// Not Required
						public void onClick(DialogInterface dialog, int which) {
						}
					});
		}
		alertDialog.show();
	}

	/**
	 * from_settings is sent as the string "0". Request code 1 routes the picker's answer to the
	 * product branch of onActivityResult.
	 */
	public void show_products(View v) {
		Bundle bundle = new Bundle();

		bundle.putString("from_settings", "0");
		new_window = new Intent(v.getContext(), products.class);
		new_window.putExtras(bundle);
		startActivityForResult(new_window, 1);
	}

	/**
	 * Request code 2 routes the picked lead state to the matching branch of onActivityResult.
	 */
	public void show_ldstate(View v) {
		Bundle bundle = new Bundle();

		bundle.putString("from_settings", "0");
		new_window = new Intent(v.getContext(), Lead_state.class);
		new_window.putExtras(bundle);
		startActivityForResult(new_window, 2);
	}

	public void show_remarks(View v) {
		// The keyboard is hidden before the remarks screen opens. The current text goes out under
		// "Remarks" so editing starts from it, and request code 3 brings the new text back.
		Hide_Soft_Input_From_Window(lbl_remarks);

		String rmk = lbl_remarks.getText().toString();
		new_window = new Intent(v.getContext(), Remarks.class);
		new_window.putExtra("Remarks", rmk);
		startActivityForResult(new_window, 3);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each result is applied only on RESULT_OK, so backing out of a picker keeps the previous
		// choice. Ids come back as strings and are parsed, and a non-numeric id would throw
		// NumberFormatException.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// For example, an id of "7" with name "Widget" sets product_id to 7 and shows
				// Widget. The next save then sends them as product_id and i_prd.
				product_id = Integer.parseInt(data.getStringExtra("id"));
				lbl_products.setText(data.getStringExtra("name"));
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				ldstate_id = Integer.parseInt(data.getStringExtra("id"));
				lbl_ldstate.setText(data.getStringExtra("lstate"));
			}
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				lbl_remarks.setText(data.getStringExtra("Remarks_val"));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Load_Details();
	}

	/**
	 * When the activity returns from a picker after being stopped, Android calls onStart before
	 * onActivityResult. Without the iFirst_Time guard, the labels would be cleared and only the
	 * newly picked field refilled.
	 */
	private void Load_Details() {
		if (iFirst_Time == 0) {
			iFirst_Time = 1;
			Clear_Details();

			// In edit mode the labels come from the extras, not the database. The ids stay as
			// received until a picker replaces them.
			if (list_id > 0) {
				lbl_header.setText("Edit Product Lead");

				lbl_products.setText(iprod);
				lbl_ldstate.setText(lstate);
				lbl_remarks.setText(remark);

				findViewById(R.id.btn_save).setVisibility(View.GONE);
				findViewById(R.id.btn_alter_save).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.btn_save).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_alter_save).setVisibility(View.GONE);
				findViewById(R.id.btn_delete).setVisibility(View.GONE);
			}
		}
	}

	private void Hide_Soft_Input_From_Window(TextView et) {
		// Hides the soft keyboard attached to the window that holds the given view; flag 0
		// requests no special hiding behaviour.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getApplicationWindowToken(), 0);
	}

	private void Clear_Details() {
		lbl_products.setText("");
		lbl_ldstate.setText("");
		lbl_remarks.setText("");
	}

	protected void close_window() {
		if (dbAdapter != null) {
			dbAdapter.close();
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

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
