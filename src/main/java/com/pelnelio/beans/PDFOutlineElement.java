/*
 * Represents one node of the contact tree (the root, a group branch or a contact), filled in by a
 * single constructor call with its links and display data. Besides level, only expanded and
 * selected have setters, so those are the values a view changes after construction.
 */
package com.pelnelio.beans;

/**
 * 联系人树中的一个节点(根、分组或联系人)
 *
 */
public class PDFOutlineElement {
	
	/**
	 * A child node refers to this node by storing this id string in its parent field.
	 */
	public String id;
	public String outlineTitle;
	public boolean mhasParent;
	public boolean mhasChild;
	// 父节点id，与父节点的id为同一个字符串对象
	public String parent;
	public int level;
	public boolean expanded;
	public String phone;
	public int userID;
	/**
	 * The constructor leaves this unset, so every node starts unselected.
	 */
	public boolean selected = false;
	
	public PDFOutlineElement(String id, String outlineTitle, boolean mhasParent, boolean mhasChild, String parent, int level,
			boolean expanded, String phone, int userID) {
		this.id = id;
		this.outlineTitle = outlineTitle;
		this.mhasParent = mhasParent;
		this.mhasChild = mhasChild;
		this.parent = parent;
		this.level = level;
		this.expanded = expanded;
		this.phone = phone;
		this.userID = userID;
	}
	
	public String getId() {
		return id;
	}
	public String getOutlineTitle() {
		return outlineTitle;
	}
	public boolean isMhasChild() {
		return mhasChild;
	}
	public String getParent() {
		return parent;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public boolean isExpanded() {
		return expanded;
	}
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
	public String getPhone() {
		return phone;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
