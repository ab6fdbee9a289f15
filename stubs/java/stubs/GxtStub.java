/*
 * STAND-IN for the outside GXT server (service com.cyronor.gxt.thrift.GxtService). It is not the real
 * server: it keeps users, friendships, groups, undelivered messages and access tokens in memory, seeded
 * from stubs/seed.txt, and answers every call that service/Connection.java makes. SMS that the real
 * server would send go to smsOutbox and are printed on standard output.
 */
package stubs;

import com.cyronor.gxt.thrift.GxtService;
import com.cyronor.gxt.thrift.MessageType;
import com.cyronor.gxt.thrift.RespResult;
import com.cyronor.gxt.thrift.StructAuthorizeResp;
import com.cyronor.gxt.thrift.StructFriend;
import com.cyronor.gxt.thrift.StructFriendListResp;
import com.cyronor.gxt.thrift.StructGroup;
import com.cyronor.gxt.thrift.StructGroupListResp;
import com.cyronor.gxt.thrift.StructGroupResp;
import com.cyronor.gxt.thrift.StructGroupUser;
import com.cyronor.gxt.thrift.StructLogin;
import com.cyronor.gxt.thrift.StructLoginResp;
import com.cyronor.gxt.thrift.StructMessage;
import com.cyronor.gxt.thrift.StructMessageListResp;
import com.cyronor.gxt.thrift.StructOnlineResp;
import com.cyronor.gxt.thrift.StructUser;
import com.cyronor.gxt.thrift.StructUserListResp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GxtStub implements GxtService.Iface {

	public static class User {
		public int id;
		public String phone, pwd, name, gender, city, note;
		/** friend id -> remark */
		public Map<Integer, String> friends = new LinkedHashMap<Integer, String>();
		/** messages not yet handed to this user */
		public List<StructMessage> inbox = new ArrayList<StructMessage>();
	}

	public static class Group {
		public int id, style, ownerId;
		public String name, note, groupClass;
		/** member id -> isMaster (0 member, 1 owner, 2 vice-owner) */
		public Map<Integer, Integer> members = new LinkedHashMap<Integer, Integer>();
	}

	public final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	public final Map<Integer, Group> groups = new LinkedHashMap<Integer, Group>();
	public final Map<String, Integer> tokens = new HashMap<String, Integer>();
	public final List<String> smsOutbox = new ArrayList<String>();
	public int newestVersion;
	public String apkName, newFeature;
	private int nextMsgId, nextGroupId;

	/** Replaces the whole state with the seed file's (tab-separated lines, see stubs/seed.txt). */
	public synchronized void load(File seed) throws IOException {
		users.clear();
		groups.clear();
		tokens.clear();
		smsOutbox.clear();
		nextMsgId = 1;
		nextGroupId = 2;
		for (String line : Files.readAllLines(seed.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split("\t", -1);
			if (f[0].equals("user")) {
				User u = new User();
				u.id = Integer.parseInt(f[1]);
				u.phone = f[2];
				u.pwd = f[3];
				u.name = f[4];
				u.gender = f[5];
				u.city = f[6];
				u.note = f[7];
				users.put(u.id, u);
			} else if (f[0].equals("friend")) {
				befriend(users.get(Integer.parseInt(f[1])), users.get(Integer.parseInt(f[2])));
			} else if (f[0].equals("group")) {
				Group g = new Group();
				g.id = Integer.parseInt(f[1]);
				g.ownerId = Integer.parseInt(f[2]);
				g.style = Integer.parseInt(f[3]);
				g.groupClass = f[4];
				g.name = f[5];
				g.note = f[6];
				g.members.put(g.ownerId, 1);
				groups.put(g.id, g);
				nextGroupId = Math.max(nextGroupId, g.id + 1);
			} else if (f[0].equals("member")) {
				groups.get(Integer.parseInt(f[1])).members.put(Integer.parseInt(f[2]), Integer.parseInt(f[3]));
			} else if (f[0].equals("version")) {
				newestVersion = Integer.parseInt(f[1]);
				apkName = f[2];
				newFeature = f[3];
			}
		}
	}

	public synchronized User userByPhone(String phone) {
		for (User u : users.values()) {
			if (u.phone.equals(phone))
				return u;
		}
		return null;
	}

	private User caller(String token) {
		Integer id = tokens.get(token);
		return id == null ? null : users.get(id);
	}

	public void befriend(User a, User b) {
		a.friends.put(b.id, "");
		b.friends.put(a.id, "");
	}

	public synchronized void sms(String phone, String text) {
		smsOutbox.add(phone + ":" + text);
		System.out.println("[GXT stand-in SMS] " + phone + " <- " + text);
	}

	/** gid 1 marks a one-to-one message, any other gid is that group's id. */
	public synchronized void deliver(User to, User from, int gid, String text) {
		StructMessage m = new StructMessage(from.id, gid, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
				gid == 1 ? MessageType.IsUserMessage : MessageType.IsGroupMessage);
		m.setToid(to.id);
		m.setMsgCont(text);
		m.setMsgid(nextMsgId++);
		m.setSenderName(from.name);
		to.inbox.add(m);
	}

	/** A system notice: the text starts with an escaped &lt;info/&gt; tag that names the kind. */
	public synchronized void notice(User to, User from, Group g, String kind) {
		String text = kind.equals("join") ? from.name + "申请加入群" + g.name : from.name + "邀请您加入群" + g.name;
		deliver(to, from, g.id, "&lt;info type=\"" + kind + "\" group=\"" + g.id + "\"/&gt;" + text);
	}

	public synchronized boolean joinGroup(Group g, User u) {
		if (g == null || u == null || g.members.containsKey(u.id))
			return false;
		g.members.put(u.id, 0);
		return true;
	}

	private List<StructMessage> drain(User u) {
		List<StructMessage> list = new ArrayList<StructMessage>(u.inbox);
		u.inbox.clear();
		return list;
	}

	private StructUser toStruct(User u) {
		return new StructUser(u.id, u.name, u.phone, u.gender, u.city, u.note);
	}

	private StructGroup toStruct(Group g, User viewer) {
		User owner = users.get(g.ownerId);
		StructGroup s = new StructGroup();
		s.setGroupid(g.id);
		s.setName(g.name);
		s.setNote(g.note);
		s.setStyle(g.style);
		s.setGroup_class(g.groupClass);
		s.setMaster_phone(owner.phone);
		s.setMaster_name(owner.name);
		s.setMaster_id(owner.id);
		if (viewer != null && g.members.containsKey(viewer.id))
			s.setIs_master(g.members.get(viewer.id));
		List<StructGroupUser> members = new ArrayList<StructGroupUser>();
		for (Map.Entry<Integer, Integer> e : g.members.entrySet())
			members.add(new StructGroupUser(toStruct(users.get(e.getKey())), e.getValue()));
		s.setGroupUserList(members);
		return s;
	}

	private static <T> List<T> page(List<T> all, int pageIndex, int pageSize) {
		int from = Math.max(0, (pageIndex - 1) * pageSize);
		return new ArrayList<T>(all.subList(Math.min(from, all.size()), Math.min(from + pageSize, all.size())));
	}

	private static RespResult ok(boolean done) {
		return done ? RespResult.SUCCESS : RespResult.FAIL;
	}

	@Override
	public synchronized StructAuthorizeResp authorize(int version) {
		return new StructAuthorizeResp(RespResult.SUCCESS, newestVersion, newFeature, apkName);
	}

	@Override
	public synchronized StructLoginResp login(StructLogin login) {
		User u = userByPhone(login.name);
		if (u == null)
			return new StructLoginResp(RespResult.LOGIN_NO_REGISTER, "", null);
		if (!u.pwd.equals(login.pwd))
			return new StructLoginResp(RespResult.LOGIN_PWD_ERR, "", null);
		String token = UUID.randomUUID().toString();
		tokens.put(token, u.id);
		return new StructLoginResp(RespResult.SUCCESS, token, toStruct(u));
	}

	@Override
	public synchronized StructFriendListResp getFriendList(String token) {
		User me = caller(token);
		if (me == null)
			return new StructFriendListResp(RespResult.LOGIN_OUT_TIME, null);
		List<StructFriend> list = new ArrayList<StructFriend>();
		for (Map.Entry<Integer, String> e : me.friends.entrySet())
			list.add(new StructFriend(toStruct(users.get(e.getKey())), e.getValue()));
		return new StructFriendListResp(RespResult.SUCCESS, list);
	}

	@Override
	public synchronized StructGroupListResp getGroupList(String token) {
		User me = caller(token);
		if (me == null)
			return new StructGroupListResp(RespResult.LOGIN_OUT_TIME, null, 0);
		List<StructGroup> list = new ArrayList<StructGroup>();
		for (Group g : groups.values()) {
			if (g.members.containsKey(me.id))
				list.add(toStruct(g, me));
		}
		return new StructGroupListResp(RespResult.SUCCESS, list, list.size());
	}

	/** The owner's group with this id, or null. */
	private Group owned(User me, int groupid) {
		Group g = groups.get(groupid);
		return g != null && g.ownerId == me.id ? g : null;
	}

	/** The caller's group with this id, or null. */
	private Group joined(User me, int groupid) {
		Group g = groups.get(groupid);
		return g != null && g.members.containsKey(me.id) ? g : null;
	}

	@Override
	public synchronized RespResult editGroupInfo(String token, int groupid, String name, String note, short style, String group_class) {
		User me = caller(token);
		if (me == null)
			return RespResult.LOGIN_OUT_TIME;
		Group g = owned(me, groupid);
		if (g != null) {
			g.name = name;
			g.note = note;
			g.style = style;
			g.groupClass = group_class;
		}
		return ok(g != null);
	}

	@Override
	public synchronized StructGroupResp createGroup(String token, String name, String group_class, short style, String note) {
		User me = caller(token);
		if (me == null)
			return new StructGroupResp(RespResult.LOGIN_OUT_TIME, null);
		Group g = new Group();
		g.id = nextGroupId++;
		g.ownerId = me.id;
		g.name = name;
		g.groupClass = group_class;
		g.style = style;
		g.note = note;
		g.members.put(me.id, 1);
		groups.put(g.id, g);
		return new StructGroupResp(RespResult.SUCCESS, toStruct(g, me));
	}

	/** condition "0" by group number, "1" by name. */
	@Override
	public synchronized StructGroupListResp searchGroupListByCondition(String token, String key, int page_index, int page_size, String condition) {
		User me = caller(token);
		if (me == null)
			return new StructGroupListResp(RespResult.LOGIN_OUT_TIME, null, 0);
		List<StructGroup> hits = new ArrayList<StructGroup>();
		for (Group g : groups.values()) {
			if (condition.equals("0") ? String.valueOf(g.id).equals(key) : g.name.contains(key))
				hits.add(toStruct(g, me));
		}
		return new StructGroupListResp(RespResult.SUCCESS, page(hits, page_index, page_size), hits.size());
	}

	@Override
	public synchronized RespResult joinGroupUser(String token, int groupid) {
		User me = caller(token);
		if (me == null)
			return RespResult.LOGIN_OUT_TIME;
		Group g = groups.get(groupid);
		if (g == null || g.members.containsKey(me.id))
			return RespResult.FAIL;
		notice(users.get(g.ownerId), me, g, "join");
		return RespResult.SUCCESS;
	}

	/** condition "0" by user id, "1" by name, "2" by phone. */
	@Override
	public synchronized StructUserListResp searchUserListByCondition(String token, String key, int page_index, int page_size, String condition) {
		if (caller(token) == null)
			return new StructUserListResp(RespResult.LOGIN_OUT_TIME, null, 0);
		List<StructUser> hits = new ArrayList<StructUser>();
		for (User u : users.values()) {
			String field = condition.equals("0") ? String.valueOf(u.id) : condition.equals("2") ? u.phone : null;
			if (field != null ? field.equals(key) : u.name.contains(key))
				hits.add(toStruct(u));
		}
		return new StructUserListResp(RespResult.SUCCESS, page(hits, page_index, page_size), hits.size());
	}

	@Override
	public synchronized RespResult addFriend(String token, int userid) {
		User me = caller(token);
		if (me == null)
			return RespResult.LOGIN_OUT_TIME;
		User other = users.get(userid);
		if (other == null || other == me || me.friends.containsKey(userid))
			return RespResult.FAIL;
		befriend(me, other);
		return RespResult.SUCCESS;
	}

	/** Invites a user, named by id or else by phone, into a group of the caller's; a phone of nobody gets an SMS. */
	@Override
	public synchronized RespResult addGroupUser(String token, int groupid, StructUser user, MessageType type) {
		User me = caller(token);
		if (me == null)
			return RespResult.LOGIN_OUT_TIME;
		Group g = joined(me, groupid);
		if (g == null)
			return RespResult.FAIL;
		User invited = user.userid > 0 ? users.get(user.userid) : userByPhone(user.phone);
		if (invited == null) {
			if (user.phone == null || user.phone.isEmpty())
				return RespResult.FAIL;
			sms(user.phone, me.name + "邀请您加入高校E通群" + g.name);
			return RespResult.SUCCESS;
		}
		if (g.members.containsKey(invited.id))
			return RespResult.FAIL;
		notice(invited, me, g, "invite");
		return RespResult.SUCCESS;
	}

	@Override
	public synchronized RespResult deleteFriend(String token, int userid) {
		User me = caller(token);
		if (me == null)
			return RespResult.LOGIN_OUT_TIME;
		User other = users.get(userid);
		if (other == null || me.friends.remove(userid) == null)
			return RespResult.FAIL;
		other.friends.remove(me.id);
		return RespResult.SUCCESS;
	}

	/** IsGroupDelete: the owner dismisses the group; IsGroupQuit: a member who is not the owner leaves. */
	@Override
	public synchronized RespResult DeleteGroup(String token, int groupid, MessageType type) {
		User me = caller(token);
		if (me == null)
			return RespResult.LOGIN_OUT_TIME;
		Group g = joined(me, groupid);
		if (g == null)
			return RespResult.FAIL;
		if (type == MessageType.IsGroupDelete && g.ownerId == me.id)
			groups.remove(groupid);
		else if (type == MessageType.IsGroupQuit && g.ownerId != me.id)
			g.members.remove(me.id);
		else
			return RespResult.FAIL;
		return RespResult.SUCCESS;
	}

	@Override
	public synchronized RespResult editUserInfo(String token, StructUser user, MessageType type) {
		User me = caller(token);
		if (me == null)
			return RespResult.LOGIN_OUT_TIME;
		if (type != MessageType.IsUserNameAndNoteEdit)
			return RespResult.FAIL;
		me.name = user.name;
		me.note = user.note;
		return RespResult.SUCCESS;
	}

	@Override
	public synchronized RespResult modifyPassword(String token, String oldPwd, String newPwd) {
		User me = caller(token);
		if (me == null)
			return RespResult.LOGIN_OUT_TIME;
		if (!me.pwd.equals(oldPwd))
			return RespResult.FAIL;
		me.pwd = newPwd;
		return RespResult.SUCCESS;
	}

	@Override
	public synchronized RespResult SendGroupMsg(String token, int groupid, String msg) {
		User me = caller(token);
		if (me == null)
			return RespResult.LOGIN_OUT_TIME;
		Group g = joined(me, groupid);
		if (g == null)
			return RespResult.FAIL;
		for (int id : g.members.keySet()) {
			if (id != me.id)
				deliver(users.get(id), me, g.id, msg);
		}
		return RespResult.SUCCESS;
	}

	@Override
	public synchronized RespResult SendUserMsg(String token, int userid, int type, String msg) {
		User me = caller(token);
		if (me == null)
			return RespResult.LOGIN_OUT_TIME;
		User to = users.get(userid);
		if (to == null)
			return RespResult.FAIL;
		deliver(to, me, 1, msg);
		return RespResult.SUCCESS;
	}

	@Override
	public synchronized RespResult sendFriendNotifyMsg(String token, String phones, String msg) {
		User me = caller(token);
		if (me == null)
			return RespResult.LOGIN_OUT_TIME;
		for (String phone : phones.split(",")) {
			if (!phone.trim().isEmpty())
				sms(phone.trim(), me.name + ":" + msg);
		}
		return RespResult.SUCCESS;
	}

	@Override
	public synchronized StructMessageListResp getUnreadedMsgList(String token) {
		User me = caller(token);
		if (me == null)
			return new StructMessageListResp(RespResult.LOGIN_OUT_TIME, new ArrayList<StructMessage>());
		return new StructMessageListResp(RespResult.SUCCESS, drain(me));
	}

	@Override
	public synchronized RespResult GetPwd(String phone) {
		User u = userByPhone(phone);
		if (u == null)
			return RespResult.FAIL;
		sms(phone, "您的高校E通密码是:" + u.pwd);
		return RespResult.SUCCESS;
	}

	@Override
	public synchronized StructOnlineResp MaintainOnline(String token, short status) {
		User me = caller(token);
		StructOnlineResp resp = new StructOnlineResp();
		resp.setRRet(me == null ? RespResult.LOGIN_OUT_TIME : RespResult.SUCCESS);
		resp.setMessageList_(me == null ? new ArrayList<StructMessage>() : drain(me));
		return resp;
	}

	@Override
	public synchronized RespResult editGroupStyle(String token, int groupid, short style) {
		User me = caller(token);
		if (me == null)
			return RespResult.LOGIN_OUT_TIME;
		Group g = owned(me, groupid);
		if (g != null)
			g.style = style;
		return ok(g != null);
	}

	@Override
	public synchronized RespResult editFriendRemark(String token, int userid, String remark) {
		User me = caller(token);
		if (me == null)
			return RespResult.LOGIN_OUT_TIME;
		if (!me.friends.containsKey(userid))
			return RespResult.FAIL;
		me.friends.put(userid, remark);
		return RespResult.SUCCESS;
	}

	@Override
	public synchronized RespResult editGroupIsMaster(String token, int groupid, int userid, short isMaster) {
		User me = caller(token);
		if (me == null)
			return RespResult.LOGIN_OUT_TIME;
		Group g = owned(me, groupid);
		if (g == null || userid == g.ownerId || !g.members.containsKey(userid))
			return RespResult.FAIL;
		g.members.put(userid, (int) isMaster);
		return RespResult.SUCCESS;
	}

	@Override
	public synchronized RespResult exit(String token) {
		return ok(tokens.remove(token) != null);
	}
}
