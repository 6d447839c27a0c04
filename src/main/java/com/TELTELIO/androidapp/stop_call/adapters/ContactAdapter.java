/*
 * Shows contacts, each row with a name, a number and a checkbox for selecting them, and keeps a
 * full copy so the list can be narrowed by search text and restored. getView fills rows through a
 * ViewHolder kept in the row's tag. Checkbox changes are stored on the ContactFields item itself,
 * and the box is then set from that item, so a recycled row shows the right state. filter rebuilds
 * the shown list in place from the full copy and recomputes the first-letter index.
 */
package com.TELTELIO.androidapp.stop_call.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.TELTELIO.androidapp.stop_call.ContactFields;
import com.TELTELIO.androidapp.stop_call.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ContactAdapter extends ArrayAdapter<ContactFields> {
	Context context;
	private int row;
	private List<ContactFields> items;
	/**
	 * Unfiltered copy made at construction; filter reads only from it, so clearing the search text
	 * brings back every entry.
	 */
	private ArrayList<ContactFields> listOrigin;
	private HashMap<String, Integer> alphaIndexer;
	private String[] sections;

	public ContactAdapter(Context context, int row, List<ContactFields> items) {
		super(context, row, items);
		this.context = context;
		this.row = row;
		this.items = items;
		listOrigin = new ArrayList<ContactFields>();
		listOrigin.addAll(items);
		getIndexer(items);
	}

	/**
	 * Example: names "Carl", "cathy", "Dan" give C at 0 and D at 2, so sections is ["C", "D"]; a
	 * letter keeps the first position where it appears. Each name must be non-null and at least
	 * one character long, because substring(0, 1) throws otherwise.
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

		// HashMap keys come out in no set order, so they are sorted to give sections in
		// alphabetical order.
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

		// Only a missing view is inflated; a reused one brings its holder in the tag.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(row, null);

			holder = new ViewHolder();
			holder.tvname = (TextView) view.findViewById(R.id.contactName);
			holder.tvPhoneNo = (TextView) view.findViewById(R.id.contactNumber);
			holder.checkBox = (CheckBox) view.findViewById(R.id.contactCheckBox);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (items != null && position + 1 <= items.size()) {
			CheckBox cb = holder.checkBox;
			cb.setTag(rowItem);
			// A new listener is made on each call so it changes the current rowItem, not the item
			// that a recycled row showed before.
			OnCheckedChangeListener checkedChange = new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						rowItem.setSelected(true);
						notifyDataSetChanged();
					} else if (!isChecked) {
						rowItem.setSelected(false);
						notifyDataSetChanged();
					}					
				}
			}; 
			cb.setOnCheckedChangeListener(checkedChange);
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
			// This runs after the listener is attached, so a state change here fires it and writes
			// back the item's own value.
			holder.checkBox.setChecked(rowItem.isSelected());
		}
		return view;
	}

	public class ViewHolder {
		public TextView tvname;
		public TextView tvPhoneNo;
		public CheckBox checkBox;
	}

	// Keeps only the entries whose number or name contains the given text
	@SuppressLint("DefaultLocale")
	public void filter(String charText) {
		items.clear();
		if (charText.length() != 0) {
			for (ContactFields dt : listOrigin) {
				// Digits only, such as "07", are matched inside phone numbers; other text, such as
				// "Ann", is lower-cased and matched inside lower-cased names.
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
