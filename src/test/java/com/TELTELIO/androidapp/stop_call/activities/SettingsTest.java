/*
 * Tests SettingsActivity by opening each preference fragment directly through
 * PreferenceActivity.EXTRA_SHOW_FRAGMENT. open() stores the activity and its one fragment in
 * fields that click() and chosen() then use, so a test calls open before clicking anything.
 * Preferences are written through the default SharedPreferences with commit, so a screen opened
 * afterwards reads them. The tests cover the header list, the status notification, the particular
 * contacts dialog, the ringtone summary, the blocked-number log viewer and the share and feedback
 * choosers.
 */
package com.TELTELIO.androidapp.stop_call.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.TELTELIO.androidapp.stop_call.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** SettingsActivity: its headers, each preference and each button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private SettingsActivity settings;
	private PreferenceFragment fragment;
	/**
	 * The blocked-number log the view-file preference looks for under external storage.
	 */
	private final File log = new File(Environment.getExternalStorageDirectory(),
			"StopCall/StopCallBlockedNo.txt");

	@Before
	public void setUp() {
		// External storage is reported as mounted before each test, so the code that checks its
		// state finds it ready.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private void open(String fragmentClass) {
		open(fragmentClass, null);
	}

	/**
	 * A null savedState gives a fresh setup; a bundle recreates the activity from that saved
	 * state. The fragment is taken as the first one in the fragment manager, so exactly one must
	 * be shown.
	 */
	private ActivityController<SettingsActivity> open(String fragmentClass, Bundle savedState) {
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(
				SettingsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
						.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, fragmentClass));
		if (savedState == null) {
			controller.setup();
		} else {
			controller.setup(savedState);
		}
		settings = controller.get();
		fragment = (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
		return controller;
	}

	private Preference click(String key) {
		Preference preference = fragment.findPreference(key);
		// Clicks the preference as the screen would, then idles so posted work such as dialogs,
		// toasts and started intents is done.
		preference.performClick(fragment.getPreferenceScreen());
		shadowOf(Looper.getMainLooper()).idle();
		return preference;
	}

	private void enabled(boolean enabled) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("enabled", enabled).commit();
	}

	private Intent chosen() {
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		// Share and feedback start a chooser, and the intent it wraps is returned for checking.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void headersOpenEachFragment() {
		settings = Robolectric.setupActivity(SettingsActivity.class);
		List<PreferenceActivity.Header> headers = new ArrayList<PreferenceActivity.Header>();
		settings.onBuildHeaders(headers);
		// onBuildHeaders must give six headers, and opening each one must show the fragment that
		// its header names.
		assertEquals(6, headers.size());
		for (PreferenceActivity.Header header : headers) {
			open(header.fragment);
			assertEquals(header.fragment, fragment.getClass().getName());
		}
	}

	@Test
	public void enabledPostsAndRemovesTheStatusNotification() {
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment
				.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		open(SettingsActivity.EnablePreferenceFragment.class.getName());
		// Turning enabled on posts one notification and turning it off again removes all of them;
		// the test assumes it starts off.
		click("enabled");
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		click("enabled");
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}

	@Test
	public void particularContactsStoresTheTickedGroups() {
		open(SettingsActivity.EnableOptionsPreferenceFragment.class.getName());
		// Particular contacts stays disabled while enabled is off.
		assertFalse(fragment.findPreference("particular_contacts").isEnabled());
		enabled(true);
		Bundle state = new Bundle();
		// This activity is only used to fill the bundle with saved state.
		open(SettingsActivity.EnableOptionsPreferenceFragment.class.getName(), null)
				.saveInstanceState(state);
		// Recreated after the process died, before any other screen of it has run.
		SettingsActivity.mContext = null;
		open(SettingsActivity.EnableOptionsPreferenceFragment.class.getName(), state);
		// With nothing stored, the summary reads "none".
		assertEquals("none", fragment.findPreference("particular_contacts").getSummary());
		for (int pass = 0; pass < 2; pass++) {
			// The second pass unticks what the first ticked, as the dialog ticks the stored value.
			Preference preference = click("particular_contacts");
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			// Pass 0 ticks items 0 and 1, storing "contacts,starred". Pass 1 opens with both
			// already ticked, so the same two clicks untick them and "none" is stored.
			shadowOf(dialog).clickOnItem(0);
			shadowOf(dialog).clickOnItem(1);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			String expected = pass == 0 ? "contacts,starred" : "none";
			assertEquals(expected, PreferenceManager.getDefaultSharedPreferences(settings)
					.getString("particular_contacts", null));
			// The summary is updated to the same text as the stored value.
			assertEquals(expected, preference.getSummary());
		}
	}

	@Test
	public void ringtoneSummaryFollowsTheStoredRingtone() {
		enabled(true);
		open(SettingsActivity.NotificationPreferenceFragment.class.getName());
		assertTrue(fragment.findPreference("notifications_new_message").isEnabled());
		Preference ringtone = fragment.findPreference("notifications_ringtone");
		// With no ringtone stored, the summary shows the silent string.
		assertEquals(settings.getString(R.string.pref_ringtone_silent), ringtone.getSummary());
		// The host resolves no ringtone, so a chosen one clears the silent summary.
		ringtone.getOnPreferenceChangeListener().onPreferenceChange(ringtone,
				"content://media/internal/audio/media/7");
		// The change listener is called directly, as a ringtone choice would call it.
		assertFalse(settings.getString(R.string.pref_ringtone_silent).equals(ringtone.getSummary()));
	}

	@Test
	public void viewFileShowsThePathAndOpensTheLog() throws Exception {
		open(SettingsActivity.FilePreferenceFragment.class.getName());
		// The summary becomes the log's absolute path, and while the file is missing a "File Not
		// Found." toast appears.
		assertEquals(log.getAbsolutePath(), click("btnViewFile").getSummary());
		assertEquals("File Not Found.", ShadowToast.getTextOfLatestToast());
		log.getParentFile().mkdirs();
		// Once a log line exists, the same click starts a view intent on the file's URI with type
		// text/plain.
		Files.writeString(log.toPath(), "Bob # 555 @ now\r\n");
		click("btnViewFile");
		Intent view = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(log), view.getData());
		assertEquals("text/plain", view.getType());
	}

	@Test
	public void tellAFriendAndFeedbackOpenChoosers() throws Exception {
		open(SettingsActivity.TellaFriendPreferenceFragment.class.getName());
		click("btnTellaFriend");
		Intent share = chosen();
		assertEquals(settings.getString(R.string.subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The share text must hold the app name followed by " v1.0".
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(
				settings.getString(R.string.app_name) + " v1.0"));

		open(SettingsActivity.FeedBackPreferenceFragment.class.getName());
		click("btnFeedback");
		String body = chosen().getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.contains("App version: 1.0"));
		File info = new File(Environment.getExternalStorageDirectory(), "StopCall/DeviceInfo.txt");
		// Feedback also writes a device info file to external storage, which must hold the version
		// code.
		assertTrue(Files.readString(info.toPath()).contains("App version code: 1"));
	}
}
