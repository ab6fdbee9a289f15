/*
 * Drives LoginActivity against the test server. It covers the empty-field checks, a wrong and then
 * a right password, the SMS password reminder, and the update offer. A successful login fills the
 * static DataService lists, starts DataService and MainActivity on tab 0, and saves phone and
 * password in SharedPreferences. The other flows are checked through toasts, smsOutbox and the
 * install intent the activity starts.
 */
package com.pelnelio.wogx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.pelnelio.service.DataService;
import com.pelnelio.service.MyApplication;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends StandInTest {

	@Test
	public void startsAndAsksForPhoneThenPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		assertNotNull(login.findViewById(R.id.layout_login));

		((EditText) login.findViewById(R.id.user_phone)).setText("");
		// The phone number is checked first, so an empty phone field gets its toast whatever the
		// password field holds.
		login.findViewById(R.id.logined_bn).performClick();
		assertEquals("请输入您的账号", ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.user_phone)).setText("13012345678");
		((EditText) login.findViewById(R.id.user_pwd)).setText("");
		login.findViewById(R.id.logined_bn).performClick();
		assertEquals("请输入您的密码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logsInAgainstTheServer() throws Exception {
		LoginActivity wrong = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) wrong.findViewById(R.id.user_phone)).setText("13012345678");
		((EditText) wrong.findViewById(R.id.user_pwd)).setText("654321");
		wrong.findViewById(R.id.logined_bn).performClick();
		// The answer to a login attempt arrives later, so the test waits for the toast instead of
		// reading it at once.
		waitFor(() -> "账号或密码不正确,请重新输入".equals(ShadowToast.getTextOfLatestToast()));

		LoginActivity login = login("13012345678", "123456");
		// The account is seeded with two friends and one group.
		assertEquals(2, DataService.friendList.size());
		assertEquals("李四", DataService.friendList.get(0).getUser_name());
		assertEquals(1, DataService.groupList.size());
		assertEquals("软件一班", DataService.groupList.get(0).getGroup_name());
		assertEquals("张三", DataService.currentUser.getUser_name());
		assertEquals(DataService.class.getName(), shadowOf(login).getNextStartedService().getComponent().getClassName());
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(0, main.getExtras().getInt("tab_index", -1));
		SharedPreferences saved = login.getSharedPreferences(LoginActivity.SETTING_INFOS, Context.MODE_PRIVATE);
		assertEquals("13012345678", saved.getString(LoginActivity.NAME, null));
		assertEquals("123456", saved.getString(LoginActivity.PASSWORD, null));
	}

	@Test
	public void sendsThePasswordBySms() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_phone)).setText("13912345678");
		login.findViewById(R.id.imgbutton_getpassword).performClick();
		waitFor(() -> "短信已发送,请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		// Each smsOutbox entry is the number, a colon, then the text sent.
		assertEquals("13912345678:您的高校E通密码是:222222", server.gxt.smsOutbox.get(0));
	}

	@Test
	public void offersANewerVersionAndInstallsIt() throws Exception {
		// A newest version of 2 on the server makes the start-up check open the update dialog.
		server.gxt.newestVersion = 2;
		File apk = standInFile("download/wogx.apk");
		apk.getParentFile().mkdirs();
		// The package file is 3000 zero bytes, and only its bytes are compared after the download.
		Files.write(apk.toPath(), new byte[3000]);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(login.getString(R.string.soft_update_title), shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// The download finishes off the UI thread, so the test waits until the install intent has
		// been started.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent install = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File saved = new File(MyApplication.SD_ROOT_PATH + "wogx.apk");
		assertEquals(saved.getAbsolutePath(), install.getData().getPath());
		// The file saved under SD_ROOT_PATH must match the server's file byte for byte.
		assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(saved.toPath()));
	}
}
