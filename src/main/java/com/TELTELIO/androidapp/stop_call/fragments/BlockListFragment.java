package com.TELTELIO.androidapp.stop_call.fragments;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.TELTELIO.androidapp.stop_call.R;

/**
 * The view shared by the three block lists of the large-screen layout: a title, an add button, the
 * list and its empty message.
 */
abstract class BlockListFragment extends ListFragment {
	private final int titleId;
	private final String emptyMessage;

	BlockListFragment(int titleId, String emptyMessage) {
		this.titleId = titleId;
		this.emptyMessage = emptyMessage;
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

	/** Runs when the add button is pressed. */
	abstract void onAddClick();

	/** A single-choice list keeps the tapped row activated. */
	public void setActivateOnItemClick(boolean activateOnItemClick) {
		getListView().setChoiceMode(activateOnItemClick ? ListView.CHOICE_MODE_SINGLE
				: ListView.CHOICE_MODE_NONE);
	}
}
