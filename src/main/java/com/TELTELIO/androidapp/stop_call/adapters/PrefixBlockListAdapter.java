/*
 * Shows a list of strings, one per row in the number field with a delete button, reusing a contact
 * row layout with the name view hidden. getView fills rows through a ViewHolder kept in the row's
 * tag. The delete button removes the string from the shown list and then passes it to
 * mDatabaseHelper.deleteRecord. The first-letter index is built once in the constructor from the
 * starting list.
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

import com.TELTELIO.androidapp.stop_call.DatabaseHelper;
import com.TELTELIO.androidapp.stop_call.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class PrefixBlockListAdapter extends ArrayAdapter<String> {
	Context context;
	private int row;
	private List<String> items;
	private ArrayList<String> listOrigin;
	private HashMap<String, Integer> alphaIndexer;
	private String[] sections;
	/**
	 * This field is static and shared by all instances. Each constructor replaces it with a helper
	 * on the application context, so no closed activity is kept.
	 */
	static DatabaseHelper mDatabaseHelper;

	public PrefixBlockListAdapter(Context context, int row, List<String> items) {
		super(context, row, items);
		this.context = context;
		this.row = row;
		this.items = items;
		listOrigin = new ArrayList<String>();
		listOrigin.addAll(items);
		getIndexer(items);
		mDatabaseHelper = new DatabaseHelper(context.getApplicationContext());
	}

	/**
	 * The key is the item's first character, often a digit or "+": "+44", "+1" and "07" give "+"
	 * at 0 and "0" at 2, sorted as ["+", "0"]. Items must be non-null and at least one character
	 * long, since substring(0, 1) throws otherwise.
	 */
	private void getIndexer(List<String> items) {
		alphaIndexer = new HashMap<String, Integer>();
		int size = items.size();
		for (int i = 0; i < size; i++) {
			String ch = items.get(i).substring(0, 1);
			ch = ch.toUpperCase();

			if (!alphaIndexer.containsKey(ch))
				alphaIndexer.put(ch, i);
		}

		Set<String> sectionLetters = alphaIndexer.keySet();

		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);

		Collections.sort(sectionList);

		sections = new String[sectionList.size()];

		for (int i = 0; i < sectionList.size(); i++)
			sections[i] = sectionList.get(i);

	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder holder = null;
		final String rowItem = items.get(position);

		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(row, null);

			// The name view is hidden and the number text enlarged only when a row is first
			// inflated; recycled rows keep those settings.
			holder = new ViewHolder();
			TextView tv = (TextView) view.findViewById(R.id.contactName);
			tv.setVisibility(View.GONE);
			holder.tvPhoneNo = (TextView) view.findViewById(R.id.contactNumber);
			holder.tvPhoneNo.setTextSize(20);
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
					// The click removes by the position captured when this row was drawn, then
					// deletes the same string from the database by value.
					items.remove(position);
					notifyDataSetChanged();
					mDatabaseHelper.deleteRecord(rowItem);
					Toast.makeText(context, "Number has been deleted.", Toast.LENGTH_LONG).show();
				}
			});
			// Null or blank strings skip setText; the text is parsed as HTML.
			if (holder.tvPhoneNo != null && rowItem != null && rowItem.trim().length() > 0) {
				holder.tvPhoneNo.setText(Html.fromHtml(rowItem));
			}
		}
		return view;
	}

	public class ViewHolder {
		public TextView tvPhoneNo;
		public Button delete_button;
	}
}
