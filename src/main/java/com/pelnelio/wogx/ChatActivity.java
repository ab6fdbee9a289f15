/*
 * Shows one conversation, with a friend or a group picked by the src_id extra, as a list of
 * message rows built from the matching ChatUser's stored history in DataService.userList. mData
 * holds the rows as maps with send_time, content and src_name keys. sendMsg appends to both mData
 * and that shared history, while receiveMsg appends only to mData; both then refresh MyAdapter.
 * Outgoing text goes to the server on a separate HandlerThread through the shared Connection,
 * while the main-thread handler runs list refreshes for incoming messages. Leaving by the back key
 * or the close menu item clears every user's activity flag and returns to MainActivity on the tab
 * given by the from extra.
 */
package com.pelnelio.wogx;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.beans.ChatUser;
import com.pelnelio.beans.UserNotSms;
import com.pelnelio.service.Connection;
import com.pelnelio.service.DataService;
import com.pelnelio.service.MyApplication;
import com.pelnelio.tools.BitmapManager;
import com.pelnelio.tools.LogUtil;
import com.cyronor.gxt.thrift.RespResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChatActivity extends ListActivity {
	private Connection connection;
	private MyApplication myApp;
	private ArrayAdapter<String> nonClassTypeAdapter;
	private String msg;

	/**
	 * Id of the friend or group being chatted with, kept as a string and parsed to an int wherever
	 * it is compared or sent; a non-numeric value throws NumberFormatException.
	 */
	private String src_id;
	/**
	 * MainActivity tab to return to, read from the from extra and passed back as tab_index.
	 */
	private int tab_index=0;
	private TextView chatName=null;
	private Button send_bn=null;
	private EditText msg_content=null;
	private Button backButton_=null;
	private Button clear_=null;
	/**
	 * 1 marks a group chat: rows are prefixed with the sender name and a colon, and sending uses
	 * sendGroupMessage; 0 marks a friend chat.
	 */
	private int isGroup=0;
	/**
	 * Rows shown by MyAdapter, one map per message in display order; it is built from the ChatUser
	 * history, so sends must update both.
	 */
	private List<Map<String,Object>> mData=null;
	MyAdapter myAdapter=null;

	private String currentUserPhone;
	/**
	 * Created in onCreate on the main thread, so anything posted to it runs on the UI thread.
	 */
	private Handler handler=null;
	/**
	 * Backed by the sendMsg HandlerThread; posted sends run one at a time, in order, off the UI
	 * thread.
	 */
	private Handler mhandler=null;

	/**
	 * Set by onCreateContextMenu for the long-pressed row and read when the copy item is chosen.
	 */
	private String selectedChatContent="";
	private ProgressDialog progressDialog=null;
	boolean isInit=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.chat);
		myApp=(MyApplication)this.getApplication();
		connection=myApp.getConnection();

		chatName=(TextView)findViewById(R.id.chat_frd_name);
		send_bn=(Button)findViewById(R.id.send_bn);
		backButton_=(Button)findViewById(R.id.back);
		backButton_.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				updateChatActivity();
				finish();
			}
		});
		clear_=(Button)findViewById(R.id.clear);
		clear_.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only when rows are showing does it also clear the stored history of the matching
				// ChatUser, so a later getData for this chat starts empty.
				if(mData!=null && mData.size()>0){
					mData.clear();

					if(myAdapter!=null){
						myAdapter.notifyDataSetChanged();
					}

					int i=0;
					for(i=0;i<DataService.userList.size();i++){
						if(DataService.userList.get(i).getUser_id()==Integer.valueOf(src_id)){
							DataService.userList.get(i).getUser_sms().clear();
							break;
						}
					}
				}
			}
		});

		msg_content=(EditText)findViewById(R.id.sendMsg);
		send_bn.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View view){
				sendMsg();
			}
		});

		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// The starting intent must carry extras; these reads run on the Bundle returned by
		// getExtras.
		tab_index=bundle.getInt("from");
		src_id=bundle.getString("src_id");
		isGroup=bundle.getInt("isGroup");
		String sendername=bundle.getString("sendername");

		currentUserPhone=DataService.cur_user_phone;
		chatName.setText(sendername);
		String frdFaceUrl_=MyApplication.SERVER_URL+"upload/face/";
		if(isGroup==1){
			String groupFaceUrl_=MyApplication.SERVER_URL+"upload/group/";
			isMyGroup(Integer.parseInt(src_id));
		}


		ImageView me_img = (ImageView) findViewById(R.id.chat_user_img);
		// The current user's avatar lives at the server base URL plus upload/face/<user id>.png
		// and is loaded at 60 by 60.
		String faceUrl_=MyApplication.SERVER_URL+"upload/face/"+DataService.currentUser.getUser_id()+".png";
		BitmapManager.INSTANCE.loadBitmap(me_img,faceUrl_, 60, 60, false);

		mData = getData();
		myAdapter = new MyAdapter(this);
		setListAdapter(myAdapter);
		getListView().setDividerHeight(0);
		// Selecting position mData.size(), one past the last row, scrolls the list to the bottom
		// so the newest message is visible.
		getListView().setSelection(mData.size());
		// Long-pressing a row opens the copy menu built in onCreateContextMenu.
		this.registerForContextMenu(this.getListView());

		MyApplication myApp=(MyApplication)this.getApplication();
		// Stores this instance in the application object, where other code holding the application
		// can reach it.
		myApp.setChatActivity(this);

		// background thread used for sending messages to the server
		HandlerThread sendThread = new HandlerThread("sendMsg");
		sendThread.start();
		mhandler = new Handler(sendThread.getLooper());

		// Message 1001 shows a success toast and 1002 a failure toast; receiveMsg also posts its
		// list refresh runnables here.
		handler=new Handler(){
			public void dispatchMessage(Message msg)
			{
				super.dispatchMessage(msg);
				switch(msg.what)
				{
					case 1001:
						Toast.makeText(ChatActivity.this, "修改成功!", Toast.LENGTH_LONG).show();
						break;
					case 1002:
						Toast.makeText(ChatActivity.this, "修改失败!", Toast.LENGTH_LONG).show();
						break;
					default:
						break;
				}
			}
		};
	}


	/**
	 * Scans the whole group list without stopping early; true when any entry has this id and its
	 * master_phone equals the current user's phone, false for an empty list.
	 */
	public boolean isMyGroup(int groupID){
		boolean isMyGroup=false;
		int i=0;
		for(i=0;i<connection.groupList.size();i++){
			if(connection.groupList.get(i).groupid==groupID
					&& connection.groupList.get(i).master_phone.equals(currentUserPhone)){
				isMyGroup=true;
			}
		}
		return isMyGroup;
	}

	/**
	 * Returns group_class of the last entry with this id, or an empty string when none matches.
	 */
	public String getGroupClass(int groupID)
	{
		String groupClass="";
		int i=0;
		for(i=0;i<connection.groupList.size();i++){
			if(connection.groupList.get(i).groupid==groupID){
				groupClass=connection.groupList.get(i).group_class;
			}
		}
		return groupClass;
	}

	/**
	 * Rows come from the ChatUser whose id matches src_id; if none matches, the freshly made
	 * ChatUser is used instead.
	 */
	public List<Map<String, Object>> getData(){
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		int i=0;
		ChatUser chatUser=new ChatUser();
		for(i=0;i<DataService.userList.size();i++)
		{
			if(DataService.userList.get(i).getUser_id()==Integer.valueOf(src_id))
			{
				chatUser=DataService.userList.get(i);
				break;
			}
		}

		for(i=0;i<chatUser.getUser_sms().size();i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();

			String send_time=chatUser.getUser_sms().get(i).getSend_time();
			// Keeps characters 0 to 9 and 11 to 18, so a stamp of at least 19 characters becomes
			// its first ten characters, a space, then the next eight; shorter stamps throw
			// StringIndexOutOfBoundsException.
			send_time=send_time.substring(0,10)+" "+send_time.substring(11,19);
			map.put("send_time",send_time);
			String content="";
			// In groups the sender name and a colon are prefixed; onCreateContextMenu strips up to
			// the first colon when copying.
			if(isGroup==1) {
				content = chatUser.getUser_sms().get(i).getSrc_name() + ":" + chatUser.getUser_sms().get(i).getContent();
				Log.e("chatUser.getUser_sms content", content+"");
			}
			else {
				content = chatUser.getUser_sms().get(i).getContent();
				Log.e("chatUser.getUser_sms content else", content+"");
			}
			map.put("content",content);
			map.put("src_name", chatUser.getUser_sms().get(i).getSrc_name());


			list.add(map);
		}
		return list;
	}


	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		// Item id 2 is handled in onOptionsItemSelected.
		menu.add(0, 2, 2, "关闭当前聊天").setIcon(R.drawable.ico_closed_chat);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Closes the conversation: removes the first matching ChatUser from the shared list,
			// clears activity flags, then starts MainActivity with CLEAR_TOP and finishes this
			// screen.
			case 2:
				int i=0;
				for(i=0;i<DataService.userList.size();i++)
				{
					if(DataService.userList.get(i).getUser_id()==Integer.valueOf(src_id))
					{
						DataService.userList.remove(i);
						break;
					}
				}
				updateChatActivity();
				Intent intent=new Intent();
				intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(ChatActivity.this, MainActivity.class);
				Bundle bundle=new Bundle();
				bundle.putInt("tab_index", tab_index);
			    intent.putExtras(bundle);
				startActivity(intent);
				ChatActivity.this.finish();
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The send thread ends once the messages already handed to it are sent.
		mhandler.post(new Runnable() {
			public void run() {
				Looper.myLooper().quit();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press, ignoring key repeats, returns to MainActivity on the saved tab;
		// unlike the close item it keeps this chat in the user list.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			updateChatActivity();
			Intent intent=new Intent();
			intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(ChatActivity.this, MainActivity.class);
			Bundle bundle=new Bundle();
			bundle.putInt("tab_index", tab_index);
		    intent.putExtras(bundle);
			startActivity(intent);
			ChatActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The message is shown locally before the network send, and the local row stays whatever the
	 * send returns.
	 */
	public void sendMsg(){
		msg= msg_content.getText().toString();
		if(msg==null || msg.equals("")){
			Toast.makeText(this, "请输入发送内容!", Toast.LENGTH_SHORT).show();
			return;
		}
		// The input is cleared at once, before the background send starts; the send takes this
		// message's own copy, which a quick next message does not overwrite.
		msg_content.setText("");
		final String msg=this.msg;

		// Without an entry for this chat the message is kept in a throwaway history, as getData does.
		ChatUser chatUser=new ChatUser();
		LogUtil.print("DataService.userList.size()"+DataService.userList.size());
		LogUtil.print("src_id:"+src_id);
		for(int i=0;i<DataService.userList.size();i++){
			if(DataService.userList.get(i).getUser_id()==Integer.valueOf(src_id)){
				chatUser=DataService.userList.get(i);
				break;
			}
		}

		UserNotSms userNotSms=new UserNotSms();
		userNotSms.setContent(msg);
		// MyAdapter compares src_name against this exact marker to pick the own-message layout.
		userNotSms.setSrc_name("我说");
		userNotSms.setIs_readed("2");

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		userNotSms.setSend_time(formatter.format(new Date()));
		LogUtil.print("chatUser"+chatUser);
		// Appending to the shared history lets getData show this message when the chat is
		// reopened.
		chatUser.getUser_sms().add(userNotSms);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("send_time",formatter.format(new Date()));
		String content=(isGroup==1)?"我说:"+msg:msg;
		map.put("content", content);
		map.put("src_name", "我说");
		mData.add(map);
		myAdapter.notifyDataSetChanged();
		getListView().setSelection(mData.size());

		mhandler.post(new Runnable()
		{
			public void run() {
				try {
					JSONObject jsonParam = new JSONObject();
					String objType = (isGroup!=1)?"f":"g";
					jsonParam.put("objType",objType);
					jsonParam.put("msgCont",msg);
					jsonParam.put("frdID",src_id);
					jsonParam.put("phone",currentUserPhone);
					jsonParam.put("verifyCode",DataService.verifyCode);

					// Starts as OTHER_ERROR, so only a SUCCESS reply from the send call counts as
					// delivered.
					RespResult res= RespResult.OTHER_ERROR;
					if(isGroup==0)
					{
						Integer toUserID=Integer.parseInt(src_id);
						LogUtil.print("-------好友聊天-------"+toUserID);
						res = connection.sendUserMessage(toUserID,0,msg);
					}
					else
					{
						Integer groupID=Integer.parseInt(src_id);
						LogUtil.print("-------群聊天-------"+groupID);
						res = connection.sendGroupMessage(groupID,msg);
					}

					// Every reply other than SUCCESS becomes -1, so the network-failure toast
					// covers all failed sends.
					String result = (res.equals(RespResult.SUCCESS))? "1" : "-1";

					if(result.equals("-1")){
						Toast.makeText(ChatActivity.this, "网络异常,信息发送失败,请重试!", Toast.LENGTH_SHORT).show();
					}else if (result.equals("0")) {
						Toast.makeText(ChatActivity.this, "信息发送失败,请重试!", Toast.LENGTH_SHORT).show();
					}else if(result.equals("-500")){
						Toast.makeText(ChatActivity.this, "操作超时,请重新登录!", Toast.LENGTH_SHORT).show();
					}

				}catch(Exception ee){
					ee.printStackTrace();
					Toast.makeText(ChatActivity.this, "信息发送失败!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}


	/**
	 * Removes the first newInfoList entry whose msg_id matches, and posts the new row and the
	 * refresh to the main-thread handler.
	 */
	public void receiveMsg(final String msgId, final String src_name, String send_time, String content){
		final Map<String, Object> map = new HashMap<String, Object>();
		// Uses the same 19-character time reformatting as getData.
		map.put("send_time",send_time.substring(0,10)+" "+send_time.substring(11,19));
		String content_=(isGroup==1)?src_name+":"+content:content;
		map.put("content", content_);
		map.put("src_name",src_name);

		int j=0;
		for(j=0;j<DataService.newInfoList.size();j++){
			if(msgId.equals(DataService.newInfoList.get(j).get("msg_id"))){
				DataService.newInfoList.remove(j);
				break;
			}
		}

		handler.post(new Runnable(){
			public void run() {
				mData.add(map);
				myAdapter.notifyDataSetChanged();
				getListView().setSelection(mData.size());
			}});
	}


	/**
	 * Sets isActivity to 0 on every user in the shared list, not only on this chat's user.
	 */
	public void updateChatActivity(){
		int i=0;
		for(i=0;i<DataService.userList.size();i++){
			DataService.userList.get(i).setIsActivity(0);
		}
	}

	/**
	 * Saves the long-pressed row's text; in a group chat only the part after the first colon is
	 * kept, so a group row copies its message without the sender prefix.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		ViewHolder holder=(ViewHolder)info.targetView.getTag();
		selectedChatContent = holder.content.getText().toString();
		if(isGroup==1 && selectedChatContent.contains(":") && selectedChatContent.length() > selectedChatContent.indexOf(":"))
		{
			selectedChatContent=selectedChatContent.substring(selectedChatContent.indexOf(":")+1);
		}
			menu.setHeaderTitle("编辑");
			menu.add(0, 1, 0, "复制到剪切板");
	}

	/**
	 * Item 1 puts the saved text on the clipboard through the text-only ClipboardManager.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		Log.e("", "context item seleted content="+selectedChatContent);
		switch (item.getItemId()) {
			case 1:
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
				cm.setText(selectedChatContent);  
				return true;
			default:
				return super.onContextItemSelected(item);
		}
	}

	/**
	 * Renders mData rows; getItem and getItemId return fixed values, so nothing relies on them.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context){
			this.mInflater = LayoutInflater.from(context);
		}


		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder =null;
			Log.e("mData :", (mData.get(position)==null) + "");
			Log.e("src_name :", (mData.get(position).get("src_name")==null) + "");
			// The layout is chosen by src_name: own messages use chat_msg, others chat_msg_other.
			// A fresh view is inflated for every row and convertView is never reused, so each
			// holder always matches its layout.
			if(mData.get(position).get("src_name").equals("我说"))
			{
				convertView = mInflater.inflate(R.layout.chat_msg, null);
			}else {
				convertView = mInflater.inflate(R.layout.chat_msg_other, null);
			}

			holder = new ViewHolder();
			holder.send_time=(TextView)convertView.findViewById(R.id.send_time);
			holder.content=(TextView)convertView.findViewById(R.id.content);
			holder.src_name=(TextView)convertView.findViewById(R.id.src_name);
			// The tag lets onCreateContextMenu read the row's content view from the long-pressed
			// view.
			convertView.setTag(holder);

			holder.send_time.setText((String)mData.get(position).get("send_time"));
			holder.content.setText((String)mData.get(position).get("content"));
			holder.src_name.setText((String)mData.get(position).get("src_name"));
			return convertView;
		}
	}

	public final class ViewHolder{
		public TextView send_time;
		public TextView content;
		public TextView src_name;
	}

}
