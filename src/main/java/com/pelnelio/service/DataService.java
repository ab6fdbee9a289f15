package com.pelnelio.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.pelnelio.beans.ChatUser;
import com.pelnelio.beans.DataGroup;
import com.pelnelio.beans.DataUser;
import com.pelnelio.beans.UserNotSms;
import com.pelnelio.tools.Html2Text;
import com.pelnelio.tools.LogUtil;
import com.pelnelio.wogx.ChatActivity;
import com.pelnelio.wogx.MainActivity;
import com.pelnelio.wogx.R;
import com.cyronor.gxt.thrift.StructMessage;
import com.cyronor.gxt.thrift.StructOnlineResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Background service that polls the server every 10 seconds and keeps the shared static chat
 * state: session list, new-message list and system messages. onDestroy empties these lists, so
 * the next user's service starts with none of the last user's chats or notices.
 */
public class DataService extends Service {
	private Connection connection;//获取与服务器链接的实例
	public static List<ChatUser> userList = new ArrayList<ChatUser>();//聊天用户列表
	public static List<Map<String,String>> newInfoList = new ArrayList<Map<String,String>>();//最新消息列表
	private MyApplication myApp;//全局参数
	public static List<DataGroup> groupList=null;//存储群组的队列
    public  static List<DataUser> friendList=null;//标示可以发短信的链表
    public static List<DataUser> sysRecommendFrd= new ArrayList<DataUser>();//系统推荐好友
    public static List<DataGroup>  sysRecommendGrp= new ArrayList<DataGroup>();//系统推荐群组
    public static DataUser currentUser=null;//存储当前用户
    public static List<JSONObject> sendMsgList= new ArrayList<JSONObject>();
    public static  String verifyCode;   //注册验证码
    public static List<Map<String,String>> sysInfoList = new ArrayList<Map<String,String>>(); //系统推送消息列表
    public static String cur_user_phone;//当前用户手机号
    boolean isFlag=false;
    
    @Override
	public IBinder onBind(Intent intent) {
		return null;
	}
    
    @Override
	public void onCreate() {
		super.onCreate();
		 myApp = (MyApplication) getApplication();
	     connection = myApp.getConnection();
	}
  
    @Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.print("DataService onDestroy");
		// Setting this ends the polling loop started in onStartCommand. The loop checks it only
		// between iterations, so one more poll may still run afterwards.
		isFlag=true;
		newInfoList.clear();
		userList.clear();
		sysInfoList.clear();

