package com.pelnelio.wogx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelnelio.service.DataService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.GxtStub;

public class SearchFriendActivityTest extends StandInTest {

	/**
	 * Login has to come first: StandInTest clears DataService.currentUser before each test, and
	 * only a finished login sets up the user this screen searches as.
	 */
	private SearchFriendActivity startSearch() throws Exception {
		login("13012345678", "123456");
		Intent intent = new Intent().putExtra("type", 0);
		// setup() takes the activity through create, start and resume, so its views and listeners
		// exist before the helpers use them.
		return Robolectric.buildActivity(SearchFriendActivity.class, intent).setup().get();
	}

	/**
	 * The mode is checked before the click so that the button's handler reads the chosen mode
	 * together with the text.
	 */
	private static void search(SearchFriendActivity search, int radio, String text) {
		((RadioGroup) search.findViewById(R.id.radioGroup)).check(radio);
		((EditText) search.findViewById(R.id.content)).setText(text);
		search.findViewById(R.id.search_bn).performClick();
	}

	private static String name(ListView list, int position) {
		// Builds the row through the adapter with no view to reuse, so it works whether or not the
		// ListView has laid out any children.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.name)).getText().toString();
	}

	/** Taps the row and picks this item of the dialog it opens. */
	private static void pick(SearchFriendActivity search, int position, int item) {
		ListView list = search.getListView();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		// This relies on the tap showing its dialog at once; getLatestAlertDialog only returns the
		// dialog shown most recently.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void refusesEmptyAndNonNumericInput() throws Exception {
		SearchFriendActivity search = startSearch();
		// An empty query is refused even in name mode, and the toast is there without waiting, so
		// no request is made.
		search(search, R.id.radio2, "");
		assertEquals("请输入查找内容", ShadowToast.getTextOfLatestToast());
		search(search, R.id.radio1, "10a");
		assertEquals("请输入数字", ShadowToast.getTextOfLatestToast());
		// The third query expects the same text as the second, so the reset makes sure the
		// assertion sees a toast raised by that query.
		ShadowToast.reset();
		search(search, R.id.radio3, "1391234567x");
		assertEquals("请输入数字", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pagesThroughNicknameHits() throws Exception {
		GxtStub.User li = new GxtStub.User();
		li.id = 10008;
		li.phone = "13800000008";
		li.pwd = li.gender = li.city = li.note = "";
		li.name = "李白";
		server.gxt.users.put(li.id, li);
		SearchFriendActivity search = startSearch();
		ListView list = search.getListView();
		View next = search.findViewById(R.id.nextPage);
		search(search, R.id.radio2, "李");
		waitFor(() -> next.getVisibility() == View.VISIBLE);
		// With five rows per page, the six hits give five rows here and one on the next page,
		// which starts at (2 - 1) * 5 = 5.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("李四", name(list, 0));

		next.performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("李白", name(list, 0));
		next.performClick();
		// Once the last page is shown, the button is already hidden when the click returns.
		assertEquals(View.GONE, next.getVisibility());
		// a refused query drops the rows shown
		search(search, R.id.radio2, "");
		// The empty query clears the rows from the earlier search straight away.
		assertEquals(0, list.getCount());

		search(search, R.id.radio2, "赵");
		waitFor(() -> "没有查找相关好友".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void showsAUsersProfileAndAddsHimOnce() throws Exception {
		SearchFriendActivity search = startSearch();
		// The friends tab is opened before the add so the test can check that a screen already
		// showing the list picks up the new friend.
		MyFriendActivity friends = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
		search(search, R.id.radio3, "13800000004");
		waitFor(() -> search.getListView().getAdapter().getCount() == 1);

		pick(search, 0, 0);
		waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
		Intent info = shadowOf(search).getNextStartedActivity();
		assertEquals(FriendInfoActivity.class.getName(), info.getComponent().getClassName());
		// The id comes back as a String extra, not an int.
		assertEquals("10004", info.getStringExtra("frd_id"));
		assertEquals("李明", info.getStringExtra("frd_name"));
		assertEquals("深圳", info.getStringExtra("frd_city"));

		pick(search, 0, 1);
		waitFor(() -> "加为好友成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.gxt.users.get(10001).friends.containsKey(10004));
		assertEquals(3, DataService.friendList.size());
		assertEquals("李明", DataService.friendList.get(2).getUser_name());
		ListView rows = (ListView) friends.findViewById(R.id.list_friends);
		assertEquals(3, rows.getAdapter().getCount());

		pick(search, 0, 1);
		waitFor(() -> "好友已存在".equals(ShadowToast.getTextOfLatestToast()));
		// A second add of the same user is refused and leaves the list unchanged, with no
		// duplicate row.
		assertEquals(3, DataService.friendList.size());
	}

	@Test
	public void aFirstFriendShowsOnTheEmptyFriendsTab() throws Exception {
		login("13800000004", "444444");
		MyFriendActivity friends = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
		ListView rows = (ListView) friends.findViewById(R.id.list_friends);
		// This user starts with no friends, so the tab hides its list.
		assertEquals(View.GONE, rows.getVisibility());
		// Built by hand because startSearch would log in as the other user.
		SearchFriendActivity search = Robolectric.buildActivity(SearchFriendActivity.class, new Intent().putExtra("type", 0))
				.setup().get();
		search(search, R.id.radio3, "13012345678");
		waitFor(() -> search.getListView().getAdapter().getCount() == 1);
		pick(search, 0, 1);
		waitFor(() -> "加为好友成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, rows.getVisibility());
		assertEquals(View.GONE, friends.findViewById(R.id.layout_haveno_friend_add).getVisibility());
		// The first friend makes the list visible and hides the empty-state layout.
		assertEquals(1, rows.getAdapter().getCount());
	}
}
