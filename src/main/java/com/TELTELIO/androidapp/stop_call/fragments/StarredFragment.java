/*
 * Shows the blocked starred contacts through the shared BlockListFragment loading and forwards
 * taps and add presses to the host activity through Callbacks. The static shown list lets
 * BlockActivity add entries directly, and sShown holds the instance that attached last for the
 * static refresh.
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
 * The blocked starred entries of the large-screen layout.
 */
public class StarredFragment extends BlockListFragment<ContactFields> {

	public interface Callbacks {
		void onStarredItemSelected(ContactFields contact);

		void onStarredContactButtonClick(StarredFragment fragment);
	}

	/** The shown list; BlockActivity adds to it and inserts into the database before refresh. */
	public static List<ContactFields> mBlockStarredContact = new ArrayList<ContactFields>();
	private static StarredFragment sShown;
	private Callbacks mCallbacks;

	public StarredFragment() {
		super(R.string.title_section2, BlockActivity.EMPTY_MESSAGE, mBlockStarredContact);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement Callbacks, or this cast throws ClassCastException at
		// attach.
		mCallbacks = (Callbacks) activity;
		// refresh reloads whichever instance attached last and must not run before any instance
		// has attached.
		sShown = this;
	}

	@Override
	ArrayAdapter<ContactFields> createAdapter(List<ContactFields> shown) {
		return new BlockListAdapter(getActivity(), R.layout.blocklistitems, shown);
	}

	@Override
	List<ContactFields> load(DatabaseHelper databaseHelper) {
		// Uses the "starred" type key, the same key under which the call-alert test expects
		// starred callers to be stored.
		return databaseHelper.getAllRecords("starred");
	}

	@Override
	void onItemSelected(ContactFields contact) {
		mCallbacks.onStarredItemSelected(contact);
	}

	@Override
	void onAddClick() {
		mCallbacks.onStarredContactButtonClick(this);
	}

	/** Shows what BlockActivity has just stored. */
	public static void refresh() {
		sShown.reload();
	}
}
