/*
 * Tests the SMS notice screen: picking receivers from the group-and-friends tree and from the
 * phone book, sending, and the input checks. A picker is opened with its button and built from the
 * intent the SMS screen started for a result. pickerResult hands the picker's result back, so the
 * SMS screen receives it as it would on a device. Sending is checked in two places. The stub
 * server's SMS outbox holds the numbers the server sends to. The SmsManager shadow holds a number
 * sent from the phone after the user confirms.
 */
package com.pelnelio.wogx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.ISms;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

public class NotifySMSActivityTest extends StandInTest {
	/**
	 * Each test sets this before it uses the helpers, and every helper reads it.
	 */
	private NotifySMSActivity sms;

	/**
	 * The phone's SMS service, which the host lacks: SmsManager.divideMessage asks it for the subscription to use
	 * (SIM 1) and whether SMS over IMS is on (no); the host's SmsManager shadow records what is sent.
	 */
	private static void smsService() {
		// The proxy answers every ISms call by return type: a new Binder for IBinder, 1 for int,
		// false for boolean and null for anything else.
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
				new Class<?>[] { ISms.class }, (proxy, method, args) -> method.getReturnType() == IBinder.class ? new Binder()
						: method.getReturnType() == int.class ? 1 : method.getReturnType() == boolean.class ? false : null));
	}

	/** Opens a picker with its button on the SMS screen. */
	private <T extends Activity> T openPicker(int button, Class<T> picker) {
		sms.findViewById(button).performClick();
		// peek leaves the request queued, so pickerResult can later take it and pair it with the
		// picker's result.
		return Robolectric.buildActivity(picker, shadowOf(sms).peekNextStartedActivityForResult().intent).setup().get();
	}

	/** Hands what the finished picker set back to the SMS screen. */
	private void pickerResult(Activity picker) {
		assertTrue(picker.isFinishing());
		// receiveResult pairs the result with the request intent, so the SMS screen gets the
		// request code it used.
		shadowOf(sms).receiveResult(shadowOf(sms).getNextStartedActivityForResult().intent, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	private Set<String> receivers() {
		// The phone field is comma-separated, and a set makes the check independent of order.
		return new HashSet<String>(Arrays.asList(((EditText) sms.findViewById(R.id.edt_phones)).getText().toString().split(",")));
	}

	private void send(String phones, String text) {
		// A null value keeps the receivers a picker already filled in.
		if (phones != null)
			((EditText) sms.findViewById(R.id.edt_phones)).setText(phones);
		((EditText) sms.findViewById(R.id.msg_content)).setText(text);
		sms.findViewById(R.id.btn_send).performClick();
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	@Test
	public void picksFromTheGxtTreeAndSendsByServerAndPhone() throws Exception {
		// The service is installed before the screen is built, so the later send from the phone
		// can split the message.
		smsService();
		login("13012345678", "123456");
		sms = Robolectric.buildActivity(NotifySMSActivity.class).setup().get();
		GxtContactMultiChoiceActivity tree = openPicker(R.id.btn_friendGxt, GxtContactMultiChoiceActivity.class);
		ListView list = tree.getListView();
		// The tree starts with three top rows, and row 2 is group 2001.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("高校E通成员", text(list, 0, R.id.text));
		assertEquals("好友", text(list, 1, R.id.text));
		assertEquals("软件一班", text(list, 2, R.id.text));
		// Clicking the group row expands it and adds its three members below, which gives six
		// rows.
		list.performItemClick(row(list, 2), 2, 2);
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("王五(18612345678)", text(list, 3, R.id.text));
		// Clicking a member row only shows its name and phone in a toast; it does not check the
		// member.
		list.performItemClick(row(list, 3), 3, 3);
		assertEquals("王五(18612345678)", ShadowToast.getTextOfLatestToast());

		// Checking the group row checks its members as well, so rows 2 to 5 are all checked.
		row(list, 2).findViewById(R.id.checkbox).performClick();
		for (int i = 2; i < 6; i++)
			assertTrue(((CheckBox) row(list, i).findViewById(R.id.checkbox)).isChecked());
		tree.findViewById(R.id.ok_btn).performClick();
		pickerResult(tree);
		// The group's three members give three numbers, the sender's own number included.
		assertEquals(new HashSet<String>(Arrays.asList("13012345678", "13912345678", "18612345678")), receivers());

		send(null, "明天开会");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// One of the three numbers is not one the server sends to. The app asks first because it
		// will send that number from the phone.
		assertEquals("选择的号码中含有1个非联通号码,系统将调用本地短信程序发送，每条短信收取0.1元通信费",
				shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "发送成功!".equals(ShadowToast.getTextOfLatestToast()));
		// Server sends are stored as number:sender name:text, and only the two server-handled
		// numbers appear.
		assertEquals(new HashSet<String>(Arrays.asList("13012345678:张三:明天开会", "18612345678:张三:明天开会")),
				new HashSet<String>(server.gxt.smsOutbox));
		// The remaining number went out through SmsManager instead.
		assertEquals("13912345678", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("明天开会", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}

	@Test
	public void picksFromThePhoneBookByLetterAndSendsUnicomNumbersByServer() throws Exception {
		// Two entries share one number written with dashes, and another number uses spaces. The
		// receivers below show that only the digits are kept.
		phoneBook(new String[] { "张伟", "131-1111-2222" }, new String[] { "王芳", "13222223333" },
				new String[] { "Alice", "156 3333 4444" }, new String[] { "赵六", "131-1111-2222" });
		login("13012345678", "123456");
		sms = Robolectric.buildActivity(NotifySMSActivity.class).setup().get();
		LocalContactMultiCheckActivity book = openPicker(R.id.btn_phoneBook, LocalContactMultiCheckActivity.class);
		ListView list = (ListView) book.findViewById(R.id.list_contact);
		// The phone book loads asynchronously; four rows mean every entry has loaded, the
		// duplicate number included.
		waitFor(() -> list.getAdapter().getCount() == 4);
		String[] names = { "Alice", "王芳", "张伟", "赵六" };
		// A letter header shows only on the first row of each letter. Row 3 shares row 2's letter,
		// so its letter text is empty and its header is gone.
		String[] letters = { "A", "W", "Z", "" };
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], text(list, i, R.id.text_name));
			assertEquals(letters[i], text(list, i, R.id.text_letter));
		}
		assertEquals(View.GONE, row(list, 3).findViewById(R.id.letter_layout).getVisibility());

		((CheckBox) row(list, 0).findViewById(R.id.chk_contact)).setChecked(true);
		// This row view is kept to be passed as the convertView for row 3 below.
		View zhang = row(list, 2);
		((CheckBox) zhang.findViewById(R.id.chk_contact)).setChecked(true);
		// Runs the main-thread work that the checkbox changes posted.
		shadowOf(Looper.getMainLooper()).idle();
		// the list lays out again, then scrolls 张伟's row on to 赵六, saved with the same number: no check is lost
		list.getAdapter().getCount();
		assertTrue(((CheckBox) row(list, 0).findViewById(R.id.chk_contact)).isChecked());
		// Passing the checked row-2 view as convertView makes the adapter rebind it to row 3.
		list.getAdapter().getView(3, zhang, list);
		shadowOf(Looper.getMainLooper()).idle();
		book.findViewById(R.id.btn_ok).performClick();
		pickerResult(book);
		// The duplicate number appears once, and the spaces and dashes are removed.
		assertEquals(new HashSet<String>(Arrays.asList("15633334444", "13111112222")), receivers());

		send(null, "放假通知");
		// Every number here is sent by the server, so sending starts at once with a progress
		// dialog instead of a confirmation.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		waitFor(() -> "发送成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(new HashSet<String>(Arrays.asList("15633334444:张三:放假通知", "13111112222:张三:放假通知")),
				new HashSet<String>(server.gxt.smsOutbox));
	}

	@Test
	public void refusesNoReceiverABadNumberAndNoText() throws Exception {
		// No login is needed, because each send is refused before any request is made.
		sms = Robolectric.buildActivity(NotifySMSActivity.class).setup().get();
		send(null, "明天开会");
		assertEquals("请选择接收人!", ShadowToast.getTextOfLatestToast());
		// 1301234567 has only ten digits, and the toast names the first bad number.
		send("13012345678,1301234567", "明天开会");
		assertEquals("输入的手机号：1301234567格式不正确", ShadowToast.getTextOfLatestToast());
		send("13012345678", "");
		assertEquals("消息内容不能为空!", ShadowToast.getTextOfLatestToast());
		// None of the refused sends opened a dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Idling runs any posted work first, so the empty outbox shows that nothing was sent late.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(server.gxt.smsOutbox.isEmpty());
	}
}
