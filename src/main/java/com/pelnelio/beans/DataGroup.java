/*
 * Plain holder for one group's fields, read and written through getGroup_* and setGroup_*; the
 * style can be set either as a text label or from a numeric code.
 */
package com.pelnelio.beans;

/**
 * 群信息
 *
 */
public class DataGroup {
	
	public int group_id;
	public String group_name;
	public String group_note;
	public String group_master;
	public String group_class;
	public String group_style;
	
	public int getGroup_id() {
		return group_id;
	}
	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}
	public String getGroup_name() {
		return group_name;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
	public String getGroup_note() {
		return group_note;
	}
	public void setGroup_note(String group_note) {
		this.group_note = group_note;
	}
	public String getGroup_master() {
		return group_master;
	}
	public void setGroup_master(String group_master) {
		this.group_master = group_master;
	}
	public String getGroup_class() {
		return group_class;
	}
	public void setGroup_class(String group_class) {
		this.group_class = group_class;
	}
	public String getGroup_style() {
		return group_style;
	}
	public void setGroup_style(String group_style) {
		this.group_style = group_style;
	}
	/**
	 * Codes 1 and 2 become their fixed labels; any other code leaves group_style as it was, which
	 * is null on a new object.
	 */
	public void setGroup_style(int group_style) {
		
		switch (group_style) {
		case 1:
			this.group_style = "互动群";
			break;
		case 2:
			this.group_style = "广播群";
			break;
		default:
			break;
		}
		
	}
}
