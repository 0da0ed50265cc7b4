/*
 * Shows the Android screen that creates, edits or deletes one appointment row in tbAppointment,
 * tied to a prospect and an event name. onCreate reads the launch extras into mode flags, seeds
 * the start time and wires the listeners. onStart then runs Load_Details once to fill the form
 * from the database in the edit and fixed-prospect modes. Event, prospect, location and remarks
 * come back from child activities through onActivityResult, keyed by request code, and the times
 * come from managed DateTimeSlider dialogs. Saving checks the fields, turns the displayed times
 * into sortable strings, counts overlapping appointments and writes through DBAdapter before
 * finishing.
 */
package com.lanlaza.EasyCRM;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class New_event extends Activity {
	
	/**
	 * Holds whichever confirm or info dialog was built last; each alert replaces it.
	 */
	private AlertDialog alertDialog;
	private Intent new_window;
	TextView txt_fname, txt_lname, txt_company, txt_events, txt_remarks,
			txt_location, lbl_header, lbl_next;
	TextView txt_event_start, txt_event_ends;
	/**
	 * txt_status is the status text saved to Event_closed, and the status buttons and Load_Details
	 * keep it in step with the highlighted button; new events start as "Upcoming".
	 */
	String lbl_date, txt_status = "Upcoming";
	/**
	 * Kept as a String because it is read from intent extras and cursors as text and stored into
	 * Event_id as is.
	 */
	String event_id;
	/**
	 * iFirst_Time guards Load_Details. row_id is an appointment id in the edit modes but a
	 * tbProspect id when from_settings is 3. from_settings and from_transaction select the mode.
	 * prospect_id is set by the prospect picker or by loading.
	 */
	int iFirst_Time = 0, row_id = 0, from_transaction, status_id, from_settings,
			prospect_id;
	Button btn_save, btn_back, btn_cancelled, btn_completed, btn_upcoming;
	TableLayout table;
	Bundle bundle;
	String event = "";
	DBAdapter dbAdapter;

	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog: one for the start time
	 * and one for the end time.
	 */
	final int DATETIMESELECTOR_ID = 5;
	static final int DATETIMESELECTOR_ID1 = 6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_event);
		dbAdapter = DBAdapter.getDBAdapterInstance(this);
		txt_event_start = (TextView) findViewById(R.id.txt_event_start);

		// getExtras returns null when the intent carries no extras, so the containsKey calls below
		// need the caller to always pass a bundle.
		bundle = getIntent().getExtras();
		lbl_date = "";

		if (bundle.containsKey("LBL_DATE")) {
			lbl_date = bundle.getString("LBL_DATE");
		} else {
			lbl_date = "";
		}

		if (bundle.containsKey("from_settings")) {
			// The mode flags arrive as Strings and are parsed, so a non-numeric value throws
			// NumberFormatException here.
			from_settings = Integer.parseInt(bundle.getString("from_settings"));
		} else {
			from_settings = 0;
		}

		if (bundle.containsKey("from_transaction")) {
			from_transaction = Integer.parseInt(bundle
					.getString("from_transaction"));
		} else {
			from_transaction = 0;
		}

		// With from_transaction 1 the caller supplies the date in LBL_DATE and only the time of
		// day is added. The combined text is later parsed by new Date(String) in onCreateDialog
		// and on save, so LBL_DATE must hold a date that parser accepts.
		if (from_transaction == 1) {

			Date dateObj = new Date();
			// Rounds the current epoch milliseconds to the nearest five minutes (300000 ms):
			// 10:32:40 gives 6.53 slots past 10:00, which rounds to 7, so 10:35.
			Date dateObj1 = new Date(
					Math.round(dateObj.getTime() / (5.0 * 60.0 * 1000)) * 5 * 60
							* 1000L);
			SimpleDateFormat postFormater = new SimpleDateFormat("hh:mm aa",
					Locale.ENGLISH);
			String newDateStr = postFormater.format(dateObj1);
			newDateStr = lbl_date + " " + newDateStr;
			txt_event_start.setText(newDateStr);
		}

		else {
			Date dateObj = new Date();
			Date dateObj1 = new Date(
					Math.round(dateObj.getTime() / (5.0 * 60.0 * 1000.0)) * 5
							* 60 * 1000L);
			SimpleDateFormat postFormater = new SimpleDateFormat(
					"dd-MMM-yyyy hh:mm aa", Locale.ENGLISH);
			String newDateStr = postFormater.format(dateObj1);
			txt_event_start.setText(newDateStr);
		}

		// row_id defaults to 0 when absent, which Load_Details treats as "no existing record".
		row_id = getIntent().getExtras().getInt("row_id");
		event = getIntent().getExtras().getString("event");
		lbl_next = (TextView) findViewById(R.id.lbl_next);
		txt_fname = (TextView) findViewById(R.id.txt_fname);
		txt_lname = (TextView) findViewById(R.id.txt_lname);
		txt_company = (TextView) findViewById(R.id.txt_company);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		// The three buttons share one handler, and the string tells it to insert, update or
		// delete. Load_Details shows either the save button or the alter/delete pair, depending on
		// the mode.
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Function_Insert_Update_Delete(v, "ADD");

			}
		});
		findViewById(R.id.btn_alter_save).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Function_Insert_Update_Delete(v, "MOD");
			}
		});
		findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Function_Insert_Update_Delete(v, "DEL");
			}
		});
		txt_events = (TextView) findViewById(R.id.txt_events);
		txt_events.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show_events(v);
			}
		});

		// Tapping the prospect table opens the prospect picker. Load_Details disables it in modes
		// where the prospect is fixed.
		table = (TableLayout) findViewById(R.id.table);
		table.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show_prospects(v);
			}
		});
		// Both touch and click open the start-time dialog; the touch listener returns true and so
		// consumes the touch.
		txt_event_start.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				showDialog(DATETIMESELECTOR_ID);
				return true;
			}
		});

		txt_event_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DATETIMESELECTOR_ID);
			}
		});

		txt_event_ends = (TextView) findViewById(R.id.txt_event_ends);
		txt_event_ends.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				showDialog(DATETIMESELECTOR_ID1);
				return true;
			}
		});
		txt_event_ends.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DATETIMESELECTOR_ID1);
			}
		});

		txt_remarks = (TextView) findViewById(R.id.txt_remarks);
		txt_remarks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show_remarks(v);
			}
		});

		txt_location = (TextView) findViewById(R.id.txt_location);
		txt_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show_location(v);
			}
		});

		btn_cancelled = (Button) findViewById(R.id.btn_cancelled);
		btn_cancelled.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The status buttons only change in-memory state and highlighting; the status is
				// written when the event is saved. The ChangeFocus index 1 to 3 picks the button
				// to highlight.
				status_id = 0;
				txt_status = "Cancelled";
				ChangeFocus(1);
			}
		});

		btn_completed = (Button) findViewById(R.id.btn_completed);
		btn_completed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				status_id = 1;
				txt_status = "Completed";
				ChangeFocus(2);
			}
		});
		btn_upcoming = (Button) findViewById(R.id.btn_upcoming);
		btn_upcoming.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				status_id = 2;
				txt_status = "Upcoming";
				ChangeFocus(3);
			}
		});
	}

	/**
	 * Request codes 1 to 4 used by the show_ methods must match the cases in onActivityResult.
	 */
	public void show_events(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("from_settings", "0");
		new_window = new Intent(v.getContext(), event_name.class);
		new_window.putExtras(bundle);
		startActivityForResult(new_window, 1);

	}

	public void show_prospects(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("from_settings", "0");
		new_window = new Intent(v.getContext(), Prospects.class);
		new_window.putExtras(bundle);
		startActivityForResult(new_window, 2);
	}

	/**
	 * Hides the keyboard first, then passes the current text so the child screen can edit it and
	 * return it under "location".
	 */
	public void show_location(View v) {	
		Hide_Soft_Input_From_Window(txt_location);
		String loc = txt_location.getText().toString();
		new_window = new Intent(v.getContext(), Location.class);
		new_window.putExtra("Location", loc);
		startActivityForResult(new_window, 3);
	}

	public void show_remarks(View v) {
		Hide_Soft_Input_From_Window(txt_remarks);
		String rmk = txt_remarks.getText().toString();
		new_window = new Intent(v.getContext(), Event_remarks.class);
		new_window.putExtra("Remarks", rmk);
		startActivityForResult(new_window, 4);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				event_id = data.getStringExtra("id");
				txt_events.setText(data.getStringExtra("name"));
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				// The prospect id arrives as a String and is parsed to int, while the event id is
				// kept as text.
				prospect_id = Integer.parseInt(data.getStringExtra("id"));
				txt_fname.setText(data.getStringExtra("fname") + ' '
						+ data.getStringExtra("lname"));
				txt_company.setText(data.getStringExtra("company"));
			}
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				txt_location.setText(data.getStringExtra("location"));
			}
			break;
		case 4:
			if (resultCode == RESULT_OK) {
				txt_remarks.setText(data.getStringExtra("remarks"));
			}
			break;
		default:
			break;

		}

	}

	/**
	 * Validates in a fixed order (prospect, event, status, end date) and shows the first failing
	 * message. The date ordering is checked only after the overlap count is queried.
	 */
	private void Function_Insert_Update_Delete(View v, String sType) {
		long lValue;
		int count = 0;
		// The adapter is closed again at the end of this method.
		dbAdapter.openDataBase();

		if (sType.equals("ADD") || sType.equals("MOD")) {

			if (!(txt_fname.getText().toString().trim().equals(""))) {
				if (!txt_events.getText().toString().trim().equals("")) {
					if (txt_status != "") {
						if (!txt_event_ends.getText().toString().equals("")) {
							ContentValues initialValues = new ContentValues();
							// "yyyy-MM-dd HH:mm" is zero-padded and fixed-width, so string
							// comparison in SQL and in compareTo below follows time order.
							SimpleDateFormat curFormater = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm");
							// The displayed text such as "05-Mar-... 10:30 AM" is parsed with new
							// Date(String) and reformatted. Text that parser rejects throws
							// IllegalArgumentException.
							String dateString = curFormater
									.format(new Date(txt_event_start.getText()
											.toString()));
							String dateString1 = curFormater
									.format(new Date(txt_event_ends.getText()
											.toString()));

							// Counts appointments that start inside the new start–end range and
							// those that end inside it, then sums them. The result only decides,
							// for ADD, whether a confirmation is shown.
							Cursor c = dbAdapter
									.selectRecordsFromDB(
											"Select Sum(cnt)as c From (Select Count(*) as cnt From tbAppointment Where Start_date >= '"
													+ dateString
													+ "'"
													+ " "
													+ " And  Start_date <= '"
													+ dateString1
													+ "'"
													+ "  Union  Select Count(*) as cnt From tbAppointment Where End_date >= '"
													+ dateString
													+ "'   "
													+ " And    End_date <= '"
													+ dateString1 + "' )", null);
							c.moveToFirst();
							count = c.getInt(c.getColumnIndex("c"));
							c.close();

							// compareTo must be negative, so an end equal to the start is rejected
							// as well: start 10:30 and end 10:30 gives 0 and shows the end-date
							// message.
							if ((dateString.compareTo(dateString1)) < 0) {

								initialValues.put("Start_date", dateString);
								initialValues.put("End_date", dateString1);
								// Start_time and End_time keep the display text so Load_Details
								// can put it straight back into the fields; the sortable forms go
								// to Start_date and End_date.
								initialValues.put("Start_time", txt_event_start
										.getText().toString());
								initialValues.put("End_time", txt_event_ends
										.getText().toString());
								// In fixed-prospect mode row_id is the prospect's id, so it is
								// stored in place of the picked prospect_id.
								if (from_settings == 3) {
									initialValues.put("Prospect_id", row_id);
								} else
									initialValues.put("Prospect_id",
											prospect_id);
								initialValues.put("Event_id", event_id);
								initialValues.put("Event_closed", txt_status);
								initialValues.put("Location", txt_location
										.getText().toString().trim());
								initialValues.put("Remarks", txt_remarks
										.getText().toString().trim());
								if (sType.equals("ADD")) {
									// A non-zero overlap count defers the insert to the "Yes"
									// button of a confirm dialog; "No" just dismisses it and
									// leaves the form open.
									if (count != 0) {
										alertDialog = new AlertDialog.Builder(
												this).create();
										alertDialog.setTitle("Confirm");
										alertDialog.setIcon(R.drawable.alert);
										alertDialog
												.setMessage("The event already exist at this time,Do you want to continue?");
										alertDialog
												.setButton(
														"Yes",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																long lValue = dbAdapter
																		.insertRecordsInDB(
																				"tbAppointment",
																				null,
																				initialValues);
																// A return of 0 from insertRecordsInDB is treated as
																// failure and keeps the screen open. Any other value
																// closes it.
																if (lValue == 0) {
																	alert_Message(
																			"Info",
																			"Error in addition.",
																			"Ok",
																			"Cancel",
																			false);
																}

																else {
																	close_window();
																}
															}
														});
										alertDialog
												.setButton2(
														"No",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {

															}
														});
										alertDialog.show();
										return;
									} else {

										lValue = dbAdapter.insertRecordsInDB(
												"tbAppointment", null,
												initialValues);
										if (lValue == 0) {
											alert_Message("Info",
													"Error in addition.", "Ok",
													"Cancel", false);
										}

										else {
											close_window();
										}
										return;

									}
								}

								else {

									// Updates the row whose id is row_id; this branch is reached
									// only for "MOD", which is offered only in the edit modes.
									dbAdapter.updateRecordsInDB(
											"tbAppointment", initialValues,
											"id=" + row_id, null);

									close_window();
									return;
								}

							} else {
								alert_Message(
										"Info",
										"End Date should be greater than Start Date.",
										"Ok", "Cancel", false);
							}

						} else {
							alert_Message("Info", "Select an End Date.", "Ok",
									"Cancel", false);
						}
					} else {
						alert_Message("Info", "Select the Status.", "Ok",
								"Cancel", false);
					}
				} else {
					alert_Message("Info", "Select an Event.", "Ok", "Cancel",
							false);
				}
			} else {
				alert_Message("Info", "Select an Prospect.", "Ok", "Cancel",
						false);
			}
		} else {
			// Anything other than ADD or MOD is handled as a delete, after confirmation.
			alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("Info");
			alertDialog.setIcon(R.drawable.alert);
			alertDialog.setMessage("Do you want to delete?");
			alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Reopens the database because this callback runs after the method below has
					// already closed the adapter.
					dbAdapter.openDataBase();
					dbAdapter.deleteRecordInDB("tbAppointment", "id="
							+ row_id, null);
					close_window();
				}
			});
			alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alertDialog.show();
		}
		// Runs after the validation messages and after showing a confirm dialog for delete. The
		// ADD, MOD and overlap-confirm paths return before reaching it.
		dbAdapter.close();

	}

	private void Hide_Soft_Input_From_Window(TextView et) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the view's window token to dismiss the soft keyboard before another activity
		// starts.
		imm.hideSoftInputFromWindow(et.getApplicationWindowToken(), 0);
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		DateTimeSlider slider;
		Calendar c = Calendar.getInstance();
		Calendar c1 = Calendar.getInstance();

		if (id == DATETIMESELECTOR_ID)
		{
			
			String sdate = txt_event_start.getText().toString();
			Date dateObj = new Date(sdate);
			c.setTime(dateObj);
			
		} else if (id == DATETIMESELECTOR_ID1) {
			// With no end yet, the end slider starts one hour after the start: 10:30 AM gives
			// 11:30 AM.
			if (txt_event_ends.getText().toString().equalsIgnoreCase("")) {
				String edate = txt_event_start.getText().toString();
				Date dateObj1 = new Date(edate);
				c1.setTime(dateObj1);
				c1.add(Calendar.HOUR, 1);
			} else {
				String edate = txt_event_ends.getText().toString();
				Date dateObj1 = new Date(edate);
				c1.setTime(dateObj1);
			}

		}	

		switch (id) {
		case DATETIMESELECTOR_ID:
			slider = new DateTimeSlider(this, mDateTimeSetListener, c);

			break;
		case DATETIMESELECTOR_ID1:
			slider = new DateTimeSlider(this, mDateTimeSetListener1, c1);

			break;
		default:
			slider = null;
			break;
		}
		// Any other id returns null, so no dialog is shown for it.
		return slider;

	}
	

	private DateSlider.OnDateSetListener mDateTimeSetListener = new DateSlider.OnDateSetListener() {

		@Override
		public void onDateSet(DateSlider view, Calendar selectedDate) {

			// Floors the minute to a multiple of the slider interval; with an interval of 5,
			// minute 37 becomes 35.
			int minute = selectedDate.get(Calendar.MINUTE)
					/ DateTimeSlider.MINUTEINTERVAL
					* DateTimeSlider.MINUTEINTERVAL;
			// Writes a temporary text form of the picked time, then parses that text back, rounds
			// it to the nearest five minutes and replaces it with the "dd-MMM-yyyy hh:mm aa" form.
			// This keeps the field in the same format that onCreate produces.
			txt_event_start.setText(String.format("%td %tb %tY %tR",
					selectedDate, selectedDate, selectedDate, selectedDate,
					minute));
			Date dateObj = new Date(txt_event_start.getText().toString());
			Date dateObj1 = new Date(Math.round(dateObj.getTime()
					/ (5.0 * 60.0 * 1000.0))
					* 5 * 60 * 1000L);
			SimpleDateFormat postFormater = new SimpleDateFormat(
					"dd-MMM-yyyy hh:mm aa", Locale.ENGLISH);
			String newDateStr = postFormater.format(dateObj1);
			txt_event_start.setText(newDateStr);

		}

	};

	private DateSlider.OnDateSetListener mDateTimeSetListener1 = new DateSlider.OnDateSetListener() {

		@Override
		public void onDateSet(DateSlider view, Calendar selectedDate) {

			int minute1 = selectedDate.get(Calendar.MINUTE)
					/ DateTimeSlider.MINUTEINTERVAL
					* DateTimeSlider.MINUTEINTERVAL;
			// Uses %tr here, which gives a 12-hour time with seconds and AM/PM, instead of %tR.
			// The text is parsed and reformatted just as for the start time.
			txt_event_ends.setText(String.format("%td %tb %tY %tr",
					selectedDate, selectedDate, selectedDate, selectedDate,
					minute1));
			Date dateObj = new Date(txt_event_ends.getText().toString());
			Date dateObj1 = new Date(Math.round(dateObj.getTime()
					/ (5.0 * 60.0 * 1000.0))
					* 5 * 60 * 1000L);
			SimpleDateFormat postFormater = new SimpleDateFormat(
					"dd-MMM-yyyy hh:mm aa", Locale.ENGLISH);
			String newDateStr = postFormater.format(dateObj1);
			txt_event_ends.setText(newDateStr);

		}

	};
	
	/**
	 * Closes the adapter if present before finishing, so the screen does not leave the database
	 * open when it exits.
	 */
	private void close_window() {
		if (dbAdapter != null)
			dbAdapter.close();
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs again each time the screen comes back from a child activity; Load_Details
		// guards itself so the form is filled only once.
		Load_Details();
	}

	// * Loads the event or prospect details on first start
	private void Load_Details() {

		// Without this flag, returning from a picker would clear the event, location and remarks
		// and reload database values over the user's choices.
		if (iFirst_Time == 0) {
			iFirst_Time = 1;
			Clear_Details();
			// from_settings 2 edits an existing appointment when row_id > 0, and otherwise sets up
			// a blank new event. from_settings 3 creates an event for the prospect with id row_id.
			// from_transaction 2 edits with the prospect locked, and is checked only when
			// from_settings is neither 2 nor 3.
			if (from_settings == 2) {
				if (row_id > 0) {
					lbl_header = (TextView) findViewById(R.id.lbl_header);
					lbl_header.setText("Edit Event");
					findViewById(R.id.btn_save).setVisibility(View.GONE);
					findViewById(R.id.btn_alter_save).setVisibility(
							View.VISIBLE);
					findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
					Cursor c;
					dbAdapter.openDataBase();

					// Subqueries resolve the event name and the prospect's names and company from
					// their ids, so one row fills the whole form. moveToFirst assumes the id
					// exists.
					c = dbAdapter
							.selectRecordsFromDB(
									"SELECT id,Start_time,End_time,"
											+ "Event_id,Prospect_id,Event_closed, Location, Remarks,"
											+ " (select Event_name from tbEvent_name where tbEvent_name.id=Event_id)as event,"
											+ "(select First_name from tbProspect where tbProspect.id=Prospect_id) as first_name ,"
											+ "(select Last_name from tbProspect where tbProspect.id=Prospect_id) as last_name,"
											+ "(select Company from tbProspect where tbProspect.id=Prospect_id) as company"
											+ " FROM tbAppointment  where id="
											+ row_id, null);
					c.moveToFirst();
					txt_event_start.setText(c.getString(c
							.getColumnIndex("Start_time")));
					txt_event_ends.setText(c.getString(c
							.getColumnIndex("End_time")));
					txt_fname.setText(c.getString(c
							.getColumnIndex("first_name"))
							+ ' '
							+ c.getString(c.getColumnIndex("last_name")));

					txt_company.setText(c.getString(c
							.getColumnIndex("company")));
					prospect_id = c.getInt(c.getColumnIndex("Prospect_id"));
					txt_events.setText(c.getString(c.getColumnIndex("event")));
					event_id = c.getString(c.getColumnIndex("Event_id"));
					txt_location.setText(c.getString(c
							.getColumnIndex("Location")));
					txt_remarks.setText(c.getString(c.getColumnIndex("Remarks")));
					// The stored status text picks the highlighted button; any value other than
					// Cancelled or Completed shows Upcoming.
					txt_status = c.getString(c.getColumnIndex("Event_closed"));
					if ("Cancelled".equals(txt_status)) {
						ChangeFocus(1);
					} else if ("Completed".equals(txt_status)) {
						ChangeFocus(2);
					} else {
						ChangeFocus(3);
					}

					c.close();

					dbAdapter.close();
				} else {
					ChangeFocus(3);
					findViewById(R.id.btn_save).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_alter_save).setVisibility(View.GONE);
					findViewById(R.id.btn_delete).setVisibility(View.GONE);
				}

			} else if (from_settings == 3) {
				if (row_id > 0) {
					findViewById(R.id.btn_save).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_alter_save).setVisibility(View.GONE);
					findViewById(R.id.btn_delete).setVisibility(View.GONE);
					// Disabling the table and hiding lbl_next keeps the prospect fixed to row_id.
					table.setEnabled(false);
					findViewById(R.id.lbl_next).setVisibility(View.GONE);
					Cursor c;
					dbAdapter.openDataBase();

					c = dbAdapter
							.selectRecordsFromDB(
									"SELECT id,First_name,Last_name,Company"
											+ " from tbProspect where tbProspect.id="
											+ row_id, null);
					c.moveToFirst();
					txt_fname.setText(c.getString(c
							.getColumnIndex("First_name"))
							+ ' '
							+ c.getString(c.getColumnIndex("Last_name")));
					txt_company.setText(c.getString(c.getColumnIndex("Company")));
					// txt_status still holds its default here, so this branch highlights Upcoming.
					if ("Cancelled".equals(txt_status)) {
						ChangeFocus(1);
					} else if ("Completed".equals(txt_status)) {
						ChangeFocus(2);
					} else {
						ChangeFocus(3);
					}
					dbAdapter.close();
					c.close();
				}

			} else if (from_transaction == 2) {
				if (row_id > 0) {
					lbl_header = (TextView) findViewById(R.id.lbl_header);
					lbl_header.setText("Edit Event");
					findViewById(R.id.btn_save).setVisibility(View.GONE);
					findViewById(R.id.btn_alter_save).setVisibility(
							View.VISIBLE);
					findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
					table.setEnabled(false);
					findViewById(R.id.lbl_next).setVisibility(View.GONE);
					Cursor c;
					dbAdapter.openDataBase();

					c = dbAdapter
							.selectRecordsFromDB(
									"SELECT id,Start_time,End_time,"
											+ "Event_id,Prospect_id,Event_closed, Location, Remarks,"
											+ " (select Event_name from tbEvent_name where tbEvent_name.id=Event_id)as event,"
											+ "(select First_name from tbProspect where tbProspect.id=Prospect_id) as first_name ,"
											+ "(select Last_name from tbProspect where tbProspect.id=Prospect_id) as last_name,"
											+ "(select Company from tbProspect where tbProspect.id=Prospect_id) as company"
											+ " FROM tbAppointment  where id="
											+ row_id, null);
					c.moveToFirst();
					txt_event_start.setText(c.getString(c
							.getColumnIndex("Start_time")));
					txt_event_ends.setText(c.getString(c
							.getColumnIndex("End_time")));
					txt_fname.setText(c.getString(c
							.getColumnIndex("first_name"))
							+ ' '
							+ c.getString(c.getColumnIndex("last_name")));

					txt_company.setText(c.getString(c
							.getColumnIndex("company")));
					prospect_id = c.getInt(c.getColumnIndex("Prospect_id"));
					txt_events.setText(c.getString(c.getColumnIndex("event")));
					event_id = c.getString(c.getColumnIndex("Event_id"));
					txt_location.setText(c.getString(c
							.getColumnIndex("Location")));
					txt_remarks.setText(c.getString(c.getColumnIndex("Remarks")));
					txt_status = c.getString(c.getColumnIndex("Event_closed"));
					if ("Cancelled".equals(txt_status)) {
						ChangeFocus(1);
					} else if ("Completed".equals(txt_status)) {
						ChangeFocus(2);
					} else {
						ChangeFocus(3);
					}

					c.close();
					dbAdapter.close();
				}
			}
		}
	}

	// * Function used for changing status button focus
	private void ChangeFocus(int Button_Id) {

		findViewById(R.id.btn_cancelled)
				.setBackgroundDrawable(
						(Button_Id == 1) ? getResources().getDrawable(
								R.drawable.custom_button_pressed)
								: getResources().getDrawable(
										R.drawable.custom_button_normal));

		findViewById(R.id.btn_completed)
				.setBackgroundDrawable(
						(Button_Id == 2) ? getResources().getDrawable(
								R.drawable.custom_button_pressed)
								: getResources().getDrawable(
										R.drawable.custom_button_normal));
		findViewById(R.id.btn_upcoming)
				.setBackgroundDrawable(
						(Button_Id == 3) ? getResources().getDrawable(
								R.drawable.custom_button_pressed)
								: getResources().getDrawable(
										R.drawable.custom_button_normal));

		btn_cancelled.setTextColor((Button_Id == 1) ? Color.WHITE : Color.BLACK);
		btn_completed.setTextColor((Button_Id == 2) ? Color.WHITE : Color.BLACK);
		btn_upcoming.setTextColor((Button_Id == 3) ? Color.WHITE : Color.BLACK);
	}

	// * Function used for clearing view
	private void Clear_Details() {
		// Clears only the event, location and remarks fields. The start time set in onCreate and
		// the prospect fields are kept.
		txt_events.setText("");
		txt_location.setText("");
		txt_remarks.setText("");
	}

	// * Handle Alert Message */
	private void alert_Message(String sTitle, String sMessage,
			String sButton1_Text, String sButton2_Text,
			Boolean bShow_Second_Button) {
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(sTitle);
		alertDialog.setIcon(R.drawable.alert);
		alertDialog.setMessage(sMessage);
		alertDialog.setButton(sButton1_Text,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		if (bShow_Second_Button == true) {
			alertDialog.setButton2(sButton2_Text,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
		}
		alertDialog.show();
	}
}
