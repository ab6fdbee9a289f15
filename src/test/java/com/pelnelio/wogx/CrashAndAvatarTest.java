/*
 * Covers two app-wide behaviours. First, an uncaught exception on any thread must produce a report
 * file in ReportExceptionLog's folder, and a byte-identical copy must appear among the server's
 * crash files. Second, the friends list must load a face the server holds as a scaled bitmap and
 * save it in PIC_DIR, while a user with no face on the server keeps the default drawable and gets
 * no file.
 */
package com.pelnelio.wogx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelnelio.exception.ReportExceptionLog;
import com.pelnelio.service.MyApplication;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.StubServer;

public class CrashAndAvatarTest extends StandInTest {

	@Test
	public void reportsAnUncaughtExceptionToTheServer() throws Exception {
		// ReportExceptionLog fixes its folder when first loaded, which may have been in an earlier test with another
		// storage folder: let the app write its crash files there
		Field folder = ReportExceptionLog.class.getDeclaredField("filePath");
		folder.setAccessible(true);
		File crashDir = new File((String) folder.get(null));
		MyApplication.SD_ROOT_PATH = crashDir.getParent() + "/";
		// Files already in the folder are recorded so that only the report from this test is
		// counted.
		List<String> before = Arrays.asList(crashDir.exists() ? crashDir.list() : new String[0]);

		Thread worker = new Thread(() -> {
			throw new IllegalStateException("出错了");
		});
		worker.start();
		// The uncaught-exception handler runs on the dying thread before it ends, so after join
		// the report has been written.
		worker.join();

		File[] crashes = crashDir.listFiles((dir, name) -> !before.contains(name));
		assertEquals(1, crashes.length);
		byte[] report = Files.readAllBytes(crashes[0].toPath());
		assertTrue(new String(report, StandardCharsets.UTF_8).contains("java.lang.IllegalStateException: 出错了"));
		assertArrayEquals(report, Files.readAllBytes(standInFile("crash/" + crashes[0].getName()).toPath()));
	}

	@Test
	public void showsAndKeepsTheFacesTheServerHasAndTheDefaultOtherwise() throws Exception {
		// BitmapManager's memory cache outlives a test in the sandbox: this test has its own URLs
		MyApplication.SERVER_URL = "http://localhost:" + StubServer.WEB_PORT + "/";
		File face = standInFile("upload/face/10002.png");
		face.getParentFile().mkdirs();
		// The face is a 90 by 90 PNG, and the width checked below shows it is scaled to 60.
		ImageIO.write(new BufferedImage(90, 90, BufferedImage.TYPE_INT_RGB), "png", face);
		try {
			login("13012345678", "123456");
			ListView list = (ListView) Robolectric.buildActivity(MyFriendActivity.class).setup().get().findViewById(R.id.list_friends);
			ImageView present = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.img);
			ImageView absent = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.img);
			// A drawable that was not created from a resource id reports -1, which means the
			// loaded bitmap has replaced the placeholder.
			waitFor(() -> shadowOf(present.getDrawable()).getCreatedFromResId() == -1);
			assertEquals(60, ((BitmapDrawable) present.getDrawable()).getBitmap().getWidth());
			assertTrue(new File(MyApplication.PIC_DIR, "10002.png").isFile());
			assertEquals(R.drawable.friend, shadowOf(absent.getDrawable()).getCreatedFromResId());
			assertFalse(new File(MyApplication.PIC_DIR, "10003.png").exists());
		} finally {
			// The face is deleted in finally so that later tests find no face for 10002 on the
			// server.
			face.delete();
		}
	}
}
