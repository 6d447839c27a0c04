package com.TELTELIO.androidapp.stop_call;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.telecom.TelecomManager;

/**
 * Rejects the ringing call; started by StopCallReceiver and by the Block button of
 * CallAlertService.
 */
@SuppressWarnings("deprecation")
public class StopCallIntentService extends IntentService {

	public StopCallIntentService() {
		super("StopCallIntentService");
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
		telecomManager.endCall();
	}
}
