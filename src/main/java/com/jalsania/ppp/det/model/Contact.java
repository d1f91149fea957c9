package com.jalsania.ppp.det.model;

/**
 * The contact person of the reporting organisation, written into the header of every dataset.
 * The fields start as empty strings, since a dataset may be written before a contact is saved.
 */
public class Contact {

	private String id = "";
	private String orgName = "";
	private String name = "";
	private String department = "";
	private String role = "";
	private String phone = "";
	private String fax = "";
	private String email = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
