/*
 * Shows the blocked contacts through the shared BlockListFragment loading and forwards taps and
 * add presses to the host activity through Callbacks. The shown list is static so BlockActivity
 * can add to it directly, and sShown holds the instance that attached last so the static refresh
 * can reload it from the database.
 */
package com.TELTELIO.androidapp.stop_call.fragments;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.TELTELIO.androidapp.stop_call.ContactFields;
import com.TELTELIO.androidapp.stop_call.DatabaseHelper;
import com.TELTELIO.androidapp.stop_call.R;
import com.TELTELIO.androidapp.stop_call.activities.BlockActivity;
import com.TELTELIO.androidapp.stop_call.adapters.BlockListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The blocked contact entries of the large-screen layout.
 */
public class ContactFragment extends BlockListFragment<ContactFields> {

	public interface Callbacks {
		void onContactItemSelected(ContactFields contact);

		void onContactButtonClick(ContactFragment fragment);
	}

	/** The shown list; BlockActivity adds to it and inserts into the database before refresh. */
	public static List<ContactFields> mBlockContact = new ArrayList<ContactFields>();
	private static ContactFragment sShown;
	private Callbacks mCallbacks;

	public ContactFragment() {
		super(R.string.title_section1, BlockActivity.EMPTY_MESSAGE, mBlockContact);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement Callbacks, or this cast throws ClassCastException at
		// attach.
		mCallbacks = (Callbacks) activity;
		// refresh reloads whichever instance attached last; it must not run before any instance
		// has attached, since sShown is null until then.
		sShown = this;
	}

	@Override
	ArrayAdapter<ContactFields> createAdapter(List<ContactFields> shown) {
		return new BlockListAdapter(getActivity(), R.layout.blocklistitems, shown);
	}

	@Override
	List<ContactFields> load(DatabaseHelper databaseHelper) {
		// Uses the "contact" type key, the same key under which the tests insert contact rows.
		return databaseHelper.getAllRecords("contact");
	}

	@Override
	void onItemSelected(ContactFields contact) {
		mCallbacks.onContactItemSelected(contact);
	}

	@Override
	void onAddClick() {
		mCallbacks.onContactButtonClick(this);
	}

	/** Shows what BlockActivity has just stored. */
	public static void refresh() {
		sShown.reload();
	}
}
