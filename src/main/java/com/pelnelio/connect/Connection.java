/*
 * Fetches data from the server by HTTP POST and turns JSON arrays into message maps, DataUser or
 * DataGroup objects. Each method catches its own failures, so callers get an empty or partly
 * filled list, or a code string, instead of an exception. The static client, connection, ret and
 * list fields are shared by all calls, which lets cancelConnect shut down whichever request is
 * running. readStream turns each response body into bytes before it is parsed.
 */
package com.pelnelio.connect;

import com.pelnelio.beans.DataGroup;
import com.pelnelio.beans.DataUser;
import com.pelnelio.service.DataService;
import com.pelnelio.tools.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * http请求相关操作
 * 
 *
 */
public class Connection
{
	/**
	 * Set by requestData and sendJsonData for one request and cleared in their finally blocks, so
	 * cancelConnect sees it only while one of those requests runs.
	 */
	private static DefaultHttpClient httpClient = null;
	/**
	 * Result of requestData; it keeps its last value across calls, and cancelConnect sets it to
	 * "-101".
	 */
	private static String ret = "-1";
	/**
	 * Shared by getFriendList and getGroupList so that cancelConnect can disconnect them;
	 * getJSONArray uses a local of the same name, which cancelConnect cannot reach.
	 */
	private static HttpURLConnection conn = null;
	private static List<DataUser>  user_List = null;
	private static List<DataGroup> group_List = null;

