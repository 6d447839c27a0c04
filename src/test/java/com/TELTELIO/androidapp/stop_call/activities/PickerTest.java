/*
 * Tests the contact, starred and call-log pickers as BlockActivity starts them. FakePhoneProvider
 * supplies the contacts and calls the pickers read, and background loads run at once on the
 * calling thread. pick() plays the system's part: it builds the picker from the recorded intent,
 * ticks rows, presses Done and returns the picker's result to the block screen. The static shown
 * and stored helpers read the block screen's pages and the database, and BlockScreenTest and
 * LargeScreenTest use them too.
 */
package com.TELTELIO.androidapp.stop_call.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.TELTELIO.androidapp.stop_call.ContactFields;
import com.TELTELIO.androidapp.stop_call.DatabaseHelper;
import com.TELTELIO.androidapp.stop_call.FakePhoneProvider;
import com.TELTELIO.androidapp.stop_call.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** The contact, starred and call-log pickers, as BlockActivity's buttons start them. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {
	/**
	 * A fresh block screen is built in setUp for each test.
	 */
	private BlockActivity block;

	@Before
	public void setUp() {
		// Installed before the activity starts, so any query a screen makes already reaches the
		// fake data.
		FakePhoneProvider.install();
		// AsyncTask work then runs on the calling thread at once, so a picker's load is finished
		// by the time setup returns; the closing test swaps in a collecting executor.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		block = Robolectric.setupActivity(BlockActivity.class);
	}

	/** Opens the picker that the block screen started, ticks rows, presses Done, hands back the result. */
	private Activity pick(int... rows) throws Exception {
		Intent request = shadowOf(block).getNextStartedActivity();
		// The picker class comes from the recorded intent's component by reflection and is built
		// with that same intent, so it gets whatever extras the block screen put in.
		Activity picker = Robolectric.buildActivity(
				Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class),
				request).setup().get();
		// Idling delivers the load results posted to the main looper, so the list is filled before
		// rows are ticked.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = ((ListActivity) picker).getListView();
		for (int row : rows) {
			// Each row index must be within the adapter's count; a click on a row ticks it.
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		}
		picker.findViewById(R.id.done).performClick();
		// The picker's own result code and intent go back to the block screen, as the system would
		// deliver them, and idling lets the screen redraw.
		shadowOf(block).receiveResult(request, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		return picker;
	}

	private void openPage(int position) {
		((ViewPager) block.findViewById(R.id.pager)).setCurrentItem(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The names or numbers shown on a page of the block screen. */
	static List<String> shown(BlockActivity block, int position, boolean names) {
		shadowOf(Looper.getMainLooper()).idle();
		ListAdapter adapter = ((ListView) block.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView()
				.findViewById(R.id.blockitemlist)).getAdapter();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			shown.add(item instanceof String ? (String) item : names ? ((ContactFields) item)
					.getName() : ((ContactFields) item).getPhoneNumber());
		}
		return shown;
	}

	/**
	 * Each record becomes name, a space, then number; a record stored with a null name reads
	 * "null" followed by the number.
	 */
	static List<String> stored(Activity activity, String type) {
		List<String> numbers = new ArrayList<String>();
		for (ContactFields entry : new DatabaseHelper(activity).getAllRecords(type)) {
			numbers.add(entry.getName() + " " + entry.getPhoneNumber());
		}
		return numbers;
	}

	@Test
	public void twoPickedContactsAreBlocked() throws Exception {
		FakePhoneProvider.contact("Alice", "0123", 0);
		FakePhoneProvider.contact("Bob", "555", 0);
		// Carol is the only contact added with 1 as the last argument; the starred test shows that
		// the starred picker lists only such contacts.
		FakePhoneProvider.contact("Carol", "777", 1);
		// A comma inside the name must come through unchanged on screen and in storage.
		FakePhoneProvider.contact("Doe, Jo", "888", 0);
		block.findViewById(R.id.add).performClick();
		// Rows 0, 1 and 3 skip Carol at row 2, so the result lists Alice, Bob and Doe, Jo in that
		// order.
		pick(0, 1, 3);
		assertEquals(List.of("Alice", "Bob", "Doe, Jo"), shown(block, 0, true));
		assertEquals(List.of("0123", "555", "888"), shown(block, 0, false));
		assertEquals(List.of("Alice 0123", "Bob 555", "Doe, Jo 888"), stored(block, "contact"));
	}

	@Test
	public void twoPickedStarredContactsAreBlocked() throws Exception {
		FakePhoneProvider.contact("Alice", "0123", 0);
		FakePhoneProvider.contact("Bob", "555", 1);
		FakePhoneProvider.contact("Carol", "0777", 1);
		openPage(1);
		block.findViewById(R.id.add).performClick();
		// The starred picker lists only Bob and Carol, so rows 0 and 1 are those two and Alice
		// never appears.
		pick(0, 1);
		assertEquals(List.of("Bob", "Carol"), shown(block, 1, true));
		assertEquals(List.of("Bob 555", "Carol 0777"), stored(block, "starred"));
		// Starred picks go only to the starred table, never to the contacts table.
		assertEquals(List.of(), stored(block, "contact"));
	}

	@Test
	public void twoPickedCallLogNumbersAreBlockedAsPrefixes() throws Exception {
		FakePhoneProvider.calls.add(new Object[] { Calls.INCOMING_TYPE, "Dan", "0444", 2000L, 30L });
		FakePhoneProvider.calls.add(new Object[] { Calls.MISSED_TYPE, null, "0555", 1000L, 0L });
		FakePhoneProvider.calls.add(new Object[] { Calls.OUTGOING_TYPE, "Eve", "0666", 500L, 9L });
		openPage(2);
		block.findViewById(R.id.addCall).performClick();
		// Rows 0 and 1 are the calls to 0444 and 0555, and both are stored as prefixes.
		pick(0, 1);
		assertEquals(List.of("0444", "0555"), shown(block, 2, false));
		// Dan's name is not kept: call-log picks are stored with a null name.
		assertEquals(List.of("null 0444", "null 0555"), stored(block, "prefix"));
	}

	@Test
	public void doneWithNothingTickedChangesNothing() throws Exception {
		FakePhoneProvider.contact("Alice", "0123", 0);
		FakePhoneProvider.calls.add(new Object[] { Calls.INCOMING_TYPE, "Dan", "0444", 2000L, 30L });
		block.findViewById(R.id.add).performClick();
		// Done with no row ticked returns RESULT_CANCELED, and the pages and tables stay empty.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pick()).getResultCode());
		openPage(2);
		block.findViewById(R.id.addCall).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pick()).getResultCode());
		assertEquals(List.of(), shown(block, 0, false));
		assertEquals(List.of(), shown(block, 2, false));
		assertEquals(List.of(), stored(block, "contact"));
		assertEquals(List.of(), stored(block, "prefix"));
		// Contacts that cannot be read, as when the permission is denied, leave the picker empty.
		FakePhoneProvider.denied = true;
		openPage(0);
		block.findViewById(R.id.add).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pick()).getResultCode());
	}

	@Test
	public void closingWhileLoadingDropsTheSpinnerAndTheLoad() {
		FakePhoneProvider.contact("Alice", "0123", 0);
		List<Runnable> loading = new ArrayList<Runnable>();
		// Background work is now held in a list instead of run, so the load is still pending while
		// the activity closes.
		ShadowPausedAsyncTask.overrideExecutor(loading::add);
		ActivityController<ContactListActivity> picker = Robolectric
				.buildActivity(ContactListActivity.class).setup();
		// A progress dialog shows while the load is pending.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Pausing, stopping and destroying the picker dismisses the dialog.
		picker.pause().stop().destroy();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Running the held load after destroy and idling must leave the list adapter null, so a
		// late result is dropped.
		loading.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(picker.get().getListAdapter());
	}

	@Test
	public void searchBoxNarrowsByNameAndByDigits() {
		FakePhoneProvider.contact("Alice", "0123", 0);
		FakePhoneProvider.contact("Bob", "555", 0);
		FakePhoneProvider.contact("Albert", "0999", 0);
		ListActivity picker = Robolectric.setupActivity(ContactListActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		EditText search = (EditText) picker.findViewById(R.id.searchbox);
		// "AL" matches Alice and Albert and not Bob, so names match without regard to case.
		search.setText("AL");
		assertEquals(2, picker.getListView().getAdapter().getCount());
		// "99" matches only Albert's 0999, so digits are matched against numbers.
		search.setText("99");
		assertEquals(1, picker.getListView().getAdapter().getCount());
		assertEquals("Albert",
				((ContactFields) picker.getListView().getAdapter().getItem(0)).getName());
		// An empty box restores all three contacts.
		search.setText("");
		assertEquals(3, picker.getListView().getAdapter().getCount());
	}
}
