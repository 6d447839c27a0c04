/*
 * Manages three block lists (contacts, starred contacts and number prefixes). They are shown
 * either as pages of a ViewPager or, when the layout has no pager, as three fragments side by
 * side. Pickers are started for a result with codes 0, 1 and 2, and onActivityResult appends each
 * returned entry to the matching in-memory list and inserts it through the shared static
 * DatabaseHelper; a popup adds prefixes typed by hand. In the paged layout the lists and adapters
 * are static fields that DummySectionFragment refills from the database each time a page view is
 * built, so after every change the pager is reset to rebuild its pages. A second popup, opened
 * from the overflow button or the menu key, stores which of four options (all, contacts, starred,
 * unknowns) are checked as one comma-separated string in the default shared preferences.
 */
package com.TELTELIO.androidapp.stop_call.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.TELTELIO.androidapp.stop_call.ContactFields;
import com.TELTELIO.androidapp.stop_call.DatabaseHelper;
import com.TELTELIO.androidapp.stop_call.R;
import com.TELTELIO.androidapp.stop_call.adapters.BlockListAdapter;
import com.TELTELIO.androidapp.stop_call.adapters.PrefixBlockListAdapter;
import com.TELTELIO.androidapp.stop_call.fragments.ContactFragment;
import com.TELTELIO.androidapp.stop_call.fragments.PrefixFragment;
import com.TELTELIO.androidapp.stop_call.fragments.StarredFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * {@link BlockActivity} holds the pages with the lists of blocked contacts, starred contacts and prefixes.
 * It also contains the header from which the contact selection activities start.
 */
