package com.TELTELIO.androidapp.stop_call;

/**
 * One entry of a contact list or block list; selected holds whether the entry is ticked in a list.
 */
public class ContactFields {
	private int id;
	private String name;
	private String phoneNumber;
	private String type;
	private boolean selected;

	public ContactFields() {

	}

	public ContactFields(final int id, final String phoneNumber,
			final String name, final String type) {
		this.id = id;
		this.phoneNumber = phoneNumber;
		this.name = name;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(final String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(final boolean selected) {
		this.selected = selected;
	}
}
