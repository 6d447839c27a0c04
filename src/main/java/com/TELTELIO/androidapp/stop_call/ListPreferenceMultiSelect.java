/*
 * Shows a multi-choice dialog for a list preference and stores the ticked entry values as one
 * comma-joined string. Each time the dialog opens, onPrepareDialogBuilder rebuilds mChecked from
 * the stored value, and the click listener flips its slots as the user taps. onDialogClosed turns
 * the ticks back into a string, but only when the dialog is confirmed. mChecked is the state these
 * methods share, so a close is acted on only after the dialog has been prepared at least once.
 */
package com.TELTELIO.androidapp.stop_call;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A ListPreference whose dialog ticks several entries. The stored value is the ticked entry values
 * joined by "," in entry order, for example "contacts,starred", or "none" when none is ticked.
 */
public class ListPreferenceMultiSelect extends ListPreference {
	private static final String SEPARATOR = ",";
	private static final String NONE = "none";

	/**
	 * One flag per entry value, at the same indexes as getEntryValues(); null until the dialog is
	 * first prepared.
	 */
	private boolean[] mChecked;

	public ListPreferenceMultiSelect(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onPrepareDialogBuilder(final AlertDialog.Builder builder) {
		CharSequence[] values = getEntryValues();
		// Example: a stored "contacts,starred" with values [contacts, starred, all] gives ticks
		// [true, true, false]; "none" ticks nothing unless an entry value is itself "none".
		List<String> stored = getValue() == null ? new ArrayList<String>()
				: Arrays.asList(getValue().split(SEPARATOR));
		mChecked = new boolean[values.length];
		for (int i = 0; i < values.length; i++) {
			mChecked[i] = stored.contains(values[i].toString());
		}
		builder.setMultiChoiceItems(getEntries(), mChecked,
				new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which,
							final boolean isChecked) {
						mChecked[which] = isChecked;
					}
				});
	}

	@Override
	protected void onDialogClosed(final boolean positiveResult) {
		// A cancelled dialog keeps the old value, and a close with no prepared ticks stores
		// nothing.
		if (!positiveResult || mChecked == null) {
			return;
		}
		CharSequence[] values = getEntryValues();
		List<CharSequence> ticked = new ArrayList<CharSequence>();
		for (int i = 0; i < values.length; i++) {
			if (mChecked[i]) {
				ticked.add(values[i]);
			}
		}
		// Example: ticks [true, false, true] over [contacts, starred, all] give "contacts,all"; no
		// ticks give "none".
		String value = ticked.isEmpty() ? NONE : TextUtils.join(SEPARATOR, ticked);
		// A change listener may veto the new value, and then it is not stored.
		if (callChangeListener(value)) {
			setValue(value);
		}
	}
}
