package com.TELTELIO.androidapp.stop_call;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.TELTELIO.androidapp.stop_call.activities.MainActivity;

/**
 * Posts the ongoing status notification while blocking is enabled, and one notification for each
 * rejected call. Tapping either opens MainActivity.
 */
@SuppressWarnings("deprecation")
public class Notifier {
	static final int STATUS_NOTIFICATION_ID = 1;
	static final int BLOCKED_NOTIFICATION_ID = 2;

	private final Context mContext;
	private final NotificationManager mNotificationManager;
	private final SharedPreferences mPrefs;

	public Notifier(final Context context) {
		this.mContext = context;
		this.mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		this.mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Shows the status notification while "enabled" is true and removes it while false.
	 */
	public void updateNotification() {
		if (mPrefs.getBoolean("enabled", false)) {
			Notification notification = builder().setOngoing(true)
					.setContentText("Unwanted calls are being blocked.").build();
			mNotificationManager.notify(STATUS_NOTIFICATION_ID, notification);
		} else {
			mNotificationManager.cancel(STATUS_NOTIFICATION_ID);
		}
	}

	/**
	 * Tells that the call from name and number was rejected, sounding the chosen ringtone if any.
	 */
	public void blockedNoNotification(final String name, final String number) {
		Notification.Builder builder = builder().setAutoCancel(true)
				.setContentText("Call rejected: " + name + " " + number);
		String ringtone = mPrefs.getString("notifications_ringtone", "");
		if (!TextUtils.isEmpty(ringtone)) {
			builder.setSound(Uri.parse(ringtone));
		}
		mNotificationManager.notify(BLOCKED_NOTIFICATION_ID, builder.build());
	}

	private Notification.Builder builder() {
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				new Intent(mContext, MainActivity.class), 0);
		return new Notification.Builder(mContext)
				.setSmallIcon(R.drawable.ic_notification)
				.setContentTitle(mContext.getString(R.string.app_name))
				.setContentIntent(contentIntent);
	}
}
