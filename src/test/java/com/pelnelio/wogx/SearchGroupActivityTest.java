package com.pelnelio.wogx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyronor.gxt.thrift.StructLogin;
import com.pelnelio.tools.Html2Text;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchGroupActivityTest extends StandInTest {

	private static SearchGroupActivity searchAs(String phone, String pwd) throws Exception {
		MyGroupActivity tab = MyGroupActivityTest.groupsTab(phone, pwd);
		tab.findViewById(R.id.Button_search_group).performClick();
		// The screen is built from the intent that the tab's click started, so it gets the same
		// extras it gets in the app.
		return Robolectric.buildActivity(SearchGroupActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
	}

	/** Searches as the user does and returns the names on the page that comes back. */
	private static String search(SearchGroupActivity screen, int radio, String key, int count) throws Exception {
		screen.findViewById(radio).performClick();
		((EditText) screen.findViewById(R.id.content)).setText(key);
		screen.findViewById(R.id.search_bn).performClick();
		// When zero rows are expected this wait passes at once if the list is already empty, so
		// callers check the toast on their own.
		waitFor(() -> screen.getListAdapter().getCount() == count);
		return MyGroupActivityTest.names(screen.getListView(), R.id.name);
	}

	@Test
	public void searchesByNumberAndByNameAPageAtATime() throws Exception {
		String token = server.gxt.login(new StructLogin("13912345678", "222222")).accessToken;
		for (int i = 1; i <= 6; i++)
			server.gxt.createGroup(token, "篮球" + i + "班", "体育天地", (short) 1, "打球");
		SearchGroupActivity screen = searchAs("13012345678", "123456");

		// Number mode refuses letters with a toast, and no rows come back.
		search(screen, R.id.radio1, "篮球队", 0);
		assertEquals("请输入数字", ShadowToast.getTextOfLatestToast());
		// A number search matches only the group with exactly that id.
		assertEquals("篮球队", search(screen, R.id.radio1, "2002", 1));

		assertEquals("篮球队,篮球1班,篮球2班,篮球3班,篮球4班", search(screen, R.id.radio2, "篮球", 5));
		View next = screen.findViewById(R.id.nextPage);
		assertEquals(View.VISIBLE, next.getVisibility());
		next.performClick();
		// Page two starts at (2 - 1) * 5 = 5, which leaves rows 5 and 6 of the seven.
		waitFor(() -> screen.getListView().getCount() == 2);
		assertEquals("篮球5班,篮球6班", MyGroupActivityTest.names(screen.getListView(), R.id.name));
		next.performClick();
		assertEquals(View.GONE, next.getVisibility());
		// a refused query drops the rows shown
		((EditText) screen.findViewById(R.id.content)).setText("");
		screen.findViewById(R.id.search_bn).performClick();
		assertEquals("请输入查找内容", ShadowToast.getTextOfLatestToast());
		// The refused query also empties the rows that the last page showed.
		assertEquals(0, screen.getListView().getCount());

		search(screen, R.id.radio2, "足球", 0);
		waitFor(() -> "没有查找相关群".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFoundGroupOffersItsInfoAndAJoinRequestToTheOwner() throws Exception {
		SearchGroupActivity screen = searchAs("13012345678", "123456");
		search(screen, R.id.radio1, "2002", 1);
		ListView list = screen.getListView();
		list.performItemClick(null, 0, 0);
		// The dialog is titled with the group's name.
		assertEquals("篮球队", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent info = shadowOf(screen).getNextStartedActivity();
		assertEquals(GroupInfoActivity.class.getName(), info.getComponent().getClassName());
		Bundle extras = info.getExtras();
		assertEquals(1, extras.getInt("type"));
		assertEquals("2002", extras.getString("group_id"));
		assertEquals("13912345678", extras.getString("group_master"));
		assertEquals("篮球队", extras.getString("group_name"));
		assertEquals("周末打球", extras.getString("group_note"));
		assertEquals("体育天地", extras.getString("group_class"));
		// The activity shows the group's style as text, not as the stored number.
		assertEquals("广播群", extras.getString("group_style"));

		list.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> "您申请已经发送出去,请等待群主审批!".equals(ShadowToast.getTextOfLatestToast()));
		String notice = Html2Text.Html2Text(server.gxt.users.get(10002).inbox.get(0).msgCont);
		assertEquals("<info type=\"join\" group=\"2002\"/>张三申请加入群篮球队", notice);

		search(screen, R.id.radio1, "2001", 1);
		list.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> "操作失败,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
	}
}