@SuppressWarnings("deprecation")
public class BlockActivity extends FragmentActivity implements
		ContactFragment.Callbacks, StarredFragment.Callbacks,
		PrefixFragment.Callbacks {

	/**
	 * Request codes for the three pickers. Each equals the index of the page it fills, which is
	 * why onActivityResult passes them straight to setCurrentItem.
	 */
	protected static final int PICK_CONTACT_REQUEST = 0;
	protected static final int PICK_STARRED_CONTACT_REQUEST = 1;
	protected static final int PICK_CALLLOG_REQUEST = 2;
	/**
	 * Marker keys such as this one only tell which picker replied; the names and numbers
	 * themselves are read under GET_CONTACT_NAME and GET_CONTACT_NUMBER.
	 */
	protected static String GET_CONTACT = "contact";
	protected static String GET_CONTACT_NAME = "name";
	protected static String GET_CONTACT_NUMBER = "number";
	protected static String GET_STARRED_CONTACT = "starred_contact";
	protected static String GET_CALL_LOG = "calllog";
	/**
	 * Same key as GET_CONTACT_NUMBER, but a call-log result carries its numbers as one
	 * comma-separated string rather than an array.
	 */
	protected static String GET_CALL_LOG_NUMBER = "number";
	/**
	 * Backing lists for the paged layout. DummySectionFragment replaces them with fresh database
	 * reads whenever a page view is built, and builds the adapters below over these same lists.
	 */
	private static List<ContactFields> mBlockContact = new ArrayList<ContactFields>();
	private static List<ContactFields> mBlockStarredContact = new ArrayList<ContactFields>();
	private static List<String> mBlockPrefixContact = new ArrayList<String>();
	public static final String EMPTY_MESSAGE = "Empty. Please press + sign to add number.";
	public static final String PREFIX_EMPTY_MESSAGE = "Empty. Please press + sign to add number or press arrow sign to add number from call log.";
	private static DatabaseHelper mDatabaseHelper;
	/**
	 * Adapters for pages 0, 1 and 2, created in DummySectionFragment; each stays null until its
	 * page view has been built.
	 */
	private static BlockListAdapter mAdapter ,mAdapter2;
	private static PrefixBlockListAdapter mAdapter3;
	/**
	 * Preference key whose value lists the checked overflow options joined by commas; when absent
	 * it is read as the single token none.
	 */
	private static final String PREF_KEY = "particular_contacts";
	ContactFields objContact;
	/**
	 * Tokens stored under PREF_KEY, one per checkbox in the overflow popup.
	 */
	private static final String ALL = "all";
	private static final String CONTACTS = "contacts";
	private static final String STARRED = "starred";
	private static final String UNKNOWNS = "unknowns";
	SectionsPagerAdapter mSectionsPagerAdapter;
	ContactFragment mContactFragment;
	StarredFragment mStarredFragment;
	PrefixFragment mPrefixFragment;
	/**
	 * The {@link ViewPager} that will host the section contents.
	 */
	ViewPager mViewPager;
	/**
	 * Screen position of the overflow button, set in onWindowFocusChanged. It is null until the
	 * window's focus first changes, so overflow taps before that do nothing.
	 */
	Point p;
	/**
	 * Static, so it outlives a single activity instance. It is set when the menu key opens the
	 * overflow popup and cleared by the popup's dismiss listener, which stops onPrepareOptionsMenu
	 * from opening a second popup over the first.
	 */
	private static boolean isPopupOped = false;

	/**
	 * True when the layout has no pager. Every add path checks it to choose between the fragments'
	 * static lists with their refresh calls, or this activity's lists and adapters.
	 */
	private boolean isMultipane = false;
	/**
	 * Shared by all pages: each DummySectionFragment view overwrites it with its own empty-text
	 * view, so it refers to the page built last.
	 */
	static TextView emptyMessege;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, as the framework requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.block_layout);

		// This helper is static and is used by DummySectionFragment to load each page's list. It
		// holds the application context, so no closed activity is kept.
		mDatabaseHelper = new DatabaseHelper(getApplicationContext());
		Button btn_overflow = (Button) findViewById(R.id.overflow);
		btn_overflow.setVisibility(View.VISIBLE);
		btn_overflow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (p != null)
					showOverflowPopup(BlockActivity.this, p);

			}
		});

		final FragmentManager fm = getSupportFragmentManager();
		mViewPager = (ViewPager) findViewById(R.id.pager);
		// The layout decides the mode. With a pager, a single add button acts on the current page;
		// without one, the three list fragments are already in the layout and are found by id.
		if (mViewPager != null) {
			// We have pages
			Button btn_add = (Button) findViewById(R.id.add);
			btn_add.setVisibility(View.VISIBLE);
			btn_add.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The page index picks the action: 0 opens the contact picker, 1 the starred
					// picker, 2 the typed-prefix popup.
					int index = mViewPager.getCurrentItem();
					switch (index) {
					case 0:
						startActivityForResult(new Intent(BlockActivity.this,
								ContactListActivity.class), PICK_CONTACT_REQUEST);
						overridePendingTransition(android.R.anim.slide_in_left,
								android.R.anim.slide_out_right);
						break;
					case 1:
						startActivityForResult(new Intent(BlockActivity.this,
								StarredContactList.class),
								PICK_STARRED_CONTACT_REQUEST);
						overridePendingTransition(android.R.anim.slide_in_left,
								android.R.anim.slide_out_right);
						break;
					case 2:
						showPrefixPopup();
						break;
					}

				}
			});
			mSectionsPagerAdapter = new SectionsPagerAdapter(
					getSupportFragmentManager());
			mViewPager.setAdapter(mSectionsPagerAdapter);
			mViewPager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageScrolled(int position,
								float positionOffset, int positionOffsetPixels) {
						}

						@Override
						public void onPageScrollStateChanged(int state) {
						}

						@Override
						public void onPageSelected(int position) {
							// Only the prefix page shows the call-log button, and its click
							// listener is set again on each visit to that page.
							Button btnAddCall = (Button) findViewById(R.id.addCall);
							if (position == 2) {
								btnAddCall.setVisibility(View.VISIBLE);
								btnAddCall
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {

												startActivityForResult(
														new Intent(
																BlockActivity.this,
																CallLogActivity.class),
														PICK_CALLLOG_REQUEST);
												overridePendingTransition(
														android.R.anim.slide_in_left,
														android.R.anim.slide_out_right);
											}
										});
							} else
								btnAddCall.setVisibility(View.GONE);
						}
					});
		} else {
			// In this mode mViewPager, the adapters and this activity's lists stay unset;
			// additions go to each fragment's own static list and its refresh method.
			this.isMultipane = true;
			this.mContactFragment = (ContactFragment) fm
					.findFragmentById(R.id.item_list);
			this.mContactFragment.setActivateOnItemClick(true);

			this.mStarredFragment = (StarredFragment) fm
					.findFragmentById(R.id.item_list2);
			this.mStarredFragment.setActivateOnItemClick(true);

			this.mPrefixFragment = (PrefixFragment) fm
					.findFragmentById(R.id.item_list3);
			this.mPrefixFragment.setActivateOnItemClick(true);
		}

	}

	/**
	 * Shows a text-entry popup under the action bar. A confirmed non-blank entry is added to the
	 * prefix list and the database, and both buttons close the popup.
	 */
	protected void showPrefixPopup() {
		LinearLayout viewGroup = (LinearLayout) findViewById(R.id.prefix_root);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.dialog_prifix_number,
				viewGroup);
		layout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_down));
		final PopupWindow popup = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popup.setContentView(layout);
		popup.setFocusable(true);
		View myLayout = this.findViewById(R.id.actionbar);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAsDropDown(myLayout, 0, 0);

		final EditText prefixField = (EditText) layout
				.findViewById(R.id.prefixnumber);
		Button btn_positive = (Button) layout.findViewById(R.id.btnPos);
		btn_positive.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The trimmed text is checked, and is what is stored in the list and the database.
				if (prefixField.getText().toString().trim().length() > 0) {
					// Insert into the view
					if (BlockActivity.this.isMultipane) {
						PrefixFragment.mBlockPrefixContact
								.add(prefixField.getText().toString()
										.trim());
						mDatabaseHelper.insert(prefixField.getText()
								.toString().trim(), null, "prefix");
						PrefixFragment.refresh();
					} else {
						mBlockPrefixContact.add(prefixField.getText()
								.toString().trim());
						mDatabaseHelper.insert(prefixField.getText()
								.toString().trim(), null, "prefix");
						mAdapter3.notifyDataSetChanged();
						refreshPager();
						mViewPager.setCurrentItem(2);
					}

				}
				// Runs whether or not anything was added, so input such as three spaces trims to
				// length 0 and just closes the popup.
				popup.dismiss();
			}
		});

		Button btn_negative = (Button) layout.findViewById(R.id.btnNeg);
		btn_negative.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();

			}
		});

	}

	/**
	 * Handles all three picker results. Which picker replied is read from the marker key the
	 * extras contain, not from requestCode; cancelled results and null data are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_CANCELED && data != null) {
			if (data.getExtras().containsKey(GET_CONTACT)) {

				// Names and numbers arrive as parallel arrays. The loop runs over the name count,
				// so numbers must have at least as many entries.
				String[] name = data.getStringArrayExtra(GET_CONTACT_NAME);
				String[] numbers = data.getStringArrayExtra(GET_CONTACT_NUMBER);
				for (int i = 0; i < name.length; i++) {
					ContactFields objContact = new ContactFields();
					objContact.setName(name[i]);
					objContact.setPhoneNumber(numbers[i]);
					objContact.setType("contact");
					if (isMultipane) {
						ContactFragment.mBlockContact.add(objContact);
					}
					else
						mBlockContact.add(objContact);
					mDatabaseHelper.insert(numbers[i], name[i],
							"contact");

				}
				if (isMultipane) {
					ContactFragment.refresh();
				} else {
					mAdapter.notifyDataSetChanged();
					refreshPager();
					// PICK_CONTACT_REQUEST is 0, the contacts page index, so the pager returns to
					// the page just changed after refreshPager has reset it.
					mViewPager.setCurrentItem(BlockActivity.PICK_CONTACT_REQUEST);
				}

			} else if (data.getExtras().containsKey(GET_STARRED_CONTACT)) {

				String[] name = data.getStringArrayExtra(GET_CONTACT_NAME);
				String[] numbers = data.getStringArrayExtra(GET_CONTACT_NUMBER);
				for (int i = 0; i < name.length; i++) {
					ContactFields objContact = new ContactFields();
					objContact.setName(name[i]);
					objContact.setPhoneNumber(numbers[i]);
					objContact.setType("starred");
					if (isMultipane)
						StarredFragment.mBlockStarredContact.add(objContact);
					else
						mBlockStarredContact.add(objContact);
					// Stored with the type starred, the same type DummySectionFragment reads back
					// for the starred page.
					mDatabaseHelper.insert(numbers[i], name[i],
							"starred");

				}
				if (isMultipane)
					StarredFragment.refresh();
				else {
					mAdapter2.notifyDataSetChanged();
					refreshPager();
					mViewPager.setCurrentItem(BlockActivity.PICK_STARRED_CONTACT_REQUEST);
				}
			} else if (data.getExtras().containsKey(GET_CALL_LOG)) {
				// The call-log picker returns one comma-separated string; for example 12,34 splits
				// into two entries, each stored as a prefix with no name.
				String selectedNumbers = data
						.getStringExtra(GET_CALL_LOG_NUMBER);
				String[] numbers = selectedNumbers.split(",");
				for (int i = 0; i < numbers.length; i++) {
					if (isMultipane)
						PrefixFragment.mBlockPrefixContact.add(numbers[i]);
					else
						mBlockPrefixContact.add(numbers[i]);
					mDatabaseHelper.insert(numbers[i], null,
							"prefix");
				}
				if (isMultipane)
					PrefixFragment.refresh();
				else {
					mAdapter3.notifyDataSetChanged();
					refreshPager();
					mViewPager.setCurrentItem(BlockActivity.PICK_CALLLOG_REQUEST);
				}

			}
		}

	}

	/**
	 * Opens the overflow popup when the menu is about to show, unless it is already open or the
	 * button position is still unknown. False is returned in those two cases.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (p != null && !isPopupOped) {
			showOverflowPopup(this, p);
			isPopupOped = true;
			return true;
		}
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Records the overflow button's screen position; only x is used, as the horizontal offset
		// when the popup drops down under the action bar.
		int[] location = new int[2];
		Button button = (Button) findViewById(R.id.overflow);
		button.getLocationOnScreen(location);

		// Initialize the Point with x, and y positions
		p = new Point();
		p.x = location[0];
		p.y = location[1];

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// One delete menu serves every registered view; what gets deleted depends on the current
		// page and is decided in onContextItemSelected.
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.context_menu, menu);

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.position is the row index in the long-pressed list, used to fetch the entry from
		// the current page's adapter.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {

		case R.id.menu_delete:
			// Each branch removes the entry from the database, the adapter and the static list,
			// then rebuilds the pager and returns to the same page, because resetting the adapter
			// moves the pager back.
			if (mViewPager.getCurrentItem() == 0) {
				ContactFields e = mAdapter.getItem(info.position);
				mDatabaseHelper.deleteRecord(e);
				mAdapter.remove(e);
				mBlockContact.remove(e);
				mAdapter.notifyDataSetChanged();
				refreshPager();
				mViewPager.setCurrentItem(0);
			} else if (mViewPager.getCurrentItem() == 1) {
				ContactFields e = mAdapter2.getItem(info.position);
				mDatabaseHelper.deleteRecord(e);
				mAdapter2.remove(e);
				mBlockStarredContact.remove(e);
				mAdapter2.notifyDataSetChanged();
				refreshPager();
				mViewPager.setCurrentItem(1);
			} else if (mViewPager.getCurrentItem() == 2) {
				String e = mAdapter3.getItem(info.position);
				mDatabaseHelper.deleteRecord(e);
				mAdapter3.remove(e);
				mBlockPrefixContact.remove(e);
				mAdapter3.notifyDataSetChanged();
				refreshPager();
				mViewPager.setCurrentItem(2);
			}
			return true;

		default:
			return super.onContextItemSelected(item);
		}
	}

	/**
	 * Setting the adapter again makes the pager drop and recreate its pages, so each
	 * DummySectionFragment view is rebuilt and reloads its list from the database. It also resets
	 * the current page to 0, which is why callers set the page afterwards.
	 */
	private void refreshPager() {
		this.mSectionsPagerAdapter.notifyDataSetChanged();
		this.mViewPager.setAdapter(mSectionsPagerAdapter);

	}

	/**
	 * Opens the checkbox popup and keeps PREF_KEY in step with it. newarray starts from the stored
	 * tokens, and each checkbox click adds or removes its token and writes the joined list back at
	 * once.
	 */
	private void showOverflowPopup(final Activity context, Point p) {

		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Example: a stored value contacts,starred gives two tokens, both kept. With no stored
		// value, the default none yields one token that the loop drops, so newarray starts empty.
		final String[] value = (prefs.getString(PREF_KEY, "none")).split(",");
		final ArrayList<String> newarray = new ArrayList<String>();
		if (value.length > 0) {
			for (int i = 0; i < value.length; i++) {
				if (!value[i].contentEquals("none"))
					newarray.add(value[i]);
			}

		}

		// Inflate the popup_layout.xml
		LinearLayout viewGroup = (LinearLayout) context
				.findViewById(R.id.popup);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.popup_layout, viewGroup);
		layout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_down));
		context.registerForContextMenu(layout);
		// Creating the PopupWindow
		popup = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		popup.setContentView(layout);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);

		View myLayout = this.findViewById(R.id.actionbar);
		popup.setBackgroundDrawable(new BitmapDrawable());

		// Anchored under the action bar and shifted right by the overflow button's x position.
		popup.showAsDropDown(myLayout, p.x, 0);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Clearing the flag lets the menu key open the popup again.
				isPopupOped = false;
				context.closeOptionsMenu();
			}
		});
		final CheckBox cbAll = (CheckBox) layout.findViewById(R.id.cbkAll);
		cbAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: with contacts stored, checking All makes newarray contacts,all, and
				// that is written as the new value; unchecking removes all again and writes
				// contacts. The separator choice only matters with two or more tokens, since join
				// adds no separator around a single item.
				if (cbAll.isChecked()) {
					newarray.add(ALL);
					String args = TextUtils.join(
							newarray.size() > 1 ? "," : "", newarray);
					prefs.edit().putString(PREF_KEY, args).commit();

				} else {
					newarray.remove(ALL);
					String args = TextUtils.join(
							newarray.size() > 1 ? "," : "", newarray);
					prefs.edit().putString(PREF_KEY, args).commit();
				}
			}
		});
		final CheckBox cbContacts = (CheckBox) layout
				.findViewById(R.id.cbkContacts);
		cbContacts.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cbContacts.isChecked()) {
					newarray.add(CONTACTS);
					String args = TextUtils.join(
							newarray.size() > 1 ? "," : "", newarray);
					prefs.edit().putString(PREF_KEY, args).commit();

				} else {
					newarray.remove(CONTACTS);
					String args = TextUtils.join(
							newarray.size() > 1 ? "," : "", newarray);
					prefs.edit().putString(PREF_KEY, args).commit();
				}
			}
		});
		final CheckBox cbStarred = (CheckBox) layout
				.findViewById(R.id.cbkStarred);
		cbStarred.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cbStarred.isChecked()) {
					newarray.add(STARRED);
					String args = TextUtils.join(
							newarray.size() > 1 ? "," : "", newarray);
					prefs.edit().putString(PREF_KEY, args).commit();
				} else {
					newarray.remove(STARRED);
					String args = TextUtils.join(
							newarray.size() > 1 ? "," : "", newarray);
					prefs.edit().putString(PREF_KEY, args).commit();
				}
			}
		});
		final CheckBox cbUnknown = (CheckBox) layout
				.findViewById(R.id.cbkUnknown);
		cbUnknown.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cbUnknown.isChecked()) {
					newarray.add(UNKNOWNS);
					String args = TextUtils.join(
							newarray.size() > 1 ? "," : "", newarray);
					prefs.edit().putString(PREF_KEY, args).commit();
				} else {
					newarray.remove(UNKNOWNS);
					String args = TextUtils.join(
							newarray.size() > 1 ? "," : "", newarray);
					prefs.edit().putString(PREF_KEY, args).commit();
				}
			}
		});
		// Restores checkbox states from the stored tokens. setChecked fires no click listener, so
		// this does not write the preference again.
		if (value.length > 0) {
			for (int i = 0; i < value.length; i++) {

				if (value[i].contentEquals(ALL)) {
					cbAll.setChecked(true);
				} else if (value[i].contentEquals(CONTACTS)) {
					cbContacts.setChecked(true);
				} else if (value[i].contentEquals(STARRED)) {
					cbStarred.setChecked(true);
				} else if (value[i].contentEquals(UNKNOWNS)) {
					cbUnknown.setChecked(true);
				}
			}

		}

		Button close = (Button) layout.findViewById(R.id.close);
		// Close only dismisses, since the preference has already been written on each click.
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();

			}
		});
	}

	PopupWindow popup;

	/**
	 * Item-selection callbacks from the three fragments do nothing in this activity.
	 */
	@Override
	public void onPrefixItemSelected(String id) {

	}

	@Override
	public void onContactItemSelected(ContactFields contact) {

	}

	// Populates the block list of each tab.
	public static class DummySectionFragment extends Fragment {
		/**
		 * The fragment argument representing the section number for a fragment.
		 */
		public static final String ARG_SECTION_NUMBER = "section_number";

		public DummySectionFragment() {
		}

		@SuppressWarnings("deprecation")
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_main_dummy,
					container, false);

			// Look up the AdView as a resource and load a request.
			AdView adView = (AdView) rootView.findViewById(R.id.fragAdView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);

			ListView lstView = (ListView) rootView
					.findViewById(R.id.blockitemlist);
			// Each page inflates its stub to get the empty-text view. That view starts hidden and
			// is shown only when the loaded list is empty.
			ViewStub stub = (ViewStub) rootView.findViewById(R.id.stub);
			BlockActivity.emptyMessege = (TextView) stub
					.inflate().findViewById(R.id.emptyText);
			BlockActivity.emptyMessege.setVisibility(View.GONE);
			lstView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
			lstView.setTextFilterEnabled(true);
			registerForContextMenu(lstView);

			// The section number is the page position plus one, set in
			// SectionsPagerAdapter.getItem: 1 contacts, 2 starred, 3 prefixes.
			switch (getArguments().getInt(ARG_SECTION_NUMBER)) {
			case 1:
				// Reassigns the static list and adapter, so later additions and deletions in the
				// activity act on the data this page shows.
				mBlockContact = mDatabaseHelper.getAllRecords("contact");
				mAdapter = new BlockListAdapter(getActivity(),
						R.layout.blocklistitems, mBlockContact);
				lstView.setAdapter(mAdapter);
				if (mAdapter.isEmpty()) {
					BlockActivity.emptyMessege.setVisibility(View.VISIBLE);
					BlockActivity.emptyMessege.setText(EMPTY_MESSAGE);
				} else {
					BlockActivity.emptyMessege.setVisibility(View.GONE);
					lstView.bringToFront();
				}
				break;

			case 2:
				mBlockStarredContact = mDatabaseHelper
						.getAllRecords(STARRED);

				mAdapter2 = new BlockListAdapter(getActivity(),
						R.layout.blocklistitems, mBlockStarredContact);
				lstView.setAdapter(mAdapter2);

				if (mAdapter2.getCount() == 0) {
					BlockActivity.emptyMessege.setVisibility(View.VISIBLE);
					BlockActivity.emptyMessege.setText(EMPTY_MESSAGE);
				}
				break;

			case 3:

				// Prefixes load as plain strings through a separate query and are shown by a
				// separate adapter type.
				mBlockPrefixContact = mDatabaseHelper
						.getAllPrefixRecords("prefix");

				mAdapter3 = new PrefixBlockListAdapter(getActivity(),
						R.layout.blocklistitems, mBlockPrefixContact);
				lstView.setAdapter(mAdapter3);

				if (mAdapter3.getCount() == 0) {
					BlockActivity.emptyMessege.setVisibility(View.VISIBLE);
					BlockActivity.emptyMessege.setText(PREFIX_EMPTY_MESSAGE);
				}
				break;
			}

			return rootView;
		}
	}

	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * The pager asks for a new fragment only when it holds none for this position yet. The
		 * argument tells onCreateView which list to load.
		 */
		@Override
		public Fragment getItem(int position) {
			// Return a DummySectionFragment with the page number as its lone argument.
			Fragment fragment = new DummySectionFragment();
			Bundle args = new Bundle();
			args.putInt(DummySectionFragment.ARG_SECTION_NUMBER, position + 1);
			fragment.setArguments(args);
			return fragment;
		}

		/**
		 * Must stay 3 to match the three sections in DummySectionFragment, the add button's page
		 * cases and the request codes used as page indices.
		 */
		@Override
		public int getCount() {
			// Show 3 total pages.
			return 3;
		}

		/**
		 * Titles are uppercased with the default locale; positions outside 0 to 2 get null.
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			Locale l = Locale.getDefault();
			switch (position) {
			case 0:
				return getString(R.string.title_section1).toUpperCase(l);
			case 1:
				return getString(R.string.title_section2).toUpperCase(l);
			case 2:
				return getString(R.string.title_section3).toUpperCase(l);
			}
			return null;
		}
	}

	@Override
	public void onStarredItemSelected(ContactFields contact) {

	}

	/**
	 * Multipane counterparts of the add button: the fragments call these to start the same pickers
	 * or popup that pages 0, 1 and 2 use.
	 */
	@Override
	public void onContactButtonClick(ContactFragment contactFragment) {
		startActivityForResult(new Intent(BlockActivity.this,
				ContactListActivity.class), PICK_CONTACT_REQUEST);
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);

	}

	@Override
	public void onPrefixButtonClick(PrefixFragment prefixFragment) {
		showPrefixPopup();
	}

	@Override
	public void onStarredContactButtonClick(
			StarredFragment starredcontactFragment) {
		startActivityForResult(new Intent(BlockActivity.this,
				StarredContactList.class), PICK_STARRED_CONTACT_REQUEST);
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);

	}

	@Override
	public void onPrefixButtonClick(PrefixFragment prefixFragment, String type) {
		// Only the type calllog opens the call-log picker; any other type is ignored.
		if (type.contentEquals("calllog")) {
			startActivityForResult(new Intent(BlockActivity.this,
					CallLogActivity.class), PICK_CALLLOG_REQUEST);
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
	}
}
