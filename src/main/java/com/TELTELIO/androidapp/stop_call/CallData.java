/*
 * Serializable record of one call: type, caller name, number, date-time and duration as strings,
 * plus a selection flag that starts false. A blank name is stored as "Unknown" by both the
 * five-argument constructor and setCallname.
 */
package com.TELTELIO.androidapp.stop_call;

import java.io.Serializable;

public class CallData implements Serializable {
	private static final long serialVersionUID = 126268555860520972L;
	private String callname;
	private String callnumber;
	private String calltype;
	private String callduration;
	private String calldatetime;
	private boolean chkSelection;

	/**
	 * Leaves every string field null and the selection flag false.
	 */
	public CallData() {

	}

	public CallData(final String calltype, final String name,
			final String callnumber, final String calldatetime,
			final String callduration) {
		// Both null and "" become "Unknown", so an object built by this constructor never reports
		// an empty name.
		if (name == null || name.contentEquals("")) {
			this.callname = "Unknown";
		} else {
			this.callname = name;
		}
		this.calldatetime = calldatetime;
		this.callduration = callduration;
		this.callnumber = callnumber;
		this.calltype = calltype;
	}

	public String getCalltype() {
		return calltype;
	}

	public String getCallnumber() {
		return callnumber;
	}

	public String getCalldatetime() {
		return calldatetime;
	}

	public String getCallduration() {
		return callduration;
	}

	public String getCallname() {
		return callname;
	}

	public void setCallname(final String callname) {
		if (callname.contentEquals("")) {
			this.callname = "Unknown";
		} else {
			this.callname = callname;
		}
	}

	public boolean isSelected() {

		return chkSelection;
	}

	public void setSelected(final boolean chkSelection) {
		this.chkSelection = chkSelection;
	}

}
