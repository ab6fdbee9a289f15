/*
 * Drives the sessions screen in Robolectric. Each test first seeds chats or notices on server.gxt,
 * then calls openSessions, which logs in, builds the activity and a DataService, polls once and
 * waits until the list has one row per entry of DataService.userList and sysInfoList. The row,
 * text and answer helpers read and tap those rows. Results are checked on the screen, in the
 * static DataService lists and, for notices, in the group member maps held by server.gxt.
 */
package com.pelnelio.wogx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.service.DataService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.GxtStub;

public class AllSessionActivityTest extends StandInTest {
	/**
	 * Both fields are set by openSessions, so they are null until a test calls it.
	 */
	private AllSessionActivity sessions;
	private ListView list;

	/** Logs in as 张三, opens the sessions screen and lets one poll bring in what the stand-in holds. */
	private void openSessions() throws Exception {
		login("13012345678", "123456");
		sessions = Robolectric.buildActivity(AllSessionActivity.class).setup().get();
		list = (ListView) sessions.findViewById(R.id.listview);
		poll(Robolectric.buildService(DataService.class).create().get());
		// Chats come first and notices after them, so two chats and one notice give a count of 3.
		waitFor(() -> list.getAdapter().getCount() == DataService.userList.size() + DataService.sysInfoList.size());
	}

	/**
	 * A null convertView makes the adapter inflate a fresh row, so each call shows the adapter's
	 * current data, not an old on-screen child.
	 */
	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * The ids are keys of the users and groups maps on server.gxt, and kind is the notice type, as
	 * in "join" or "invite".
	 */
	private static void notice(int to, int from, int group, String kind) {
		GxtStub g = server.gxt;
		g.notice(g.users.get(to), g.users.get(from), g.groups.get(group), kind);
	}

	/** Taps a notice row and answers its dialog; waits until the work behind it is done and gives the question. */
	private String answer(int position, int button) throws Exception {
		list.performItemClick(row(position), position, 0);
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		question.getButton(button).performClick();
		// Idling the main looper runs what the button click posted, and that work opens the
		// progress dialog read next.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		// The work is taken as finished once that progress dialog is hidden, so the caller can
		// read server and list state right after.
		waitFor(() -> !progress.isShowing());
		return shadowOf(question).getMessage().toString();
	}

	@Test
	public void listsChatsAndNoticesOpensAndClosesThem() throws Exception {
		DataServiceTest.deliver(10001, 10002, 1, "在吗");
		DataServiceTest.deliver(10001, 10003, 2001, "今晚开会");
		notice(10001, 10004, 2001, "join");
		openSessions();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("李四", text(row(0), R.id.name));
		// 10002 sent one message, so its row reports one unread message.
		assertEquals("未读信息条数:1条", text(row(0), R.id.msg));
		assertEquals("软件一班", text(row(1), R.id.name));
		assertEquals("李明", text(row(2), R.id.name));
		assertEquals("系统信息", text(row(2), R.id.msg));

		list.performItemClick(row(0), 0, 0);
		// Tapping a chat zeroes its unread count, marks it active and takes its one message out of
		// newInfoList, leaving 2 of the 3.
		assertEquals(0, DataService.userList.get(0).getNum().intValue());
		assertEquals(1, DataService.userList.get(0).getIsActivity());
		assertEquals(2, DataService.newInfoList.size());
		Intent chat = shadowOf(sessions).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("10002", chat.getStringExtra("src_id"));
		assertEquals(0, chat.getIntExtra("isGroup", -1));
		assertEquals(2, chat.getIntExtra("from", -1));

		// The listener is called directly, and item 0 of the dialog it opens deletes the session,
		// so the notice row moves up to position 1.
		list.getOnItemLongClickListener().onItemLongClick(list, row(1), 1, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("删除会话", ShadowToast.getTextOfLatestToast());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("李明", text(row(1), R.id.name));

		// The Menu.FIRST item clears every row, chats and notices alike.
		shadowOf(sessions).clickMenuItem(Menu.FIRST);
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(DataService.userList.isEmpty());
	}

	@Test
	public void agreesToOneJoinRequestAndRefusesAnother() throws Exception {
		notice(10001, 10004, 2001, "join");
		notice(10001, 10005, 2001, "join");
		openSessions();
		// Agreeing records 10004 in group 2001 with value 0 and removes that notice, so the second
		// request moves to row 0.
		assertEquals("李明申请加入 \"2001\"群", answer(0, AlertDialog.BUTTON_POSITIVE));
		assertEquals(Integer.valueOf(0), server.gxt.groups.get(2001).members.get(10004));
		assertEquals(1, DataService.sysInfoList.size());
		assertEquals("李华", text(row(0), R.id.name));

		// Refusing leaves 10005 out of the group and empties both notice lists.
		assertEquals("李华申请加入 \"2001\"群", answer(0, AlertDialog.BUTTON_NEGATIVE));
		assertFalse(server.gxt.groups.get(2001).members.containsKey(10005));
		assertTrue(DataService.sysInfoList.isEmpty());
		assertTrue(DataService.newInfoList.isEmpty());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void agreesToAnInviteAndJoinsTheGroup() throws Exception {
		notice(10001, 10002, 2002, "invite");
		openSessions();
		// the groups tab is not opened yet, as after a login that went straight to the sessions
		list.performItemClick(row(0), 0, 0);
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("李四邀请加入 \"2002\"群", shadowOf(question).getMessage().toString());
		// the group is fetched and the notice cleared while the UI thread is busy; the row goes on the UI thread
		offTheUiThread(() -> question.getButton(AlertDialog.BUTTON_POSITIVE).performClick(),
				() -> server.served.contains("wetalk_group/groupInfo_phone") && DataService.sysInfoList.isEmpty());
		// The row is still shown here because its removal is posted to the UI thread, and the next
		// line waits for that.
		assertEquals(1, list.getAdapter().getCount());
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertTrue(server.gxt.groups.get(2002).members.containsKey(10001));
		// The joined group is appended as the second entry of groupList, after the one the login
		// loaded.
		assertEquals(2, DataService.groupList.size());
		assertEquals("篮球队", DataService.groupList.get(1).getGroup_name());
		MyGroupActivity groups = Robolectric.buildActivity(MyGroupActivity.class).setup().get();
		ListView groupRows = (ListView) groups.findViewById(R.id.list_groups);
		assertEquals(2, groupRows.getAdapter().getCount());
		assertTrue(DataService.sysInfoList.isEmpty());
	}
}
