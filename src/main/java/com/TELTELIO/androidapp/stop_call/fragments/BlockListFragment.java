package com.TELTELIO.androidapp.stop_call.fragments;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.TELTELIO.androidapp.stop_call.DatabaseHelper;
import com.TELTELIO.androidapp.stop_call.R;

import java.util.List;

/**
 * What the three block lists of the large-screen layout share: a title, an add button, the list
 * loaded from the database and its empty message.
 */
abstract class BlockListFragment<T> extends ListFragment {
	private final int titleId;
	private final String emptyMessage;
	private final List<T> shown;
	private DatabaseHelper mDatabaseHelper;
	private ArrayAdapter<T> mAdapter;

	BlockListFragment(int titleId, String emptyMessage, List<T> shown) {
		this.titleId = titleId;
		this.emptyMessage = emptyMessage;
		this.shown = shown;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_block_list, container, false);
		((TextView) view.findViewById(R.id.listTitle)).setText(titleId);
		((TextView) view.findViewById(android.R.id.empty)).setText(emptyMessage);
		view.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onAddClick();
			}
		});
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mDatabaseHelper = new DatabaseHelper(getActivity());
		mAdapter = createAdapter(shown);
		setListAdapter(mAdapter);
		reload();
	}

	/**
	 * Reloads the shown list from the database, so new entries carry their row id and can be
	 * deleted at once.
	 */
	void reload() {
		shown.clear();
		shown.addAll(load(mDatabaseHelper));
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		onItemSelected(shown.get(position));
	}

	abstract ArrayAdapter<T> createAdapter(List<T> shown);

	abstract List<T> load(DatabaseHelper databaseHelper);

	abstract void onItemSelected(T item);

	/** Runs when the add button is pressed. */
	abstract void onAddClick();

	/** A single-choice list keeps the tapped row activated. */
	public void setActivateOnItemClick(boolean activateOnItemClick) {
		getListView().setChoiceMode(activateOnItemClick ? ListView.CHOICE_MODE_SINGLE
				: ListView.CHOICE_MODE_NONE);
	}
}
