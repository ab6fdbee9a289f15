package com.pelnelio.wogx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.pelnelio.service.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends StandInTest {

	@Test
	public void startsAndAsksForPhoneThenPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		assertNotNull(login.findViewById(R.id.layout_login));

		((EditText) login.findViewById(R.id.user_phone)).setText("");
		login.findViewById(R.id.logined_bn).performClick();
		assertEquals("请输入您的账号", ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.user_phone)).setText("13012345678");
		((EditText) login.findViewById(R.id.user_pwd)).setText("");
		login.findViewById(R.id.logined_bn).performClick();
		assertEquals("请输入您的密码", ShadowToast.getTextOfLatestToast());
	}
}
