/*
 * Drives ChatActivity for one-to-one and group chats. openChat builds a tab screen, taps its first
 * row and starts the chat from the intent that tap produced. send fills the input field and
 * presses the send button. Delivery is checked on the recipients' inbox lists on server.gxt, and
 * the tests wait on those lists because sending runs on a thread of its own. The chat's adapter
 * and DataService.userList show what the app kept of the chat.
 */
package com.pelnelio.wogx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.ClipboardManager;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.cyronor.gxt.thrift.StructMessage;
import com.pelnelio.service.DataService;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ChatActivityTest extends StandInTest {

	/** Taps the first row of a tab's list and opens the chat it starts. */
	static ChatActivity openChat(Class<? extends Activity> tab, int listId) {
		Activity screen = Robolectric.buildActivity(tab).setup().get();
		ListView list = (ListView) screen.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		return Robolectric.buildActivity(ChatActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
	}

	static void send(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.sendMsg)).setText(text);
		chat.findViewById(R.id.send_bn).performClick();
	}

	/**
	 * This is the server's own list for the user, so its size can be polled while sends are still
	 * arriving.
	 */
	private static List<StructMessage> inbox(int userId) {
		return server.gxt.users.get(userId).inbox;
	}

	@Test
	public void sendsToAFriendButNotAnEmptyText() throws Exception {
		login("13012345678", "123456");
		ChatActivity chat = openChat(MyFriendActivity.class, R.id.list_friends);
		assertEquals("李四(10002)", ((TextView) chat.findViewById(R.id.chat_frd_name)).getText().toString());
		// An empty text only shows a toast and adds no row.
		send(chat, "");
		assertEquals("请输入发送内容!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, chat.getListAdapter().getCount());

		// two messages in quick succession, both before the send thread gets to the first
		List<Looper> senders = ShadowLooper.getAllLoopers().stream()
				.filter(l -> l.getThread().getName().equals("sendMsg") && l.getThread().isAlive()).collect(Collectors.toList());
		senders.forEach(l -> shadowOf(l).pause());
		send(chat, "你好");
		send(chat, "在吗");
		senders.forEach(l -> shadowOf(l).unPause());
		waitFor(() -> inbox(10002).size() == 2);
		StructMessage m = inbox(10002).get(0);
		assertEquals(10001, m.fromid);
		// gid 1 marks a one-to-one message, as in DataServiceTest.deliver.
		assertEquals(1, m.gid);
		assertEquals("你好", m.msgCont);
		assertEquals("在吗", inbox(10002).get(1).msgCont);
		// The input field is cleared after each send.
		assertEquals("", ((EditText) chat.findViewById(R.id.sendMsg)).getText().toString());
		assertEquals(2, chat.getListAdapter().getCount());
		assertEquals("你好", DataService.userList.get(0).getUser_sms().get(0).getContent());

		chat.findViewById(R.id.back).performClick();
		// Leaving the chat sets isActivity back to 0 on its session entry and finishes the
		// activity.
		assertEquals(0, DataService.userList.get(0).getIsActivity());
		assertTrue(chat.isFinishing());
	}

	@Test
	public void sendsToAGroupAndCopiesARowWithoutItsSender() throws Exception {
		login("13012345678", "123456");
		ChatActivity chat = openChat(MyGroupActivity.class, R.id.list_groups);
		send(chat, "开会:周五");
		// A group message goes to each other member of group 2001, so 10002 and 10003 each get one
		// copy.
		waitFor(() -> inbox(10002).size() == 1 && inbox(10003).size() == 1);
		assertEquals(2001, inbox(10003).get(0).gid);
		assertEquals("开会:周五", inbox(10003).get(0).msgCont);

		ListView list = chat.getListView();
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("我说:开会:周五", ((TextView) row.findViewById(R.id.content)).getText().toString());
		// The context menu is built by hand and filled through onCreateContextMenu, with menu info
		// for row 0.
		ContextMenuBuilder menu = new ContextMenuBuilder(chat);
		chat.onCreateContextMenu(menu, list, new AdapterView.AdapterContextMenuInfo(row, 0, 0));
		chat.onContextItemSelected(menu.getItem(0));
		ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		// Item 0 copies only the message text, without the "我说:" prefix the row shows.
		assertEquals("开会:周五", clipboard.getText().toString());
	}

	@Test
	public void clearsTheChatThenClosesIt() throws Exception {
		login("13012345678", "123456");
		ChatActivity chat = openChat(MyFriendActivity.class, R.id.list_friends);
		send(chat, "你好");
		waitFor(() -> inbox(10002).size() == 1);
		chat.findViewById(R.id.clear).performClick();
		assertEquals(0, chat.getListAdapter().getCount());
		assertTrue(DataService.userList.get(0).getUser_sms().isEmpty());

		// Menu item 2 takes the friend's entry out of userList, starts MainActivity on tab 0 and
		// finishes the chat.
		shadowOf(chat).clickMenuItem(2);
		assertTrue(DataService.userList.isEmpty());
		Intent main = shadowOf(chat).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(0, main.getIntExtra("tab_index", -1));
		assertTrue(chat.isFinishing());
	}

	@Test
	public void stillSendsWhenAllSessionsWereClosed() throws Exception {
		login("13012345678", "123456");
		ChatActivity chat = openChat(MyFriendActivity.class, R.id.list_friends);
		// 关闭所有 on the sessions tab leaves the chat no entry to keep its history in
		shadowOf(Robolectric.buildActivity(AllSessionActivity.class).setup().get()).clickMenuItem(Menu.FIRST);
		send(chat, "再见");
		waitFor(() -> inbox(10002).size() == 1);
		// The sent message still appears as a row even though its session entry was removed.
		assertEquals(1, chat.getListAdapter().getCount());
	}
}
