/*
 * Wraps a Thrift client for the messaging server, and folds failures into RespResult codes instead
 * of throwing them. Each remote method opens the shared transport, makes one call and closes the
 * transport in a finally block, so each request gets its own connection and two calls at once on
 * one instance would open and close the same transport. A successful loginReq stores the access
 * token that every other remote call sends, except checkClientVersion and getMyPasswordBySMS, so
 * login must come first. Helper methods turn Thrift friend, user and group structs into DataUser
 * and DataGroup lists, and allContacts keeps a combined contact list.
 */
package com.pelnelio.service;

import android.util.Log;

import com.pelnelio.beans.DataGroup;
import com.pelnelio.beans.DataUser;
import com.pelnelio.beans.LocalContactBean;
import com.pelnelio.tools.LogUtil;
import com.cyronor.gxt.thrift.GxtService;
import com.cyronor.gxt.thrift.MessageType;
import com.cyronor.gxt.thrift.RespResult;
import com.cyronor.gxt.thrift.StructAuthorizeResp;
import com.cyronor.gxt.thrift.StructFriend;
import com.cyronor.gxt.thrift.StructFriendListResp;
import com.cyronor.gxt.thrift.StructGroup;
import com.cyronor.gxt.thrift.StructGroupListResp;
import com.cyronor.gxt.thrift.StructGroupResp;
import com.cyronor.gxt.thrift.StructLogin;
import com.cyronor.gxt.thrift.StructLoginResp;
import com.cyronor.gxt.thrift.StructMessageListResp;
import com.cyronor.gxt.thrift.StructOnlineResp;
import com.cyronor.gxt.thrift.StructUser;
import com.cyronor.gxt.thrift.StructUserListResp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class Connection implements Serializable {

	private static final long serialVersionUID = -7868706459495249577L;

	/**
	 * Shared by every remote call, which opens it before the call and closes it afterwards, so it
	 * must allow repeated open and close cycles.
	 */
	private TTransport transport = null;
	private GxtService.Client client = null;
	/**
	 * Set only by a successful loginReq; until then, every call that carries a token sends this
	 * initial value.
	 */
	private String access_token = "";
	private RespResult result = null;
	private StructAuthorizeResp authorizeResp = null;
	private String newFeature = "";
	/**
	 * Cleared and rebuilt by setAllContacts; chageGroupNameAllContacts renames its entries in
	 * place.
	 */
	public List<DataUser> allContacts = new ArrayList<DataUser>();
	public ArrayList<LocalContactBean> localContacts = null;
	/**
	 * Holds the list from the last getGroupListReq that returned SUCCESS; a failed call keeps the
	 * previous list.
	 */
	public List<StructGroup> groupList = null;
	/**
	 * Holds the list from the last getFriendListReq that returned SUCCESS; a failed call keeps the
	 * previous list.
	 */
	public List<StructFriend> friendList = null;

	/**
	 * Leaves transport and client null, so a remote call on an instance built this way ends in a
	 * NullPointerException thrown from its finally block.
	 */
	public Connection() {
		super();
	}

	public Connection(TTransport transport, GxtService.Client client) {
		super();
		this.transport = transport;
		this.client = client;
	}

	public TTransport getTransport() {
		return transport;
	}



	/**
	 * Asks the server to authorize this client version without a token. The local response is
	 * preset to OTHER_ERROR and keeps that code if anything other than a transport error is
	 * thrown; on success the server's response replaces it.
	 */
	public StructAuthorizeResp checkClientVersion(int version_int) {
		StructAuthorizeResp result = new StructAuthorizeResp();
		Log.e("----------connection---------", "inAuth");
		result.rRet = RespResult.OTHER_ERROR;
		try {
			transport.open();
			result = client.authorize(version_int);
		} catch (TTransportException e1) {
			result.rRet = RespResult.TRANSPORT_EXCEPTION;
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			// Runs even when open() itself threw, so close must cope with a transport that never
			// opened.
			transport.close();
		}
		return result;
	}

	/**
	 * A transport failure, any other TException or an out-of-memory error overwrites rRet on the
	 * locally created response.
	 */
	public StructLoginResp loginReq(StructLogin structLogin) {
		StructLoginResp loginResp = new StructLoginResp();
		try {
			transport.open();
			System.out.println("loginReq");
			loginResp = client.login(structLogin);
			// The token is stored only on SUCCESS; any other code leaves the previous token in
			// place, so a failed re-login keeps the old one.
			if (loginResp.rRet.equals(RespResult.SUCCESS)) {
				this.access_token = loginResp.accessToken;
			}
		} catch (TTransportException e) {
			loginResp.rRet = RespResult.TRANSPORT_EXCEPTION;
			e.printStackTrace();
		} catch (TException te) {
			loginResp.rRet = RespResult.OTHER_ERROR;

		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError E) {
			loginResp.rRet = RespResult.OTHER_ERROR;
		} finally {
			transport.close();
		}
		return loginResp;
	}
	
	public StructFriendListResp getFriendListReq(){
		
		StructFriendListResp friendListResp = new StructFriendListResp();
		
		try {
			transport.open();
			// Uses the stored token; on SUCCESS the list is also kept in friendList, where callers
			// of setAllContacts can find it.
			friendListResp = client.getFriendList(access_token);
			if (friendListResp.rRet.equals(RespResult.SUCCESS))
				this.friendList = friendListResp.friendList;
		} catch (TTransportException e) {
			friendListResp.rRet = RespResult.TRANSPORT_EXCEPTION;
			e.printStackTrace();
		} catch (TException e) {
			friendListResp.rRet = RespResult.OTHER_ERROR;

		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			friendListResp.rRet = RespResult.OTHER_ERROR;
		} finally {
			transport.close();
		}
		return friendListResp;
	}

	/**
	 * Maps each friend's nested user struct to a DataUser in the same order, with score fixed at
	 * 0. Unlike getUserList it has no null guard, so friendListResp and its friendList must be
	 * non-null.
	 */
	public List<DataUser> getMyFriendList(StructFriendListResp friendListResp) {

		List<DataUser> myFriendList = new ArrayList<DataUser>();
		for (int i = 0; i < friendListResp.friendList.size(); i++) {
			DataUser user = new DataUser();
			user.setUser_id(friendListResp.friendList.get(i).user.userid);
			user.setUser_name(friendListResp.friendList.get(i).user.name);
			Log.e("----userName------", user.user_name);
			user.setUser_phone(friendListResp.friendList.get(i).user.phone);
			Log.e("----userPone------", user.user_phone);
			user.setUser_sex(friendListResp.friendList.get(i).user.gender);
			user.setUser_city(friendListResp.friendList.get(i).user.city);
			user.setUser_note(friendListResp.friendList.get(i).user.note);
			user.setUser_score(0);
			myFriendList.add(user);
		}

		return myFriendList;
	}

	public List<DataUser> getUserList(StructUserListResp userListResp) {

		List<DataUser> myFriendList = new ArrayList<DataUser>();
		// A null response, or one whose list was never filled, yields an empty list instead of an
		// exception.
		if (userListResp == null||(userListResp!=null&&userListResp.userList==null))
			return myFriendList;
		for (int i = 0; i < userListResp.userList.size(); i++) {
			DataUser user = new DataUser();
			user.setUser_id(userListResp.userList.get(i).userid);
			user.setUser_name(userListResp.userList.get(i).name);
			user.setUser_phone(userListResp.userList.get(i).phone);
			user.setUser_sex(userListResp.userList.get(i).gender);
			user.setUser_city(userListResp.userList.get(i).city);
			LogUtil.print("note:" + userListResp.userList.get(i).note);
			user.setUser_note(userListResp.userList.get(i).note);
			user.setUser_score(0);
			myFriendList.add(user);
		}

		return myFriendList;
	}

	public StructGroupListResp getGroupListReq() {
		StructGroupListResp groupListResp = new StructGroupListResp();
		try {
			transport.open();
			// Same pattern as getFriendListReq: on SUCCESS the groups are kept in groupList, and
			// errors are reported through rRet on the response.
			groupListResp = client.getGroupList(access_token);
			if (groupListResp.rRet.equals(RespResult.SUCCESS))
				this.groupList = groupListResp.groupList;
		} catch (TTransportException e) {
			groupListResp.rRet = RespResult.TRANSPORT_EXCEPTION;
		} catch (TException te) {
			groupListResp.rRet = RespResult.OTHER_ERROR;

		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError E) {
			groupListResp.rRet = RespResult.OTHER_ERROR;
		} finally {
			transport.close();
		}
		return groupListResp;
	}

	/**
	 * Copies each group's id, master phone, name, note, style and class into a DataGroup; group
	 * members are not copied, and a null groupList throws NullPointerException.
	 */
	public List<DataGroup> getMyGroupList(StructGroupListResp groupListResp) {

		List<DataGroup> myGroupList = new ArrayList<DataGroup>();
		for (int i = 0; i < groupListResp.groupList.size(); i++) {
			DataGroup group = new DataGroup();
			group.setGroup_id(groupListResp.groupList.get(i).groupid);
			group.setGroup_master(groupListResp.groupList.get(i).master_phone);
			group.setGroup_name(groupListResp.groupList.get(i).name);
			group.setGroup_note(groupListResp.groupList.get(i).note);
			System.out.println("----------------:"+groupListResp.groupList.get(i).style);
			group.setGroup_style(groupListResp.groupList.get(i).style);  
			group.setGroup_class(groupListResp.groupList.get(i).group_class);
			Log.e("-----------groupID", group.group_id + "");
			Log.e("-----------groupName", group.group_name + "");
			Log.e("-----------groupMaster", group.group_master + "");
			myGroupList.add(group);
		}
		return myGroupList;
	}
	
	
	
	public RespResult editGroupInfo(int groupID, String name, String note, int style, String group_class) {

		// A TException other than a transport error is swallowed, and the method still returns
		// this preset failure code.
		RespResult editGroupResp = RespResult.OTHER_ERROR;
		try {
			transport.open();
			Log.e("------editGroup-----", name);
			// style is narrowed to short, so values outside its range wrap; for example 40000
			// arrives as 40000 - 65536 = -25536.
			editGroupResp = client.editGroupInfo(access_token, groupID, name,
					note, (short) style, group_class);
			Log.e("------after editGroup-----", name);
		} catch (TTransportException e) {
			editGroupResp = RespResult.TRANSPORT_EXCEPTION;
		} catch (TException te) {

		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError E) {
			editGroupResp = RespResult.OTHER_ERROR;
		} finally {
			transport.close();
		}
		return editGroupResp;
	}
	
	public StructGroupResp createGroup(String name, String group_class,
			int style, String note) {

		StructGroupResp createGroupResp = new StructGroupResp();
		// The preset means a swallowed TException still returns a failure code; on success the
		// server's reply replaces the whole object, and its rRet is logged.
		createGroupResp.rRet = RespResult.OTHER_ERROR;
		try {
			transport.open();
			Log.e("------editGroup-----", name);
			createGroupResp = client.createGroup(access_token, name,
					group_class, (short) style, note);
			LogUtil.print("createGroupResp.rRet" + createGroupResp.rRet);
			Log.e("------after editGroup-----", name);
		} catch (TTransportException e) {
			createGroupResp.rRet = RespResult.TRANSPORT_EXCEPTION;
		} catch (TException te) {

		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError E) {
			createGroupResp.rRet = RespResult.OTHER_ERROR;
		} finally {
			transport.close();
		}
		return createGroupResp;
	}

	/**
	 * 根据关键字 搜索 相应小组
	 */
	public StructGroupListResp searchGroupList(String key, int page_index,
			int page_Size, String sort_condition) {
		// This response starts as OTHER_ERROR; a transport failure sets TRANSPORT_EXCEPTION on it.
		StructGroupListResp searchGroupResp = new StructGroupListResp();
		searchGroupResp.rRet=RespResult.OTHER_ERROR;
		try {
			transport.open();
			// Paging and sort arguments are passed through unchanged; the result goes only to the
			// caller and is not stored in groupList.
			searchGroupResp = client.searchGroupListByCondition(access_token, key,
					page_index, page_Size, sort_condition);
		} catch (TTransportException e) {
			searchGroupResp.rRet = RespResult.TRANSPORT_EXCEPTION;
		} catch (TException te) {

		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError E) {
			searchGroupResp.rRet = RespResult.OTHER_ERROR;
		} finally {
			transport.close();
		}
		return searchGroupResp;
	}

	public RespResult applyToJoinGroup(int group_id) {

		// Returns the server's code, TRANSPORT_EXCEPTION on a transport failure, or this preset
		// OTHER_ERROR for any other Exception. The other RespResult methods below follow the same
		// pattern. Errors such as OutOfMemoryError are not caught and propagate.
		RespResult result = RespResult.OTHER_ERROR;
		try {
			transport.open();
			result = client.joinGroupUser(access_token, group_id);
		} catch (TTransportException e) {
			result = RespResult.TRANSPORT_EXCEPTION;
		} catch (Exception e) {

		} finally {
			transport.close();
		}
		return result;
	}
	
	
	/**
	 * 根据关键字 搜索 相应联系人
	 */
	public StructUserListResp searchUserList(String key, int page_index,
			int page_Size, String sort_condition) {
		// A transport failure sets TRANSPORT_EXCEPTION on this response. Out-of-memory is reported
		// as OUT_OF_MEMORY here, unlike the other calls.
		StructUserListResp searchUserResp = new StructUserListResp();
		searchUserResp.rRet = RespResult.OTHER_ERROR;
		try {
			transport.open();
			// The result goes only to the caller; getUserList turns it into DataUser objects.
			searchUserResp = client.searchUserListByCondition(access_token, key,
					page_index, page_Size, sort_condition);
		} catch (TTransportException e) {
			searchUserResp.rRet = RespResult.TRANSPORT_EXCEPTION;
		} catch (TException te) {

		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError E) {
			searchUserResp.rRet = RespResult.OUT_OF_MEMORY;
		} finally {
			transport.close();
		}
		return searchUserResp;
	}

	public RespResult addFriend(int user_id) {
		RespResult result = RespResult.OTHER_ERROR;
		try {
			transport.open();
			// Does not touch friendList or allContacts; friendList changes only after the next
			// successful getFriendListReq.
			result = client.addFriend(access_token, user_id);
		} catch (TTransportException e) {
			result = RespResult.TRANSPORT_EXCEPTION;
		} catch (Exception e) {

		} finally {
			transport.close();
		}
		return result;
	}

	/**
	 * 邀请联系人加入组
	 * @param groupId
	 * @param conditon
	 * @param user
	 */
	public RespResult inviteUserJoinGroup(int groupId, int conditon,
			StructUser user) {
		RespResult result = RespResult.OTHER_ERROR;
		try {
			transport.open();
			// Sends the whole StructUser with the IsNotGxtGroup message type; only groupId, the
			// user and the token reach the server.
			result = client.addGroupUser(access_token, groupId, user,
					MessageType.IsNotGxtGroup);
		} catch (TTransportException e) {
			result = RespResult.TRANSPORT_EXCEPTION;
		} catch (Exception e) {

		} finally {
			transport.close();
		}
		return result;
	}

	public RespResult deleteFriend(int user_id) {
		RespResult result = RespResult.OTHER_ERROR;
		try {
			transport.open();
			// Like addFriend, leaves friendList and allContacts unchanged.
			result = client.deleteFriend(access_token, user_id);
		} catch (TTransportException e) {
			result = RespResult.TRANSPORT_EXCEPTION;
		} catch (Exception e) {

		} finally {
			transport.close();
		}
		return result;
	}

	public RespResult dismissGroup(int group_id) {
		RespResult result = RespResult.OTHER_ERROR;
		try {
			transport.open();
			// Differs from quitGroup only in the message type passed to DeleteGroup: IsGroupDelete
			// here, IsGroupQuit there.
			result = client.DeleteGroup(access_token, group_id,
					MessageType.IsGroupDelete);
		} catch (TTransportException e) {
			result = RespResult.TRANSPORT_EXCEPTION;
		} catch (Exception e) {

		} finally {
			transport.close();
		}
		return result;
	}
	public RespResult quitGroup(int group_id) {
		RespResult result = RespResult.OTHER_ERROR;
		try {
			transport.open();
			result = client.DeleteGroup(access_token, group_id,
					MessageType.IsGroupQuit);
		} catch (TTransportException e) {
			result = RespResult.TRANSPORT_EXCEPTION;
		} catch (Exception e) {

		} finally {
			transport.close();
		}
		return result;
	}
	
	
	public RespResult editUserInfo(String name, String note) {
		RespResult result = RespResult.OTHER_ERROR;
		// Only name and note are set; every other field keeps the struct's default, and the edit
		// goes out with type IsUserNameAndNoteEdit.
		StructUser structUser = new StructUser();
		structUser.setName(name);
		structUser.setNote(note);
		try {
			transport.open();
			result = client.editUserInfo(access_token, structUser,
					MessageType.IsUserNameAndNoteEdit);
		} catch (TTransportException e) {
			result = RespResult.TRANSPORT_EXCEPTION;
		} catch (Exception e) {

		} finally {
			transport.close();
		}
		return result;
	}

	public RespResult modifyPassword(String old_pwd, String new_pwd) {
		RespResult result = RespResult.OTHER_ERROR;
		try {
			transport.open();
			// No local check compares the old and new passwords; both are sent as given.
			result = client.modifyPassword(access_token, old_pwd, new_pwd);
		} catch (TTransportException e) {
			result = RespResult.TRANSPORT_EXCEPTION;
		} catch (Exception e) {

		} finally {
			transport.close();
		}
		return result;
	}

	public RespResult sendGroupMessage(int groupID, String messageStr) {
		RespResult result = RespResult.OTHER_ERROR;
		try {
			transport.open();
			result = client.SendGroupMsg(access_token, groupID, messageStr);
		} catch (TTransportException e) {
			result = RespResult.TRANSPORT_EXCEPTION;
		} catch (Exception e) {

		} finally {
			transport.close();
		}
		return result;
	}
	
	public RespResult sendUserMessage(int userID, int messageType, String messageStr) {
		RespResult result = RespResult.OTHER_ERROR;
		try {
			transport.open();
			result = client.SendUserMsg(access_token, userID, messageType, messageStr);
		} catch (TTransportException e) {
			result = RespResult.TRANSPORT_EXCEPTION;
		} catch (Exception e) {

		} finally {
			transport.close();
		}
		return result;
	}

	public void setAllContacts(List<StructGroup> groupList,
			List<StructFriend> frinedList) {
		// all contacts of group users and frinds

		this.allContacts.clear();
		if (groupList != null) {
			for (int i = 0; i < groupList.size(); i++) {

				String groupName = groupList.get(i).name;
				LogUtil.print("setAllContacts   group name:" + groupName);
				// Every group's groupUserList must be non-null; each entry gets only the user's
				// id, name and phone plus the group's name and id.
				for (int k = 0; k < groupList.get(i).groupUserList.size(); k++) {
					DataUser userTemp = new DataUser();
					userTemp.group_name = groupName;
					userTemp.user_id = groupList.get(i).groupUserList.get(k).user.userid;
					userTemp.user_name = groupList.get(i).groupUserList.get(k).user.name;
					Log.e("groupUserName:", userTemp.user_name);
					userTemp.user_phone = groupList.get(i).groupUserList.get(k).user.phone;
					Log.e("groupUserPhone:", userTemp.user_phone);
					userTemp.group_id = groupList.get(i).groupid;
					this.allContacts.add(userTemp);
				}
			}
		}
		if (frinedList != null) {

			for (int i = 0; i < frinedList.size(); i++) {

				DataUser userTemp = new DataUser();
				// Friends get a fixed group label and no group_id, so they keep whatever group_id
				// a new DataUser starts with.
				userTemp.group_name = "好友";
				userTemp.user_id = frinedList.get(i).user.userid;
				userTemp.user_name = frinedList.get(i).user.name;
				Log.e("friendUserName:",userTemp.user_name );
				userTemp.user_phone = frinedList.get(i).user.phone;
				Log.e("friendUserPhone:",frinedList.get(i).user.phone );
				this.allContacts.add(userTemp);
			}
		}
	}
	
	public void chageGroupNameAllContacts(int gropId,String groupName) {
		if(allContacts!=null){
			for(int i=0;i<allContacts.size();i++){
				DataUser dataUser=allContacts.get(i);
				// Every entry whose group_id matches is renamed in place, so all members of that
				// group change together; when no id matches, nothing changes.
				if(gropId==dataUser.group_id){
					LogUtil.print(dataUser.group_name+"改为："+groupName);
				    dataUser.setGroup_name(groupName);
				}
			}
		}

	}
	public void AllContactsAddDataUser() {
	}

	/**
	 * 短信通知号码
	 * 
	 * @param phones
	 * @param messageStr
	 */
	public RespResult sendNotifySMS(String phones, String messageStr) {
		RespResult result = RespResult.OTHER_ERROR;
		try {
			transport.open();
			LogUtil.print("---phoneList- " + phones);
			LogUtil.print("---message- " + messageStr);
			// phones is one string and is neither split nor checked here.
			result = client.sendFriendNotifyMsg(access_token, phones, messageStr);
		} catch (TTransportException e) {
			result = RespResult.TRANSPORT_EXCEPTION;
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			transport.close();
		}
		return result;
	}

	/**
	 * On a transport failure this returns the empty response created here with
	 * TRANSPORT_EXCEPTION as its result.
	 */
	public StructMessageListResp getUnreadedMessages() {

		StructMessageListResp messageListResp = new StructMessageListResp();
		try {
			transport.open();
			// Any other exception also returns the local response, but without setting rRet.
			messageListResp = client.getUnreadedMsgList(access_token);
		} catch (TTransportException e) {
			messageListResp.rRet = RespResult.TRANSPORT_EXCEPTION;
		} catch (Exception e) {

		} finally {
			transport.close();
		}
		return messageListResp;

	}
	/**
	 * 通过短信获取密码
	 * @param phone
	 */
	public RespResult getMyPasswordBySMS(String phone) {
		RespResult result = RespResult.OTHER_ERROR;
		try {
			transport.open();
			// Needs no login: only the phone number is sent, with no token.
			result = client.GetPwd(phone);
		} catch (TTransportException e) {
			result = RespResult.TRANSPORT_EXCEPTION;
		} catch (Exception e) {

		} finally {
			transport.close();
		}
		return result;
	}
	
	/**
	 * 维持在线状态
	 * @param status
	 */
	public StructOnlineResp setOnLineStatus(int status) {
		StructOnlineResp result = new StructOnlineResp();
		try {
			transport.open();
			// status is narrowed to short, as style is in editGroupInfo. Unlike most calls here,
			// any non-transport Exception sets OTHER_ERROR on the local response.
			result = client.MaintainOnline(access_token, (short)status);
		} catch (TTransportException e) {
			result.rRet = RespResult.TRANSPORT_EXCEPTION;
		} catch (Exception e) {
			result.rRet = RespResult.OTHER_ERROR;
		} finally {
			transport.close();
		}
		return result;
	}
	/**
	 * 修改组风格
	 * @param groupID
	 * @param style
	 */
	public RespResult editGroupStyle(int groupID, int style){
		RespResult result = RespResult.OTHER_ERROR;
		try {
			transport.open();
			// Changes only the style, while editGroupInfo sends the style together with the other
			// group fields.
			result = client.editGroupStyle(access_token, groupID, (short)style);
		} catch (TTransportException e) {
			result = RespResult.TRANSPORT_EXCEPTION;
		} catch (Exception e) {

		} finally {
			transport.close();
		}
		return result;
	}
	
	/**
	 * 更新好友备注名
	 * @param userID ID
	 * @param remark 备注名
	 */
	public RespResult editFriendRemark(int userID, String remark){
		RespResult result = RespResult.OTHER_ERROR;
		try {
			transport.open();
			result = client.editFriendRemark(access_token, userID, remark);
		} catch (TTransportException e) {
			result = RespResult.TRANSPORT_EXCEPTION;
		} catch (Exception e) {

		} finally {
			transport.close();
		}
		return result;
	}
	
	/**
	 * 更新管理员状态
	 * @param groupID
	 * @param userID
	 * @param isGroupMaster
	 */
	public RespResult editGroupIsMaster(int groupID, int userID, short isGroupMaster){
		RespResult result = RespResult.OTHER_ERROR;
		try {
			transport.open();
			// isGroupMaster is already a short and is forwarded unchanged.
			result = client.editGroupIsMaster(access_token, groupID, userID, isGroupMaster);
		} catch (TTransportException e) {
			result = RespResult.TRANSPORT_EXCEPTION;
		} catch (Exception e) {

		} finally {
			transport.close();
		}
		return result;
	}
	
	public RespResult exit(){
		RespResult result = RespResult.OTHER_ERROR;
		try {
			transport.open();
			// Sends the stored token but does not clear access_token, so this object still holds
			// the token afterwards.
			result = client.exit(access_token);
		} catch (TTransportException e) {
			result = RespResult.TRANSPORT_EXCEPTION;
		} catch (Exception e) {

		} finally {
			transport.close();
		}
		return result;
	}
}
