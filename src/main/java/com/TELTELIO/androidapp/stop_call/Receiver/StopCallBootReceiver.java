/*
 * Rebuilds the status notification on any broadcast delivered here; the intent is never examined.
 */
package com.TELTELIO.androidapp.stop_call.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.TELTELIO.androidapp.stop_call.Notifier;

public class StopCallBootReceiver extends BroadcastReceiver{

	//refresh the status notification
		@Override
		public void onReceive(Context context, Intent intent) {
			// Built fresh from each broadcast's context, so no state is kept between calls.
			Notifier notifier = new Notifier(context);
			notifier.updateNotification();
		}

}
