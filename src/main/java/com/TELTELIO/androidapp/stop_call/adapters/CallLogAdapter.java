/*
 * Shows call entries, each row with name, number, a call-type icon, date, duration and a checkbox
 * that marks the entry as selected. The superclass holds no items, so every count and row comes
 * from listdata, which is why getCount is overridden. getView reuses rows through a ViewHolder
 * kept in the view's tag. Checkbox changes are written into the CallData object, so selection is
 * kept in the data rather than in the views.
 */
package com.TELTELIO.androidapp.stop_call.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.TELTELIO.androidapp.stop_call.CallData;
import com.TELTELIO.androidapp.stop_call.R;

import java.util.List;

public class CallLogAdapter extends ArrayAdapter<CallData> {
	private List<CallData> listdata = null;
	private LayoutInflater mInflater = null;

	public CallLogAdapter(Activity activity, List<CallData> listdata) {
		// The superclass gets no list and no layout id; getView inflates the row layout itself.
		super(activity, 0);
		this.listdata = listdata;
		mInflater = activity.getLayoutInflater();

	}

	public int getCount() {
		return listdata.size();
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		// A view with no holder tag is treated the same as no view, so holder is never null below.
		if (convertView == null || convertView.getTag() == null) {

			holder = new ViewHolder();

			convertView = mInflater
					.inflate(R.layout.callloglist_row, null);
			holder.callname = (TextView) convertView
					.findViewById(R.id.textView_callname);
			holder.callnumber = (TextView) convertView
					.findViewById(R.id.textView_callnumber);
			holder.calltype = (ImageView) convertView
					.findViewById(R.id.imageView_calltype);
			holder.calldate = (TextView) convertView
					.findViewById(R.id.textView_calldate);
			holder.callduration = (TextView) convertView
					.findViewById(R.id.textView_callduration);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.calllogCheckBox);
			convertView.setTag(holder);

		} else
			holder = (ViewHolder) convertView.getTag();

		final CallData calldata = listdata.get(position);
		CheckBox cb = holder.checkBox;
		cb.setTag(calldata);
		// A new listener bound to this row's CallData is made on each call and replaces the one
		// left on a recycled checkbox, so a click updates the right entry.
		OnCheckedChangeListener checkedChange = new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {

					calldata.setSelected(true);
					notifyDataSetChanged();
				} else if (!isChecked) {
					calldata.setSelected(false);
					notifyDataSetChanged();
				}
			}
		};
		cb.setOnCheckedChangeListener(checkedChange);
		String d_callname = calldata.getCallname();
		String d_callnumber = calldata.getCallnumber();
		String d_calltype = calldata.getCalltype();
		String d_calldate = calldata.getCalldatetime();
		String d_callduration = calldata.getCallduration();

		holder.callname.setText(d_callname);
		holder.callnumber.setText(d_callnumber);
		// The type is matched against the exact strings "OUTGOING", "INCOMING" and "MISSED"; any
		// other value sets no icon here.
		if (d_calltype.contentEquals("OUTGOING"))
			holder.calltype.setImageResource(R.drawable.ic_call_outgoing_holo_dark);
		else if (d_calltype.contentEquals("INCOMING"))
			holder.calltype.setImageResource(R.drawable.ic_call_incoming_holo_dark);
		else if (d_calltype.contentEquals("MISSED"))
			holder.calltype.setImageResource(R.drawable.ic_call_missed_holo_dark);
		holder.calldate.setText(d_calldate);
		holder.callduration.setText(d_callduration);
		// The listener is already attached, so if a recycled box changes state here it fires and
		// writes back calldata's own value.
		holder.checkBox.setChecked(calldata.isSelected());
		return convertView;
	}

	private class ViewHolder {
		TextView callname, callnumber, calldate, callduration;
		ImageView calltype;
		CheckBox checkBox;

	}

}
