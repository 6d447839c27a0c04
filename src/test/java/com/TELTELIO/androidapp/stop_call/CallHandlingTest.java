/*
 * Drives the app the way the phone does, through PHONE_STATE and boot broadcasts, and checks what
 * follows: ended calls, notifications, widget state, the log file and the services started. Each
 * test begins with the ended-call count at zero and a fake contacts provider holding Bob (555, not
 * starred) and Stella (777, starred). rules writes the preferences the receiver reads, phoneState
 * sends a broadcast and runs the main looper, and ring classifies the services that a ring
 * started.
 */
package com.TELTELIO.androidapp.stop_call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.TELTELIO.androidapp.stop_call.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Incoming calls, from the PHONE_STATE broadcast on: the rules, rejection and its traces. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { CallHandlingTest.EndCallShadow.class, CallHandlingTest.WidgetShadow.class })
public class CallHandlingTest {

	/** Records the calls that the app ends. */
	@Implements(TelecomManager.class)
	public static class EndCallShadow extends ShadowTelecomManager {
		/**
		 * Static because Robolectric creates shadow instances itself; setUp resets it so each test
		 * counts only its own calls.
		 */
		static int ended;

		@Override
		@Implementation
		public boolean endCall() {
			ended++;
			// Reports the call as ended to the caller.
			return true;
		}
	}

	/** Robolectric's widget host lacks the update by provider that Widget.UpdateService uses. */
	@Implements(AppWidgetManager.class)
	public static class WidgetShadow extends ShadowAppWidgetManager {

		@Implementation
		public void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Maps the update by provider onto the id-array form that the shadow implements, using
			// the ids created for that provider.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		EndCallShadow.ended = 0;
		FakePhoneProvider.install();
		FakePhoneProvider.contact("Bob", "555", 0);
		FakePhoneProvider.contact("Stella", "777", 1);
		// Mounted external storage lets the blocked-call log file be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private void rules(boolean enabled, String particularContacts) {
		// commit writes synchronously, so the receiver triggered next already sees these values.
		prefs.edit().putBoolean("enabled", enabled)
				.putString("particular_contacts", particularContacts).commit();
	}