	     currentUser=null;
	     friendList=null;
	     groupList=null;
	     sendMsgList.clear();

	}
    
    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each call to onStartCommand starts another polling thread. Two starts give two loops,
		// and both append to the same unsynchronized lists.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// An exception from requestNewInfo or sleep is printed and the loop continues.
				// Only isFlag stops it.
				while(!isFlag){
					try {
						requestNewInfo();
						Thread.sleep(10000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
		}).start();
		return super.onStartCommand(intent, flags, startId);
	}
    /**
     * <p>Title:requestNewInfo</p> 
     * <p>Description:不停的到服务器上获取最新数据</p>
     */
    public void requestNewInfo(){
    	StructOnlineResp respOffline;
    	double random=(Math.random());
    	try {
    		int randomOffset=(int) (random*100000000)+1;
			// Every poll sends online status 3. The messages in the response are then treated as
			// unread.
			respOffline = connection.setOnLineStatus(3);
			List<Map<String,String>> tmpList = getUnreadedMessageList(respOffline.messageList_);
				Log.e("--------tmpList----size:-----", tmpList.size()+"");
			// Duplicates are filtered by msg_id against every message seen so far. This makes the
			// check O(n*m), and newInfoList is never trimmed while the service runs.
			for (int i = 0; i < tmpList.size(); i++) {
				boolean flag =  false;
				for (int j = 0; j < newInfoList.size(); j++) {
					if(tmpList.get(i).get("msg_id").equals(newInfoList.get(j).get("msg_id"))){
						LogUtil.print("msg_id 相等:"+tmpList.get(i).get("msg_id"));
						flag = true;
						break;
					}
				}
				if(!flag){
					newInfoList.add(tmpList.get(i));
					// Messages whose content contains "<info" go only to sysInfoList. They are not
					// added to any chat session, but they still count in the notification total.
					if(!filterSysInfo(tmpList.get(i))){
						  LogUtil.print("----tmpList----"+tmpList.get(i).values().size());
						updateChatUser(tmpList.get(i));
						
					}
					
					if(newInfoList.size()>0){
						LogUtil.print("----createNotification-----");
					   // The count is the size of newInfoList, which holds every message seen
					   // since start, not just the ones from this poll.
					   createNotification(this,newInfoList.size());
					}
			        MyApplication myApp = (MyApplication) getApplication();
			        // This runs on the polling thread, not the UI thread. The session screen is
			        // refreshed only when it exists (on a phone, once its tab has been opened).
			        if(myApp.getAllSessionAcitvity() != null)
			        	myApp.getAllSessionAcitvity().updataListView();
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    /**
     * Converts server messages into string maps. is_readed always starts as "0", and numeric ids
     * become decimal strings so they can be compared with equals.
     */
    private List<Map<String,String>> getUnreadedMessageList(List<StructMessage> messageList){
    	List<Map<String,String>> unreadedMessageList = new ArrayList<Map<String,String>>();
    	for(int i = 0;i<messageList.size();i++){
	    	String msg_id = String.valueOf(messageList.get(i).msgid);
			String src_id = String.valueOf(messageList.get(i).fromid);
	    	String src_name = messageList.get(i).senderName;
	    	String content = messageList.get(i).msgCont;
	    	content=Html2Text.Html2Text(content);
	        String send_time = messageList.get(i).rtime;
	        String group_id = String.valueOf(messageList.get(i).gid);
	        HashMap<String, String> map = new HashMap<String, String>();
	        map.put("msg_id", msg_id);
	        map.put("src_id", src_id);
	        map.put("src_name", src_name);
	        map.put("content", content);
	        map.put("send_time", send_time);
	        map.put("is_readed", "0");
	        map.put("group_id", group_id);
	        LogUtil.print(" getUnreadedMessageList map:"+map);
	        unreadedMessageList.add(map);
    	}
		return unreadedMessageList;
    }
/**
 * <p>Title:createNotification</p> 状态栏中添加消息提醒 
 * <p>Description:</p> 
 * @param context
 * @param count
 */
public static void createNotification(Context context,int count) {
	  NotificationManager m_wogxManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	  // The notification always uses id 1. Cancelling first means a count of 0 or less just clears
	  // it, and a positive count replaces the previous one.
	  m_wogxManager.cancel(1);
	  if(count>0) {
		  Notification m_wogxNotification = new Notification();
		  Intent m_intent = new Intent(context, MainActivity.class);
		  // FLAG_GRANT_WRITE_URI_PERMISSION is not an activity launch flag.
		  m_intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		  // Opens MainActivity on tab index 2. FLAG_UPDATE_CURRENT refreshes the extras of any
		  // pending intent already created with request code 0.
		  m_intent.putExtra("tab_index", 2);//在2中
		  PendingIntent m_pendingIntent = PendingIntent.getActivity(context,0, m_intent,PendingIntent.FLAG_UPDATE_CURRENT);

		  m_wogxNotification.icon =R.drawable.newmsg;
		  m_wogxNotification.tickerText="您有"+count+"条新信息";
		  m_wogxNotification.defaults=Notification.DEFAULT_SOUND;
		  m_wogxNotification.setLatestEventInfo(context, "您有"+count+"条新信息","" ,m_pendingIntent);
		  m_wogxManager.notify(1, m_wogxNotification);
		  
	   }
	}
public void createChatUser(Map <String,String> map) {
	ChatUser user = new ChatUser();
    // group_id "1" marks a one-to-one chat, keyed by sender id. Any other value is a group chat,
    // keyed by group id. The two kinds share userList, so a user id equal to a group id gives the
    // same key.
    if(map.get("group_id").equals("1")){
    	user.setGroup(false);
    	user.setUser_id(Integer.valueOf(map.get("src_id")));
       
    }
    else{
    	// If the group is not found in groupList, the group name stays empty. groupList must be
    	// non-null here, or this throws.
    	String group_name = "";
    	for (int i = 0;i<groupList.size();i++) {
    		if (groupList.get(i).getGroup_id()==Integer.valueOf(map.get("group_id")).intValue()) {
				group_name = groupList.get(i).getGroup_name();
				break;
			}
    	}
    	user.setGroup_name(group_name);
    	user.setGroup(true);
    	user.setUser_id(Integer.valueOf(map.get("group_id")));
    } 
	user.setUser_name(map.get("src_name"));
	Log.e("--------src_name--------",map.get("src_name")+"");

    // A new session starts with one unread message.
    user.setNum(1);
    UserNotSms sms = new UserNotSms();
	sms.setContent(map.get("content"));
	Log.e("--------content--------",map.get("content"));
	sms.setGroup_id(Integer.valueOf(map.get("group_id")));
	sms.setIs_readed(map.get("is_readed"));
	sms.setMsg_id(Integer.valueOf(map.get("msg_id")));
	sms.setSrc_id(Integer.valueOf(map.get("src_id")));
	sms.setSrc_name(map.get("src_name"));
	Log.e("--------src_name--------",map.get("src_name")+"");
	sms.setSend_time(map.get("send_time"));
	user.getUser_sms().add(sms);
    userList.add(user);
}
public void updateChatUser(Map<String,String> map){
	// Finds the session by the same key rule as createChatUser. If none matches, a new session is
	// created.
	if(userList.size() == 0)
		createChatUser(map);
	else{	
		boolean isExist = false;
		int index = 0 ;
		if(map.get("group_id").equals("1")){
			 for (int i = 0; i < userList.size(); i++) {
				if(userList.get(i).getUser_id() == Integer.valueOf(map.get("src_id")).intValue()){
					isExist = true;
					index = i;
					break;
				}
			}
		}else{
			for (int i = 0; i < userList.size(); i++) {
				if(userList.get(i).getUser_id() == Integer.valueOf(map.get("group_id")).intValue()){
					isExist = true;
					index = i;
					break;
				}
			}
		}
		if(!isExist){
			 LogUtil.print("Create Chat User");
			createChatUser(map);
		} else{ 
				int num = userList.get(index).getNum();
				UserNotSms sms = new UserNotSms();
				sms.setContent(map.get("content"));
				sms.setGroup_id(Integer.valueOf(map.get("group_id")));
				sms.setIs_readed(map.get("is_readed"));
				sms.setMsg_id(Integer.valueOf(map.get("msg_id")));
				sms.setSrc_id(Integer.valueOf(map.get("src_id")));
				sms.setSrc_name(map.get("src_name"));
				sms.setSend_time(map.get("send_time"));
				userList.get(index).getUser_sms().add(sms);
				// isActivity 1 is treated as the open chat screen. The message is marked "2" and
				// passed straight to ChatActivity. Otherwise the unread count goes up by one.
				if(userList.get(index).getIsActivity()==1){
					String user_Name = userList.get(index).getUser_name();
					if (userList.get(index).isGroup()) {
						// In a group session, the name shown is the sender of this message, not
						// the session name.
						user_Name = map.get("src_name");
					}
				
					for (int i = 0;i < userList.get(index).getUser_sms().size();i++ ) {
						if (userList.get(index).getUser_sms().get(i).getMsg_id() == Integer.parseInt(map.get("msg_id"))) {
							userList.get(index).getUser_sms().get(i).setIs_readed("2");
							break;
						}
					}
					MyApplication myApp = (MyApplication) getApplication();
					ChatActivity chat = myApp.getChatActivity();
					// This call runs on the polling thread, and it fails if no ChatActivity is
					// registered.
					chat.receiveMsg(map.get("msg_id"),user_Name,map.get("send_time"), map.get("content"));
				}
				else{
					num++;
					userList.get(index).setNum(num);
				}
		}
	}
}
public boolean filterSysInfo(Map<String ,String> map){
	boolean flag = false;
	// content must be non-null. A null value throws, and the caller's catch then skips the rest of
	// the batch.
	if(map.get("content").indexOf("<info")!=-1){
		sysInfoList.add(map);
		flag = true;
	}
	return flag;
}
}
