/*
 * Tests the groups tab: listing and filtering groups, opening a group chat, the context menu that
 * differs for members and owners, quitting and dismissing groups on the stub server, and inviting
 * a user found by search. The group-form test reuses the static helpers. groupsTab logs in and
 * builds the tab. names lays out a list and joins the names it shows. longPress builds the context
 * menu for a laid-out row. choose selects a menu item by title and returns the intent the tab
 * started. Rows and menus are driven by calling the activity's callbacks, with no touch events.
 */
package com.pelnelio.wogx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View.MeasureSpec;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.pelnelio.service.DataService;
import com.pelnelio.tools.Html2Text;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MyGroupActivityTest extends StandInTest {

	static MyGroupActivity groupsTab(String phone, String pwd) throws Exception {
		shadowOf(login(phone, pwd)).getNextStartedActivity();
		return Robolectric.buildActivity(MyGroupActivity.class).setup().get();
	}

	/** The names the list shows, as laid out. */
	static String names(ListView list, int nameId) throws Exception {
		// The always-true wait lets queued main-thread work, such as a list refresh after a search
		// or a server reply, run before the layout.
		waitFor(() -> true);
		// A fixed 480x800 layout creates child views only for the rows that fit. That covers the
		// two or three groups these tests use, so each row becomes a child.
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++)
			names.append(names.length() == 0 ? "" : ",").append(((TextView) list.getChildAt(i).findViewById(nameId)).getText());
		return names.toString();
	}

	/** Long-presses a row of the groups tab and returns its context menu. */
	static Menu longPress(MyGroupActivity tab, int row) throws Exception {
		ListView list = (ListView) tab.findViewById(R.id.list_groups);
		// The list is laid out first so that getChildAt(row) returns that row's view for the menu
		// info.
		names(list, R.id.name);
		ContextMenuBuilder menu = new ContextMenuBuilder(tab);
		tab.onCreateContextMenu(menu, list, new AdapterView.AdapterContextMenuInfo(list.getChildAt(row), row, 0));
		return menu;
	}

	static Intent choose(MyGroupActivity tab, Menu menu, String title) {
		// Every item whose title matches is selected. If none matches, nothing runs, and the
		// result is whatever the tab started before, or null.
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getTitle().equals(title))
				tab.onContextItemSelected(item);
		}
		// Items that only show a dialog start no activity, and callers then ignore the returned
		// intent.
		return shadowOf(tab).getNextStartedActivity();
	}

	static String titles(Menu menu) {
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < menu.size(); i++)
			titles.append(i == 0 ? "" : ",").append(menu.getItem(i).getTitle());
		return titles.toString();
	}

	@Test
	public void listsFiltersAndOpensTheGroupChatAndTheButtonsScreens() throws Exception {
		MyGroupActivity tab = groupsTab("13912345678", "222222");
		ListView list = (ListView) tab.findViewById(R.id.list_groups);
		// User 10002 is a member of 2001 and owns 2002, listed in that order.
		assertEquals("软件一班,篮球队", names(list, R.id.name));
		assertEquals("周末打球", ((TextView) list.getChildAt(1).findViewById(R.id.note)).getText().toString());

		((EditText) tab.findViewById(R.id.edtext_search_group)).setText("篮球");
		// The search matches part of the name, so only group 2002 remains.
		assertEquals("篮球队", names(list, R.id.name));
		((EditText) tab.findViewById(R.id.edtext_search_group)).setText("");
		assertEquals("软件一班,篮球队", names(list, R.id.name));

		// A pending message for group 2002 is queued so that opening the chat can be seen removing
		// it from newInfoList.
		DataService.newInfoList.add(new HashMap<String, String>(Map.of("group_id", "2002", "src_id", "10004")));
		shadowOf(list).performItemClick(1);
		Intent chat = shadowOf(tab).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		Bundle extras = chat.getExtras();
		assertEquals("2002", extras.getString("src_id"));
		assertEquals("篮球队", extras.getString("sendername"));
		assertEquals(1, extras.getInt("isGroup"));
		assertEquals(1, extras.getInt("from"));
		// Opening the group chat clears that group's pending messages and adds the group to
		// userList as a group entry.
		assertTrue(DataService.newInfoList.isEmpty());
		assertEquals(1, DataService.userList.size());
		assertTrue(DataService.userList.get(0).isGroup());
		assertEquals(2002, DataService.userList.get(0).getUser_id());
		assertEquals("篮球队", DataService.userList.get(0).getGroup_name());

		tab.findViewById(R.id.Button_create_group).performClick();
		Intent create = shadowOf(tab).getNextStartedActivity();
		assertEquals(ModifyGroupInfoActivity.class.getName(), create.getComponent().getClassName());
		// Type 0 opens the form in create mode, as the form test checks.
		assertEquals(0, create.getExtras().getInt("type", -1));
		tab.findViewById(R.id.Button_search_group).performClick();
		assertEquals(SearchGroupActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void longPressOffersTheGroupScreensAndOwnerOnlyEditing() throws Exception {
		MyGroupActivity tab = groupsTab("13912345678", "222222");
		Menu member = longPress(tab, 0);
		// A member of group 2001 gets the quit item. The owner of 2002 gets edit and dismiss
		// instead, as the next menu shows.
		assertEquals("群资料,群成员,退出该群,添加群成员", titles(member));
		// The group-info item passes the group's fields as extras, with style and class sent as
		// text.
		Intent info = choose(tab, member, "群资料");
		assertEquals(GroupInfoActivity.class.getName(), info.getComponent().getClassName());
		Bundle extras = info.getExtras();
		assertEquals(1, extras.getInt("type"));
		assertEquals("2001", extras.getString("group_id"));
		assertEquals("13012345678", extras.getString("group_master"));
		assertEquals("软件一班", extras.getString("group_name"));
		assertEquals("班级交流群", extras.getString("group_note"));
		assertEquals("同事同学", extras.getString("group_class"));
		assertEquals("互动群", extras.getString("group_style"));
		Intent members = choose(tab, member, "群成员");
		assertEquals(GroupMemberListActivity.class.getName(), members.getComponent().getClassName());
		assertEquals("2001", members.getExtras().getString("group_id"));
		Intent invite = choose(tab, member, "添加群成员");
		assertEquals(SearchFriendActivity.class.getName(), invite.getComponent().getClassName());
		// Type 1 puts the search screen in invite mode, as the invite test shows through its
		// title.
		assertEquals(1, invite.getExtras().getInt("type"));
		assertEquals("2001", invite.getExtras().getString("group_id"));

		Menu owner = longPress(tab, 1);
		assertEquals("群资料,群成员,修改群资料,解散该群,添加群成员", titles(owner));
		Intent edit = choose(tab, owner, "修改群资料");
		assertEquals(ModifyGroupInfoActivity.class.getName(), edit.getComponent().getClassName());
		extras = edit.getExtras();
		assertEquals(1, extras.getInt("type"));
		assertEquals("2002", extras.getString("group_id"));
		assertEquals("篮球队", extras.getString("group_name"));
		assertEquals("周末打球", extras.getString("group_note"));
		assertEquals("广播群", extras.getString("group_style"));
		assertEquals("体育天地", extras.getString("group_class"));
	}

	@Test
	public void ownerDismissesAndMemberQuitsOnTheServer() throws Exception {
		MyGroupActivity tab = groupsTab("13912345678", "222222");
		ListView list = (ListView) tab.findViewById(R.id.list_groups);
		// Removing 10002 from 2001 on the server makes the quit request fail while the app still
		// lists the group.
		server.gxt.groups.get(2001).members.remove(10002);
		choose(tab, longPress(tab, 0), "退出该群");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "操作失败,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the list is unchanged, so a failed quit changes nothing locally.
		assertEquals("软件一班,篮球队", names(list, R.id.name));
		// Adding the membership back lets the later quit succeed.
		server.gxt.groups.get(2001).members.put(10002, 0);

		// Row 1 is group 2002, which this user owns, so the dismiss item is offered.
		choose(tab, longPress(tab, 1), "解散该群");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "解散成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(server.gxt.groups.containsKey(2002));
		assertEquals("软件一班", names(list, R.id.name));
		// Dismissing also removes the group from DataService.groupList, not only from the screen.
		assertEquals(1, DataService.groupList.size());

		choose(tab, longPress(tab, 0), "退出该群");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "退出成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(server.gxt.groups.get(2001).members.containsKey(10002));
		// With no groups left the list has no children, so names returns the empty string.
		assertEquals("", names(list, R.id.name));
		assertTrue(DataService.groupList.isEmpty());
	}

	@Test
	public void invitesAUserFoundBySearchIntoTheGroup() throws Exception {
		// User 10001 owns group 2001, which is this user's row 0.
		MyGroupActivity tab = groupsTab("13012345678", "123456");
		Intent intent = choose(tab, longPress(tab, 0), "添加群成员");
		SearchFriendActivity search = Robolectric.buildActivity(SearchFriendActivity.class, intent).setup().get();
		assertEquals("添加群成员", ((TextView) search.findViewById(R.id.title_textview)).getText().toString());
		((EditText) search.findViewById(R.id.content)).setText("李明");
		search.findViewById(R.id.search_bn).performClick();
		waitFor(() -> search.getListView().getCount() == 1);
		// Clicking the single result opens a dialog titled with the found user's name.
		search.getListView().performItemClick(null, 0, 0);
		assertEquals("李明", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Item 2 of that dialog sends the invitation, and the toast marks the request as done.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		waitFor(() -> "您的邀请已发出!".equals(ShadowToast.getTextOfLatestToast()));
		// The invitation reaches user 10004's inbox on the server as markup. It is converted with
		// the app's Html2Text before being compared.
		String notice = server.gxt.users.get(10004).inbox.get(0).msgCont;
		assertEquals("<info type=\"invite\" group=\"2001\"/>张三邀请您加入群软件一班", Html2Text.Html2Text(notice));
	}
}
