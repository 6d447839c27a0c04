/*
 * Shows a list of contacts, each row with a name, a number and a delete button, and keeps a full
 * copy so the list can be narrowed by search text and restored. getView fills each row through a
 * ViewHolder stored as the row's tag. The delete button removes the entry from both the shown list
 * and the full copy, then passes it to mDatabaseHelper.deleteRecord. filter rebuilds the shown
 * list in place from the full copy and recomputes the first-letter index.
 */
package com.TELTELIO.androidapp.stop_call.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.TELTELIO.androidapp.stop_call.ContactFields;
import com.TELTELIO.androidapp.stop_call.DatabaseHelper;
import com.TELTELIO.androidapp.stop_call.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class BlockListAdapter extends ArrayAdapter<ContactFields> {
	Context context;
	private int row;
	private List<ContactFields> items;
	/**
	 * Unfiltered copy taken at construction; filter reads only from it, so an entry deleted here
	 * stays gone after the search text is cleared.
	 */
	private ArrayList<ContactFields> listOrigin;
	/**
	 * Maps each upper-cased first letter to the position of the first item that starts with it.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private String[] sections;
	/**
	 * This field is static, so it is shared by all instances. Each new adapter replaces it with a
	 * helper on the application context, so no closed activity is kept.
	 */
	static DatabaseHelper mDatabaseHelper;

	public BlockListAdapter(Context context, int row, List<ContactFields> items) {
		super(context, row, items);
		this.context = context;
		this.row = row;
		this.items = items;
		listOrigin = new ArrayList<ContactFields>();
		listOrigin.addAll(items);
		getIndexer(items);
		mDatabaseHelper = new DatabaseHelper(context.getApplicationContext());
	}

	/**
	 * Example: names "anna", "Bob", "alex" give A at 0 and B at 1, and sections becomes ["A",
	 * "B"]; a letter keeps only its first position. Every name must be non-null and at least one
	 * character long, since substring(0, 1) throws otherwise.
	 */
	private void getIndexer(List<ContactFields> items) {
		alphaIndexer = new HashMap<String, Integer>();
		int size = items.size();
		for (int i = 0; i < size; i++) {
			String ch = items.get(i).getName().substring(0, 1);
			ch = ch.toUpperCase();

			if (!alphaIndexer.containsKey(ch))
				alphaIndexer.put(ch, i);
		}

		Set<String> sectionLetters = alphaIndexer.keySet();

		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);

		// A HashMap key set has no defined order, so sorting is what puts sections in alphabetical
		// order.
		Collections.sort(sectionList);

		sections = new String[sectionList.size()];

		for (int i = 0; i < sectionList.size(); i++)
			sections[i] = sectionList.get(i);

	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder holder = null;
		final ContactFields rowItem = items.get(position);

		// A row is inflated only when there is no view to reuse; a reused view brings its holder
		// in the tag, which avoids repeated findViewById lookups.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(row, null);

			holder = new ViewHolder();
			holder.tvname = (TextView) view.findViewById(R.id.contactName);
			holder.tvPhoneNo = (TextView) view.findViewById(R.id.contactNumber);
			holder.delete_button = (Button)view.findViewById(R.id.delete_button);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (items != null && position + 1 <= items.size()) {
			Button cb = holder.delete_button;
			cb.setTag(rowItem);
			cb.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Removing from listOrigin as well stops a later filter from bringing the row
					// back; the database delete then makes storage match the list.
					items.remove(position);
					listOrigin.remove(rowItem);
					notifyDataSetChanged();
					mDatabaseHelper.deleteRecord(rowItem);
					Toast.makeText(context, "Number has been deleted.", Toast.LENGTH_LONG).show();
				}
			});
			// Null or blank values show as empty, so a recycled row keeps no old text. The text is
			// parsed as HTML.
			if (holder.tvname != null && rowItem.getName() != null
					&& rowItem.getName().trim().length() > 0) {
				holder.tvname.setText(Html.fromHtml(rowItem.getName()));
			} else if (holder.tvname != null) {
				holder.tvname.setText("");
			}
			if (holder.tvPhoneNo != null && rowItem.getPhoneNumber() != null
					&& rowItem.getPhoneNumber().trim().length() > 0) {
				holder.tvPhoneNo.setText(Html.fromHtml(rowItem.getPhoneNumber()));
			} else if (holder.tvPhoneNo != null) {
				holder.tvPhoneNo.setText("");
			}
		}
		return view;
	}

	public class ViewHolder {
		public TextView tvname;
		public TextView tvPhoneNo;
		public Button delete_button;
	}

	// Keeps only the entries whose number or name contains the given text
	@SuppressLint("DefaultLocale")
	public void filter(String charText) {
		items.clear();
		if (charText.length() != 0) {
			for (ContactFields dt : listOrigin) {
				// All-digit text such as "555" is matched inside phone numbers; other text, such
				// as "Jo", is lower-cased and matched against lower-cased names, so name search
				// ignores case.
				if (isNumeric(charText)) {
					if (dt.getPhoneNumber().contains(charText)) {
						items.add(dt);
					}
				} else {
					charText = charText.toLowerCase();
					if (dt.getName().toLowerCase().contains(charText)) {
						items.add(dt);
					}
				}
			}
			getIndexer(items);
		} else {
			// Empty search text restores every entry from the full copy.
			items.addAll(listOrigin);
			getIndexer(items);
		}
		notifyDataSetChanged();
	}

	/* Check the string if all the character are digit */
	public static boolean isNumeric(String str) {
		for (char c : str.toCharArray()) {
			if (!Character.isDigit(c))
				return false;
		}
		return true;
	}
}
