/*
 * Tests the phone layout of the block list screen, where a ViewPager holds three pages: contacts,
 * starred contacts and prefixes. Records are written through DatabaseHelper before the activity
 * starts, so it reads them at setup. The private helpers act on the shared block field, so start()
 * or a direct build must run before them. The static shown and stored helpers of PickerTest check
 * both the screen and the database after each action. The last test works on the overflow popup,
 * whose checkboxes read and write the particular_contacts preference.
 */
package com.TELTELIO.androidapp.stop_call.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.TELTELIO.androidapp.stop_call.DatabaseHelper;
import com.TELTELIO.androidapp.stop_call.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

/** The block list screen on a phone: three pages, the prefix popup, deleting, the overflow popup. */
@RunWith(RobolectricTestRunner.class)
public class BlockScreenTest {
	/**
	 * Set by start() or by a test that builds the activity itself, and read by every helper below.
	 */
	private BlockActivity block;

	private void start() {
		block = Robolectric.setupActivity(BlockActivity.class);
	}

	/**
	 * Idling the main looper runs the pager's pending fragment work, so the newly selected page
	 * exists before a test looks it up.
	 */
	private void openPage(int position) {
		((ViewPager) block.findViewById(R.id.pager)).setCurrentItem(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Pages are found by the tag FragmentPagerAdapter gives them, "android:switcher:" plus the
	 * pager id and the position. The fragment must already have been created by the pager, or the
	 * lookup returns null and getView throws.
	 */
	private View page(int position) {
		shadowOf(Looper.getMainLooper()).idle();
		return block.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
	}

	/**
	 * Returns the newest popup the application has recorded, so after the positive button is
	 * pressed it still returns the same, now closed, popup.
	 */
	private PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private void addPrefix(String typed) {
		// Switching to the prefix page first makes its add button the one the click reaches, which
		// opens the prefix popup.
		openPage(2);
		block.findViewById(R.id.add).performClick();
		((EditText) popup().getContentView().findViewById(R.id.prefixnumber)).setText(typed);
		// The popup is looked up again after setText; it is the same window, since nothing opened
		// another in between.
		popup().getContentView().findViewById(R.id.btnPos).performClick();
	}

	private void pressRowDelete(int position) {
		ListView list = (ListView) page(position).findViewById(R.id.blockitemlist);
		// Row 0's view is built straight from the adapter rather than taken from the ListView's
		// children, so the list must hold at least one item.
		list.getAdapter().getView(0, null, list).findViewById(R.id.delete_button).performClick();
	}

	/** A long press on the first row of the current page, then Delete. */
	private void longPressDelete() {
		// Calls onContextItemSelected directly with a Delete item whose menu info names position
		// 0, id 0 and no target view. The info names no list, so the tests show that the page
		// currently selected decides which list and table lose the row.
		block.onContextItemSelected(new RoboMenuItem(R.id.menu_delete) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
			}
		});
	}

	@Test
	public void pagesAreTitledAndShowTheirListOrEmptyMessage() {
		// Only a starred record is stored, so the contacts page must show its empty message and
		// the starred page must hide it.
		new DatabaseHelper(RuntimeEnvironment.getApplication()).insert("555", "Bob", "starred");
		start();
		ViewPager pager = (ViewPager) block.findViewById(R.id.pager);
		int[] titles = { R.string.title_section1, R.string.title_section2, R.string.title_section3 };
		for (int i = 0; i < titles.length; i++) {
			// Each pager title is the matching string resource in upper case.
			assertEquals(block.getString(titles[i]).toUpperCase(),
					pager.getAdapter().getPageTitle(i).toString());
		}
		// Selecting the last page makes the pager build it before pages 0, 1 and 2 are read below.
		openPage(2);
		TextView contactsEmpty = (TextView) page(0).findViewById(R.id.emptyText);
		assertEquals(View.VISIBLE, contactsEmpty.getVisibility());
		assertEquals(BlockActivity.EMPTY_MESSAGE, contactsEmpty.getText().toString());
		assertEquals(View.GONE, page(1).findViewById(R.id.emptyText).getVisibility());
		assertEquals(List.of("Bob"), PickerTest.shown(block, 1, true));
		// One child in the ListView shows that the row is laid out on screen, not only held by the
		// adapter.
		assertEquals(1, ((ListView) page(1).findViewById(R.id.blockitemlist)).getChildCount());
		assertEquals(BlockActivity.PREFIX_EMPTY_MESSAGE,
				((TextView) page(2).findViewById(R.id.emptyText)).getText().toString());
	}

