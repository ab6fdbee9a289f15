package com.pelnelio.wogx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.beans.DataGroup;
import com.pelnelio.beans.DataUser;
import com.pelnelio.service.DataService;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SysRecommendActivityTest extends StandInTest {

	@After
	public void noRecommendations() {
		// StandInTest's reset does not touch these two static lists, so without this, later tests
		// would open the screen with these recommendations still in it.
		DataService.sysRecommendFrd = new ArrayList<DataUser>();
		DataService.sysRecommendGrp = new ArrayList<DataGroup>();
	}

	private static void add(ListView list, int position, String toast) throws Exception {
		View row = list.getAdapter().getView(position, null, list);
		row.findViewById(R.id.add).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		// Reset so that the next call cannot pass on an earlier toast with the same text.
		ShadowToast.reset();
	}

	private static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void addsARecommendedFriendAndAppliesToARecommendedGroup() throws Exception {
		login("13012345678", "123456");
		MyFriendActivity friends = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
		DataUser user = new DataUser();
		user.setUser_id(10004);
		user.setUser_name("李明");
		user.setUser_note("程序员");
		DataGroup group = new DataGroup();
		group.setGroup_id(2002);
		group.setGroup_name("篮球队");
		group.setGroup_note("周末打球");
		DataService.sysRecommendFrd = new ArrayList<DataUser>(Arrays.asList(user));
		DataGroup mine = new DataGroup();
		mine.setGroup_id(2001);
		DataService.sysRecommendGrp = new ArrayList<DataGroup>(Arrays.asList(group, mine));

		ListView list = Robolectric.buildActivity(SysRecommendActivity.class).setup().get().getListView();
		// Rows are the friend first, then the groups in list order, which makes three; a group row
		// shows "1" in its isGroup field.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("李明", text(list, 0, R.id.name));
		assertEquals("简介:程序员", text(list, 0, R.id.msg));
		assertEquals("篮球队", text(list, 1, R.id.name));
		assertEquals("1", text(list, 1, R.id.isGroup));

		// the new friend is fetched while the UI thread is busy
		offTheUiThread(() -> list.getAdapter().getView(0, null, list).findViewById(R.id.add).performClick(),
				() -> server.served.contains("wetalk_User/friendInfo_phone"));
		waitFor(() -> "加为好友成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.gxt.users.get(10001).friends.containsKey(10004));
		assertEquals(3, DataService.friendList.size());
		// The city comes from the profile fetched for the new friend, since the recommendation
		// itself carried none.
		assertEquals("深圳", DataService.friendList.get(2).getUser_city());
		ListView friendRows = (ListView) friends.findViewById(R.id.list_friends);
		assertEquals(3, friendRows.getAdapter().getCount());
		add(list, 0, "好友已存在");

		add(list, 1, "您申请已经发送出去,请等待群主审批!");
		// The join request lands as a notice in the owner's inbox, and its text names the join
		// kind.
		assertTrue(server.gxt.users.get(10002).inbox.get(0).msgCont.contains("join"));
		add(list, 2, "您已经是该群的成员了,不需要再加入!");
	}
}
