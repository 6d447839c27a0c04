/*
 * Reads the call log into a list of CallData, newest first, shows it through CallLogAdapter and
 * hands the ticked numbers back to the starting activity. A row tap toggles that row's checkbox,
 * and the adapter's checkbox listener records the selection on the entry. Done then collects the
 * selected entries in list order. The search box of the shared layout is hidden here.
 */
package com.TELTELIO.androidapp.stop_call.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog.Calls;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.TELTELIO.androidapp.stop_call.CallData;
import com.TELTELIO.androidapp.stop_call.R;
import com.TELTELIO.androidapp.stop_call.adapters.CallLogAdapter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lists the phone's call log, newest first; Done returns the ticked numbers joined by "," under
 * the GET_CALL_LOG marker.
 */
public class CallLogActivity extends ListActivity {
	/**
	 * Filled once in onCreate and handed to the adapter, so list positions match list view
	 * positions.
	 */
	private final List<CallData> list = new ArrayList<CallData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listlayout);

		findViewById(R.id.searchbox).setVisibility(View.GONE);
		Button btn_done = (Button) findViewById(R.id.done);
		btn_done.setVisibility(View.VISIBLE);
		btn_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setValuetoActivity();
			}
		});

		// The list is filled before the adapter is built, so no change notification is needed
		// afterwards.
		readCallLog();
		if (list.isEmpty()) {
			((TextView) findViewById(R.id.emptyText)).setText("The call log is empty.");
		}
		setListAdapter(new CallLogAdapter(this, list));

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter's checkbox listener updates the entry's selection.
				CheckBox chk = (CheckBox) view.findViewById(R.id.calllogCheckBox);
				// The new state comes from the entry's stored selection, not from the box as
				// drawn.
				chk.setChecked(!list.get(position).isSelected());
			}
		});
	}

	private void readCallLog() {
		// The projection order fixes the indexes read below: 0 type, 1 cached name, 2 number, 3
		// date in milliseconds, 4 duration in seconds.
		Cursor calls = getContentResolver().query(Calls.CONTENT_URI,
				new String[] { Calls.TYPE, Calls.CACHED_NAME, Calls.NUMBER, Calls.DATE,
						Calls.DURATION }, null, null, Calls.DATE + " DESC");
		// With no cursor the list stays empty and the empty text is shown.
		if (calls == null) {
			return;
		}
		DateFormat format = DateFormat.getDateTimeInstance();
		while (calls.moveToNext()) {
			// A duration of 125 seconds is shown by formatElapsedTime as "02:05".
			list.add(new CallData(typeName(calls.getInt(0)), calls.getString(1),
					calls.getString(2), format.format(new Date(calls.getLong(3))),
					DateUtils.formatElapsedTime(calls.getLong(4))));
		}
		calls.close();
	}

	/** The type names that CallLogAdapter shows; any other incoming kind counts as incoming. */
	private static String typeName(int type) {
		switch (type) {
		case Calls.OUTGOING_TYPE:
			return "OUTGOING";
		case Calls.MISSED_TYPE:
			return "MISSED";
		default:
			return "INCOMING";
		}
	}

	private void setValuetoActivity() {
		List<String> numbers = new ArrayList<String>();
		for (CallData call : list) {
			if (call.isSelected()) {
				numbers.add(call.getCallnumber());
			}
		}
		Intent intent = getIntent();
		// With nothing ticked the result is cancelled and no number extra is added; ticking 555
		// and 777 returns "555,777".
		if (numbers.isEmpty()) {
			setResult(RESULT_CANCELED, intent);
		} else {
			intent.putExtra(BlockActivity.GET_CALL_LOG, true);
			intent.putExtra(BlockActivity.GET_CALL_LOG_NUMBER, TextUtils.join(",", numbers));
			setResult(RESULT_OK, intent);
		}
		finish();
	}
}