	@Test
	public void prefixPopupStoresATypedPrefixAndIgnoresAnEmptyField() {
		start();
		addPrefix("0800");
		// A stored prefix closes the popup.
		assertFalse(popup().isShowing());
		addPrefix("");
		// The empty and the blank entry leave a single 0800 on screen and in the database, so
		// neither one is stored.
		addPrefix("  ");
		assertEquals(List.of("0800"), PickerTest.shown(block, 2, false));
		// getAllPrefixRecords returns the stored numbers as plain strings.
		assertEquals(List.of("0800"), new DatabaseHelper(block).getAllPrefixRecords("prefix"));
	}

	@Test
	public void rowDeleteButtonRemovesFromPageAndDatabase() {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.insert("0123", "Alice", "contact");
		// Prefix records are stored with a null name.
		db.insert("0800", null, "prefix");
		start();
		// Page 0 is the current page right after start, so its list is already built.
		pressRowDelete(0);
		assertEquals(List.of(), PickerTest.shown(block, 0, false));
		assertEquals(List.of(), PickerTest.stored(block, "contact"));
		openPage(2);
		// The prefix page must be opened before its row can be reached.
		pressRowDelete(2);
		assertEquals(List.of(), db.getAllPrefixRecords("prefix"));
	}

	@Test
	public void longPressDeleteRemovesFromTheLongPressedPage() {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.insert("0123", "Alice", "contact");
		db.insert("555", "Bob", "starred");
		db.insert("0800", null, "prefix");
		start();
		openPage(1);
		// Deleting on the starred page must leave the contacts table alone: Alice is still stored
		// after Bob goes.
		longPressDelete();
		assertEquals(List.of(), PickerTest.shown(block, 1, false));
		assertEquals(List.of(), PickerTest.stored(block, "starred"));
		assertEquals(List.of("Alice 0123"), PickerTest.stored(block, "contact"));
		openPage(2);
		longPressDelete();
		assertEquals(List.of(), PickerTest.shown(block, 2, false));
		assertEquals(List.of(), db.getAllPrefixRecords("prefix"));
		openPage(0);
		// Back on page 0, the same long press now empties the contacts table.
		longPressDelete();
		assertEquals(List.of(), PickerTest.stored(block, "contact"));
	}

	@Test
	public void overflowPopupTicksStoredChoicesAndWritesThem() {
		// The preference is committed before the activity is built, so the popup opens with these
		// two groups ticked.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("particular_contacts", "contacts,starred").commit();
		ActivityController<BlockActivity> controller = Robolectric.buildActivity(BlockActivity.class)
				.setup().windowFocusChanged(true);
		block = controller.get();
		block.findViewById(R.id.overflow).performClick();
		View layout = popup().getContentView();
		assertTrue(((CheckBox) layout.findViewById(R.id.cbkContacts)).isChecked());
		assertTrue(((CheckBox) layout.findViewById(R.id.cbkStarred)).isChecked());
		assertFalse(((CheckBox) layout.findViewById(R.id.cbkUnknown)).isChecked());
		assertFalse(((CheckBox) layout.findViewById(R.id.cbkAll)).isChecked());
		// Each click writes the preference at once. From contacts,starred, ticking Unknown adds
		// unknowns and unticking Contacts removes contacts, leaving "starred,unknowns".
		layout.findViewById(R.id.cbkUnknown).performClick();
		layout.findViewById(R.id.cbkContacts).performClick();
		assertEquals("starred,unknowns", PreferenceManager.getDefaultSharedPreferences(block)
				.getString("particular_contacts", null));
		// The close button dismisses the popup.
		layout.findViewById(R.id.close).performClick();
		assertFalse(popup().isShowing());
	}
}
