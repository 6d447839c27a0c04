package com.TELTELIO.androidapp.stop_call.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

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
public class StarredFragment extends BlockListFragment {

	public interface Callbacks {
		void onStarredItemSelected(ContactFields contact);

		void onStarredContactButtonClick(StarredFragment fragment);
	}

	/** The shown list; BlockActivity adds to it and inserts into the database before refresh. */
	public static List<ContactFields> mBlockStarredContact = new ArrayList<ContactFields>();
	private static DatabaseHelper mDatabaseHelper;
	private static BlockListAdapter mAdapter;
	private Callbacks mCallbacks;

	public StarredFragment() {
		super(R.string.title_section2, BlockActivity.EMPTY_MESSAGE);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mDatabaseHelper = new DatabaseHelper(getActivity());
		mAdapter = new BlockListAdapter(getActivity(), R.layout.blocklistitems,
				mBlockStarredContact);
		setListAdapter(mAdapter);
		refresh();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		mCallbacks.onStarredItemSelected(mBlockStarredContact.get(position));
	}

	@Override
	void onAddClick() {
		mCallbacks.onStarredContactButtonClick(this);
	}

	/**
	 * Reloads the shown list from the database, so new entries carry their row id and can be
	 * deleted at once.
	 */
	public static void refresh() {
		if (mAdapter != null) {
			mBlockStarredContact.clear();
			mBlockStarredContact.addAll(mDatabaseHelper.getAllRecords("starred"));
			mAdapter.notifyDataSetChanged();
		}
	}
}
