/*
 * Checks DataService's polling. deliver puts a message into a user's server inbox. The service,
 * whether started or polled once by hand, drains that inbox into the static DataService lists,
 * groups the messages per peer or group in userList, and posts notification 1 with a ticker that
 * counts them. A chat that is open gets its message at once and marks it read.
 */
package com.pelnelio.wogx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelnelio.beans.ChatUser;
import com.pelnelio.service.DataService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;


public class DataServiceTest extends StandInTest {

	/** Delivers a message from one seeded user to another on the stand-in (gid 1: one-to-one, else the group). */
	static void deliver(int to, int from, int gid, String text) {
		// The first id is the receiver and the second the sender, and both are keys of
		// server.gxt.users.
		server.gxt.deliver(server.gxt.users.get(to), server.gxt.users.get(from), gid, text);
	}

	/** The ticker of the new-message notification, or null while there is none (the poll cancels it before each notify). */
	private static String newInfoTicker() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(1);
		return n == null ? null : n.tickerText.toString();
	}

	@Test
	public void pollsFromTheStartAndFilesEveryMessageOfABatch() throws Exception {
		login("13012345678", "123456");
		deliver(10001, 10002, 1, "在吗");
		deliver(10001, 10003, 2001, "今晚开会");
		deliver(10001, 10002, 1, "回个话");
		// no sessions screen yet, as on a phone whose session tab was never opened
		ServiceController<DataService> service = Robolectric.buildService(DataService.class).create().startCommand(0, 1);
		try {
			// Three delivered messages give the count 3 in the ticker.
			waitFor(() -> "您有3条新信息".equals(newInfoTicker()));
			assertTrue(server.gxt.users.get(10001).inbox.isEmpty());
			assertEquals(3, DataService.newInfoList.size());
			// There is one entry per peer: 10002's two messages share an entry, and group 2001 has
			// its own.
			assertEquals(2, DataService.userList.size());
			ChatUser lisi = DataService.userList.get(0);
			assertFalse(lisi.isGroup());
			assertEquals(10002, lisi.getUser_id());
			assertEquals(2, lisi.getNum().intValue());
			// Messages are kept in arrival order, so index 1 is 10002's second message.
			assertEquals("回个话", lisi.getUser_sms().get(1).getContent());
			ChatUser group = DataService.userList.get(1);
			assertTrue(group.isGroup());
			assertEquals(2001, group.getUser_id());
			assertEquals("软件一班", group.getGroup_name());
			assertEquals(1, group.getNum().intValue());
		} finally {
			// The started service is destroyed in finally so it does not keep polling during later
			// tests.
			service.destroy();
		}
	}

	@Test
	public void anOpenChatGetsItsMessageAtOnce() throws Exception {
		login("13012345678", "123456");
		ChatActivity chat = ChatActivityTest.openChat(MyFriendActivity.class, R.id.list_friends);
		deliver(10001, 10002, 1, "在吗");
		poll(Robolectric.buildService(DataService.class).create().get());
		// the row is added on the UI thread
		assertEquals(0, chat.getListAdapter().getCount());
		waitFor(() -> chat.getListAdapter().getCount() == 1);
		View row = chat.getListAdapter().getView(0, null, chat.getListView());
		assertEquals("在吗", ((TextView) row.findViewById(R.id.content)).getText().toString());
		assertEquals("李四(10002)", ((TextView) row.findViewById(R.id.src_name)).getText().toString());
		// Because the chat is open, the message is marked read: it is not in newInfoList, its
		// is_readed is "2" and the unread count is 0.
		assertTrue(DataService.newInfoList.isEmpty());
		assertEquals("2", DataService.userList.get(0).getUser_sms().get(0).is_readed);
		assertEquals(0, DataService.userList.get(0).getNum().intValue());
	}
}
