/*
 * Tests the profile screen and the password screen against the stub server, logged in as user
 * 10001. A profile save is checked in three places: the server record, DataService.currentUser and
 * the MainActivity intent the screen starts. The password tests cover the local input checks,
 * which send nothing, and the server's old-password check. text and type read and write a screen
 * field by id.
 */
package com.pelnelio.wogx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnelio.service.DataService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ModifyUserInfoActivityTest extends StandInTest {

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(android.app.Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void showsAndSavesMyProfile() throws Exception {
		// ModifyUserInfoActivity is built without extras and shows the logged-in user's data, so
		// the login must come first.
		login("13012345678", "123456");
		ModifyUserInfoActivity info = Robolectric.buildActivity(ModifyUserInfoActivity.class).setup().get();
		assertEquals("10001", text(info, R.id.user_id));
		assertEquals("张三", text(info, R.id.user_name));
		assertEquals("热爱生活", text(info, R.id.user_note));
		assertEquals("北京", text(info, R.id.mycity));
		assertEquals("13012345678", text(info, R.id.myphone));

		// The empty name is checked before the empty note, and each shows its own toast before any
		// request is made.
		type(info, R.id.user_name, "");
		info.findViewById(R.id.mysave).performClick();
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		type(info, R.id.user_name, "张小三");
		type(info, R.id.user_note, "");
		info.findViewById(R.id.mysave).performClick();
		assertEquals("请输入简介", ShadowToast.getTextOfLatestToast());

		type(info, R.id.user_note, "爱跑步");
		info.findViewById(R.id.mysave).performClick();
		// Saving is asynchronous, and the screen finishes only on success. Waiting for that places
		// the checks below after the server's reply.
		waitFor(() -> info.isFinishing());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("张小三", server.gxt.users.get(10001).name);
		assertEquals("爱跑步", server.gxt.users.get(10001).note);
		assertEquals("张小三", DataService.currentUser.getUser_name());
		assertEquals("爱跑步", DataService.currentUser.getUser_note());
		Intent main = shadowOf(info).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The default of -1 makes a missing tab_index extra fail the check instead of passing as
		// 0.
		assertEquals(1, main.getIntExtra("tab_index", -1));
	}

	@Test
	public void refusesEmptyAndMismatchedPasswords() throws Exception {
		login("13012345678", "123456");
		ModifyUserInfoActivity info = Robolectric.buildActivity(ModifyUserInfoActivity.class).setup().get();
		info.findViewById(R.id.modpwd).performClick();
		Intent intent = shadowOf(info).getNextStartedActivity();
		ModifyPwdActivity pwd = Robolectric.buildActivity(ModifyPwdActivity.class, intent).setup().get();
		type(pwd, R.id.old_pwd, "123456");
		pwd.findViewById(R.id.mod_pwd_save).performClick();
		// A missing new password and a missing old password give the same toast.
		assertEquals("旧密码或新密码不能为空", ShadowToast.getTextOfLatestToast());
		// Without this reset, the next check could pass on the identical toast from the step
		// above.
		ShadowToast.reset();
		type(pwd, R.id.old_pwd, "");
		type(pwd, R.id.new_pwd, "654321");
		pwd.findViewById(R.id.mod_pwd_save).performClick();
		assertEquals("旧密码或新密码不能为空", ShadowToast.getTextOfLatestToast());
		type(pwd, R.id.old_pwd, "123456");
		// The new password is still 654321, so 654322 makes the confirmation differ.
		type(pwd, R.id.rep_new_pwd, "654322");
		pwd.findViewById(R.id.mod_pwd_save).performClick();
		assertEquals("新密码和确认密码不一致", ShadowToast.getTextOfLatestToast());
		// None of the three refused attempts reached the server.
		assertEquals("123456", server.gxt.users.get(10001).pwd);
	}

	@Test
	public void changesThePasswordOnlyWithTheRightOldOne() throws Exception {
		login("13012345678", "123456");
		// Built without going through the profile screen, which shows the screen needs only the
		// login.
		ModifyPwdActivity pwd = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
		type(pwd, R.id.old_pwd, "111111");
		type(pwd, R.id.new_pwd, "654321");
		type(pwd, R.id.rep_new_pwd, "654321");
		// Clears earlier toasts so the wait below ends only on the server's answer.
		ShadowToast.reset();
		pwd.findViewById(R.id.mod_pwd_save).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("旧密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("123456", server.gxt.users.get(10001).pwd);

		type(pwd, R.id.old_pwd, "123456");
		pwd.findViewById(R.id.mod_pwd_save).performClick();
		waitFor(() -> pwd.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("654321", server.gxt.users.get(10001).pwd);
		// Logging in again with the new password proves that the server stored it.
		login("13012345678", "654321");
		assertEquals("张三", DataService.currentUser.getUser_name());
	}
}
