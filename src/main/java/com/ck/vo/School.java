/*
 * Plain data holder filled field by field through setters; id and school_name can be read back.
 */
package com.ck.vo;

/**
 * 学校(也用于兴趣分类)
 */
public class School {
	private int id;
	private String school_name;
	private String address;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSchool_name() {
		return school_name;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
