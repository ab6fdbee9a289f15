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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

public class MainActivityTest extends StandInTest {

	private MainActivity startMain() throws Exception {
		Intent intent = shadowOf(login("13012345678", "123456")).getNextStartedActivity();
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@Test
	public void buildsTheTabsAndSwitchesAccount() throws Exception {
		MainActivity main = startMain();
		for (String tab : new String[] { "friend", "group", "session", "recommend" })
			assertNotNull(shadowOf(main.getTabHost()).getSpecByTag(tab));
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("高校E通手机登录", shadowOf(nm).getNotification(0).tickerText);

		shadowOf(main).clickMenuItem(Menu.FIRST + 2);
		waitFor(() -> server.gxt.tokens.isEmpty() && shadowOf(main).peekNextStartedActivity() != null);
		Intent again = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
		assertTrue(again.getBooleanExtra("CHANGELOGINUSER", false));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, again).setup().get();
		assertEquals("13012345678", ((EditText) login.findViewById(R.id.user_phone)).getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.user_pwd)).getText().toString());
	}

	@Test
	public void quitsAfterExitingTheServer() throws Exception {
		MainActivity main = startMain();
		shadowOf(main).clickMenuItem(Menu.FIRST + 3);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(server.gxt.tokens.isEmpty());
		assertEquals(DataService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
	}
}
