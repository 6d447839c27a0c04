/*
 * Shows a full-width overlay at the top of the screen naming an incoming caller, with a Block
 * button. Each start command reads number, name and is_starred from its intent into fields,
 * removes any overlay already shown and adds a new one. Pressing Block starts
 * StopCallIntentService, may post a notification, saves the number through DatabaseHelper under a
 * type chosen by is_starred, and then stops the service, whose onDestroy takes the overlay down.
 */
package com.TELTELIO.androidapp.stop_call;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class CallAlertService extends Service {

	DatabaseHelper mDatabaseHelper;
	int is_starred;
	String name;
	String number;

	View layout;

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// layout stays null until onStartCommand has added an overlay, so a service destroyed
		// before any start command removes nothing.
		if (layout != null) {
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			wm.removeView(layout);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		mDatabaseHelper = new DatabaseHelper(this);

		// Not focusable and not touch-modal, so touches outside the overlay still reach the call
		// screen underneath.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PRIORITY_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.TRANSPARENT);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.format = PixelFormat.TRANSLUCENT;
		params.gravity = Gravity.TOP;

		number = intent.getStringExtra("number");
		// A missing extra yields -2, which falls to the switch's default case: Block then saves
		// nothing and only stops the service.
		is_starred = intent.getIntExtra("is_starred", -2);
		name = intent.getStringExtra("name");

		// A call that rings while an overlay shows replaces it.
		if (layout != null) {
			wm.removeView(layout);
		}
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.toast_layout, null);

		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText("Incoming call from " + name + " " + number);
		Button btnblock = (Button) layout.findViewById(R.id.btnBlock);
		btnblock.setOnClickListener(new View.OnClickListener() {
			// Starts at -1, the value an SQLite insert returns on failure, so the toast shows only
			// when a real row id comes back.
			long row = -1;

			@Override
			public void onClick(final View v) {

				// The fields are read at click time, so they hold the values from the latest start
				// command.
				switch (is_starred) {
				case -1:
					// If number has no associated contact
					blockCall();
					// Saved as type "prefix" with no name; prefix lookups compare how a number
					// starts, so a saved "0123" (stored as "#0123") also matches a later "012345".
					row = mDatabaseHelper
							.insert(number, null, "prefix");
					mDatabaseHelper.close();
					if (row > 0) {
						showToast();
					}
					break;
				case 0:
					// If number's contact is a non-starred contact
					blockCall();
					row = mDatabaseHelper.insert(number, name,
							"contact");
					mDatabaseHelper.close();
					if (row > 0) {
						showToast();
					}
					break;
				case 1:
					// If number's contact is a starred contact
					blockCall();
					row = mDatabaseHelper.insert(number, name,
							"starred");
					mDatabaseHelper.close();
					if (row > 0) {
						showToast();
					}
					break;
				default:
					break;
				}
				// Runs for every case, including default, so each click ends the service and
				// onDestroy removes the overlay.
				stopSelf();
			}

			private void blockCall() {
				startService(new Intent(getApplicationContext(),
						StopCallIntentService.class));

				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				// Defaults to true, so a notification is posted unless this preference has been
				// turned off.
				boolean show_notification = prefs.getBoolean(
						"notifications_new_message", true);
				if (show_notification) {
					// show notification about the blocked call
					Notifier mNotifier = new Notifier(getApplicationContext());
					mNotifier.blockedNoNotification(name, number);
				}
			}

			private void showToast() {
				Toast.makeText(getApplicationContext(),
						number + " has been added to Block List.",
						Toast.LENGTH_LONG).show();

			}
		});

		wm.addView(layout, params);

		// The system does not restart this service after killing it, so onStartCommand is not
		// called again with a null intent.
		return START_NOT_STICKY;
	}
}
