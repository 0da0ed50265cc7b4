/*
 * Shows the remarks text the caller passes in, with the soft keyboard open for editing, and
 * returns the edited text to the caller when Done is pressed.
 */
package com.lanlaza.EasyCRM;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class Remarks extends Activity {

	TextView txt_remarks;
	Button  btn_back, btn_done;
	String rmk;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remarks);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		txt_remarks = (TextView) findViewById(R.id.txt_remarks);
		
		// The caller must supply a "Remarks" extra, since getExtras() is null when the intent
		// carries no extras.
		rmk = getIntent().getExtras().getString("Remarks");			
		txt_remarks.setText(rmk);
		
		btn_back = (Button)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				// Closing without setResult gives the caller RESULT_CANCELED, so its remarks stay
				// unchanged.
				finish();
			}
		});
		
		btn_done = (Button)findViewById(R.id.btn_done);
		btn_done.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
					
				Intent new_window = new Intent();
				// Reads the current field text rather than rmk, so the user's edits are what is
				// returned.
				new_window.putExtra("Remarks_val",txt_remarks.getText().toString());
				
				// send the result back to the parent
				setResult(RESULT_OK, new_window);
				
				
				finish();
			}
		});
		
	}
	
}
