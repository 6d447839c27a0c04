package com.TELTELIO.androidapp.stop_call;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the block list. The type column holds "prefix", "contact" or "starred", as written by
 * CallAlertService. Every public method opens and closes the database itself.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	public static final int DATABASE_VERSION = 2;
	public static final String DATABASE_NAME = "StopCallDB.db";

	static String TABLE_NAME = "BlockList";
	public static String COLUMN_ID = "_id";
	public static String COLUMN_NAME = "name";
	public static String COLUMN_NUMBER = "number";
	public static String COLUMN_TYPE = "type";

	/**
	 * NUMBER gives the number column numeric affinity in SQLite, so text that looks like a number
	 * is stored as a number; this is why insert adds the '#' marker.
	 */
	private static String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
			+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_NAME
			+ " TEXT, " + COLUMN_NUMBER + " NUMBER NOT NULL, " + COLUMN_TYPE
			+ " TEXT NOT NULL );";

	private static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS "
			+ TABLE_NAME;

	public DatabaseHelper(final Context context, final String name,
			final SQLiteDatabase.CursorFactory factory, final int version) {
		super(context, name, factory, version);
	}

	public DatabaseHelper(final Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion) {
		// Any version change drops the table, so every blocked entry is lost on upgrade.
		db.execSQL(SQL_DELETE_ENTRIES);
		onCreate(db);
	}

	public long insert(final String phone_number, final String name,
			final String type) {

		// Numbers with a leading zero are stored with a '#' marker
		String number = phone_number;
		// Without the marker, numeric affinity would store "0800" as 800 and lose the zero; it is
		// kept as "#0800", and the read methods strip the '#'. An empty number throws here.
		if (phone_number.charAt(0) == '0') {
			number = "#" + phone_number;
		}

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME, name);
		values.put(COLUMN_NUMBER, number);
		values.put(COLUMN_TYPE, type);

		// Returns the new row id, or -1 if the row could not be inserted.
		long newRowId = db.insert(TABLE_NAME, null, values);
		db.close();

		return newRowId;
	}

	/**
	 * Returns the stored numbers of the given type with any '#' removed; the list is empty when no
	 * row matches.
	 */
	public List<String> getAllPrefixRecords(final String type) {
		SQLiteDatabase db = this.getReadableDatabase();
		List<String> list = new ArrayList<String>();
		String[] projection = { COLUMN_NUMBER };
		Cursor cursor = db.query(TABLE_NAME, // The table to
				// query
				projection, // The columns
				// to return
				COLUMN_TYPE + "=?", // The columns for
				// the WHERE
				// clause
				new String[] { type }, // The values for
				// the WHERE clause
				null, // don't group
				// the rows
				null, // don't filter
				// by row groups
				null, // The sort order
				null);// no limit

		if (cursor.moveToFirst()) {
			do {

				String number = cursor.getString(cursor
						.getColumnIndexOrThrow(COLUMN_NUMBER));

				if (number.charAt(0) == '#') {
					number = number.substring(1);
				}
				list.add(number);

			} while (cursor.moveToNext());
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		db.close();
		return list;
	}

	public List<ContactFields> getAllRecords(final String type) {
		SQLiteDatabase db = this.getReadableDatabase();
		List<ContactFields> list = new ArrayList<ContactFields>();
		String[] projection = { COLUMN_ID, COLUMN_NAME, COLUMN_NUMBER,
				COLUMN_TYPE, };
		Cursor cursor = db.query(TABLE_NAME, // The table to
				// query
				projection, // The columns
				// to return
				COLUMN_TYPE + "=?", // The columns for
				// the WHERE
				// clause
				new String[] { type }, // The values for
				// the WHERE clause
				null, // don't group
				// the rows
				null, // don't filter
				// by row groups
				null, // The sort order
				null);// no limit

		if (cursor.moveToFirst()) {
			do {
				list.add(entryFromCursor(cursor));
			} while (cursor.moveToNext());
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		db.close();
		return list;
	}

	/**
	 * For "prefix", true when incomingnumber starts with any stored prefix; for any other type,
	 * true only when a row of that type holds exactly this number, as insert stores it ('#' before
	 * a leading zero).
	 */
	public boolean hasRecord(final String type, final String incomingnumber) {
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor;
		String[] projection = { COLUMN_ID, COLUMN_NAME, COLUMN_NUMBER,
				COLUMN_TYPE, };

		if (type.contentEquals("prefix")) {
			cursor = db.query(TABLE_NAME, projection, COLUMN_TYPE + "=?",
					new String[] { type }, null, null, null,
					null);
		} else {
			cursor = db.query(TABLE_NAME, projection, COLUMN_TYPE + "=? AND "
					+ COLUMN_NUMBER + "=?", new String[] { type,
					incomingnumber.startsWith("0") ? "#" + incomingnumber
							: incomingnumber }, null, null, null, null);
		}

		if (cursor.moveToFirst()) {
			if (type.contentEquals("prefix")) {
				do {
					String number = cursor.getString(cursor
							.getColumnIndexOrThrow(COLUMN_NUMBER));

					if (number.charAt(0) == '#') {
						number = number.substring(1);
					}

					// Compare the start of the incoming number with the prefix
					char[] params = new char[incomingnumber.length() > number
							.length() ? incomingnumber.length() : number
							.length()];
					for (int i = 0; i < incomingnumber.length(); i++) {
						try {
							params[i] = incomingnumber.charAt(i);
						} catch (Exception e) {
						}
					}

					// Takes exactly as many chars as the prefix has.
					String num = String.valueOf(params, 0, number.length());

					if (number.equals(num)) {
						if (cursor != null && !cursor.isClosed()) {
							cursor.close();
						}
						db.close();
						return true;
					}
				} while (cursor.moveToNext());
			} else {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				db.close();
				return true;
			}
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		db.close();
		return false;
	}

	/**
	 * Maps one row to ContactFields, removing the '#' marker from the number.
	 */
	private ContactFields entryFromCursor(final Cursor cursor) {

		String number = cursor.getString(cursor
				.getColumnIndexOrThrow(COLUMN_NUMBER));

		if (number.charAt(0) == '#') {
			number = number.substring(1);
		}
		ContactFields entry = new ContactFields(cursor.getInt(cursor
				.getColumnIndexOrThrow(COLUMN_ID)), number, cursor
				.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME)),
				cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TYPE)));
		return entry;
	}

	public void deleteRecord(final ContactFields entity) {

		// Gets the data repository in write mode
		SQLiteDatabase db = this.getWritableDatabase();

		// Define 'where' part of query.
		String selection = COLUMN_ID + " = ?";

		// Specify arguments in placeholder order.
		String[] selectionArgs = { String.valueOf(entity.getId()) };

		// Issue SQL statement.
		db.delete(TABLE_NAME, selection, selectionArgs);
		db.close();

	}

	/**
	 * Deletes the prefix as shown, with the '#' marker removed from the stored value, e.g. "0800".
	 */
	public void deleteRecord(final String prefix) {
		// Gets the data repository in read mode
		SQLiteDatabase db = this.getReadableDatabase();
		String[] projection = { COLUMN_ID, COLUMN_NAME, COLUMN_NUMBER,
				COLUMN_TYPE, };

		Cursor cursor = db.query(TABLE_NAME, // The table to
				// query
				projection, // The columns
				// to return
				COLUMN_TYPE + "=?", // The columns for
				// the WHERE
				// clause
				new String[] { "prefix" }, // The values for
				// the WHERE clause
				null, // don't group
				// the rows
				null, // don't filter
				// by row groups
				null, // The sort order
				null);// no limit

		if (cursor.moveToFirst()) {
			do {
				String number = cursor.getString(cursor
						.getColumnIndexOrThrow(COLUMN_NUMBER));

				if (number.charAt(0) == '#') {
					number = number.substring(1);
				}
				if (prefix.contentEquals(number)) {
					String selection = COLUMN_ID + " = ?";

					// Specify arguments in placeholder order.
					String[] selectionArgs = { String.valueOf(cursor
							.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID))) };

					// Issue SQL statement.
					db.delete(TABLE_NAME, selection, selectionArgs);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

	}

}
