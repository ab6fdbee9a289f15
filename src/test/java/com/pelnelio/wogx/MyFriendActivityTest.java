/*
 * Tests the friends list of user 10001. It covers the rows, the search filter and its no-result
 * view, opening a chat, the profile and delete context-menu items, and the phone-book remark sync
 * offered on the first start. row asks the adapter for a fresh row view instead of reading
 * laid-out children. longPress calls onCreateContextMenu and onContextItemSelected directly, with
 * menu info for that row. The delete test checks the stub server, DataService's friend and chat
 * lists, and which view the screen shows.
 */
package com.pelnelio.wogx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.pelnelio.service.DataService;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MyFriendActivityTest extends StandInTest {

	private MyFriendActivity startFriends() throws Exception {
		login("13012345678", "123456");
		return Robolectric.buildActivity(MyFriendActivity.class).setup().get();
	}

	private static ListView list(MyFriendActivity friends) {
		return (ListView) friends.findViewById(R.id.list_friends);
	}

	private static View row(MyFriendActivity friends, int position) {
		ListView list = list(friends);
		// A null convertView makes the adapter inflate a new row, so the result does not depend on
		// layout.
		return list.getAdapter().getView(position, null, list);
	}

	/** Long-presses the row and picks the context menu item with this id. */
	private static void longPress(MyFriendActivity friends, int position, int item) {
		// A hand-built ContextMenuBuilder lets the test run the activity's own menu callbacks
		// without a real long press.
		ContextMenuBuilder menu = new ContextMenuBuilder(friends);
		friends.onCreateContextMenu(menu, list(friends), new AdapterView.AdapterContextMenuInfo(row(friends, position), position, 0));
		// Item 1 opens the profile and item 2 deletes, as the tests that use them show.
		friends.onContextItemSelected(menu.findItem(item));
	}

	@Test
	public void listsFiltersAndOpensTheChat() throws Exception {
		MyFriendActivity friends = startFriends();
		ListView list = list(friends);
		// User 10001 has two friends, 10002 and 10003, listed in that order.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("李四(10002)", ((TextView) row(friends, 0).findViewById(R.id.name)).getText().toString());
		assertEquals("简介喜欢篮球", ((TextView) row(friends, 0).findViewById(R.id.note)).getText().toString());

		EditText search = (EditText) friends.findViewById(R.id.edtext_search_friend);
		// The filter runs as the text changes, with no button, so the adapter count is already
		// updated right after setText.
		search.setText("王");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("王五(10003)", ((TextView) row(friends, 0).findViewById(R.id.name)).getText().toString());
		search.setText("赵");
		// A search with no match hides the list and shows the no-user view, which repeats the
		// search text.
		assertEquals(View.VISIBLE, friends.findViewById(R.id.linner_no_user).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("没有找到：赵", ((TextView) friends.findViewById(R.id.textView_no_user)).getText().toString());
		search.setText("");
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getAdapter().getCount());

		// Clicking position 1 opens a chat with 10003 and puts that friend at the head of
		// DataService.userList.
		list.performItemClick(row(friends, 1), 1, 0);
		Intent chat = shadowOf(friends).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("10003", chat.getStringExtra("src_id"));
		assertEquals("王五(10003)", chat.getStringExtra("sendername"));
		// isGroup 0 marks a one-to-one chat; the groups tab passes 1.
		assertEquals(0, chat.getIntExtra("isGroup", -1));
		assertEquals(10003, DataService.userList.get(0).getUser_id());
	}

	@Test
	public void showsAFriendsProfile() throws Exception {
		MyFriendActivity friends = startFriends();
		// Item 1 on row 0 opens the profile of friend 10002.
		longPress(friends, 0, 1);
		Intent intent = shadowOf(friends).getNextStartedActivity();
		FriendInfoActivity info = Robolectric.buildActivity(FriendInfoActivity.class, intent).setup().get();
		assertEquals("10002", ((TextView) info.findViewById(R.id.frd_id)).getText().toString());
		assertEquals("李四", ((TextView) info.findViewById(R.id.frd_name)).getText().toString());
		assertEquals("喜欢篮球", ((TextView) info.findViewById(R.id.frd_note)).getText().toString());
		assertEquals("上海", ((TextView) info.findViewById(R.id.frd_city)).getText().toString());
		assertEquals("女", ((TextView) info.findViewById(R.id.frd_sex)).getText().toString());
	}

	@Test
	public void deletesFriendsUntilNoneIsLeft() throws Exception {
		MyFriendActivity friends = startFriends();
		// a search, even one cleared again, leaves the list on the filtered rows
		EditText search = (EditText) friends.findViewById(R.id.edtext_search_friend);
		search.setText("王");
		search.setText("");
		list(friends).performItemClick(row(friends, 0), 0, 0);
		// Opening this chat first puts the friend in userList, so the deletion can be seen
		// removing that entry as well.
		assertEquals(1, DataService.userList.size());

		longPress(friends, 0, 2);
		// Deleting asks for confirmation, and only the positive button sends the request.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The request is asynchronous, and the shrinking friendList is the sign that it has
		// finished.
		waitFor(() -> DataService.friendList.size() == 1);
		// The server drops the friendship in both directions.
		assertFalse(server.gxt.users.get(10001).friends.containsKey(10002));
		assertFalse(server.gxt.users.get(10002).friends.containsKey(10001));
		assertEquals(0, DataService.userList.size());
		assertEquals(1, list(friends).getAdapter().getCount());
		assertEquals("10003", ((TextView) row(friends, 0).findViewById(R.id.userId)).getText().toString());
		assertEquals(View.VISIBLE, list(friends).getVisibility());

		longPress(friends, 0, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> DataService.friendList.isEmpty());
		assertTrue(server.gxt.users.get(10001).friends.isEmpty());
		// With no friends left, the add-friend view replaces the list, rather than the no-user
		// view used for searches.
		assertEquals(View.VISIBLE, friends.findViewById(R.id.layout_haveno_friend_add).getVisibility());
		assertEquals(View.GONE, list(friends).getVisibility());
	}

	@Test
	public void syncsRemarksFromThePhoneBookOnTheFirstStart() throws Exception {
		// On the server, friends maps a friend's id to that friend's remark. The test edits this
		// live map and reads the app's changes from it.
		Map<Integer, String> remarks = server.gxt.users.get(10001).friends;
		remarks.put(10003, "老王");
		// Each phone-book entry is a name and a number. The first two numbers belong to friends
		// 10002 and 10003; the third belongs to 10004, who is not a friend of 10001.
		phoneBook(new String[] { "小李", "13912345678" }, new String[] { "老王", "18612345678" },
				new String[] { "李明", "13800000004" });
		startFriends();
		// changed on the server after login: the app, whose remark is already 老王, must not send it again
		remarks.put(10003, "王");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("同步好友备注", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The sync writes the phone-book name as 10002's remark. Waiting for that means the sync
		// pass has run.
		waitFor(() -> "小李".equals(remarks.get(10002)));
		// The app compares 10003's remark with the value it saw at login, which already matched,
		// so the later server-side change stays.
		assertEquals("王", remarks.get(10003));
		// 10004 is not a friend, so no remark is created for that user even though the number is
		// in the phone book.
		assertFalse(remarks.containsKey(10004));

		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		Robolectric.buildActivity(MyFriendActivity.class).setup();
		// Starting the screen again shows no new dialog, so the sync is offered only on the first
		// start.
		assertTrue(last == ShadowAlertDialog.getLatestAlertDialog());
	}
}