	private void phoneState(String state, String number) {
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
		// sendBroadcast only queues delivery; idling the main looper runs the receiver before the
		// test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Rings from number and runs the rejection service if it was started; returns "rejected",
	 * "alert" when the call alert was started instead, or "rings".
	 */
	private String ring(String number) {
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
		String outcome = "rings";
		// A rejection wins whatever the order: it overwrites "alert", and "alert" is set only over
		// "rings".
		for (Intent service : shadowOf(app).getAllStartedServices()) {
			if (service.getComponent().getClassName().equals(StopCallIntentService.class.getName())) {
				// Started services are only recorded, so the handler is run here, and it ends the
				// call through EndCallShadow.
				Robolectric.buildService(StopCallIntentService.class, service).create().get()
						.onHandleIntent(service);
				outcome = "rejected";
			} else if (service.getComponent().getClassName()
					.equals(CallAlertService.class.getName()) && outcome.equals("rings")) {
				outcome = "alert";
			}
		}
		// Clearing lets the next ring in the same test see only the services it started.
		shadowOf(app).clearStartedServices();
		return outcome;
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	@Test
	public void disabledLeavesTheCallAlone() {
		rules(false, "contacts");
		assertEquals("rings", ring("555"));
		assertEquals(0, EndCallShadow.ended);
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void rejectedCallIsEndedNotifiedShownOnTheWidgetAndLogged() throws Exception {
		rules(true, "contacts");
		prefs.edit().putString("notifications_ringtone", "content://settings/system/ringtone").commit();
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "555");
		List<Intent> started = shadowOf(app).getAllStartedServices();
		// The rejection service is started before the widget update service.
		assertEquals(StopCallIntentService.class.getName(), started.get(0).getComponent().getClassName());
		assertEquals(Widget.UpdateService.class.getName(), started.get(1).getComponent().getClassName());
		Robolectric.buildService(StopCallIntentService.class, started.get(0)).create().get()
				.onHandleIntent(started.get(0));
		assertEquals(1, EndCallShadow.ended);

		Notification notification = notifications().get(0);
		assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
				.contains("Bob 555"));
		// The ringtone stored above becomes the sound of the rejection notification.
		assertEquals(Uri.parse("content://settings/system/ringtone"), notification.sound);
		assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent)
				.getSavedIntent().getComponent().getClassName());
		SharedPreferences widget = app.getSharedPreferences(Widget.PREFS_NAME, 0);
		assertEquals("555", widget.getString(Widget.KEY_PNUMBER, null));
		assertEquals("Bob", widget.getString(Widget.KEY_NAME, null));
		File log = new File(Environment.getExternalStorageDirectory(), "StopCall/StopCallBlockedNo.txt");
		List<String> lines = Files.readAllLines(log.toPath());
		assertEquals(1, lines.size());
		// One line per rejected call, starting "name # number @ " and followed by the time.
		assertTrue(lines.get(0), lines.get(0).startsWith("Bob # 555 @ "));
	}

	@Test
	public void notificationsOffPostsNone() {
		rules(true, "contacts");
		// With notifications_new_message false the call is still rejected but nothing is posted.
		prefs.edit().putBoolean("notifications_new_message", false).commit();
		assertEquals("rejected", ring("555"));
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void ruleChainDecidesPerCaller() {
		// Under "none" nobody is rejected, not even a stored contact.
		rules(true, "none");
		assertEquals("rings", ring("555"));
		assertEquals("rings", ring("0900"));

		// Under "contacts" only 555 is rejected; starred 777 and the unknown number get the call
		// alert instead.
		rules(true, "contacts");
		assertEquals("rejected", ring("555"));
		assertEquals("alert", ring("777"));
		assertEquals("alert", ring("0900"));

		// Adding "starred" also rejects 777, while the unknown number still gets the alert.
		rules(true, "contacts,starred");
		assertEquals("rejected", ring("555"));
		assertEquals("rejected", ring("777"));
		assertEquals("alert", ring("0900"));

		// A value that the chain does not name rejects every caller.
		rules(true, "all");
		assertEquals("rejected", ring("0900"));
		// The ends counted: 555 at 902, 555 and 777 at 907 and 908, and 0900 at 913, four in all.
		assertEquals(4, EndCallShadow.ended);
	}

	@Test
	public void individuallyRejectsStoredPrefixesAndContacts() {
		rules(true, "individually");
		DatabaseHelper db = new DatabaseHelper(app);
		db.insert("0800", null, "prefix");
		FakePhoneProvider.contact("Cy Ode", "0777888", 0);
		db.insert("0777888", "Cy Ode", "contact");
		// "+08001234" is rejected under the stored "0800" prefix despite its leading "+",
		// "0900123" matches no stored prefix, and 777 is starred but not stored, so the last two
		// get the alert.
		assertEquals("rejected", ring("+08001234"));
		assertEquals("alert", ring("0900123"));
		assertEquals("rejected", ring("0777888"));
		assertEquals("alert", ring("777"));
	}

	@Test
	public void callAlertBlocksUnderTheCallersTypeAndStopsWhenIdle() {
		rules(true, "individually");
		String[] callers = { "0900", "555", "777" };
		String[] types = { "prefix", "contact", "starred" };
		String[] names = { "Unknown", "Bob", "Stella" };
		WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		ShadowWindowManagerImpl overlay = Shadow.extract(windows);
		// For each caller: ring, start the alert twice, press Block, then check the rejection, the
		// toast, the stored row, the self-stop and the overlay removal.
		for (int i = 0; i < callers.length; i++) {
			phoneState(TelephonyManager.EXTRA_STATE_RINGING, callers[i]);
			Intent alert = shadowOf(app).getNextStartedService();
			ServiceController<CallAlertService> controller = Robolectric
					.buildService(CallAlertService.class, alert).create().startCommand(0, 1);
			// A second start while the overlay shows replaces it.
			controller.startCommand(0, 2);
			// Two starts still leave exactly one overlay view.
			assertEquals(1, overlay.getViews().size());
			View view = overlay.getViews().get(0);
			assertEquals("Incoming call from " + names[i] + " " + callers[i],
					((TextView) view.findViewById(R.id.text)).getText().toString());

			view.findViewById(R.id.btnBlock).performClick();
			assertEquals(StopCallIntentService.class.getName(),
					shadowOf(app).getNextStartedService().getComponent().getClassName());
			assertEquals(callers[i] + " has been added to Block List.",
					ShadowToast.getTextOfLatestToast());
			// Block stores each caller under the type its kind implies: an unknown number as
			// "prefix", a plain contact as "contact", a starred contact as "starred".
			assertTrue(new DatabaseHelper(app).hasRecord(types[i], callers[i]));
			assertTrue(shadowOf(controller.get()).isStoppedBySelf());
			controller.destroy();
			assertTrue(overlay.getViews().isEmpty());
		}
		// Both IDLE and OFFHOOK stop the alert service.
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, "555");
		assertEquals(CallAlertService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "555");
		assertEquals(CallAlertService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void bootRebuildsTheStatusNotification() {
		rules(true, "none");
		// On boot the status notification follows "enabled": an ongoing one while true, none while
		// false.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, notifications().size());
		assertTrue((notifications().get(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);
		rules(false, "none");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void widgetShowsTheLastBlockedCallAndOpensTheApp() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(Widget.class, R.layout.widget);
		// Creating a widget starts its update service; before any rejection it shows the default
		// name and number strings.
		Intent update = shadowOf(app).getNextStartedService();
		Robolectric.buildService(Widget.UpdateService.class, update).create().startCommand(0, 1);
		View view = widgets.getViewFor(id);
		assertEquals(app.getString(R.string.blockedname),
				((TextView) view.findViewById(R.id.txtName)).getText().toString());
		assertEquals(app.getString(R.string.blockedno),
				((TextView) view.findViewById(R.id.txtNumber)).getText().toString());

		rules(true, "contacts");
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "555");
		// Index 1, because the rejection service is started first, as checked at 866.
		update = shadowOf(app).getAllStartedServices().get(1);
		Robolectric.buildService(Widget.UpdateService.class, update).create().startCommand(0, 1);
		view = widgets.getViewFor(id);
		assertEquals("Bob", ((TextView) view.findViewById(R.id.txtName)).getText().toString());
		assertEquals("555", ((TextView) view.findViewById(R.id.txtNumber)).getText().toString());

		// Tapping the widget opens MainActivity.
		view.findViewById(R.id.mainLayout).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void enablingAndDisablingTheWidgetClearsTheStoredNumber() {
		SharedPreferences widget = app.getSharedPreferences(Widget.PREFS_NAME, 0);
		widget.edit().putString(Widget.KEY_PNUMBER, "555").commit();
		// onEnabled and onDisabled each clear the stored number.
		new Widget().onEnabled(app);
		assertNull(widget.getString(Widget.KEY_PNUMBER, null));
		widget.edit().putString(Widget.KEY_PNUMBER, "555").commit();
		new Widget().onDisabled(app);
		assertNull(widget.getString(Widget.KEY_PNUMBER, null));
	}
}
