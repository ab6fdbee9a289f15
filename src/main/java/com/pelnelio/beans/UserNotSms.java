/*
 * Holds one chat message as received: its text, sender, send time and the conversation it belongs
 * to, where group_id separates personal messages from group ones.
 */
package com.pelnelio.beans;

/**
 * 一条聊天信息
 *
 */
public class UserNotSms {
	
	public String content;
	// 1 表示个人信息，其它为群号
	public int group_id;
	// "0" 未读，"2" 已在聊天界面显示
	public String is_readed;
	public int msg_id;
	public int src_id;
	public String src_name;
	/**
	 * The send time is a String, so this class does no date parsing or time zone handling.
	 */
	public String send_time;
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}
	public void setIs_readed(String is_readed) {
		this.is_readed = is_readed;
	}
	public int getMsg_id() {
		return msg_id;
	}
	public void setMsg_id(int msg_id) {
		this.msg_id = msg_id;
	}
	public void setSrc_id(int src_id) {
		this.src_id = src_id;
	}
	public String getSrc_name() {
		return src_name;
	}
	public void setSrc_name(String src_name) {
		this.src_name = src_name;
	}
	public String getSend_time() {
		return send_time;
	}
	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}
}
