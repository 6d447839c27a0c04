package com.TELTELIO.androidapp.stop_call.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.TelephonyManager;

import com.TELTELIO.androidapp.stop_call.CallAlertService;
import com.TELTELIO.androidapp.stop_call.DatabaseHelper;
import com.TELTELIO.androidapp.stop_call.FileOperation;
import com.TELTELIO.androidapp.stop_call.Notifier;
import com.TELTELIO.androidapp.stop_call.R;
import com.TELTELIO.androidapp.stop_call.StopCallIntentService;
import com.TELTELIO.androidapp.stop_call.Widget;

import java.util.Date;

/**
 * Broadcast receiver that handles phone state changes for incoming calls
 */
public class StopCallReceiver extends BroadcastReceiver {

	/**
	 * Set at the start of each onReceive so showCallAlert can use it; it only holds the context of
	 * the current broadcast.
	 */
	Context context;

	@Override
	public void onReceive(Context context, Intent intent) {

		this.context = context;

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		DatabaseHelper mDatabaseHelper = new DatabaseHelper(context);

		String phone_state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		String incomingnumber = intent
				.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

		//getting the callers name from the Contact list
		String whom = "Unknown";
		// The name lookup runs for every phone state, not only ringing; 'Unknown' stays when the
		// cursor is null or has no row.
		Cursor contacts = context.getContentResolver().query(
				Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
						incomingnumber), new String[] { PhoneLookup.DISPLAY_NAME }, null,
						null, null);
		if(contacts != null){
			if(contacts.moveToFirst()){
				whom = contacts.getString(0);
			}
			contacts.close();
		}

