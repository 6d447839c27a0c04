/*
 * Shows the blocked prefixes through the shared BlockListFragment loading, as plain strings rather
 * than ContactFields. It also reveals a second button that asks the host to pick numbers from the
 * call log. Both buttons reach the host through the two onPrefixButtonClick overloads, and sShown
 * holds the instance that attached last for the static refresh.
 */
package com.TELTELIO.androidapp.stop_call.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import com.TELTELIO.androidapp.stop_call.DatabaseHelper;
import com.TELTELIO.androidapp.stop_call.R;
import com.TELTELIO.androidapp.stop_call.activities.BlockActivity;
import com.TELTELIO.androidapp.stop_call.adapters.PrefixBlockListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The blocked prefixes of the large-screen layout, with a button that picks numbers from the call
 * log.
 */
public class PrefixFragment extends BlockListFragment<String> {

	public interface Callbacks {
		void onPrefixItemSelected(String id);

		void onPrefixButtonClick(PrefixFragment fragment);

		/**
		 * The type names where the numbers come from; this fragment passes only "calllog".
		 */
		void onPrefixButtonClick(PrefixFragment fragment, String type);
	}

	/** The shown list; BlockActivity adds to it and inserts into the database before refresh. */
	public static List<String> mBlockPrefixContact = new ArrayList<String>();
	private static PrefixFragment sShown;
	private Callbacks mCallbacks;

	public PrefixFragment() {
		super(R.string.title_section3, BlockActivity.PREFIX_EMPTY_MESSAGE, mBlockPrefixContact);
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
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// super runs first, so the base class has already set the adapter and loaded the list
		// before the extra button is shown.
		super.onViewCreated(view, savedInstanceState);
		// The button is in the shared layout but hidden; only this fragment makes it visible.
		View addCall = view.findViewById(R.id.addCall);
		addCall.setVisibility(View.VISIBLE);
		addCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCallbacks.onPrefixButtonClick(PrefixFragment.this, "calllog");
			}
		});
	}

	@Override
	ArrayAdapter<String> createAdapter(List<String> shown) {
		return new PrefixBlockListAdapter(getActivity(), R.layout.blocklistitems, shown);
	}

	@Override
	List<String> load(DatabaseHelper databaseHelper) {
		// Prefixes come back as strings, so the adapter is a string adapter and taps pass the
		// prefix text itself.
		return databaseHelper.getAllPrefixRecords("prefix");
	}

	@Override
	void onItemSelected(String prefix) {
		mCallbacks.onPrefixItemSelected(prefix);
	}

	@Override
	void onAddClick() {
		mCallbacks.onPrefixButtonClick(this);
	}

	/** Shows what BlockActivity has just stored. */
	public static void refresh() {
		sShown.reload();
	}
}
