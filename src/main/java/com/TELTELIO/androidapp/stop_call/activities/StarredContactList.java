package com.TELTELIO.androidapp.stop_call.activities;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.TELTELIO.androidapp.stop_call.ContactFields;
import com.TELTELIO.androidapp.stop_call.R;
import com.TELTELIO.androidapp.stop_call.adapters.ContactAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class StarredContactList extends ListActivity {
	Cursor phones;
	TextView emptyMessege;
	EditText inputSearch;
	private ContactAdapter adapter;
	/** Filled on the loading thread and cleared on the UI thread in onDestroy. */
	private final List<ContactFields> list = Collections
			.synchronizedList(new LinkedList<ContactFields>());
	private ContactFields objContact;

	private AdView adView;
	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	private InterstitialAd interstitialAd;
	private StarredListTask task;
	/**
	 * Which phone rows are listed, the marker extra of the result and the text shown when no row
	 * is found; ContactListActivity sets them for every contact.
	 */
	protected String selection = ContactsContract.RawContacts.STARRED + "=?";
	protected String[] selectionArgs = { "1" };
	protected String resultKey = BlockActivity.GET_STARRED_CONTACT;
	protected String emptyText = "No Starred Contacts. Please first add a starred contact.";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listlayout);

		adView = (AdView) this.findViewById(R.id.listAdView);

		// Create the interstitial.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(AD_UNIT_ID);

		// Add Listener to interstitial ad
		interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdFailedToLoad(int errorcode) {
			}

		});

		// Create ad request.
		AdRequest interstitialRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		if (interstitialRequest != null) {
			adView.setVisibility(View.VISIBLE);
			interstitialAd.loadAd(interstitialRequest);
			adView.loadAd(new AdRequest.Builder().build());
		}

		emptyMessege = (TextView) findViewById(R.id.emptyText);
		inputSearch = (EditText) findViewById(R.id.searchbox);
		inputSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if (adapter != null) {
					adapter.filter(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		Button btn_done = (Button) findViewById(R.id.done);
		btn_done.setVisibility(View.VISIBLE);

		btn_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setValuetoActivity();
			}
		});

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				CheckBox chk = (CheckBox) view
						.findViewById(R.id.contactCheckBox);
				// Positions match the list, since the adapter is built from this same list. The
				// bean is updated together with the visible checkbox.
				ContactFields bean = list.get(position);
				if (bean.isSelected()) {
					bean.setSelected(false);
					chk.setChecked(false);
				} else {
					bean.setSelected(true);
					chk.setChecked(true);
				}

			}
		});

		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				boolean isTouchStatus = false;
				// All three checks cover every scroll state, so focus is requested on each state
				// change.
				isTouchStatus |= scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
				isTouchStatus |= scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING;
				isTouchStatus |= scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
				if (isTouchStatus)
					getListView().requestFocusFromTouch();

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		task = new StarredListTask();
		task.execute();

	}

	private void getStarredContacts() {
		try {
			// Rows are phone numbers, so a starred contact with several numbers gives one entry
			// for each number, sorted by name.
			phones = getContentResolver().query(Phone.CONTENT_URI, null,
					selection, selectionArgs, Phone.DISPLAY_NAME + " ASC ");

			// This runs on the background thread of the AsyncTask, so the empty case hands its
			// view changes to the UI thread.
			if (phones.getCount() != 0) {

				while (phones.moveToNext()) {

					String name = phones.getString(phones
							.getColumnIndex(Phone.DISPLAY_NAME));
					String phoneNumber = phones.getString(phones
							.getColumnIndex(Phone.NUMBER));

					objContact = new ContactFields();
					objContact.setName(name);
					objContact.setPhoneNumber(phoneNumber);

					list.add(objContact);
				}
			} else {
				// Views may only be touched on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						inputSearch.setVisibility(View.GONE);
						emptyMessege.setText(emptyText);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the cursor whether the loop finishes or throws; a failed query leaves none.
			if (phones != null) {
				phones.close();
			}
		}
	}

	/**
	 * Names and numbers are added in the same loop, so the i-th name matches the i-th number. For
	 * example, selecting "A" (1) and "B" (2) returns {"A", "B"} and {"1", "2"}.
	 */
	protected void setValuetoActivity() {
		List<String> blockContacts_name = new ArrayList<String>();
		List<String> blockContacts_number = new ArrayList<String>();
		for (ContactFields cn : list) {
			if (cn.isSelected()) {
				blockContacts_number.add(cn.getPhoneNumber());
				blockContacts_name.add(cn.getName());
			}
		}

		Intent intent = getIntent();
		// With nothing selected, the caller gets RESULT_CANCELED and no extras.
		if (blockContacts_number.size() == 0) {
			setResult(RESULT_CANCELED, intent);
			finish();
		} else {
			intent.putExtra(resultKey, true);
			intent.putExtra(BlockActivity.GET_CONTACT_NAME,
					blockContacts_name.toArray(new String[0]));
			intent.putExtra(BlockActivity.GET_CONTACT_NUMBER,
					blockContacts_number.toArray(new String[0]));
			setResult(RESULT_OK, intent);
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
		// A load still running gets no onPostExecute, so it neither sets up this gone screen nor
		// dismisses its spinner late; the spinner goes here.
		task.cancel(false);
		task.pd.dismiss();
		if (!list.isEmpty()) {
			list.clear();
		}

		if (adapter != null) {
			adapter.clear();
		}
		if (objContact != null) {
			objContact = null;
		}

		if (interstitialAd != null) {
			interstitialAd = null;
		}
	}

	/**
	 * onPreExecute shows the spinner on the UI thread, doInBackground fills the list, and
	 * onPostExecute removes the spinner unless onDestroy cancelled the task. An adapter is set only
	 * when at least one contact was found.
	 */
	class StarredListTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;

		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();
			if (list.size() > 0) {
				adapter = new ContactAdapter(StarredContactList.this,
						R.layout.contactlistitems, list);
				setListAdapter(adapter);
			}
		}

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(StarredContactList.this);
			pd.setTitle("Retrieving Data...");
			pd.setMessage("Please wait...");
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.show();

		}

		@Override
		protected Void doInBackground(Void... params) {
			getStarredContacts();
			return null;
		}

	}

}
