/*
 * A content provider registered under both the contacts and the call log authorities, answering
 * queries from static lists that tests fill. Call log queries return every stored row as given.
 * Contacts queries either look a number up (a phone_lookup path) or list phone rows, narrowed to
 * starred contacts when any selection is passed. install must run before each test, since it
 * clears both lists and the denied flag.
 */
package com.TELTELIO.androidapp.stop_call;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the phone's contacts and call log, which Robolectric lacks: phone rows, PhoneLookup
 * by number, the starred filter of the starred picker, and the call log rows as added.
 */
public class FakePhoneProvider extends ContentProvider {
	/** name, number, starred (0 or 1) */
	public static final List<Object[]> contacts = new ArrayList<Object[]>();
	/** type, cached name, number, date, duration */
	public static final List<Object[]> calls = new ArrayList<Object[]>();
	/** Contacts queries throw, as without the contacts permission. */
	public static boolean denied;

	public static void install() {
		contacts.clear();
		calls.clear();
		denied = false;
		// One class serves both authorities; query tells them apart by the URI's authority.
		Robolectric.setupContentProvider(FakePhoneProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(FakePhoneProvider.class, CallLog.AUTHORITY);
	}

	public static void contact(String name, String number, int starred) {
		contacts.add(new Object[] { name, number, starred });
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		if (uri.getAuthority().equals(CallLog.AUTHORITY)) {
			// Call rows must already be in the caller's projection order; they are neither
			// filtered nor sorted, so sortOrder is ignored.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (Object[] call : calls) {
				cursor.addRow(call);
			}
			return cursor;
		}
		// Only contacts queries honour denied; call log queries have already returned above.
		if (denied) {
			throw new SecurityException("Permission Denial: reading contacts");
		}
		// A lookup URI ends with the number being looked up, which is matched exactly against
		// stored numbers.
		boolean lookup = uri.getPathSegments().get(0).equals("phone_lookup");
		MatrixCursor cursor = new MatrixCursor(lookup ? projection
				: new String[] { Phone.DISPLAY_NAME, Phone.NUMBER });
		for (Object[] row : contacts) {
			if (lookup && row[1].equals(uri.getLastPathSegment())) {
				// A lookup row has one column: the starred flag when STARRED is projected first,
				// otherwise the name; looking up "777" with [STARRED] gives [1].
				cursor.addRow(new Object[] {
						projection[0].equals(PhoneLookup.STARRED) ? row[2] : row[0] });
			} else if (!lookup && (selection == null || row[2].equals(1))) {
				cursor.addRow(new Object[] { row[0], row[1] });
			}
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
