/*
 * Checks the dashboard: the top five products and lead states by open leads, the two swipeable
 * pages whose tap opens the matching analysis, the buttons that open each screen, and the list of
 * today's events. Gestures are built from raw MotionEvents with explicit times, and the main
 * looper is run after each one so that whatever the gesture posts takes effect. Which screen
 * opened is read from the intent each action started.
 */
package com.lanlaza.EasyCRM;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.ViewFlipper;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

public class DashboardTest extends AppTest {

	@Test
	public void showsTopFiveByOpenLeadsAsBars() throws Exception {
		long p = insert("tbProspect", "First_name", "Ann");
		// Product Pi and state Li get i open leads each, so the open totals run from 1 to 6 and P1
		// with L1 drops out of the top five.
		for (int i = 1; i <= 6; i++) {
			long product = insert("tbProducts", "Product_name", "P" + i);
			long state = insert("tbLead_state", "Lead_state", "L" + i);
			for (int n = 0; n < i; n++)
				insert("tbProduct_det", "Prospect_id", p, "Product_id", product, "Lead_state_id", state);
			// Won (1) and Lost (2) leads are closed and left out of every count.
			for (int n = 0; n < 4; n++)
				insert("tbProduct_det", "Prospect_id", p, "Product_id", product, "Lead_state_id", 1 + n % 2);
		}

		EasyCRMActivity dashboard = start(EasyCRMActivity.class);

		int[] names = {R.id.product_name1, R.id.product_name2, R.id.product_name3, R.id.product_name4, R.id.product_name5};
		int[] states = {R.id.lead_state1, R.id.lead_state2, R.id.lead_state3, R.id.lead_state4, R.id.lead_state5};
		for (int i = 0; i < 5; i++) {
			// Rows run from most open leads down: row 1 is P6 with 6 and row 5 is P2 with 2.
			assertEquals("P" + (6 - i), text(dashboard, names[i]));
			assertEquals("L" + (6 - i), text(dashboard, states[i]));
		}
		assertEquals("2", text(dashboard, R.id.product_count5));
		assertEquals("2", text(dashboard, R.id.lead_count5));
		SeekBar bar = (SeekBar) dashboard.findViewById(R.id.product_seekbar1);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(6, bar.getProgress());
		// The max is the sum of all open leads, 1+2+3+4+5+6 = 21, counting P1 though it is not
		// shown; the 24 closed rows would push it to 45 if they counted.
		assertEquals(21, bar.getMax());
		bar = (SeekBar) dashboard.findViewById(R.id.lead_seekbar5);
		assertEquals(2, bar.getProgress());
		assertEquals(21, bar.getMax());
	}

	@Test
	public void flingFlipsPagesAndTapOpensAnalysisOfPageShown() {
		EasyCRMActivity dashboard = start(EasyCRMActivity.class);
		ViewFlipper vf = (ViewFlipper) dashboard.findViewById(R.id.vf);

		// Before any fling, page 0 is shown, and a tap on it opens the product analysis.
		tap(vf);
		assertEquals("Product Analysis", openedAnalysis(dashboard));

		// A drag left from x 250 to 50 in 50 ms, through 210, 170, 130 and 90, flips to page 1,
		// and the two dots swap their green and blue images.
		fling(vf, 250, 50);
		assertEquals(1, vf.getDisplayedChild());
		assertEquals(R.drawable.cc_blue, dot(dashboard, R.id.dot1));
		assertEquals(R.drawable.cc_green, dot(dashboard, R.id.dot2));
		tap(vf);
		assertEquals("Lead Analysis", openedAnalysis(dashboard));

		fling(vf, 50, 250);
		assertEquals(0, vf.getDisplayedChild());
		assertEquals(R.drawable.cc_green, dot(dashboard, R.id.dot1));
		assertEquals(R.drawable.cc_blue, dot(dashboard, R.id.dot2));
	}

	@Test
	public void buttonsOpenTheirScreens() {
		EasyCRMActivity dashboard = start(EasyCRMActivity.class);
		click(dashboard, R.id.btn_prospects);
		assertEquals("Prospects", text(follow(dashboard, Prospects.class), R.id.lbl_header));
		// follow takes the started intents in order, so each call checks the screen opened by the
		// click just before it.
		click(dashboard, R.id.btn_event);
		follow(dashboard, Event.class);
		click(dashboard, R.id.btn_analysis);
		assertEquals("Product Analysis", openedAnalysis(dashboard));
		click(dashboard, R.id.btn_search);
		follow(dashboard, Search_event.class);
		click(dashboard, R.id.btn_settings);
		follow(dashboard, settings.class);
	}

	@Test
	public void todaysEventIsListedAndOpensForEditing() throws Exception {
		long p = insert("tbProspect", "First_name", "Ann", "Last_name", "Lee", "Company", "Acme");
		long call = insert("tbEvent_name", "Event_name", "Call");
		// Start_date is stored as yyyy-MM-dd HH:mm, so only the first appointment falls on today,
		// and the 2001 one must not be listed.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		insert("tbAppointment", "Prospect_id", p, "Event_id", call, "Start_date", today + " 09:00",
				"End_date", today + " 10:00", "Start_time", "01-Jan-2020 09:00 AM", "End_time", "01-Jan-2020 10:00 AM",
				"Event_closed", "Upcoming", "Location", "Office", "Remarks", "Bring offer");
		insert("tbAppointment", "Prospect_id", p, "Event_id", call, "Start_date", "2001-01-01 09:00",
				"End_date", "2001-01-01 10:00", "Event_closed", "Upcoming");

		EasyCRMActivity dashboard = start(EasyCRMActivity.class);
		assertEquals("[Call]", column(dashboard, R.id.event_list, R.id.lbl_event).toString());
		assertEquals("[Ann Lee]", column(dashboard, R.id.event_list, R.id.lbl_fname).toString());

		clickRow(dashboard, R.id.event_list, 0);
		New_event event = follow(dashboard, New_event.class);
		assertEquals("Edit Event", text(event, R.id.lbl_header));
		assertEquals("Call", text(event, R.id.txt_events));
		assertEquals("Ann Lee", text(event, R.id.txt_fname));
		assertEquals("Acme", text(event, R.id.txt_company));
		assertEquals("Office", text(event, R.id.txt_location));
		assertEquals("Bring offer", text(event, R.id.txt_remarks));
		// The end field shows the stored End_time text as it is, even though its date differs from
		// Start_date.
		assertEquals("01-Jan-2020 10:00 AM", text(event, R.id.txt_event_ends));
	}

	/** A finger down and up in place; the tap counts once the double-tap time has passed. */
	private void tap(ViewFlipper vf) {
		long t = SystemClock.uptimeMillis();
		vf.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		vf.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 10));
	}

	/** A quick horizontal swipe from x fromX to x toX. */
	private void fling(ViewFlipper vf, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		vf.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		for (int i = 1; i <= 4; i++)
			vf.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 100, 0));
		vf.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 100, 0));
		idle();
	}

	private String openedAnalysis(EasyCRMActivity dashboard) {
		return follow(dashboard, Analysis.class).getIntent().getStringExtra("Analysis");
	}

	private int dot(EasyCRMActivity dashboard, int id) {
		// The resource id the dot's drawable was created from tells which of the two images it
		// shows.
		return shadowOf(((ImageView) dashboard.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
