/*
 * Shows a location editor prefilled from the "Location" extra and hands the edited text back to
 * the caller. Done returns RESULT_OK with the text under the lowercase key "location". Back just
 * finishes, so the caller receives a cancelled result.
 */
package com.lanlaza.EasyCRM;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;

public class Location extends Activity
{
	EditText	txt_location;
	String 		loc;
	Button 		btn_back;
	Button		btn_done;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location);
		
		this.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		txt_location = (EditText)findViewById(R.id.txt_location);
		
		// Extras must be present. A missing Location key gives null, which leaves the field empty.
		loc = this.getIntent().getExtras().getString("Location");
		txt_location.setText(loc);
		
		btn_back = (Button)findViewById(R.id.btn_back);
		btn_done = (Button)findViewById(R.id.btn_done);
		
		btn_back.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});

		btn_done.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent new_window = new Intent();
				new_window.putExtra("location", txt_location.getText().toString());
				setResult(RESULT_OK, new_window);
				finish();
		}
		});
	}
}
