/*
 * Shows the user's groups as a list built from DataService.groupList, with a search box that
 * filters by name, a long-press menu of group actions, and a tap that opens the group chat. Each
 * row is a map whose group_id is a String, and the ViewHolder tagged on each row view lets
 * handlers read the group number back. mData holds all rows, while mDataTemp_ holds a filtered
 * subset the adapter may be showing instead. Dismissing or leaving a group runs on a worker thread
 * and reports back through handler, which removes the group everywhere.
 */
package com.pelnelio.wogx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.beans.DataGroup;
import com.pelnelio.service.Connection;
import com.pelnelio.service.DataService;
import com.pelnelio.service.DataUpdate;
import com.pelnelio.service.MyApplication;
import com.pelnelio.tools.BitmapManager;
import com.pelnelio.tools.DataFilter;
import com.pelnelio.tools.LogUtil;
import com.cyronor.gxt.thrift.RespResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的群组列表
 */
public class MyGroupActivity extends Activity implements View.OnClickListener {
	/**
	 * 全部群的列表数据，每项含 "img"、"group_name"、"group_note"、"group_id"
	 */
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	/**
	 * Null until the first edit of the search box. After that it holds the list from DataFilter
	 * that the adapter shows while a filter is active.
	 */
	private List<Map<String, Object>> mDataTemp_ = null;// 搜索过滤后的数据
	/**
	 * 没有群时为null，收到第一个群时在updataGroupList中创建
	 */
	MyAdapter myAdapter = null;
	private MyApplication myApp;
	/**
	 * 长按的群的群号
	 */
	private String groupId;
	private Connection connection;
	private EditText editText_;
	private ImageButton btn_create_;
	private ImageButton btn_search_;
	/**
	 * 群图标地址 uploadUrl + "group/" + id + ".png"
	 */
	private String uploadUrl = MyApplication.SERVER_URL + "upload" + "/";
	// 在主线程创建，工作线程通过它更新界面
	private Handler handler = new Handler();
	private Context context_ = this;
	private ProgressDialog progressDialog = null;
	private ListView listViewGroups_;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mygroup);
		listViewGroups_ = (ListView) findViewById(R.id.list_groups);
		btn_create_ = (ImageButton) findViewById(R.id.Button_create_group);
		btn_search_ = (ImageButton) findViewById(R.id.Button_search_group);
		editText_ = (EditText) findViewById(R.id.edtext_search_group);
		// 根据DataService中的群数据初始化列表
		myApp = (MyApplication) getApplication();
		connection = myApp.getConnection();
		if (DataService.groupList != null && DataService.groupList.size() > 0) {
			mData = getData();
			myAdapter = new MyAdapter(this, mData);// 根据数据及布局和适配器初始化
			listViewGroups_.setAdapter(myAdapter);
		}
		listViewGroups_.setDividerHeight(2);
		listViewGroups_.setDivider(getResources().getDrawable(R.drawable.line));
		// 长按弹出群功能菜单
		registerForContextMenu(listViewGroups_);
		setOnclickListenner();// 设置监听
		myApp.setMyGroupActivity(this);
	}

	/**
	 * 恢复群列表数据
	 */
	public List<Map<String, Object>> getData() {
		// Builds a fresh list each time from whatever DataService.groupList holds at that moment.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < DataService.groupList.size(); i++) {
			list.add(getRow(DataService.groupList.get(i)));
		}
		return list;
	}

	/**
	 * 一个群对应的列表项，群号存为字符串以便和TextView的内容比较
	 */
	private Map<String, Object> getRow(DataGroup group) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The icon URL comes from the group number; for example, group 42 gives uploadUrl +
		// group/42.png.
		map.put("img", uploadUrl + "group/" + group.getGroup_id() + ".png");
		map.put("group_name", group.getGroup_name());
		map.put("group_note", group.getGroup_note());
		// Concatenating with "" stores 42 as "42". That is why later code matches rows with String
		// equals and parses the value back with Integer.parseInt.
		map.put("group_id", group.getGroup_id() + "");
		return map;
	}

	/**
	 * 根据群号在DataService.groupList中查找群
	 */
	private DataGroup getGroupById(String id) {
		for (int i = 0; i < DataService.groupList.size(); i++) {
			// A non-numeric id makes Integer.parseInt throw NumberFormatException; a number
			// missing from groupList yields null.
			if (DataService.groupList.get(i).getGroup_id() == Integer.parseInt(id)) {
				return DataService.groupList.get(i);
			}
		}
		return null;
	}

	/** 长按 **/
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The row view's tag is the ViewHolder set in getView, so the group number is read from
		// its group_id TextView rather than from the adapter position.
		ViewHolder viewHolder = (ViewHolder) info.targetView.getTag();
		// Kept in the field because onContextItemSelected receives only the MenuItem and still
		// needs to know which group was pressed.
		groupId = viewHolder.group_id.getText().toString();
		DataGroup group = getGroupById(groupId);
		menu.clear();
		menu.setHeaderTitle("群功能");
		// Ids 1 to 6 are the codes onContextItemSelected switches on. Ids 3 and 4 are added only
		// for the group master, and id 5 only for other members.
		menu.add(0, 1, 0, "群资料");
		menu.add(0, 2, 0, "群成员");
		// 群主可以修改和解散群，其他成员只能退出
		if (DataService.currentUser.user_phone.equals(group.getGroup_master())) {
			menu.add(0, 3, 0, "修改群资料");
			menu.add(0, 4, 0, "解散该群");
		} else {
			menu.add(0, 5, 0, "退出该群");
		}
		menu.add(0, 6, 0, "添加群成员");
	}

	/**
	 * 判断当前点击的是哪一个Item，进行对应的跳转
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1: // 群资料
			showGroupInfo();
			break;
		case 2: // 群成员
			Intent intent = new Intent();
			intent.setClass(MyGroupActivity.this, GroupMemberListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("group_id", groupId);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case 3: // 修改群资料
			modifyGroupInfo();
			break;
		case 4: // 解散群
			delGroup(0);
			break;
		case 5: // 退出群
			delGroup(1);
			break;
		case 6: // 邀请用户加入群
			Intent intent_ = new Intent();
			intent_.setClass(MyGroupActivity.this, SearchFriendActivity.class);
			Bundle bundle_ = new Bundle();
			bundle_.putInt("type", 1);
			bundle_.putString("group_id", groupId);
			intent_.putExtras(bundle_);
			startActivity(intent_);
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * 显示群资料
	 */
	public void showGroupInfo() {
		// Looks the group up again by groupId, so the screen opened shows the details in
		// DataService.groupList at the time of the click.
		DataGroup group = getGroupById(groupId);
		Intent intent = new Intent();
		intent.setClass(MyGroupActivity.this, GroupInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		bundle.putString("group_id", groupId);
		bundle.putString("group_master", group.getGroup_master());
		bundle.putString("group_name", group.getGroup_name());
		bundle.putString("group_note", group.getGroup_note());
		bundle.putString("group_class", group.getGroup_class());
		bundle.putString("group_style", group.getGroup_style());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 修改群资料
	 */
	public void modifyGroupInfo() {
		DataGroup group = getGroupById(groupId);
		Intent intent = new Intent();
		intent.setClass(MyGroupActivity.this, ModifyGroupInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);// type=1 编辑
		bundle.putString("group_id", groupId);
		bundle.putString("group_name", group.getGroup_name());
		bundle.putString("group_note", group.getGroup_note());
		bundle.putString("group_style", group.getGroup_style());
		bundle.putString("group_class", group.getGroup_class());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 解散(type 0)或退出(type 1)群
	 */
	public void delGroup(final int type) {
		// type 0 sends dismissGroup and type 1 sends quitGroup; the same value picks the
		// confirmation text and the success toast.
		String message = (type == 0) ? "您确定要解散该群吗?" : "您确定要退出该群吗?";
		new AlertDialog.Builder(MyGroupActivity.this).setTitle("高校E通").setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// 取消等待框时关闭连接，工作线程中的请求随之返回
						progressDialog = ProgressDialog.show(MyGroupActivity.this, "", "数据处理中.....", true);
						progressDialog.setCancelable(true);
						progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								connection.getTransport().close();
							}
						});
						// Copied into a final local, so the request and its result refer to the
						// group chosen now even if a later long press changes the field.
						final String id = groupId;
						new Thread(new Runnable() {
							public void run() {
								int groupID = Integer.parseInt(id);
								RespResult respResult = (type == 0) ? connection.dismissGroup(groupID) : connection.quitGroup(groupID);
								String ret;
								// requestResult switches on these string codes; any result other
								// than SUCCESS or TRANSPORT_EXCEPTION becomes "0".
								if (respResult.equals(RespResult.SUCCESS)) {
									ret = "1"; // 成功
								} else if (respResult.equals(RespResult.TRANSPORT_EXCEPTION)) {
									ret = "-1"; // 网络异常
								} else {
									ret = "0"; // 失败
								}
								requestResult(ret, type, id);// 结果
								// requestResult only posts to the main thread, so this dismiss can
								// happen before the result toast appears.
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
	 * 在主线程处理解散/退出群的结果，成功时从列表和DataService中移除该群
	 */
	public void requestResult(final String ret, final int type, final String id) {
		// The list and DataService changes all run inside the posted Runnable, on the main thread
		// where handler was created.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (ret.equals("1")) {
					Toast.makeText(MyGroupActivity.this, (type == 0) ? "解散成功" : "退出成功", Toast.LENGTH_SHORT).show();
					// Rows are matched by the string group number, stopping at the first match.
					// The same row object is also removed from the filtered list, so a visible
					// search result disappears too.
					for (int i = 0; i < mData.size(); i++) {
						if (mData.get(i).get("group_id").equals(id)) {
							Map<String, Object> row = mData.remove(i);
							// 搜索过滤中的列表也要去掉
							if (mDataTemp_ != null) {
								mDataTemp_.remove(row);
							}
							break;
						}
					}
					// The group is also removed from DataService.groupList; otherwise onResume
					// would rebuild mData with it again.
					for (int i = 0; i < DataService.groupList.size(); i++) {
						if (DataService.groupList.get(i).getGroup_id() == Integer.parseInt(id)) {
							DataService.groupList.remove(i);
							break;
						}
					}
					// 关闭该群的会话
					for (int i = 0; i < DataService.userList.size(); i++) {
						// A session belongs to this group only when it is flagged as a group and
						// its user_id equals the group number, because friend sessions use the
						// same field for user IDs.
						if (DataService.userList.get(i).isGroup() && DataService.userList.get(i).getUser_id() == Integer.parseInt(id)) {
							DataService.userList.remove(i);
							break;
						}
					}
					DataUpdate.getInsance().updateAllSession(MyGroupActivity.this);
					myAdapter.notifyDataSetChanged();
				} else if (ret.equals("0")) {
					Toast.makeText(MyGroupActivity.this, "操作失败,请稍后再试", Toast.LENGTH_SHORT).show();
				} else if (ret.equals("-1")) {
					Toast.makeText(MyGroupActivity.this, "网络连接异常,请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// A first back press calls quitwogx on the main activity and consumes the event.
			// Held-down repeats fall through to the superclass.
			myApp.getMainActivity().quitwogx();// 点击返回键退出
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * 创建群或被邀请加入群后 更新我的群列表
	 */
	public void updataGroupList(DataGroup group) {
		// mData changes at once on the caller's thread; only the view update is posted to the main
		// thread.
		mData.add(getRow(group));
		handler.post(new Runnable() {

			@Override
			public void run() {
				// 原来没有群时还没有适配器
				if (myAdapter == null) {
					myAdapter = new MyAdapter(context_, mData);// 根据数据及布局和适配器初始化
					listViewGroups_.setAdapter(myAdapter);
				}
				// Points the adapter back at mData, so any active search filter is dropped and the
				// full list, including the new group, is shown.
				myAdapter.setmAdapterData(mData);
				myAdapter.notifyDataSetChanged();
			}
		});
	}

	/*
	 * 修改群资料后 更新列表中该群的名称和简介
	 */
	public void updataModifyedGroupList(String name, String note, String group_id) {
		for (int i = 0; i < mData.size(); i++) {
			// Only the first matching row is updated; nothing changes if the group is not in
			// mData.
			if (mData.get(i).get("group_id").equals(group_id)) {
				mData.get(i).put("group_name", name);
				mData.get(i).put("group_note", note);
				break;
			}
		}
		handler.post(new Runnable() {

			@Override
			public void run() {
				// The adapter is null while the list has never had a group, so there is then
				// nothing to refresh.
				if (myAdapter != null) {
					myAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 设置监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Button_create_group:
			Intent intent = new Intent();
			intent.setClass(this, ModifyGroupInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 0); // type=0 创建群
			intent.putExtras(bundle);
			this.startActivity(intent);
			break;
		case R.id.Button_search_group:
			Intent intent_ = new Intent();
			intent_.setClass(this, SearchGroupActivity.class);
			this.startActivity(intent_);
			break;
		default:
			break;
		}
	}

	/**
	 * Called from onCreate after the views are found, because every listener here uses the
	 * buttons, the edit box or the list view.
	 */
	public void setOnclickListenner() {
		btn_create_.setOnClickListener(this);
		btn_search_.setOnClickListener(this);
		// 给编辑框添加监听
		editText_.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (mDataTemp_ == null) {
					mDataTemp_ = new ArrayList<Map<String, Object>>();
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 这里用原始mdata数据来做过滤查询
				final String name = String.valueOf(s);
				LogUtil.print("-----name------:" + name);
				if (mData != null && mData.size() > 0) {
					// When DataFilter returns null, the adapter keeps showing its previous list.
					mDataTemp_ = DataFilter.getGroupsByName(mData, name);// 根据名称过滤
					if (mDataTemp_ != null) {
						myAdapter.setmAdapterData(mDataTemp_);
						myAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		listViewGroups_.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The group number and name come from the row's ViewHolder, so a filtered list
				// still yields the right group whatever the position.
				final ViewHolder viewHolder = (ViewHolder) v.getTag();
				String groupID = viewHolder.group_id.getText().toString();
				// 更新会话列表
				MainActivity.createChatUser(viewHolder.group_name.getText().toString(), groupID, "1");
				DataUpdate.getInsance().updateAllSession(MyGroupActivity.this);
				// 移除该群的新信息
				for (int i = DataService.newInfoList.size() - 1; i >= 0; i--) {
					// Calling equals on groupID is false, not an error, for an entry whose
					// group_id is missing.
					if (groupID.equals(DataService.newInfoList.get(i).get("group_id"))) {
						DataService.newInfoList.remove(i);
					}
				}
				// 按剩下的新信息条数重建通知，没有时清除
				DataService.createNotification(context_, DataService.newInfoList.size());
				// Marks the group's session as read and as the one now open, matching on the group
				// flag plus id as requestResult does.
				for (int i = 0; i < DataService.userList.size(); i++) {
					if (DataService.userList.get(i).isGroup() && DataService.userList.get(i).getUser_id() == Integer.parseInt(groupID)) {
						DataService.userList.get(i).setNum(0);
						DataService.userList.get(i).setIsActivity(1);
						break;
					}
				}

				Intent intent = new Intent();
				intent.setClass(context_, ChatActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("src_id", groupID);
				bundle.putString("sendername", viewHolder.group_name.getText() + "");
				// 0表示个人，1表示组
				bundle.putInt("isGroup", 1);
				// 返回时回到群组标签
				bundle.putInt("from", 1);
				intent.putExtras(bundle);
				MyGroupActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 重新根据DataService.groupList生成列表，显示全部群
		if (myAdapter != null && DataService.groupList != null) {
			mData = getData();
			myAdapter.setmAdapterData(mData);
			myAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * restore items of the Listview
	 */
	public final class ViewHolder {
		public ImageView img;
		public TextView group_name;
		public TextView group_note;
		public TextView group_id;
	}

	/**
	 * 内部类 适配器 恢复内容
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Map<String, Object>> mAdapterData_ = null;

		public MyAdapter(Context context, List<Map<String, Object>> data) {
			mInflater = LayoutInflater.from(context);
			mAdapterData_ = data;
		}

		/**
		 * Swaps the list the adapter reads without copying it; callers follow with
		 * notifyDataSetChanged so the list view redraws.
		 */
		public void setmAdapterData(List<Map<String, Object>> _mAdapterData) {
			this.mAdapterData_ = _mAdapterData;
		}

		@Override
		public int getCount() {
			return mAdapterData_.size();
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
			ViewHolder viewHolder;
			// Inflates a row and attaches a new holder only when there is no view to recycle.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.grouplist, null);
				viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
				viewHolder.group_name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.group_note = (TextView) convertView.findViewById(R.id.note);
				viewHolder.group_id = (TextView) convertView.findViewById(R.id.groupId);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// 群图标 60*60
			BitmapManager.INSTANCE.loadBitmap(viewHolder.img, mAdapterData_.get(position).get("img").toString(), 60, 60, true);
			viewHolder.group_name.setText((String) mAdapterData_.get(position).get("group_name"));
			viewHolder.group_note.setText((String) mAdapterData_.get(position).get("group_note"));
			// The group number is written into the row on every bind, and the click and long-press
			// handlers later read it back.
			viewHolder.group_id.setText((String) mAdapterData_.get(position).get("group_id"));
			return convertView;
		}
	}
}
