package com.lanlaza.EasyCRM;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Shared steps of the tests: a fresh database file for each test, and the user's taps and
 * typing on the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void freshDatabase() throws Exception {
		Field instance = DBAdapter.class.getDeclaredField("dbAdapter");
		instance.setAccessible(true);
		if (instance.get(null) != null)
			((DBAdapter) instance.get(null)).close();
		instance.set(null, null);
		File[] files = new File(Environment.getDataDirectory(), "data/com.lanlaza.EasyCRM/databases").listFiles();
		if (files != null)
			for (File file : files)
				file.delete();
		Contact_details.arrList.clear();
		Prospect_Remarks.arr_remark.clear();
		// One SD card for the whole run: the backup screens fix their folder on it when they load.
		ShadowEnvironment.setExternalStorageDirectory(new File("target/sdcard").getAbsoluteFile().toPath());
	}

	/** The app's database, created and opened as the screens do. */
	protected DBAdapter db() throws Exception {
		DBAdapter db = DBAdapter.getDBAdapterInstance(RuntimeEnvironment.getApplication());
		db.createDataBase();
		db.openDataBase();
		return db;
	}

	/** Inserts a row from column/value pairs and returns its id. */
	protected long insert(String table, Object... columnsAndValues) throws Exception {
		ContentValues values = new ContentValues();
		for (int i = 0; i < columnsAndValues.length; i += 2)
			values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
		long id = db().insertRecordsInDB(table, null, values);
		db().close();
		return id;
	}

	protected ArrayList<ArrayList<String>> rows(String query) throws Exception {
		ArrayList<ArrayList<String>> rows = db().selectRecordsFromDBList(query, null);
		db().close();
		return rows;
	}

	protected <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	protected <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent());
	}

	/** Starts the screen that the given one started last, with the intent it was given. */
	protected <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
		return start(expected, next);
	}

	/** Hands the result that one screen finished with back to the screen that asked for it. */
	protected void giveResult(Activity to, Activity from) {
		Intent request = shadowOf(to).getNextStartedActivityForResult().intent;
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle();
	}

	protected void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	/** A finger lifted on the view, for the controls that act on touch. */
	protected void touchUp(Activity screen, int id) {
		View view = screen.findViewById(id);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	protected void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	protected String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps row position of the list, as the list itself hands it on. */
	protected void clickRow(Activity screen, int listId, int position) {
		ListView list = (ListView) screen.findViewById(listId);
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		idle();
	}

	/** Texts of the label in each row of the list. */
	protected ArrayList<String> column(Activity screen, int listId, int labelId) {
		ListView list = (ListView) screen.findViewById(listId);
		ArrayList<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(labelId)).getText().toString());
		return texts;
	}

	protected AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected String dialogMessage() {
		return shadowOf(dialog()).getMessage().toString();
	}

	/** Presses a button of the dialog shown last (AlertDialog.BUTTON_POSITIVE, ...). */
	protected void answer(int which) {
		dialog().getButton(which).performClick();
		idle();
	}

	/** The user comes back to a list screen after the screen it opened has closed. */
	protected void backTo(Activity screen) {
		Instrumentation device = ShadowInstrumentation.getInstrumentation();
		device.callActivityOnRestart(screen);
		device.callActivityOnStart(screen);
		idle();
	}

	/** fromToday days from today, at hour:00. */
	protected static Calendar day(int fromToday, int hour) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, fromToday);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		return c;
	}

	/** The date as the screens show a day. */
	protected static String label(Calendar c) {
		return new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(c.getTime());
	}

	/** The date and time as the screens show them. */
	protected static String shown(Calendar c) {
		return new SimpleDateFormat("dd-MMM-yyyy hh:mm aa", Locale.ENGLISH).format(c.getTime());
	}

	/** A stored appointment of one hour, as New_event saves it. */
	protected long appointment(long prospect, long event, Calendar start, String status) throws Exception {
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.HOUR_OF_DAY, 1);
		SimpleDateFormat stored = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return insert("tbAppointment", "Prospect_id", prospect, "Event_id", event,
				"Start_date", stored.format(start.getTime()), "End_date", stored.format(end.getTime()),
				"Start_time", shown(start), "End_time", shown(end), "Event_closed", status);
	}

	/** The day's cell in the calendar shown on the screen. */
	protected static View dayCell(Activity screen, int day) {
		ViewGroup grid = (ViewGroup) screen.findViewById(R.id.cal_days_grid);
		for (int r = 1; r < grid.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) grid.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++)
				if (((TextView) row.getChildAt(c)).getText().toString().equals(String.valueOf(day)))
					return row.getChildAt(c);
		}
		throw new AssertionError("no day " + day);
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
