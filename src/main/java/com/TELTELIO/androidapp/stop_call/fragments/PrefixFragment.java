package com.TELTELIO.androidapp.stop_call.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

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
public class PrefixFragment extends BlockListFragment {

	public interface Callbacks {
		void onPrefixItemSelected(String id);

		void onPrefixButtonClick(PrefixFragment fragment);

		void onPrefixButtonClick(PrefixFragment fragment, String type);
	}

	/** The shown list; BlockActivity adds to it and inserts into the database before refresh. */
	public static List<String> mBlockPrefixContact = new ArrayList<String>();
	private static DatabaseHelper mDatabaseHelper;
	private static PrefixBlockListAdapter mAdapter;
	private Callbacks mCallbacks;

	public PrefixFragment() {
		super(R.string.title_section3, BlockActivity.PREFIX_EMPTY_MESSAGE);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		View addCall = view.findViewById(R.id.addCall);
		addCall.setVisibility(View.VISIBLE);
		addCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCallbacks.onPrefixButtonClick(PrefixFragment.this, "calllog");
			}
		});
		mDatabaseHelper = new DatabaseHelper(getActivity());
		mAdapter = new PrefixBlockListAdapter(getActivity(), R.layout.blocklistitems,
				mBlockPrefixContact);
		setListAdapter(mAdapter);
		refresh();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		mCallbacks.onPrefixItemSelected(mBlockPrefixContact.get(position));
	}

	@Override
	void onAddClick() {
		mCallbacks.onPrefixButtonClick(this);
	}

	/** Reloads the shown list from the database. */
	public static void refresh() {
		if (mAdapter != null) {
			mBlockPrefixContact.clear();
			mBlockPrefixContact.addAll(mDatabaseHelper.getAllPrefixRecords("prefix"));
			mAdapter.notifyDataSetChanged();
		}
	}
}
