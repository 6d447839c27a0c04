/*
 * Tests BlockActivity under the large screen qualifier, where the contacts, starred and prefix
 * lists are three ListFragments found by container id and no pager exists. The helpers read each
 * list's adapter directly, so a check sees changes as soon as an action returns, with no page
 * switch or reload. The tests cover showing stored records, adding and deleting a prefix through
 * the popup, taking a contact picker's result, and which picker each add button starts.
 */
package com.TELTELIO.androidapp.stop_call.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.TELTELIO.androidapp.stop_call.ContactFields;
import com.TELTELIO.androidapp.stop_call.DatabaseHelper;
import com.TELTELIO.androidapp.stop_call.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** BlockActivity on a large screen: the three block lists side by side, no pager. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large")
public class LargeScreenTest {

	/**
	 * The fragment is looked up by the container id it sits in, so the id must be one of the three
	 * list containers.
	 */
	private static ListFragment list(BlockActivity block, int id) {
		return (ListFragment) block.getSupportFragmentManager().findFragmentById(id);
	}

	/**
	 * Adapter items are plain strings on the prefix list and ContactFields on the two contact
	 * lists, so a string is taken as it is and a contact gives its phone number.
	 */
	private static List<String> numbers(BlockActivity block, int id) {
		ListAdapter adapter = list(block, id).getListAdapter();
		List<String> numbers = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			numbers.add(item instanceof String ? (String) item : ((ContactFields) item).getPhoneNumber());
		}
		return numbers;
	}

	/** Presses the delete button of the first row of a list. */
	private static void deleteFirstRow(BlockActivity block, int id) {
		// Row 0's view is built straight from the adapter, so the list must hold at least one item
		// or getView fails.
		ListAdapter adapter = list(block, id).getListAdapter();
		adapter.getView(0, null, list(block, id).getListView()).findViewById(R.id.delete_button)
				.performClick();
	}

	@Test
	public void showsTheThreeStoredListsSideBySide() {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.insert("0123", "Alice", "contact");
		db.insert("555", "Bob", "starred");
		db.insert("0800", null, "prefix");
		BlockActivity block = Robolectric.setupActivity(BlockActivity.class);
		// A null pager proves the side-by-side layout was inflated.
		assertNull(block.findViewById(R.id.pager));
		assertEquals(List.of("0123"), numbers(block, R.id.item_list));
		assertEquals(List.of("555"), numbers(block, R.id.item_list2));
		assertEquals(List.of("0800"), numbers(block, R.id.item_list3));
	}

	@Test
	public void prefixAddedThroughThePopupShowsAndDeletesAtOnce() {
		BlockActivity block = Robolectric.setupActivity(BlockActivity.class);
		// The prefix list's add button opens the prefix popup, found as the application's latest
		// popup.
		list(block, R.id.item_list3).getView().findViewById(R.id.add).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.prefixnumber)).setText("0800");
		popup.getContentView().findViewById(R.id.btnPos).performClick();
		// The new prefix appears in the list and the database without restarting the activity.
		assertEquals(List.of("0800"), numbers(block, R.id.item_list3));
		assertEquals(List.of("0800"), new DatabaseHelper(block).getAllPrefixRecords("prefix"));
		deleteFirstRow(block, R.id.item_list3);
		assertEquals(List.of(), numbers(block, R.id.item_list3));
		assertEquals(List.of(), new DatabaseHelper(block).getAllPrefixRecords("prefix"));
	}

	@Test
	public void pickedContactsShowInTheirListAndDeleteAtOnce() {
		BlockActivity block = Robolectric.setupActivity(BlockActivity.class);
		list(block, R.id.item_list).getView().findViewById(R.id.add).performClick();
		// The click only records the picker request, so the result is built by hand and handed
		// back as the picker would.
		Intent request = shadowOf(block).getNextStartedActivity();
		// Names and numbers are parallel arrays: entry i of one pairs with entry i of the other,
		// giving Alice with 0123 and Bob with 555.
		Intent result = new Intent().putExtra(BlockActivity.GET_CONTACT, true)
				.putExtra(BlockActivity.GET_CONTACT_NAME, new String[] { "Alice", "Bob" })
				.putExtra(BlockActivity.GET_CONTACT_NUMBER, new String[] { "0123", "555" });
		shadowOf(block).receiveResult(request, BlockActivity.RESULT_OK, result);
		assertEquals(List.of("0123", "555"), numbers(block, R.id.item_list));
		deleteFirstRow(block, R.id.item_list);
		// Deleting row 0 removes Alice, so both the list and the contacts table keep only Bob.
		assertEquals(List.of("555"), numbers(block, R.id.item_list));
		assertEquals(List.of("Bob 555"), PickerTest.stored(block, "contact"));
	}

	@Test
	public void addButtonsStartThePickers() {
		BlockActivity block = Robolectric.setupActivity(BlockActivity.class);
		int[] lists = { R.id.item_list, R.id.item_list2, R.id.item_list3 };
		// The prefix list starts its picker from addCall, not add; its add button opens the popup
		// instead.
		int[] buttons = { R.id.add, R.id.add, R.id.addCall };
		Class<?>[] pickers = { ContactListActivity.class, StarredContactList.class,
				CallLogActivity.class };
		for (int i = 0; i < lists.length; i++) {
			View button = list(block, lists[i]).getView().findViewById(buttons[i]);
			// Each button must be visible, not only present in the layout.
			assertEquals(View.VISIBLE, button.getVisibility());
			button.performClick();
			assertEquals(pickers[i].getName(),
					shadowOf(block).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