		// phone state change for Incoming calls
		if (phone_state.equals(TelephonyManager.EXTRA_STATE_RINGING)){

			// Stopping the alert service here means no alert keeps running while rejection is
			// switched off.
			if(prefs.getBoolean("enabled", false) == false){ //Auto Reject Call disabled
				Intent callAlertServiceIntent = new Intent(context, CallAlertService.class);
				context.stopService(callAlertServiceIntent);
				return;
			}

			//CHECK the BLOCKED or PERMITTED CONTACTS//

			//get the selected prefernce of the user
			String which_contacts = prefs.getString("particular_contacts", "none");
			//check is contact is in contact list or it is sotrred: -1 not in contacts, 0 contact, 1 starred
			int is_starred = isStarred(context, incomingnumber);

			// Rule for the chain below: a branch that returns lets the call ring. Falling out of
			// the chain rejects the call. That includes an unmatched preference value and an
			// is_starred value with no switch case.
			if(which_contacts.equals("none")){
				//no filter selected, leave the call alone
				return;
			}
			else if(which_contacts.equals("contacts") && is_starred == 1){
				//starred caller is not blocked
				showCallAlert(incomingnumber, whom, is_starred);
				return;
			}
			else if(which_contacts.equals("contacts") && is_starred < 0){
				//unknown caller is not blocked
				showCallAlert(incomingnumber, whom, is_starred);
				return;
			}
			else if(which_contacts.equals("starred") && is_starred < 1){
				//caller that is not starred is not blocked
				showCallAlert(incomingnumber, whom, is_starred);
				return;
			}
			else if(which_contacts.equals("unknowns") && is_starred > -1){
				//caller from the contact list is not blocked
				showCallAlert(incomingnumber, whom, is_starred);
				return;
			}
			else if(which_contacts.equals("individually")){
				//show alert unless caller is selected individually
				switch(is_starred){
				// -1 is checked against 'prefix', 0 against 'contact' and 1 against 'starred'; a
				// caller listed in the matching table falls through and is rejected.
				case -1:
					// The shortened number is kept for the rest of onReceive, so the notification,
					// widget and log all get it too.
					if(incomingnumber.contains("+")){
						//strip the leading + before comparing with the db numbers
						incomingnumber = incomingnumber.substring(1);
					}
					if(mDatabaseHelper.hasRecord("prefix", incomingnumber) == false){
						showCallAlert(incomingnumber, whom, is_starred);
						return;
					}
					break;
				case 0:
					if(mDatabaseHelper.hasRecord("contact", incomingnumber) == false){
						showCallAlert(incomingnumber, whom, is_starred);
						return;
					}
					break;
				case 1:
					if(mDatabaseHelper.hasRecord("starred", incomingnumber) == false){
						showCallAlert(incomingnumber, whom, is_starred);
						return;
					}
					break;
				}
			}
			else if(which_contacts.equals("contacts,individually")){
				//block contacts, show alert for others unless selected individually
				switch(is_starred){
				// No case 0: plain contacts always fall through and are rejected under this
				// setting.
				case -1:
					if(incomingnumber.contains("+")){
						//strip the leading + before comparing with the db numbers
						incomingnumber = incomingnumber.substring(1);
					}
					if(mDatabaseHelper.hasRecord("prefix", incomingnumber) == false){
						showCallAlert(incomingnumber, whom, is_starred);
						return;
					}
					break;
				case 1:
					if(mDatabaseHelper.hasRecord("starred", incomingnumber) == false){
						showCallAlert(incomingnumber, whom, is_starred);
						return;
					}
					break;
				}
			}
			else if(which_contacts.equals("starred,individually")){
				//block starred, show alert for others unless selected individually
				switch(is_starred){
				case -1:
					if(incomingnumber.contains("+")){
						//strip the leading + before comparing with the db numbers
						incomingnumber = incomingnumber.substring(1);
					}
					if(mDatabaseHelper.hasRecord("prefix", incomingnumber) == false){
						showCallAlert(incomingnumber, whom, is_starred);
						return;
					}
					break;
				case 0:
					if(mDatabaseHelper.hasRecord("contact", incomingnumber) == false){
						showCallAlert(incomingnumber, whom, is_starred);
						return;
					}
					break;
				}
			}
			else if(which_contacts.equals("unknowns,individually")){
				//block unknowns, show alert for others unless selected individually
				switch(is_starred){
				// No case -1: unknown callers are always rejected here, and their number keeps its
				// '+'.
				case 0:
					if(mDatabaseHelper.hasRecord("contact", incomingnumber) == false){
						showCallAlert(incomingnumber, whom, is_starred);
						return;
					}
					break;
				case 1:
					if(mDatabaseHelper.hasRecord("starred", incomingnumber) == false){
						showCallAlert(incomingnumber, whom, is_starred);
						return;
					}
					break;
				}
			}
			else if(which_contacts.equals("contacts,starred")){
				//show alert if caller is neither in contact nor starred
				if(is_starred == -1){
					showCallAlert(incomingnumber, whom, is_starred);
					return;
				}
			}
			else if(which_contacts.equals("contacts,unknowns")){
				//show alert only for starred callers
				if(is_starred == 1){
					showCallAlert(incomingnumber, whom, is_starred);
					return;
				}
			}
			else if(which_contacts.equals("starred,unknowns")){
				//show alert only for plain contacts
				if(is_starred == 0){
					showCallAlert(incomingnumber, whom, is_starred);
					return;
				}
			}
			else if(which_contacts.equals("contacts,unknowns,individually")){
				//show alert if caller is starred and not selected individually
				switch(is_starred){
				// Every caller except a starred one missing from the 'starred' table is rejected.
				case 1:
					if(mDatabaseHelper.hasRecord("starred", incomingnumber) == false){
						showCallAlert(incomingnumber, whom, is_starred);
						return;
					}
					break;
				}
			}
			else if(which_contacts.equals("starred,unknowns,individually")){
				//show alert if caller is a plain contact and not selected individually
				switch(is_starred){
				case 0:
					if(mDatabaseHelper.hasRecord("contact", incomingnumber) == false){
						showCallAlert(incomingnumber, whom, is_starred);
						return;
					}
					break;
				}
			}
			else if(which_contacts.equals("contacts,starred,individually")){
				//show alert if caller is unknown and not selected individually
				switch(is_starred){
				// Contacts and starred callers are always rejected; unknown callers only when
				// listed in 'prefix'.
				case -1:
					if(incomingnumber.contains("+")){
						//strip the leading + before comparing with the db numbers
						incomingnumber = incomingnumber.substring(1);
					}
					if(mDatabaseHelper.hasRecord("prefix", incomingnumber) == false){
						showCallAlert(incomingnumber, whom, is_starred);
						return;
					}
					break;
				}
			}


			//CHECK the BLOCKED or PERMITTED CONTACTS ends//

			//notify about the blocked call if enabled in prefs
			if(prefs.getBoolean("notifications_new_message", true)){
				// The notification is raised before the rejection service starts.
				Notifier mNotifier = new Notifier(context);
				mNotifier.blockedNoNotification(whom, incomingnumber);
			}

			//call the intent service to reject the call
			context.startService(new Intent(context, StopCallIntentService.class));
			
			//update the home screen widget
	        try{
		        // Any failure in the widget update is swallowed, so the call is still written to
		        // the log below.
		        SharedPreferences settings =  context.getSharedPreferences(Widget.PREFS_NAME, Context.MODE_PRIVATE);
		        if(settings != null){
						// Falls back to the blockedno string when nothing is stored yet, so a
						// first blocked number is saved.
						String prevNum = settings.getString(Widget.KEY_PNUMBER, context.getResources().getString(R.string.blockedno));
						String currentNum = incomingnumber;
						//update the widget only if the blocked number changed
		                if (prevNum == null || !prevNum.equals(currentNum)){
		                    // We have to save the previous, since the new will become "previous".
							SharedPreferences.Editor editor = settings.edit();
							editor.putString(Widget.KEY_PNUMBER, currentNum);
							editor.putString(Widget.KEY_NAME, whom);
		                    // commit() writes synchronously, so the UpdateService started next
		                    // sees the new number and name.
		                    editor.commit();
		                    
		                    // ask the widget service to refresh
		                    Intent forceUpIntent = new Intent(context, Widget.UpdateService.class);
		        			context.startService(forceUpIntent);
		        		}
				}
	        }catch(Exception e){
	            // -- never mind --
	        }
	        
			// Each rejected call adds one line of the form name # number @ local time.
			Date time = new Date();
			//append the blocked number to the log file
			String writeit = whom+" # "+incomingnumber+" @ "+time.toLocaleString();
			new FileOperation(context).writeFile("StopCallBlockedNo.txt", writeit, true);


		}
		//not ringing: stop the call alert service
		else{
			// Any other state, such as off-hook or idle, stops the alert service started while
			// ringing.
			Intent callAlertServiceIntent = new Intent(context, CallAlertService.class);
			context.stopService(callAlertServiceIntent);
		}
	}


	/**
	 * Passes the caller as the extras 'number', 'name' and 'is_starred' (-1, 0 or 1), using the
	 * context stored by the current onReceive.
	 */
	private void showCallAlert(String number, String whom, int is_starred){
		//start the call alert service with the caller info
		Intent callAlertServiceIntent = new Intent(context, CallAlertService.class);
		callAlertServiceIntent.putExtra("number", number);
		callAlertServiceIntent.putExtra("name", whom);
		callAlertServiceIntent.putExtra("is_starred", is_starred);
		context.startService(callAlertServiceIntent);
	}

	/**
	 * Returns -1 when the cursor is null or empty; otherwise returns the STARRED value of the
	 * first matching row. Only that first row counts when several contacts match.
	 */
	private int isStarred(Context context, String phoneNumber) {
		Cursor c = context.getContentResolver().query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, phoneNumber),
				new String[] {PhoneLookup.STARRED }, // Which columns to return
				null, // Which rows to return (all rows)
				null, // Selection arguments (none)
				null // Ordering
				);

		int starred = -1; //-1 not in contacts, 0 contact, 1 starred

		if (c != null) {
			if (c.moveToFirst()) {
				starred = c.getInt(0);
			}
			c.close();
		}

		return starred;
	}
}