	/**
	 * Each element needs msg_id, src_id, src_name, content, send_time and group_id; a missing key
	 * is caught, and the maps parsed before it are returned. Every map also gets is_readed "0". A
	 * non-200 status gives an empty list.
	 */
	public static List<Map<String, String>> getJSONArray(String path) throws Exception {
		LogUtil.print("start request data from  service................");
		List<Map<String, String>> list = new ArrayList<Map<String,String>>();
		HttpURLConnection conn =null;
		try {
			URL url = new URL(path);
			try {
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(10000);
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					byte[] data = readStream(conn.getInputStream());
					String json = new String(data);
					JSONArray jsonArray = new JSONArray(json);
					JSONObject item;
					for (int i = 0; i < jsonArray.length(); i++) {
						item = jsonArray.getJSONObject(i);
						String msg_id = item.getString("msg_id");
						String src_id = item.getString("src_id");
						String src_name = item.getString("src_name");
						String content = item.getString("content");
						String send_time = item.getString("send_time");
						String group_id = item.getString("group_id");
						
						Map<String, String> map = new HashMap<String, String>();
						map.put("msg_id", msg_id);
						map.put("src_id", src_id);
						map.put("src_name", src_name);
						map.put("content", content);
	    				map.put("send_time", send_time);
	    				map.put("is_readed", "0");
	    				map.put("group_id", group_id);
	    				list.add(map);
					}
				}
			}  catch (Exception e) {
				LogUtil.print("end................");
			}	
			finally{
				if(conn!=null){
					conn.disconnect();
				}
			}
			
		} catch (Exception e) {
			LogUtil.print("end................");
		}
		return list;
	}
	
	//读取输入流为字节数组
	public static byte[] readStream(InputStream inputStream) throws Exception
	{
		// Copies in 1024-byte chunks until read returns -1, then closes both streams; if read
		// throws, the closes are skipped and the exception goes to the caller.
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer  = new byte[1024];
		int len = 0;
		while( (len = inputStream.read(buffer)) != -1){
			bout.write(buffer, 0, len);
		}
		bout.close();
		inputStream.close();
		return bout.toByteArray();
	}
	/**
	 * 获取好友列表
	 *
	 * @param path
	 * @return List<DataUser>
	 */
	public static List<DataUser> getFriendList(String path,int type ) {
		
		// Stored in the shared field and returned from it; cancelConnect sets that field to null
		// if it runs while conn is open.
		user_List = new ArrayList<DataUser>();
		try {
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setRequestMethod("POST");
			// Only a 200 reply is parsed; any other status returns the empty list.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				byte[] data = readStream(is);
				String json = new String(data);
				JSONArray jsonArray = new JSONArray(json);
				JSONObject item;
				for (int i = 0; i < jsonArray.length(); i++) {
					item = jsonArray.getJSONObject(i);
					// A failure in any element, from JSON or from Integer.parseInt, leaves the
					// loop, and the users read before it are returned.
					DataUser user = setDataUser(item,type);
					user_List.add(user);
				}
			}
		} catch (Exception e) {
		} finally{
			if(conn!=null){
				conn.disconnect();
				conn = null;
			}
		}
		return user_List;
		
	}
	/**
	 * 
	 *  设置DataUser参数
	 *  
	 * */
	public static DataUser setDataUser(JSONObject item,int type) throws JSONException{
		
		String user_id = item.getString("user_id");
		String user_name = item.getString("user_name");
		String user_note = item.getString("user_note");
		String user_city = item.getString("user_city");
		int user_score = item.getInt("user_score");
		String user_sex = item.getString("user_sex");
		// With type 1 every element writes its "code" into DataService.verifyCode, so once the
		// list is read the last element's code remains.
		if(type==1){
			DataService.verifyCode = item.getString("code");
		}
		// A JSON null read by getString arrives as the text "null": a null name shows the user id,
		// a null city or sex a fixed label, and an empty note a fixed text.
		if(user_name.equals("null")){
			user_name = user_id;
		}
		if(user_note.equals("")){
			user_note = "这个人很神秘";
		}
		
		if(user_city.equals("null")){
			user_city = "保密";
		}
		if(user_sex==null){
			LogUtil.print("----空------");
		}
		if(user_sex.equals("null")){
			user_sex = "保密";
		}
		DataUser user = new DataUser();
		user.setUser_name(user_name);
		user.setUser_note(user_note);
		// user_id must be a decimal integer such as "15"; otherwise NumberFormatException, which
		// is not a JSONException, goes to the caller.
		user.setUser_id(Integer.parseInt(user_id));
		user.setUser_score(user_score);
		user.setUser_city(user_city);
		user.setUser_sex(user_sex);
	   
		return user;
	}
	/**
	 * 
	 * 群信息列表请求
	 * 
	 * */
	public static List<DataGroup> getGroupList(String path) {
		
		group_List = new ArrayList<DataGroup>();
		try {
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setRequestMethod("POST");
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				byte[] data = readStream(conn.getInputStream());
				String json = new String(data);
				JSONArray jsonArray = new JSONArray(json);
				JSONObject item;
				for (int i = 0; i < jsonArray.length(); i++) {
					item = jsonArray.getJSONObject(i);
					
					String group_id = item.getString("group_id");
					String group_name = item.getString("group_name");
					String group_note = item.getString("group_note");
					String group_master = item.getString("group_master");
					String group_class = item.getString("group_class"); 
					String group_style = item.getString("group_style");
					
					//群类型转换
					System.out.println("group_style------------------:"+group_style);
					// Codes "1", "2" and "8" become fixed labels; any other value, such as "5", is
					// stored as the raw string.
					if (group_style.equals("1")) {
						group_style = "互动群";
						System.out.println("互动群");
					}
					if (group_style.equals("2")) {
						group_style = "广播群";
						System.out.println("广播群");
					}
					if (group_style.equals("8")) {
						group_style = "班级群";
						System.out.println("班级群");
					}	
					//默认值处理
					if(group_name.equals("null")){
						group_name = group_id;
					}
					if(group_note.equals("")){
						group_note = "群主很低调";
					}
					
					if(group_class.equals("null")){
						group_class = "其它分类";
					}
					
					DataGroup group = new DataGroup();
					
					group.setGroup_id(Integer.parseInt(group_id));
					group.setGroup_name(group_name);
					group.setGroup_master(group_master);
					group.setGroup_note(group_note);
					group.setGroup_class(group_class);
					group.setGroup_style(group_style);
								
					group_List.add(group);
				
				}
			}
		} catch (Exception e) {
			// Logs the exception and returns the groups added before the failure.
			LogUtil.print(e+"");
		}
		finally{
			if(conn!=null){
				conn.disconnect();
				conn = null;
			}
		}
		return group_List;
		
	}
	
	//普通请求
	public static String requestData(String url) {
		
		// Returns the body of a 200 reply; on failure or any other status it returns the static
		// ret unchanged: "-1" at first, the previous result after a success, or "-101" after
		// cancelConnect.
		try {
			HttpPost request = new HttpPost(url);
			// A new client per call with 10-second connect and socket timeouts, kept in the static
			// field so that cancelConnect can shut it down mid-request.
			httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 10000);
			HttpResponse httpResponse = httpClient.execute(request);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				ret = EntityUtils.toString(httpResponse.getEntity()) + "";
			}
		} catch (Exception e) {
			
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
				httpClient = null;
			}
		}
		return ret;
	}
	//取消请求
	public static void cancelConnect()
	{
		// Shuts down the HTTP client and disconnects the URL connection when each is set; the list
		// fields are cleared only when conn is set, and ret becomes "-101" either way.
		if (httpClient != null)
		{
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}
		if(conn!=null){
			conn.disconnect();
			conn = null;
			user_List = null;
			group_List = null;
		}
		ret = "-101";	
	}

	/**
	 * Posts five values from json as a UTF-8 form; objType, msgCont, frdID, phone and verifyCode
	 * must all be present, or the JSONException is caught and "-1" is returned.
	 */
	public static String sendJsonData(String url,JSONObject json)
	{
		
		// This local hides the static ret, so each call starts at "-1" and the "-101" from
		// cancelConnect never reaches it.
		String ret = "-1";
		try {
			HttpPost request = new HttpPost(url);
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("objType", json.getString("objType")));
			nameValuePairs.add(new BasicNameValuePair("msgCont", json.getString("msgCont")));
			nameValuePairs.add(new BasicNameValuePair("frdID", json.getString("frdID")));
			nameValuePairs.add(new BasicNameValuePair("phone", json.getString("phone")));
			nameValuePairs.add(new BasicNameValuePair("verifyCode", json.getString("verifyCode")));
			request.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));
			httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 10000);
			
			HttpResponse httpResponse = httpClient.execute(request);
			
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				ret = EntityUtils.toString(httpResponse.getEntity()) +"";
			}
		} catch (Exception e) {
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
				httpClient = null;
			}
		}
		return ret;
	}
}
