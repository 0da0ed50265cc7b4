/*
 * Settings menu in which each label opens a maintenance screen (products, events, lead states,
 * backup or restore), always passing "from_settings" as "1" so the opened screen knows it was
 * launched from here.
 */
package com.lanlaza.EasyCRM;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class settings extends Activity {
	  TextView lbl_event,lbl_products,lbl_ldstate,lbl_backup,lbl_restore;
	  Button btn_back;
	  /**
	   * One field is reused: each click overwrites it with the intent for the chosen screen.
	   */
	  Intent new_window;
	  
	 @Override
	 public void onCreate(Bundle SavedInstanceState) {
	  super.onCreate(SavedInstanceState);
	  setContentView(R.layout.settings);
	  lbl_event=(TextView) findViewById(R.id.lbl_event);
	  lbl_products=(TextView) findViewById(R.id.lbl_products);
	  lbl_ldstate=(TextView) findViewById(R.id.lbl_ldstate);
	  lbl_backup=(TextView) findViewById(R.id.lbl_backup);
	  lbl_restore=(TextView) findViewById(R.id.lbl_restore);
	  btn_back=(Button) findViewById(R.id.btn_back);
	  
	  btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
		}});
	  
	  lbl_products.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				show_forms(v,"Products");
		}});
	  
	  lbl_event.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				show_forms(v,"Events");
		}});
	  
	  lbl_ldstate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				show_forms(v,"Lead_state");
		}});
	  
	  lbl_backup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				show_forms(v,"Backup");
		}});
	  
	  lbl_restore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				show_forms(v,"Restore");
		}});
	  
	  
	 }
	 
	 /**
	  * Maps the label's type string to a target activity. Any string that matches none of the
	  * earlier branches opens Restore. Because the bundle always carries "1", products opens in
	  * edit mode instead of selection mode.
	  */
	 public void show_forms(View v,String sType) {
		 Bundle bundle = new Bundle();
		 bundle.putString("from_settings", "1");
		 if(sType.equals("Products")){
		 new_window = new Intent(v.getContext(), products.class); 
		 }else if(sType.equals("Events")){
		 new_window = new Intent(v.getContext(), event_name.class);	 
		 }else if(sType.equals("Lead_state")){
		 new_window = new Intent(v.getContext(), Lead_state.class);
		 }else if(sType.equals("Backup")){
		 new_window = new Intent(v.getContext(), Backup.class);	 
		 }else{	 
		 new_window = new Intent(v.getContext(), Restore.class);	 
		 }
		 new_window.putExtras(bundle);
		 startActivity(new_window);
	}
	 
	 @Override
	 protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	/**
	 * Recursively clears background drawable callbacks, then empties each view group after its
	 * children are processed.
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
