package com.pelnelio.wogx;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;

import com.pelnelio.beans.ChatUser;
import com.pelnelio.service.DataService;
import com.pelnelio.service.MyApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

/**
 * Starts the stand-in servers once, in-process on their own settings, and gives every test a freshly seeded state, the
 * web API at MyApplication.SERVER_URL and DataService's shared lists as a new process has them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
	protected static StubServer server;

	@Before
	public void startStandIn() throws Exception {
		if (server == null) {
			server = new StubServer(Files.createTempDirectory("stand-in").toFile());
			server.start();
		}
		server.gxt.load(StubServer.SEED);
		MyApplication.SERVER_URL = StubServer.WEB_URL;
		DataService.userList = new ArrayList<ChatUser>();
		DataService.newInfoList = new ArrayList<Map<String, String>>();
		DataService.sysInfoList.clear();
		DataService.sendMsgList = new ArrayList<JSONObject>();
		DataService.friendList = null;
		DataService.groupList = null;
		DataService.currentUser = null;
	}

	/** Runs the main looper until the condition holds, while the app's worker threads go on. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Thread.sleep(20);
		}
	}

	/**
	 * Takes the step with the stand-in held, so that work it starts on other threads waits for it; then, without running
	 * the UI thread, waits until that work is done, and a little longer for what it would do next.
	 */
	protected static void offTheUiThread(Runnable step, BooleanSupplier done) throws InterruptedException {
		server.served.clear();
		synchronized (server.gxt) {
			step.run();
			shadowOf(Looper.getMainLooper()).idle();
		}
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("not done off the UI thread");
			Thread.sleep(20);
		}
		Thread.sleep(100);
	}

	/** Polls once as DataService's own loop does, on a thread of its own, and waits until the poll is done. */
	protected static void poll(DataService service) throws InterruptedException {
		Thread loop = new Thread(service::requestNewInfo);
		loop.start();
		loop.join();
	}

	/** Logs in through LoginActivity as the user does and waits until it hands over to MainActivity. */
	protected static LoginActivity login(String phone, String pwd) throws InterruptedException {
		return login(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, pwd);
	}

	/** Logs in on this login screen and waits until it hands over to MainActivity. */
	protected static LoginActivity login(LoginActivity login, String phone, String pwd) throws InterruptedException {
		((EditText) login.findViewById(R.id.user_phone)).setText(phone);
		((EditText) login.findViewById(R.id.user_pwd)).setText(pwd);
		login.findViewById(R.id.logined_bn).performClick();
		waitFor(() -> login.isFinishing());
		return login;
	}

	/** The phone's contacts provider, which the host lacks: it answers Phone queries from the rows given. */
	public static class PhoneBook extends ContentProvider {
		static String[][] contacts;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (int i = 0; i < contacts.length; i++) {
				Object[] row = new Object[projection.length];
				for (int c = 0; c < projection.length; c++) {
					row[c] = projection[c].equals(Phone.CONTACT_ID) ? String.valueOf(i + 1)
							: projection[c].equals(Phone.NUMBER) ? contacts[i][1] : contacts[i][0];
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Registers the phone book with these {name, number} contacts. */
	protected static void phoneBook(String[]... contacts) {
		PhoneBook.contacts = contacts;
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
	}

	protected static File standInFile(String path) {
		return new File(server.files, path);
	}
}
