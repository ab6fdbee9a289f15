/*
 * Shows the user's friends from DataService.friendList as a searchable list and keeps that list,
 * the shared DataService lists and the connection's caches in step. getData turns each friend into
 * a row map, MyAdapter draws the rows, and a ViewHolder tag on each row lets the click handlers
 * read the friend id back. Tapping a row opens a chat. A long press offers the profile or
 * deletion. Deletion calls the server on a worker thread and hands the result through handler to
 * requestResult on the UI thread. On the first launch it can also copy phone-contact names into
 * friend remarks, matched by phone number.
 */
package com.pelnelio.wogx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.beans.DataUser;
import com.pelnelio.beans.LocalContactBean;
import com.pelnelio.service.Connection;
import com.pelnelio.service.DataService;
import com.pelnelio.service.DataUpdate;
import com.pelnelio.service.MyApplication;
import com.pelnelio.tools.BitmapManager;
import com.pelnelio.tools.Constants;
import com.pelnelio.tools.DataFilter;
import com.pelnelio.tools.LogUtil;
import com.pelnelio.tools.PinYinHelper;
import com.cyronor.gxt.thrift.RespResult;
import com.cyronor.gxt.thrift.StructFriend;
import com.cyronor.gxt.thrift.StructUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的好友列表
 */
