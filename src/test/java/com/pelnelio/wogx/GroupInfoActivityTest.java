/*
 * Follows the invite flow of GroupInfoActivity for group 2002 as user 10002 sees it. inviteFrom
 * opens the groups tab, picks 群资料 on the second group, presses invite and chooses item 0 or 1,
 * keeping the picker intent that choice starts. The tests build the picker from that intent, tick
 * entries, return its result to the info screen with receiveResult, and check what reached the
 * server: a notice in a member's inbox, or a line in smsOutbox.
 */
package com.pelnelio.wogx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cyronor.gxt.thrift.StructMessage;
import com.pelnelio.tools.Html2Text;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class GroupInfoActivityTest extends StandInTest {

	/** 李四's group 2002 as the groups tab shows it, and its invite choice answered with the picker that item opens. */
	private static GroupInfoActivity inviteFrom(int item, Intent[] picker) throws Exception {
		MyGroupActivity tab = MyGroupActivityTest.groupsTab("13912345678", "222222");
		Intent intent = MyGroupActivityTest.choose(tab, MyGroupActivityTest.longPress(tab, 1), "群资料");
		GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class, intent).setup().get();
		assertEquals("群资料", ((TextView) info.findViewById(R.id.titleName)).getText().toString());
		info.findViewById(R.id.invite).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		IntentForResult started = shadowOf(info).getNextStartedActivityForResult();
		// Item 0 uses request code 10002 and item 1 uses 10001.
		assertEquals(item == 0 ? 10002 : 10001, started.requestCode);
		// The picker intent goes back through the array because the method already returns the
		// info screen.
		picker[0] = started.intent;
		return info;
	}

	/** The row of the picker's list that shows this text in the view given. */
	private static int row(ListView list, int textId, String text) throws Exception {
		// names gives the shown texts joined by commas, so after the split the index counts rows
		// from the top.
		String[] shown = MyGroupActivityTest.names(list, textId).split(",");
		for (int i = 0; i < shown.length; i++) {
			if (shown[i].equals(text))
				return i;
		}
		throw new AssertionError(text + " not in " + String.join("|", shown));
	}

	private static String lastNotice(int userId) {
		List<StructMessage> inbox = server.gxt.users.get(userId).inbox;
		// Takes the newest message with its markup turned into text, or null for an empty inbox.
		return inbox.isEmpty() ? null : Html2Text.Html2Text(inbox.get(inbox.size() - 1).msgCont);
	}

	@Test
	public void invitesTheUnicomPickOfGxtContactsAndCountsTheOthers() throws Exception {
		Intent[] picker = new Intent[1];
		GroupInfoActivity info = inviteFrom(1, picker);
		GxtContactMultiChoiceActivity choice = Robolectric.buildActivity(GxtContactMultiChoiceActivity.class, picker[0])
				.setup().get();
		ListView list = choice.getListView();
		// Entries with a bracketed number are people and are ticked by their checkbox; the group
		// names are picked by clicking the row.
		for (String pick : new String[] { "软件一班", "王五(18612345678)", "篮球队", "李明(13800000004)" }) {
			int at = row(list, R.id.text, pick);
			if (pick.contains("("))
				list.getChildAt(at).findViewById(R.id.checkbox).performClick();
			else
				shadowOf(list).performItemClick(at);
		}
		choice.findViewById(R.id.ok_btn).performClick();
		assertTrue(choice.isFinishing());
		// The picker's result code and intent go back to the info screen as an activity result
		// would.
		shadowOf(info).receiveResult(picker[0], shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// One of the numbers picked falls outside the accepted range, so the dialog warns about
		// one number before sending.
		assertEquals("选选择的号码中含有1个非联通号码,暂时无法向这些好友发送邀请!", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		waitFor(() -> "发送成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(lastNotice(10003).startsWith("<info type=\"invite\" group=\"2002\"/>李四邀请您加入群篮球队"));
		// 10004, the number warned about, gets no notice.
		assertNull(lastNotice(10004));
	}

	@Test
	public void invitesAPhoneBookPickOfOnlyUnicomNumbersWithoutAsking() throws Exception {
		// A single phone-book contact with a dashed number; the SMS line below shows it without
		// the dashes.
		phoneBook(new String[] { "小张", "131-0000-0001" });
		Intent[] picker = new Intent[1];
		GroupInfoActivity info = inviteFrom(0, picker);
		LocalContactMultiCheckActivity choice = Robolectric.buildActivity(LocalContactMultiCheckActivity.class, picker[0])
				.setup().get();
		ListView list = (ListView) choice.findViewById(R.id.list_contact);
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.getChildAt(row(list, R.id.text_name, "小张")).findViewById(R.id.chk_contact).performClick();
		waitFor(() -> true);
		choice.findViewById(R.id.btn_ok).performClick();
		shadowOf(info).receiveResult(picker[0], shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());

		waitFor(() -> "发送成功!".equals(ShadowToast.getTextOfLatestToast()));
		// With only accepted numbers, no warning appears and the latest dialog is the progress
		// one.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		assertEquals("13100000001:李四邀请您加入高校E通群篮球队", server.gxt.smsOutbox.get(0));
	}
}
