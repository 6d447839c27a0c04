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
 * The blocked contact entries of the large-screen layout.
 */
public class ContactFragment extends BlockListFragment {

	public interface Callbacks {
		void onContactItemSelected(ContactFields contact);

		void onContactButtonClick(ContactFragment fragment);
	}

	/** The shown list; BlockActivity adds to it and inserts into the database before refresh. */
	public static List<ContactFields> mBlockContact = new ArrayList<ContactFields>();
	private static DatabaseHelper mDatabaseHelper;
	private static BlockListAdapter mAdapter;
	private Callbacks mCallbacks;

	public ContactFragment() {
		super(R.string.title_section1, BlockActivity.EMPTY_MESSAGE);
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
				mBlockContact);
		setListAdapter(mAdapter);
		refresh();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		mCallbacks.onContactItemSelected(mBlockContact.get(position));
	}

	@Override
	void onAddClick() {
		mCallbacks.onContactButtonClick(this);
	}

	/**
	 * Reloads the shown list from the database, so new entries carry their row id and can be
	 * deleted at once.
	 */
	public static void refresh() {
		if (mAdapter != null) {
			mBlockContact.clear();
			mBlockContact.addAll(mDatabaseHelper.getAllRecords("contact"));
			mAdapter.notifyDataSetChanged();
		}
	}
}
