/*
 * Exercises the member list of group 2001, opened through the groups tab's 群成员 choice with the
 * account given. longPress calls the list's long-click listener directly and returns the items the
 * dialog offers. Those depend on who is viewing: the owner gets 设为副群主 for other members, while a
 * member or the owner's own row offers only 查看资料. A role change is checked both in the server's
 * member map and in the groupUserList held by the app's connection.
 */
package com.pelnelio.wogx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.cyronor.gxt.thrift.StructGroupUser;
import com.pelnelio.service.MyApplication;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class GroupMemberListActivityTest extends StandInTest {

	private static GroupMemberListActivity membersOf2001(String phone, String pwd) throws Exception {
		MyGroupActivity tab = MyGroupActivityTest.groupsTab(phone, pwd);
		Intent intent = MyGroupActivityTest.choose(tab, MyGroupActivityTest.longPress(tab, 0), "群成员");
		return Robolectric.buildActivity(GroupMemberListActivity.class, intent).setup().get();
	}

	/** Long-presses a member and returns the choices offered. */
	private static CharSequence[] longPress(ListView list, int row) {
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getItems();
	}

	@Test
	public void ownerMakesAMemberViceOwnerOnlyWhenTheServerAgrees() throws Exception {
		GroupMemberListActivity screen = membersOf2001("13012345678", "123456");
		assertEquals("软件一班", ((TextView) screen.findViewById(R.id.member_list)).getText().toString());
		ListView list = (ListView) screen.findViewById(R.id.list_member);
		assertEquals("张三,李四,王五", MyGroupActivityTest.names(list, R.id.name));
		assertArrayEquals(new String[] { "查看资料" }, longPress(list, 0));
		// The connection's member list is kept as a reference and read again after each change.
		List<StructGroupUser> shown = ((MyApplication) screen.getApplication()).getConnection().groupList.get(0).groupUserList;

		assertArrayEquals(new String[] { "设为副群主", "查看资料" }, longPress(list, 1));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> "修改成功!".equals(ShadowToast.getTextOfLatestToast()));
		// After the server agrees, 10002 is stored with 2 on the server and in the local entry for
		// row 1.
		assertEquals(2, (int) server.gxt.groups.get(2001).members.get(10002));
		assertEquals(2, shown.get(1).isMaster);

		// With 10003 taken out of the group on the server, the next role change fails and gives
		// the failure toast.
		server.gxt.groups.get(2001).members.remove(10003);
		longPress(list, 2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> "修改失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, shown.get(2).isMaster);
	}

	@Test
	public void aMemberOnlyViewsAnotherMembersProfile() throws Exception {
		GroupMemberListActivity screen = membersOf2001("13912345678", "222222");
		ListView list = (ListView) screen.findViewById(R.id.list_member);
		// Called only for its effect on the list before getChildAt is used; its text is not
		// checked.
		MyGroupActivityTest.names(list, R.id.name);
		assertArrayEquals(new String[] { "查看资料" }, longPress(list, 2));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent profile = shadowOf(screen).getNextStartedActivity();
		assertEquals(FriendInfoActivity.class.getName(), profile.getComponent().getClassName());
		Bundle extras = profile.getExtras();
		// The profile intent carries the member's id as a string together with name, city and sex.
		assertEquals("10003", extras.getString("frd_id"));
		assertEquals("王五", extras.getString("frd_name"));
		assertEquals("广州", extras.getString("frd_city"));
		assertEquals("男", extras.getString("frd_sex"));
		FriendInfoActivity info = Robolectric.buildActivity(FriendInfoActivity.class, profile).setup().get();
		assertEquals("王五", ((TextView) info.findViewById(R.id.frd_name)).getText().toString());
	}
}