public class MyFriendActivity extends Activity implements View.OnClickListener {
	/**
	 * Full list of row maps, each with string values under "img", "user_name", "user_note" and
	 * "user_id". Search filtering always starts from this list, and deletion removes rows from it.
	 */
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	/**
	 * Result of the last search filter. It is created lazily in beforeTextChanged and shown by the
	 * adapter in place of mData while a search is active.
	 */
	private List<Map<String, Object>> mDataTemp_ = null;// 搜索过滤后的数据
	/**
	 * Stays null when onCreate finds no friends; updataFriendList creates it later when the first
	 * friend arrives.
	 */
	MyAdapter myAdapter = null;
	private MyApplication myApp;
	private RelativeLayout layoutWhenNo_;// 无好友时出现
	private ImageButton btn_add_;
	/**
	 * Id, as a string, of the row that was last long-pressed. It is set in onCreateContextMenu and
	 * read by showFriendInfo, delFriend and requestResult.
	 */
	private String userId;
	private Connection connection;
	private String currentUserPhone;
	private EditText editText_;
	/**
	 * Base for avatar URLs: getData builds uploadUrl + "face/" + id + ".png", so id 42 gives
	 * SERVER_URL + "upload/face/42.png".
	 */
	private String uploadUrl = MyApplication.SERVER_URL + "upload" + "/";
	/**
	 * Built during construction on the main thread, so runnables posted to it from worker threads
	 * run on the UI thread.
	 */
	private Handler handler = new Handler();
	private TextView tv_search_no_;
	private LinearLayout ly_search_no_;
	private Context context_ = this;
	/**
	 * Shared by deletion and the remark sync; it refers to whichever progress dialog was opened
	 * last.
	 */
	private ProgressDialog progressDialog = null;
	private ListView listViewFriends_;
	private ImageButton btn_add_whenno_;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfriend);
		listViewFriends_ = (ListView) findViewById(R.id.list_friends);
		layoutWhenNo_ = (RelativeLayout) findViewById(R.id.layout_haveno_friend_add);
		btn_add_ = (ImageButton) findViewById(R.id.Button_add_friend);
		btn_add_whenno_ = (ImageButton) findViewById(R.id.Button_add_friend_when_no);
		editText_ = (EditText) findViewById(R.id.edtext_search_friend);
		tv_search_no_ = (TextView) findViewById(R.id.textView_no_user);
		ly_search_no_ = (LinearLayout) findViewById(R.id.linner_no_user);
		// 根据DataService中的好友数据初始化列表
		myApp = (MyApplication) getApplication();
		connection = myApp.getConnection();
		// With friends present, the rows and adapter are built now. Otherwise the empty-state
		// layout is shown and myAdapter stays null.
		if (DataService.friendList != null && DataService.friendList.size() > 0) {
			mData = getData();
			myAdapter = new MyAdapter(this, mData);// 根据数据及布局和适配器初始化
			listViewFriends_.setAdapter(myAdapter);
			layoutWhenNo_.setVisibility(View.GONE);
			listViewFriends_.setVisibility(View.VISIBLE);
		} else {
			layoutWhenNo_.setVisibility(View.VISIBLE);
			listViewFriends_.setVisibility(View.GONE);
		}
		listViewFriends_.setDividerHeight(2);
		listViewFriends_.setDivider(getResources().getDrawable(R.drawable.line));
		currentUserPhone = DataService.cur_user_phone;
		// Needed so a long press on a row reaches onCreateContextMenu.
		registerForContextMenu(listViewFriends_);
		setOnclickListenner();// 设置监听
		MyApplication myApp = (MyApplication) getApplication();
		myApp.setMyFriendActivity(this);

		// 判断是不是第一次登录
		shared = getSharedPreferences(Constants.SHAREDPRE, Context.MODE_PRIVATE);
		// A missing key reads as 0. The flag is set to 1 right after the dialog is shown, so the
		// sync prompt appears only once, whether the user confirms or cancels.
		int firstLogin = shared.getInt("firstLoginIndex", 0);
		if (firstLogin == 0) {
			// 第一次登录，弹出提示，是否同步好友列表的备注
			showUpdateFriendRemarkDialog();
			shared.edit().putInt("firstLoginIndex", 1).commit();
		}
	}

	/**
	 * 恢复好友列表数据
	 */
	public List<Map<String, Object>> getData() {
		// Builds one map per DataService.friendList entry, in the same order. For name "Li" and id
		// 7, user_name becomes "Li(7)". user_id is stored as a string so it can be compared with
		// TextView text and with userId.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < DataService.friendList.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("img", uploadUrl + "face/" + DataService.friendList.get(i).getUser_id() + ".png");
			map.put("user_name", DataService.friendList.get(i).getUser_name() + "(" + DataService.friendList.get(i).getUser_id()
					+ ")");
			map.put("user_note", "简介" + DataService.friendList.get(i).getUser_note());
			map.put("user_id", DataService.friendList.get(i).getUser_id() + "");
			list.add(map);
		}
		return list;
	}

	/** 长按 **/
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// targetView is the long-pressed row; its tag is the ViewHolder set in getView, and its
		// user_id TextView gives the friend id. Item ids 1 and 2 are the ones
		// onContextItemSelected dispatches on.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		ViewHolder viewHolder = (ViewHolder) info.targetView.getTag();
		userId = viewHolder.user_id.getText().toString();
		menu.clear();
		menu.setHeaderTitle("个人功能");
		menu.add(0, 1, 0, "好友资料");
		menu.add(0, 2, 0, "删除好友");
	}

	/**
	 * 判断当前点击的是哪一个Item，进行对应的跳转
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == 1) { // 查看资料
			showFriendInfo();
		} else if (item.getItemId() == 2) { // 删除
			delFriend();
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * 显示好友资料
	 */
	public void showFriendInfo() {
		// Linear search by numeric id. userId is expected to belong to a current friend; otherwise
		// frd stays null when its getters are called below.
		DataUser frd = null;
		for (int i = 0; i < DataService.friendList.size(); i++) {
			if (DataService.friendList.get(i).getUser_id() == Integer.valueOf(userId)) {
				frd = DataService.friendList.get(i);
				break;
			}
		}
		// Every profile field travels as a string; the score is turned into one by concatenating
		// it with "".
		Intent intent = new Intent();
		intent.setClass(MyFriendActivity.this, FriendInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("frd_id", userId);
		bundle.putString("frd_name", frd.getUser_name());
		bundle.putString("frd_note", frd.getUser_note());
		bundle.putString("frd_city", frd.getUser_city());
		bundle.putString("frd_scole", frd.getUser_score() + "");
		bundle.putString("frd_sex", frd.getUser_sex());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 删除好友
	 */
	public void delFriend() {
		// Only the positive button starts the deletion; the negative button just closes the
		// dialog.
		new AlertDialog.Builder(MyFriendActivity.this).setTitle("高校E通").setMessage("您确定要删除该好友吗?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Cancelling the progress dialog closes the transport of the connection
						// that the worker thread is using for deleteFriend.
						progressDialog = ProgressDialog.show(MyFriendActivity.this, "", "数据处理中.....", true);
						progressDialog.setCancelable(true);
						progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								connection.getTransport().close();
							}
						});
						// The remote call runs off the UI thread. Its result goes to
						// requestResult, which posts all view work back through handler.
						new Thread(new Runnable() {
							public void run() {
								// Result code: "1" only when the server answers
								// RespResult.SUCCESS, "0" for any other answer.
								String ret = "0";
								int userID = Integer.parseInt(userId);
								RespResult respResult = connection.deleteFriend(userID);
								if (respResult.equals(RespResult.SUCCESS)) {
									ret = "1"; // 成功
								} else {
									ret = "" + 0; // 失败
								}
								requestResult(ret);// 结果
								progressDialog.dismiss();
							}
						}).start();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		}).create().show();
	}

	/**
	 * Maps a result code to a toast. On "1" it removes the friend in userId from every cache. The
	 * work is posted to the UI thread because it touches views and the adapter. Codes other than
	 * "1", "0", "-1" and "-500" do nothing.
	 */
	public void requestResult(final String ret) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (ret.equals("1")) {
					Toast.makeText(MyFriendActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
					// Removes the first mData row with a matching user_id, then switches to the
					// empty layout if no rows remain. For example, deleting the only friend leaves
					// size 0, so layoutWhenNo_ is shown and the list is hidden.
					for (int i = 0; i < mData.size(); i++) {
						if (mData.get(i).get("user_id").equals(userId)) {
							Map<String, Object> row = mData.remove(i);
							// 搜索过滤中的列表也要去掉
							if (mDataTemp_ != null) {
								mDataTemp_.remove(row);
							}
							if (mData.size() > 0) {
								layoutWhenNo_.setVisibility(View.GONE);
								listViewFriends_.setVisibility(View.VISIBLE);
							} else {
								layoutWhenNo_.setVisibility(View.VISIBLE);
								listViewFriends_.setVisibility(View.GONE);
							}
							break;
						}
					}
					// Removes the first match from DataService.friendList and DataService.userList
					// as well. Otherwise onResume would rebuild the deleted row from friendList.
					for (int i = 0; i < DataService.friendList.size(); i++) {
						if (DataService.friendList.get(i).getUser_id() == Integer.valueOf(userId)) {
							DataService.friendList.remove(i);
							break;
						}
					}
					for (int i = 0; i < DataService.userList.size(); i++) {
						if (DataService.userList.get(i).getUser_id() == Integer.valueOf(userId)) {
							DataService.userList.remove(i);
							break;
						}
					}
					// 更新联系人列表
					for (int i = 0; i < connection.allContacts.size(); i++) {
						if (connection.allContacts.get(i).user_id == Integer.parseInt(userId)) {
							connection.allContacts.remove(i);
						}
					}
					// Sessions are refreshed before the adapter redraws from its current list.
					DataUpdate.getInsance().updateAllSession(MyFriendActivity.this);
					myAdapter.notifyDataSetChanged();
				} else if (ret.equals("0")) {
					Toast.makeText(MyFriendActivity.this, "操作失败,请稍后再试", Toast.LENGTH_SHORT).show();
				} else if (ret.equals("-1")) {
					Toast.makeText(MyFriendActivity.this, "网络连接异常,请稍后再试", Toast.LENGTH_SHORT).show();
				} else if (ret.equals("-500")) {
					Toast.makeText(MyFriendActivity.this, "操作超时,请重新登录!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 当按下menu键的时候
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 and 2 are dispatched in onOptionsItemSelected.
		menu.add(0, 1, 1, "添加好友").setIcon(R.drawable.ico_add_frd);
		menu.add(0, 2, 2, "我的资料").setIcon(R.drawable.ico_my_info);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 当按下menu键的时候菜单中各项处理
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Opens the same friend search, with type 0, as the two add buttons in onClick.
		if (item.getItemId()==1){
			Intent intent = new Intent();
			intent.setClass(this, SearchFriendActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 0); // type=0
			intent.putExtras(bundle);
			this.startActivity(intent);
		}else if(item.getItemId()==2){
			Intent intent=new Intent().setClass(this, ModifyUserInfoActivity.class);
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event, not key repeats, quits the whole app through the main
		// activity. Returning true keeps the default finish from running.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			MyApplication myApp=(MyApplication) getApplication();
			myApp.getMainActivity().quitwogx();// 点击返回键退出

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * 接收到别人加我为好友的时候 更新我的好友列表
	 */
	public void updataFriendList(DataUser user) {
		// Builds the new row in the same format as getData and appends it to mData at once. The
		// adapter work is posted to handler so it runs on the UI thread.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("img", uploadUrl + "face/" + user.getUser_id() + ".png");
		map.put("user_name", user.getUser_name() + "(" + user.getUser_id() + ")");
		map.put("user_note", "简介" + user.getUser_note());
		map.put("user_id", user.getUser_id() + "");
		mData.add(map);
		handler.post(new Runnable() {

			@Override
			public void run() {
				// If onCreate had no friends, no adapter exists yet, so one is created over mData
				// and attached to the list.
				if (myAdapter == null) {
					myAdapter = new MyAdapter(context_, mData);// 根据数据及布局和适配器初始化
					listViewFriends_.setAdapter(myAdapter);
					myAdapter.notifyDataSetChanged();
				}
				myAdapter.setmAdapterData(mData);
				myAdapter.notifyDataSetChanged();
				layoutWhenNo_.setVisibility(View.GONE);
				listViewFriends_.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 设置监听
	 */
	@Override
	public void onClick(View v) {
		// Both add buttons, the one in the list view and the one in the empty-state layout, open
		// the friend search with type 0.
		switch (v.getId()) {
		case R.id.Button_add_friend:
			Intent intent = new Intent();
			intent.setClass(this, SearchFriendActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 0); // type=0
			intent.putExtras(bundle);
			this.startActivity(intent);
			break;
		case R.id.Button_add_friend_when_no:
			Intent intent_ = new Intent();
			intent_.setClass(this, SearchFriendActivity.class);
			Bundle bundle_ = new Bundle();
			bundle_.putInt("type", 0); // type=0
			intent_.putExtras(bundle_);
			this.startActivity(intent_);
			break;
		default:
			break;
		}
	}

	/**
	 * Must run after the views are found in onCreate, since it attaches listeners to the two
	 * buttons, the search box and the list.
	 */
	public void setOnclickListenner() {
		btn_add_.setOnClickListener(this);
		btn_add_whenno_.setOnClickListener(this);
		// 给编辑框添加监听
		editText_.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Makes sure mDataTemp_ is not null before the first text change.
				if (mDataTemp_ == null) {
					mDataTemp_ = new ArrayList<Map<String, Object>>();
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 这里用原始mdata数据来做过滤查询
				final String name = String.valueOf(s);
				LogUtil.print("-----name------:" + name);
				// Filtering always reads the full mData, so deleting characters widens the results
				// again. With no matches, the "没有找到：" message replaces the list. With matches, the
				// adapter is pointed at mDataTemp_.
				if (mData != null && mData.size() > 0) {
					mDataTemp_ = DataFilter.getFriendsByName(mData, name);// 根据名称过滤，设置mAdapterData_
					if (mDataTemp_ != null) {
						if (mDataTemp_.size() == 0) {
							ly_search_no_.setVisibility(View.VISIBLE);
							listViewFriends_.setVisibility(View.GONE);
							tv_search_no_.setText("没有找到：" + name);
						} else {
							ly_search_no_.setVisibility(View.GONE);
							listViewFriends_.setVisibility(View.VISIBLE);
							myAdapter.setmAdapterData(mDataTemp_);
							myAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		});

		listViewFriends_.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The row's ViewHolder tag holds the friend's id and display name as TextView
				// text.
				final ViewHolder viewHolder = (ViewHolder) v.getTag();
				// 更新联系人好友
				MainActivity.createChatUser(viewHolder.user_name.getText().toString(), viewHolder.user_id.getText().toString(), "0");
				// 更新联系人列表
				DataUpdate.getInsance().updateAllSession(MyFriendActivity.this);
				// 如果有这个图标的信息,移除
				for (int i = DataService.newInfoList.size() - 1; i >= 0; i--) {
					if (viewHolder.user_id.getText().equals(DataService.newInfoList.get(i).get("src_id"))) {
						if (DataService.newInfoList.get(i).get("group_id").equals("1")) {
							// 如果通知栏点击了,这里要取消掉
							DataService.newInfoList.remove(i);
						}
					}
				}
				// The notification is reissued with the count of entries that remain.
				if (DataService.newInfoList.size() > 0) {
					DataService.createNotification(context_, DataService.newInfoList.size());
				}
				// 获取数据集
				for (int i = 0; i < DataService.userList.size(); i++) {
					if (DataService.userList.get(i).getUser_id() == Integer.valueOf(viewHolder.user_id.getText().toString()))//获取当前好友userId,遍历集合
					{
						DataService.userList.get(i).setNum(0);
						DataService.userList.get(i).setIsActivity(1);
						break;
					}
				}

				//如果有该好友，则删除
				for (int i = 0; i < connection.friendList.size(); i++) {
					if (connection.friendList.get(i).user.getUserid() == Integer.valueOf(viewHolder.user_id.getText().toString())){
						connection.friendList.remove(i);
						break;
					}
				}

				// ChatActivity receives the friend id as src_id and the display name as
				// sendername; isGroup 0 and from 0 follow the inline comments below.
				Intent intent = new Intent();
				intent.setClass(context_, ChatActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("src_id", viewHolder.user_id.getText() + ""); // 把数据放入bundle
				// 用于显示名字
				bundle.putString("sendername", viewHolder.user_name.getText() + ""); // 把数据放入bundle
				// 0表示个人，1表示组
				bundle.putInt("isGroup", 0);// 如果是0 将显示跳转后的个人列表，否则将显示组列表
				// 0表示是从列表点击跳过来，1表示从新消息进入
				bundle.putInt("from", 0);
				intent.putExtras(bundle);
				MyFriendActivity.this.startActivity(intent);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Acts only when onCreate built an adapter. It rebuilds mData from DataService.friendList
		// to pick up changes made elsewhere, and points the adapter back at the full list, so any
		// active filter is no longer shown.
		if (mData != null && myAdapter != null && layoutWhenNo_ != null && listViewFriends_ != null) {
			LogUtil.print("----------------onResume----------");
			if (DataService.friendList.size() > 0) {
				mData = getData();
				myAdapter.setmAdapterData(mData);
				myAdapter.notifyDataSetChanged();
				layoutWhenNo_.setVisibility(View.GONE);
				listViewFriends_.setVisibility(View.VISIBLE);
			} else {
				layoutWhenNo_.setVisibility(View.VISIBLE);
				listViewFriends_.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * restore items of the Listview
	 */
	public final class ViewHolder {
		public ImageView img;
		public TextView user_name;
		public TextView user_note;
		public TextView user_id;
	}

	/**
	 * 内部类 适配器 恢复内容
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Map<String, Object>> mAdapterData_ = null;

		/**
		 * 构造函数
		 * 
		 * @param context
		 * @param data
		 */
		public MyAdapter(Context context, List<Map<String, Object>> data) {
			mInflater = LayoutInflater.from(context);
			mAdapterData_ = data;
		}

		public void setmAdapterData(List<Map<String, Object>> _mAdapterData) {
			this.mAdapterData_ = _mAdapterData;
		}

		@Override
		public int getCount() {
			return mAdapterData_.size();
		}

		/**
		 * Neither getItem nor getItemId maps positions to data; callers read the row's ViewHolder
		 * tag instead.
		 */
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
			ViewHolder viewHolder;
			// A recycled convertView already carries its ViewHolder, so rows are inflated only
			// when convertView is null.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.friendlist, null);
				viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
				viewHolder.user_name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.user_note = (TextView) convertView.findViewById(R.id.note);
				viewHolder.user_id = (TextView) convertView.findViewById(R.id.userId);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			LogUtil.print("Myfriend Img URL:" + mAdapterData_.get(position).get("img"));
			// Loads the avatar from the row's "img" URL into the ImageView at 60 by 60.
			BitmapManager.INSTANCE.loadBitmap(viewHolder.img, mAdapterData_.get(position).get("img").toString(), 60, 60, false);
			viewHolder.user_name.setText((String) mAdapterData_.get(position).get("user_name"));
			viewHolder.user_note.setText((String) mAdapterData_.get(position).get("user_note"));
			viewHolder.user_id.setText((String) mAdapterData_.get(position).get("user_id"));
			return convertView;
		}
	}

	private SharedPreferences shared = null;
	/**
	 * On any message it dismisses progressDialog and rebuilds the list from
	 * DataService.friendList, the same way onResume does.
	 */
	private Handler refreHandler_ = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			if (DataService.friendList.size() > 0) {
				mData = getData();
				myAdapter.setmAdapterData(mData);
				myAdapter.notifyDataSetChanged();
				layoutWhenNo_.setVisibility(View.GONE);
				listViewFriends_.setVisibility(View.VISIBLE);
			} else {
				layoutWhenNo_.setVisibility(View.VISIBLE);
				listViewFriends_.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 提示是否同步好友备注的dialog
	 */
	private void showUpdateFriendRemarkDialog() {
		// Confirming starts updateFriendRemark; cancelling only dismisses the dialog.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("同步好友备注");
		dialog.setMessage("是否将手机号码与手机通讯录联系人号码相同的好友备注，同步更新为手机联系人姓名!");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateFriendRemark();
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.create().show();
	}

	// 更新好友备注名称
	private void updateFriendRemark() {
		// The dialog can be cancelled with back but not by touching outside it; cancelling closes
		// the connection's transport.
		progressDialog = ProgressDialog.show(MyFriendActivity.this, "", "正在同步好友备注，请稍候", true);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				connection.getTransport().close();
			}
		});

		// The order matters: getFriendsWithSamePhones reads the connection.localContacts that
		// loadLocalContactData fills, and editFriendRemark sends only the changes that it found.
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadLocalContactData();
				ArrayList<StructUser> userList = getFriendsWithSamePhones();// 获取相同手机号的好友
				editFriendRemark(userList);
				progressDialog.dismiss();
				refreHandler_.sendEmptyMessage(1002);
			}
		}).start();
	}

	// 加载本地手机通讯录联系人数据
	private void loadLocalContactData() {
		ArrayList<LocalContactBean> _localContact = new ArrayList<LocalContactBean>();
		LocalContactBean _contact = null;
		// The projection fixes the column order: index 0 is the contact id, 1 the number, 2 the
		// display name.
		Cursor _phone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, // 手机
				new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER,
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME }, null, null, null);
		while (_phone.moveToNext()) {
			_contact = new LocalContactBean();
			String _strPhoneNumber = _phone.getString(1);
			String _name = _phone.getString(2);
			String _id = _phone.getString(0);
			// Rows with a null or empty number are skipped.
			if (_strPhoneNumber == null || _strPhoneNumber.equals("")) {
			} else {
				_contact.name_ = _name;
				_contact.phone_ = _strPhoneNumber;
				_contact.conid_ = _id;
				_contact.letter_ = PinYinHelper.getPinYinHeadChar(_name);
				_localContact.add(_contact);
			}
		}
		if (!_phone.isClosed()) {
			_phone.close();
		}
		// Replaces the previous connection.localContacts list as a whole.
		connection.localContacts = _localContact;
	}

	// 获取相同手机号的好友
	private ArrayList<StructUser> getFriendsWithSamePhones() {
		// For each friend in connection.friendList, it compares the phone with each local contact
		// as an exact string. When the phones match and the remark differs, it records a
		// StructUser carrying the contact's name, sets that name as the local remark at once, and
		// moves on to the next friend. For example, a friend with remark "A" and a contact named
		// "B" with the same number yields a user named "B", and the remark becomes "B".
		StructUser user = null;
		ArrayList<StructUser> userList = new ArrayList<StructUser>();
		StructFriend _friend = null;
		for (int i = 0; i < connection.friendList.size(); i++) {
			_friend = connection.friendList.get(i);
			for (int j = 0; j < connection.localContacts.size(); j++) {
				String phone = connection.localContacts.get(j).phone_;
				String name = connection.localContacts.get(j).name_;
				if (_friend.user.getPhone().equals(phone)) {
					if (!_friend.remark.equals(name)) {
						int userId = _friend.user.userid;
						user = new StructUser();
						user.userid = userId;
						user.phone = _friend.user.phone;
						user.name = name;
						_friend.remark = name;
						userList.add(user);
						break;
					}
				}
			}
		}
		return userList;
	}

	// 编辑好友备注
	private void editFriendRemark(ArrayList<StructUser> userList) {
		// Sends one remote edit per changed friend, in order; the results of the calls are not
		// checked.
		for (int i = 0; i < userList.size(); i++) {
			connection.editFriendRemark(userList.get(i).userid, userList.get(i).name);
		}
	}

}
