/*
 * Exercises the group form in create and edit mode. It covers the form's field checks, creating a
 * group on the stub server, and an owner editing one, including a save that fails because the
 * server dropped the session. fill and pick set the form as a user would. The edit test reaches
 * the form through the groups tab's context menu, so its extras come from the listed group.
 * Results are checked in three places that must agree: the stub server's group map, DataService's
 * static lists and the lists shown on screen.
 */
package com.pelnelio.wogx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelnelio.service.DataService;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.GxtStub;

public class ModifyGroupInfoActivityTest extends StandInTest {

	private static void fill(ModifyGroupInfoActivity screen, String name, String note) {
		((EditText) screen.findViewById(R.id.group_name)).setText(name);
		((EditText) screen.findViewById(R.id.group_note)).setText(note);
	}

	/** Picks a class and a style as the user does; the spinners report their choice when laid out. */
	private static void pick(ModifyGroupInfoActivity screen, String groupClass, String style) throws Exception {
		// Each spinner is searched by item text. A null choice equals no item, so that spinner
		// keeps its current selection; the edit test uses this to leave the class unchanged.
		for (int id : new int[] { R.id.group_class, R.id.group_style }) {
			Spinner spinner = (Spinner) screen.findViewById(id);
			for (int i = 0; i < spinner.getCount(); i++) {
				if (spinner.getItemAtPosition(i).equals(id == R.id.group_class ? groupClass : style))
					spinner.setSelection(i);
			}
		}
		// The always-true wait gives the spinners' pending selection callbacks a turn to run, so
		// the activity holds the choices before the form is submitted.
		waitFor(() -> true);
	}

	@Test
	public void refusesAnEmptyNameOrNote() {
		// Extra type 0 opens the form in create mode, as its title shows. No login is needed
		// because both checks fail before any request is sent.
		Intent intent = new Intent().putExtra("type", 0);
		ModifyGroupInfoActivity screen = Robolectric.buildActivity(ModifyGroupInfoActivity.class, intent).setup().get();
		assertEquals("创建群", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		screen.findViewById(R.id.ok_wancheng).performClick();
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		fill(screen, "读书会", "");
		screen.findViewById(R.id.ok_wancheng).performClick();
		assertEquals("请输入简介", ShadowToast.getTextOfLatestToast());
		// The stub server starts with groups 2001 and 2002, so a count of two proves that neither
		// click created a group.
		assertEquals(2, server.gxt.groups.size());
	}

	@Test
	public void createsTheGroupOnTheServerAndShowsIt() throws Exception {
		// User 10005 owns no group. The new group is therefore the tab's only row and
		// DataService.groupList index 0.
		MyGroupActivity tab = MyGroupActivityTest.groupsTab("13800000005", "555555");
		tab.findViewById(R.id.Button_create_group).performClick();
		ModifyGroupInfoActivity screen = Robolectric.buildActivity(ModifyGroupInfoActivity.class,
				shadowOf(tab).getNextStartedActivity()).setup().get();
		fill(screen, "读书会", "每周读一本书");
		// The style choice reaches the server as a number: this one is stored as 2, and the edit
		// test's choice is stored as 1.
		pick(screen, "影视音乐", "广播群");
		screen.findViewById(R.id.ok_wancheng).performClick();
		// On success the form starts GroupInfoActivity, so that intent marks the asynchronous
		// create as finished.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

		// 2003 is the first id after the two seeded groups.
		GxtStub.Group made = server.gxt.groups.get(2003);
		assertEquals("读书会", made.name);
		assertEquals("每周读一本书", made.note);
		assertEquals("影视音乐", made.groupClass);
		assertEquals(2, made.style);
		assertEquals(10005, made.ownerId);
		assertEquals("创建成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("读书会", MyGroupActivityTest.names((ListView) tab.findViewById(R.id.list_groups), R.id.name));
		// Locally the owner is kept as a phone number, while the server stores the owner's numeric
		// id (10005 above).
		assertEquals("13800000005", DataService.groupList.get(0).getGroup_master());

		// The info screen is built from the intent the form started. Its texts show what the form
		// passed on: the new id, the owner's name with id, and the style as text.
		GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class, shadowOf(screen).getNextStartedActivity())
				.setup().get();
		assertEquals("创建群成功!", ((TextView) info.findViewById(R.id.titleName)).getText().toString());
		assertEquals("群号：2003", ((TextView) info.findViewById(R.id.group_id)).getText().toString());
		assertEquals("群主：李华(10005)", ((TextView) info.findViewById(R.id.group_master)).getText().toString());
		assertEquals("群类别：广播群", ((TextView) info.findViewById(R.id.group_style)).getText().toString());
	}

	@Test
	public void ownerEditsTheGroupOnTheServerTheTabAndTheSessions() throws Exception {
		MyGroupActivity tab = MyGroupActivityTest.groupsTab("13912345678", "222222");
		// Opens a session for group 2002 so the rename can be checked in the session list as well.
		MainActivity.createChatUser("篮球队", "2002", "1");
		AllSessionActivity sessions = Robolectric.buildActivity(AllSessionActivity.class).setup().get();
		// Row 1 is group 2002, which user 10002 owns. Only owners are offered the edit item.
		Intent edit = MyGroupActivityTest.choose(tab, MyGroupActivityTest.longPress(tab, 1), "修改群资料");
		ModifyGroupInfoActivity screen = Robolectric.buildActivity(ModifyGroupInfoActivity.class, edit).setup().get();
		assertEquals("修改群资料", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		assertEquals("2002", ((TextView) screen.findViewById(R.id.group_id)).getText().toString());
		assertEquals("篮球队", ((EditText) screen.findViewById(R.id.group_name)).getText().toString());
		// Both spinners are preset from the style and class text carried in the intent.
		assertEquals("广播群", ((Spinner) screen.findViewById(R.id.group_style)).getSelectedItem());
		assertEquals("体育天地", ((Spinner) screen.findViewById(R.id.group_class)).getSelectedItem());

		fill(screen, "篮球二队", "周六打球");
		pick(screen, null, "互动群");
		// the server has lost the session: nothing is saved and no success is shown
		Map<String, Integer> tokens = new HashMap<String, Integer>(server.gxt.tokens);
		// Clearing every token makes the server reject the save as if the session had expired. A
		// copy is kept so the sessions can be restored afterwards.
		server.gxt.tokens.clear();
		screen.findViewById(R.id.ok_wancheng).performClick();
		waitFor(() -> "操作超时,请重新登录!".equals(ShadowToast.getTextOfLatestToast()));
		// After a failed save the form stays open and DataService keeps the old name, so nothing
		// local changes before the server confirms.
		assertFalse(screen.isFinishing());
		assertEquals("篮球队", DataService.groupList.get(1).getGroup_name());

		server.gxt.tokens.putAll(tokens);
		screen.findViewById(R.id.ok_wancheng).performClick();
		// The form finishes only on a confirmed save, so this wait orders the checks below after
		// the server reply.
		waitFor(() -> screen.isFinishing());

		GxtStub.Group edited = server.gxt.groups.get(2002);
		assertEquals("篮球二队", edited.name);
		assertEquals("周六打球", edited.note);
		// The class is unchanged because pick was given null for it.
		assertEquals("体育天地", edited.groupClass);
		assertEquals(1, edited.style);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The rows keep their order; only the second row's name changes.
		assertEquals("软件一班,篮球二队", MyGroupActivityTest.names((ListView) tab.findViewById(R.id.list_groups), R.id.name));
		assertEquals("篮球二队", MyGroupActivityTest.names((ListView) sessions.findViewById(R.id.listview), R.id.name));
	}
}
