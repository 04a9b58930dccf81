package com.bralazo.papapa.model;

/**
 * Share content of one round (its share link and message), filled by ShareMessageCallback.
 */
public class ContactInfo {

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	private int age; // shareId
	private String name; // share_msg_desc
	private String address; // share_msg_icon
	private String phone; // share_msg_url
	private String email; // share_msg_title
}
