/*
 * Builds the app's settings screen: one combined preference list on devices before Honeycomb, and
 * header-driven PreferenceFragments on newer ones. An intent carrying one of the six actions loads
 * just one preference XML. With no matching action, older devices get the whole tree wired up in
 * setupSimplePreferencesScreen, while newer ones take their headers from onBuildHeaders. Every
 * preference given a click listener here shares prefClickListener, which dispatches by key and
 * calls back into the activity through the static mContext. Summaries are refreshed by one shared
 * change listener, and changes to "enabled" rebuild the notification through Notifier.
 */
package com.TELTELIO.androidapp.stop_call.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Configuration;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.TELTELIO.androidapp.stop_call.EulaAgreement;
import com.TELTELIO.androidapp.stop_call.FileOperation;
import com.TELTELIO.androidapp.stop_call.ListPreferenceMultiSelect;
import com.TELTELIO.androidapp.stop_call.Notifier;
import com.TELTELIO.androidapp.stop_call.R;

import java.io.File;
import java.util.List;

public class SettingsActivity extends PreferenceActivity implements
		OnSharedPreferenceChangeListener {

	/**
	 * Each action selects the single preference XML that setupSimplePreferencesScreen loads; any
	 * other action, or none, falls through to the full screen or the headers.
	 */
	final static String ACTION_PREFS_ONE = "com.example.prefs.PREFS_ONE";
	final static String ACTION_PREFS_TWO = "com.example.prefs.PREFS_TWO";
	final static String ACTION_PREFS_THREE = "com.example.prefs.PREFS_THREE";
	final static String ACTION_PREFS_FOUR = "com.example.prefs.PREFS_FOUR";
	final static String ACTION_PREFS_FIVE = "com.example.prefs.PREFS_FIVE";
	final static String ACTION_PREFS_SIX = "com.example.prefs.PREFS_SIX";

	/**
	 * Static so the static listeners and nested fragments can reach it; each onCreate overwrites
	 * it, so it points at the most recently created SettingsActivity.
	 */
	static Context mContext;

	/**
	 * Replaced by a fresh Notifier on each "enabled" click or change.
	 */
	private static Notifier mNotifier;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, which super.onCreate does, so
		// this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The static click listener casts this field to SettingsActivity, and the fragments read
		// preferences through it. Fragments restored from saved state run in super.onCreate, so
		// it is set first.
		mContext = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Preference setup runs once creation has finished, and runs again from
		// onConfigurationChanged.
		initPref();
	}

	@SuppressWarnings("deprecation")
	private void initPref() {
		// Only older devices register the activity as a SharedPreferences listener, and onDestroy
		// unregisters it under the same check. On newer devices the "enabled" refresh comes only
		// from the click listener set in EnablePreferenceFragment.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			SharedPreferences sharedPreferences = getPreferenceManager()
					.getSharedPreferences();
			sharedPreferences.registerOnSharedPreferenceChangeListener(this);
		}
		setupSimplePreferencesScreen();
	}

	@SuppressWarnings("deprecation")
	private void setupSimplePreferencesScreen() {
		// A plain launch has a null action, so each comparison checks for null before calling
		// equals.
		final String action = getIntent().getAction();
		if (action != null && action.equals(ACTION_PREFS_ONE)) {
			addPreferencesFromResource(R.xml.pref_enable);
		} else if (action != null && action.equals(ACTION_PREFS_TWO)) {
			addPreferencesFromResource(R.xml.pref_end_call_options);
		} else if (action != null && action.equals(ACTION_PREFS_THREE)) {
			addPreferencesFromResource(R.xml.pref_notifications);
		} else if (action != null && action.equals(ACTION_PREFS_FOUR)) {
			addPreferencesFromResource(R.xml.pref_file);
		} else if (action != null && action.equals(ACTION_PREFS_FIVE)) {
			addPreferencesFromResource(R.xml.pref_friends);
		} else if (action != null && action.equals(ACTION_PREFS_SIX)) {
			addPreferencesFromResource(R.xml.pref_feedback);
		} else {
			// From Honeycomb on, nothing is added here when no action matches; the screen is built
			// from onBuildHeaders instead.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				addPreferencesFromResource(R.xml.preferences);
				

				// Enable Stopcall Application.
				CheckBoxPreference enable = (CheckBoxPreference) findPreference("enabled");
				bindPreferenceClick(enable);

				// View Text file Screen.
				Preference button = findPreference("btnViewFile");
				// Shows the absolute path of the blocked-number file that getFile resolves under
				// external storage.
				button.setSummary(getFile().getAbsolutePath());
				bindPreferenceClick(button);

				// Tell a Friend Option
				Preference tellafriend = findPreference("btnTellaFriend");
				bindPreferenceClick(tellafriend);

				// FeedBack Option
				Preference feedback = findPreference("btnFeedback");
				bindPreferenceClick(feedback);

				// ListPreferences
				bindPreferenceSummaryToValue(findPreference("particular_contacts"));

				// Ringtone summary
				bindPreferenceSummaryToValue(findPreference("notifications_ringtone"));

			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onBuildHeaders(List<PreferenceActivity.Header> target) {
		// PreferenceActivity calls this on devices that use headers; the header list is read from
		// pref_headers.
		loadHeadersFromResource(R.xml.pref_headers, target);
	}

	/**
	 * The key is checked before the preference type, so "particular_contacts" and "btnViewFile"
	 * get their own handling even if they are list preferences. Every other preference falls back
	 * to its type or to the raw string.
	 */
	private static Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object value) {
			String stringValue = value.toString();
			if (preference.getKey().equals("particular_contacts")) {
				// An empty multi-select can arrive as an empty string or as "[]" (the text of an
				// empty collection); both show "none". A value such as "[Ann, Bob]" is shown
				// unchanged.
				if (stringValue.length() == 0 || "[]".equals(stringValue)) {
					preference.setSummary("none");
				} else {
					preference.setSummary(stringValue);
				}
			} else if (preference.getKey().equals("btnViewFile")) {
				// The new value is ignored here; the summary always shows the file path.
				preference.setSummary(getFile().getAbsolutePath());
			} else if (preference instanceof ListPreference) {
				ListPreference listPreference = (ListPreference) preference;
				// A value missing from the entry values gives -1, so the summary is cleared rather
				// than indexing out of range. For entry values {"a","b"} and value "b", index 1
				// selects the second entry label.
				int index = listPreference.findIndexOfValue(stringValue);

				preference
						.setSummary(index >= 0 ? listPreference.getEntries()[index]
								: null);

			} else if (preference instanceof RingtonePreference) {
				// An empty ringtone value means silent, so the silent string is shown instead of
				// resolving a URI.
				if (TextUtils.isEmpty(stringValue)) {
					preference.setSummary(R.string.pref_ringtone_silent);
				} else {
					Ringtone ringtone = RingtoneManager.getRingtone(
							preference.getContext(), Uri.parse(stringValue));

					// getRingtone returns null for a URI it cannot resolve; the summary is then
					// cleared.
					if (ringtone == null) {
						preference.setSummary(null);
					} else {
						String name = ringtone.getTitle(preference.getContext());
						preference.setSummary(name);
					}
				}
			} else {
				preference.setSummary(stringValue);
			}
			// Returning true lets the preference store the new value; false would reject the
			// change.
			return true;
		}
	};
	
	

	/**
	 * Casts mContext to SettingsActivity for the three button actions, so it must hold the live
	 * activity. Returning true marks the click as handled.
	 */
	private static Preference.OnPreferenceClickListener prefClickListener = new Preference.OnPreferenceClickListener() {

		@Override
		public boolean onPreferenceClick(Preference preference) {
			final String key = preference.getKey();
			if (key.equals("enabled")) {
				// Rebuilds the notification so it matches the new checkbox state.
				mNotifier = new Notifier(mContext);
				mNotifier.updateNotification();
			} else if (key.equals("btnViewFile")) {
				((SettingsActivity) mContext).openFileInView();
			} else if (key.equals("btnTellaFriend")) {
				((SettingsActivity) mContext).tellfriends();
			} else if (key.equals("btnFeedback")) {
				((SettingsActivity) mContext).sendEmail();
			}
			return true;
		}
	};

	@SuppressLint("NewApi")
	private static void bindPreferenceClick(Preference preference) {
		preference.setOnPreferenceClickListener(prefClickListener);
	}

	@SuppressLint("NewApi")
	private static void bindPreferenceSummaryToValue(Preference preference) {
		preference
				.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);
		// Runs the listener once with the stored string, using "" when unset, so the summary is
		// right on first display and not only after a change.
		sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
				PreferenceManager.getDefaultSharedPreferences(
						preference.getContext()).getString(preference.getKey(),
						""));
	}

	/**
	 * Enables or greys out a preference. The fragments use it to make options depend on the
	 * "enabled" flag.
	 */
	private static void setStatus(Preference pref,
			boolean stats) {
		pref.setEnabled(stats);
	}

	/**
	 * Returns false only when the file does not exist, after a toast. If no app can view it, a
	 * dialog is shown and the method still returns true.
	 */
	private boolean openFileInView() {
		boolean res = false;
		if (getFile().exists()) {
			Uri path = Uri.fromFile(getFile());
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The text/plain type makes the system offer apps that can view plain text.
			intent.setDataAndType(path, "text/plain");
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						mContext);
				alertDialog.setTitle("No Application Found");
				alertDialog.setMessage("Download one from Android Market?");
				alertDialog.setPositiveButton("OK", null);

				alertDialog.create().show();
			}
		} else {
			Toast.makeText(mContext, "File Not Found.",
					Toast.LENGTH_LONG).show();
			return res;
		}
		return true;
	}

	public boolean prefixFeature() {
		Toast.makeText(mContext, "This feature available in Paid version.",
				Toast.LENGTH_LONG).show();
		return true;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SdCardPath")
	private boolean sendEmail() {

		// Collects network, SIM and build details. Their order must match the placeholders in
		// R.string.deviceinfo.
		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String networkCountryIso = manager.getNetworkCountryIso();
		String sim_operator_Name = manager.getSimOperatorName();
		String SimConIso = manager.getSimCountryIso();
		int PhoneType = manager.getPhoneType();
		boolean isRoaming = manager.isNetworkRoaming();
		String brand = android.os.Build.BRAND;
		String PhoneModel = android.os.Build.MODEL;
		String AndroidVersion = android.os.Build.VERSION.RELEASE;
		// Version code and name are read from the package info through two separate EulaAgreement
		// instances.
		int AppVersionCode = new EulaAgreement(SettingsActivity.this)
				.getPackageInfo().versionCode;
		String AppVersionName = new EulaAgreement(SettingsActivity.this)
				.getPackageInfo().versionName;

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");

		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { "feedback@stopcall.example" });

		String strextramsg = getResources().getString(R.string.deviceinfo,
				brand, PhoneModel, AndroidVersion, sim_operator_Name,
				SimConIso, networkCountryIso, PhoneType, isRoaming,
				AppVersionCode, AppVersionName);

		// The body is the option text, then the device details, then a closing string.
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				getResources().getString(R.string.emailoptionbody)
						+ strextramsg
						+ getResources().getString(R.string.deviceinfo2));

		FileOperation fo = new FileOperation(mContext);
		fo.writeFile("DeviceInfo.txt", strextramsg, false);
		emailIntent.putExtra(Intent.EXTRA_STREAM,
				Uri.parse("file://" + fo.getFilePath()));
		// The chooser lets the user pick any app that handles ACTION_SEND for this type.
		startActivity(Intent.createChooser(emailIntent, getResources()
				.getString(R.string.emailoptiontitle)));
		return true;
	}

	private boolean tellfriends() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");

		String msgSubject = getResources().getString(R.string.subject);
		// R.string.friendmsgbody is formatted with the app name twice, then the version name, then
		// the package name, in that order.
		String shareBody = getResources().getString(
				R.string.friendmsgbody,
				getString(R.string.app_name),
				getString(R.string.app_name),
				new EulaAgreement(SettingsActivity.this).getPackageInfo().versionName,
				getPackageName());

		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				msgSubject);
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, getResources()
				.getString(R.string.title)));
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Runs the same preference setup again after a configuration change handled by this
		// activity.
		initPref();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			getPreferenceManager().getSharedPreferences()
					.unregisterOnSharedPreferenceChangeListener(this);
		}
		// finish is called before super.onDestroy, inside the destroy callback.
		finish();
		super.onDestroy();
	}

	/**
	 * A new File is built on each call, so the summary, the viewer and the existence check all
	 * resolve the same external-storage path.
	 */
	private static File getFile() {
		File sdcard = Environment.getExternalStorageDirectory();
		File file = new File(sdcard, "/StopCall/StopCallBlockedNo.txt");
		return file;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Only the "enabled" key triggers a notification rebuild; other preference changes are
		// ignored here.
		if (key.equals("enabled")) {
			mNotifier = new Notifier(mContext);
			mNotifier.updateNotification();
		}
	}

	// Contain the Enable settings PreferenceFragment
	@SuppressLint("NewApi")
	public static class EnablePreferenceFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Loads the enable screen and routes clicks on "enabled" to the shared click listener,
			// which rebuilds the notification.
			addPreferencesFromResource(R.xml.pref_enable);

			// Refresh the notification when the enable option is clicked.
			CheckBoxPreference cbprefe1 = (CheckBoxPreference) findPreference("enabled");
			cbprefe1.setOnPreferenceClickListener(prefClickListener);
		}
	}

	// Contain the EnableOptions settings PreferenceFragment
	@SuppressLint("NewApi")
	public static class EnableOptionsPreferenceFragment extends
			PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Loads the end-call options screen; the contact list is enabled only while the app is
			// enabled.
			addPreferencesFromResource(R.xml.pref_end_call_options);

			SharedPreferences mSharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(mContext);

			ListPreferenceMultiSelect Listpref = (ListPreferenceMultiSelect) findPreference("particular_contacts");

			// "enabled" defaults to false when it has never been stored, so the contact list
			// starts greyed out. It is read once, when the fragment is created.
			if (mSharedPreferences.getBoolean("enabled", false)) {
				setStatus(Listpref, true);
			} else {
				setStatus(Listpref, false);
			}

			bindPreferenceSummaryToValue(findPreference("particular_contacts"));
		}
	}

	// Contain the notification settings PreferenceFragment
	@SuppressLint("NewApi")
	public static class NotificationPreferenceFragment extends
			PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Loads the notification screen; the new-message checkbox is enabled only while the
			// app is enabled.
			addPreferencesFromResource(R.xml.pref_notifications);

			SharedPreferences mSharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			CheckBoxPreference cbprefe;

			// Same rule as the contact list: the checkbox follows "enabled", which defaults to
			// false when unset.
			if (mSharedPreferences.getBoolean("enabled", false)) {
				cbprefe = (CheckBoxPreference) findPreference("notifications_new_message");
				setStatus(cbprefe, true);
			} else {
				cbprefe = (CheckBoxPreference) findPreference("notifications_new_message");
				setStatus(cbprefe, false);
			}

			// Shows the chosen ringtone's title, or the silent text, as the summary.
			bindPreferenceSummaryToValue(findPreference("notifications_ringtone"));
		}
	}

	// Contain the tell a friend PreferenceFragment
	@SuppressLint("NewApi")
	public static class TellaFriendPreferenceFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Loads the tell-a-friend screen; its button opens the share chooser through the
			// shared click listener.
			addPreferencesFromResource(R.xml.pref_friends);

			// Tell a Friend Option
			Preference tellafriend = findPreference("btnTellaFriend");
			tellafriend.setOnPreferenceClickListener(prefClickListener);
		}
	}

	// Contain the feedback PreferenceFragment
	@SuppressLint("NewApi")
	public static class FeedBackPreferenceFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Loads the feedback screen; its button opens the email chooser through the shared
			// click listener.
			addPreferencesFromResource(R.xml.pref_feedback);

			// FeedBack Option
			Preference feedback = findPreference("btnFeedback");
			feedback.setOnPreferenceClickListener(prefClickListener);
		}
	}

	// Contain the file save settings PreferenceFragment
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class FilePreferenceFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Loads the file screen. The button's summary is set by the shared change listener's
			// "btnViewFile" branch, which shows the file path whatever value is stored.
			addPreferencesFromResource(R.xml.pref_file);

			// bind listener for File save option.
			Preference button = findPreference("btnViewFile");
			button.setOnPreferenceClickListener(prefClickListener);

			// bind event handler for buttonView Preference.
			bindPreferenceSummaryToValue(findPreference("btnViewFile"));
		}
	}

}
