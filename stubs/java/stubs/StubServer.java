/*
 * STAND-IN for the app's two outside servers, started together on this machine: the GXT Thrift service
 * (GxtStub, TBinaryProtocol over TSocket, on the port of R.string.port) and the small web API under
 * MyApplication.SERVER_URL (on WEB_PORT). It is not the real server. The web API answers the calls of
 * connect/Connection.java on GxtStub's state, keeps crash reports uploaded by ReportExceptionLog, and
 * serves avatars and downloads from a folder.
 *
 * Run: mvn -q test-compile exec:java -Dexec.mainClass=stubs.StubServer -Dexec.classpathScope=test
 */
package stubs;

import com.cyronor.gxt.thrift.GxtService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TServerSocket;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
	/** the same as R.string.port */
	public static final int GXT_PORT = 9090;
	public static final int WEB_PORT = 9091;
	public static final String WEB_URL = "http://127.0.0.1:" + WEB_PORT + "/";
	public static final File SEED = new File("stubs/seed.txt");

	public final GxtStub gxt = new GxtStub();
	/** upload/face/, upload/group/, download/ are served from here; uploaded crash files go to crash/ */
	public File files;
	/** the web API's paths in the order they were asked for */
	public final List<String> served = new CopyOnWriteArrayList<String>();
	private TServer thrift;
	private HttpServer web;

	public StubServer(File files) {
		this.files = files;
	}

	public void start() throws Exception {
		gxt.load(SEED);
		thrift = new TThreadPoolServer(new TThreadPoolServer.Args(new TServerSocket(new InetSocketAddress("127.0.0.1", GXT_PORT)))
				.processor(new GxtService.Processor<GxtStub>(gxt)).protocolFactory(new TBinaryProtocol.Factory()));
		Thread serving = new Thread(thrift::serve, "gxt-stand-in");
		serving.setDaemon(true);
		serving.start();
		web = HttpServer.create(new InetSocketAddress("127.0.0.1", WEB_PORT), 0);
		web.createContext("/", this::handle);
		web.start();
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> params = new HashMap<String, String>();
		String q = ex.getRequestURI().getRawQuery();
		if (q != null) {
			for (String pair : q.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		served.add(path);
		byte[] body;
		try (InputStream in = ex.getRequestBody()) {
			body = in.readAllBytes();
		}
		if (path.startsWith("upload/") || path.startsWith("download/")) {
			File f = new File(files, path);
			if (path.contains("..") || !f.isFile())
				reply(ex, 404, new byte[0]);
			else {
				// a plain stream: BitmapManager reads URL.getContent() as one, as it is on the phone
				ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
				reply(ex, 200, Files.readAllBytes(f.toPath()));
			}
			return;
		}
		String answer;
		synchronized (gxt) {
			try {
				answer = api(path, query(ex), body);
			} catch (JSONException e) {
				throw new IOException(e);
			}
		}
		if (answer == null)
			reply(ex, 404, new byte[0]);
		else
			reply(ex, 200, answer.getBytes(StandardCharsets.UTF_8));
	}

	/** The web API's answers, as the callers in the app read them; null for an unknown path. */
	private String api(String path, Map<String, String> p, byte[] body) throws IOException, JSONException {
		GxtStub.User me = p.containsKey("phone") ? gxt.userByPhone(p.get("phone")) : null;
		switch (path) {
		case "wetalk_usermsg_notsms/agree_apply_phone": {
			GxtStub.Group g = gxt.groups.get(Integer.parseInt(p.get("groupID")));
			boolean owner = me != null && g != null && g.ownerId == me.id;
			return owner && gxt.joinGroup(g, gxt.users.get(Integer.parseInt(p.get("userID")))) ? "1" : "0";
		}
		case "wetalk_usermsg_notsms/agree_invite_phone":
			return gxt.joinGroup(gxt.groups.get(Integer.parseInt(p.get("groupID"))), me) ? "1" : "0";
		case "wetalk_group/groupInfo_phone": {
			JSONArray list = new JSONArray();
			GxtStub.Group g = gxt.groups.get(Integer.parseInt(p.get("groupId")));
			if (g != null) {
				list.put(new JSONObject().put("group_id", g.id).put("group_name", g.name).put("group_note", g.note)
						.put("group_master", gxt.users.get(g.ownerId).phone).put("group_class", g.groupClass)
						.put("group_style", String.valueOf(g.style)));
			}
			return list.toString();
		}
		case "wetalk_User/friendInfo_phone": {
			JSONArray list = new JSONArray();
			GxtStub.User u = gxt.users.get(Integer.parseInt(p.get("userId")));
			if (u != null) {
				list.put(new JSONObject().put("user_id", u.id).put("user_name", u.name).put("user_note", u.note)
						.put("user_city", u.city).put("user_score", 0).put("user_sex", u.gender));
			}
			return list.toString();
		}
		case "wetalk_User/addFriend_phone": {
			GxtStub.User other = gxt.users.get(Integer.parseInt(p.get("userId")));
			if (me == null || other == null)
				return "-99";
			if (other == me)
				return "-2";
			if (me.friends.containsKey(other.id))
				return "0";
			gxt.befriend(me, other);
			return "1";
		}
		case "wetalk_group/appAddGroup_phone": {
			GxtStub.Group g = gxt.groups.get(Integer.parseInt(p.get("groupId")));
			if (me == null || g == null)
				return "-99";
			if (g.members.containsKey(me.id))
				return "-13";
			gxt.notice(gxt.users.get(g.ownerId), me, g, "join");
			return "0";
		}
		case "error_log_upload.jsp":
			return keepUpload(body) ? "ok" : "fail";
		default:
			return null;
		}
	}

	/** Keeps the file part of a multipart/form-data upload under files/crash/. */
	private boolean keepUpload(byte[] body) throws IOException {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int name = text.indexOf("filename=\"");
		int start = text.indexOf("\r\n\r\n", name);
		if (name < 0 || start < 0)
			return false;
		String boundary = text.substring(0, text.indexOf("\r\n"));
		int end = text.indexOf("\r\n" + boundary, start);
		String fileName = new File(text.substring(name + 10, text.indexOf('"', name + 10))).getName();
		File dir = new File(files, "crash");
		dir.mkdirs();
		Files.write(new File(dir, fileName).toPath(), Arrays.copyOfRange(body, start + 4, end < 0 ? body.length : end));
		return true;
	}

	public static void main(String[] args) throws Exception {
		StubServer server = new StubServer(new File(args.length > 0 ? args[0] : "stubs/files"));
		server.start();
		System.out.println("GXT stand-in on 127.0.0.1:" + GXT_PORT + ", web API on " + WEB_URL + " (files from " + server.files + ")");
		Thread.currentThread().join();
	}
}
