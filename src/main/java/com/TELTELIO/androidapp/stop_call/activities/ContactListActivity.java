package com.TELTELIO.androidapp.stop_call.activities;

/**
 * The picker of StarredContactList over every contact with a phone number; Done returns the
 * ticked names and numbers under the GET_CONTACT marker.
 */
public class ContactListActivity extends StarredContactList {

	public ContactListActivity() {
		selection = null;
		selectionArgs = null;
		resultKey = BlockActivity.GET_CONTACT;
		emptyText = "No Contacts. Please first add a contact with a phone number.";
	}
}
