/*
 * App widget showing the last blocked name and number, read from the WIDGET_PREFS preferences.
 * onUpdate starts UpdateService, which registers a StopCallReceiver for the "incoming_number"
 * action once per service instance, builds the views, pushes them to every widget of this provider
 * and stops itself. Enabling the widget clears both keys, so the first update shows the default
 * strings; disabling stops the service and clears them again.
 */
package com.TELTELIO.androidapp.stop_call;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.TELTELIO.androidapp.stop_call.Receiver.StopCallReceiver;
import com.TELTELIO.androidapp.stop_call.activities.MainActivity;

public class Widget extends AppWidgetProvider {
	/**
	 * Preference file and key names read by buildUpdate and cleared by clearSettings.
	 */
	public static String PREFS_NAME = "WIDGET_PREFS";
	public static String KEY_PNUMBER = "BLOCKEDNUMBER";
	public static String KEY_NAME = "DISPLAYNAME";

	/**
	 * An Android Service to receive and handle Widget updates.
	 */

	public static class UpdateService extends Service {
		/**
		 * Kept so the receiver is registered only once per service instance and can be
		 * unregistered in onDestroy.
		 */
		StopCallReceiver mSCReceiver = null;

		@Override
		public void onStart(final Intent intent, final int startId) {
			if (mSCReceiver == null) {
				mSCReceiver = new StopCallReceiver();
				IntentFilter mIntentFilter = new IntentFilter();
				mIntentFilter.addAction("incoming_number");
				registerReceiver(mSCReceiver, mIntentFilter);
			}

			// buildUpdate always returns a RemoteViews object, so the branch below always runs.
			RemoteViews updateViews = buildUpdate(this);

			if (updateViews != null) {

				try {
					// Get the ComponentName object for the defined class
					ComponentName thisWidget = new ComponentName(this,
							Widget.class);

					if (thisWidget != null) {
						// Get the AppWidgetManager and update the widget views
						AppWidgetManager manager = AppWidgetManager
								.getInstance(this);

						if (manager != null && updateViews != null)
							manager.updateAppWidget(thisWidget, updateViews);
					}
					// Ending the service triggers onDestroy, which unregisters the receiver
					// registered above; if an exception is thrown first, this call is skipped and
					// the service keeps running.
					stopSelf();
				} catch (Exception e) {
				}
			}

		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			try {
				if (mSCReceiver != null) {
					unregisterReceiver(mSCReceiver);
				}
			} catch (Exception e) {
			}
		}

		/**
		 * Build a widget update showing the last blocked name and number.
		 */
		public RemoteViews buildUpdate(final Context context) {
			// Build an update that holds the updated widget contents
			RemoteViews updateViews = new RemoteViews(context.getPackageName(),
					R.layout.widget);

			try {
				// Missing keys fall back to the blockedno and blockedname strings.
				SharedPreferences settings = this.getSharedPreferences(
						PREFS_NAME, Context.MODE_PRIVATE);
				if (settings != null) {
					String number = settings.getString(KEY_PNUMBER, this
							.getResources().getString(R.string.blockedno));

					String name = settings.getString(KEY_NAME, this
							.getResources().getString(R.string.blockedname));
					updateViews.setTextViewText(R.id.txtName, name);

					updateViews.setTextViewText(R.id.txtNumber, number);
				} else {
					updateViews.setTextViewText(R.id.txtNumber, this
							.getResources().getString(R.string.blockedno));
				}

			} catch (Exception e) {
			}

			try {
				// When user clicks on widget, go to the MainActivity
				Intent intent = new Intent(context, MainActivity.class);
				// Request code 0 and no flags; tapping anywhere on mainLayout opens MainActivity.
				PendingIntent pendingIntent = PendingIntent.getActivity(
						context, 0, intent, 0);
				updateViews.setOnClickPendingIntent(R.id.mainLayout,
						pendingIntent);
			} catch (Exception e) {
			}
			return updateViews;
		}

		@Override
		public IBinder onBind(final Intent intent) {
			// We don't need to bind to this service
			return null;
		}
	}

	@Override
	public void onDeleted(final Context context, final int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		// Removing any widget instance stops UpdateService, even when other instances remain on
		// the home screen.
		stopUpdateService(context);
	}

	private void stopUpdateService(final Context context) {
		try {
			// Stopping a service that is not running has no effect.
			context.stopService(new Intent(context, UpdateService.class));
		} catch (Exception e) {
		}
	}

	@Override
	public void onDisabled(final Context context) {
		super.onDisabled(context);
		stopUpdateService(context);
		// Clearing here means a widget added later starts from the default strings.
		clearSettings(context);
	}

	@Override
	public void onEnabled(final Context context) {
		super.onEnabled(context);
		clearSettings(context);
	}

	@Override
	public void onUpdate(final Context context,
			final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		// Perform the update in a service
		context.startService(new Intent(context, UpdateService.class));
	}

	private static void clearSettings(final Context context) {
		if (context != null) {
			SharedPreferences settings = context.getSharedPreferences(
					PREFS_NAME, Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = settings.edit();

			editor.remove(KEY_PNUMBER);
			editor.remove(KEY_NAME);
			// commit writes both removals before this method returns.
			editor.commit();
		}
	}
}
