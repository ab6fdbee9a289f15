/*
 * Drives the main screen after a stub-server login and checks its tabs, the login notification,
 * the account-switch menu item and the exit menu item. startMain logs in through the shared base
 * class and builds MainActivity from the intent the login screen started, so each test begins on a
 * logged-in main screen. Both menu paths are checked in two places. One is the stub server's token
 * map, which the tests expect to be empty once the client has logged out. The other is the
 * DataService stop request the activity issues.
 */
package com.pelnelio.wogx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;

import com.pelnelio.service.DataService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

public class MainActivityTest extends StandInTest {

	/**
	 * The activity is built from the started-activity intent rather than bare, so any extras the
	 * login screen passes reach onCreate as they would in the app.
	 */
	private MainActivity startMain() throws Exception {
		Intent intent = shadowOf(login("13012345678", "123456")).getNextStartedActivity();
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@Test
	public void buildsTheTabsAndSwitchesAccount() throws Exception {
		MainActivity main = startMain();
		// Queues a group-2001 "join" notice between users 10001 and 10004 on the stub server. The
		// size-1 check after the poll relies on nothing else being queued.
		server.gxt.notice(server.gxt.users.get(10001), server.gxt.users.get(10004), server.gxt.groups.get(2001), "join");
		// The service is only created, not started. poll drives one fetch on it directly, and the
		// controller is kept so the service can be destroyed after the account switch.
		ServiceController<DataService> service = Robolectric.buildService(DataService.class).create();
		poll(service.get());
		assertEquals(1, DataService.sysInfoList.size());
		for (String tab : new String[] { "friend", "group", "session", "recommend" })
			assertNotNull(shadowOf(main.getTabHost()).getSpecByTag(tab));
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("高校E通手机登录", shadowOf(nm).getNotification(0).tickerText);

		// Menu item ids are offsets from Menu.FIRST in MainActivity's options menu. An offset of 2
		// is the account switch, as the LoginActivity intent below confirms.
		shadowOf(main).clickMenuItem(Menu.FIRST + 2);
		// Logout finishes asynchronously. The test therefore waits for both the server-side token
		// removal and the LoginActivity intent before checking either.
		waitFor(() -> server.gxt.tokens.isEmpty() && shadowOf(main).peekNextStartedActivity() != null);
		Intent again = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
		// The extra marks the login as an account switch. LoginActivity then refills the last
		// phone number and leaves the password blank.
		assertTrue(again.getBooleanExtra("CHANGELOGINUSER", false));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, again).setup().get();
		assertEquals("13012345678", ((EditText) login.findViewById(R.id.user_phone)).getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.user_pwd)).getText().toString());

		// the same process goes on: the stopped service is destroyed, and the next user's login starts a new one
		assertEquals(DataService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		login(login, "13912345678", "222222");
		// A chat message is queued for the new user after the login. The new service's first poll
		// must deliver it, and the first user's system notice must not carry over.
		DataServiceTest.deliver(10002, 10001, 1, "在吗");
		poll(Robolectric.buildService(DataService.class).create().get());
		assertEquals(1, DataService.newInfoList.size());
		assertEquals(10001, DataService.userList.get(0).getUser_id());
		// An empty sysInfoList shows that the static lists were reset on the switch.
		assertTrue(DataService.sysInfoList.isEmpty());
	}

	@Test
	public void quitsAfterExitingTheServer() throws Exception {
		MainActivity main = startMain();
		// Offset 3 is the exit item. It only shows a confirmation dialog, and the dialog's
		// positive button starts the exit.
		shadowOf(main).clickMenuItem(Menu.FIRST + 3);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Robolectric records a process kill instead of stopping the JVM. The wait ends only after
		// the exit path has run to its end, so the token and service checks below follow it.
		waitFor(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(server.gxt.tokens.isEmpty());
		assertEquals(DataService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
	}
}
