/*
 * Holds one conversation, either with a friend or with a group, together with the chat messages
 * received for it. The isGroup flag decides whether user_id is a user ID or a group number, so a
 * group session is found by matching both the flag and the id.
 */
package com.pelnelio.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话对象：一个好友或一个群，以及收到的未读信息
 *
 */
public class ChatUser {
	
	// 好友时为用户ID，群时为群号
	public int user_id;
	public String user_name;
	public String group_name;
	public boolean isGroup;
	// 未读信息条数，未设置时为null
	public Integer num;
	// 1 表示当前正在聊天界面中
	public int isActivity;
	/**
	 * Messages for this conversation. getUser_sms returns this same list object, so callers add to
	 * it directly; there is no setter.
	 */
	public List<UserNotSms> user_sms = new ArrayList<UserNotSms>();
	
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
	public String getGroup_name() {
		return group_name;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
	public boolean isGroup() {
		return isGroup;
	}
	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}
	public Integer getNum() {
		return num;
	}
	public void setNum(Integer num) {
		this.num = num;
	}
	public int getIsActivity() {
		return isActivity;
	}
	public void setIsActivity(int isActivity) {
		this.isActivity = isActivity;
	}
	public List<UserNotSms> getUser_sms() {
		return user_sms;
	}
}
