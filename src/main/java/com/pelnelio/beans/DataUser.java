/*
 * Carries the profile of one person, whether a friend, a group member or the signed-in user, as
 * public fields with getter and setter pairs. group_name and group_id place the person under a
 * branch of the contact tree.
 */
package com.pelnelio.beans;

/**
 * 用户信息(好友、群成员、当前用户)
 *
 */
public class DataUser {
	
	public int user_id;
	public String user_name;
	public String user_note;
	/**
	 * Only a setter exists for the phone number, so readers use the public field; group screens
	 * compare the current user's user_phone with a group's master.
	 */
	public String user_phone;
	public String user_city;
	public String user_sex;
	public int user_score;
	// 所属分组(群名或"好友")及群号，联系人树中使用
	public String group_name;
	public int group_id;
	
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getUser_note() {
		return user_note;
	}
	public void setUser_note(String user_note) {
		this.user_note = user_note;
	}
	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}
	public String getUser_city() {
		return user_city;
	}
	public void setUser_city(String user_city) {
		this.user_city = user_city;
	}
	public String getUser_sex() {
		return user_sex;
	}
	public void setUser_sex(String user_sex) {
		this.user_sex = user_sex;
	}
	public int getUser_score() {
		return user_score;
	}
	public void setUser_score(int user_score) {
		this.user_score = user_score;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
}
