/*
 * Lists the members of one group and lets the group's master give or remove deputy status. The
 * group id comes from the "group_id" extra and is looked up in two shared caches:
 * DataService.groupList for the group's data and connection.groupList for its members. A long
 * press on a row stores its position in selIndex and opens an options dialog. The master gets a
 * deputy toggle that calls editGroupIsMaster on a worker thread; on success the handler flips
 * isMaster at selIndex and refreshes the list. Profile viewing starts FriendInfoActivity with the
 * member's fields.
 */
package com.pelnelio.wogx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.adapter.GroupMemberListAdapter;
import com.pelnelio.beans.DataGroup;
import com.pelnelio.service.Connection;
import com.pelnelio.service.DataService;
import com.pelnelio.service.MyApplication;
import com.pelnelio.tools.LogUtil;
import com.cyronor.gxt.thrift.RespResult;
import com.cyronor.gxt.thrift.StructGroupUser;
import com.cyronor.gxt.thrift.StructUser;

import java.util.ArrayList;
import java.util.List;

/**
 * group 页面显示 group member list 内容。可以设置群里面的副群主。可以查看用户的详细资料。
 */
public class GroupMemberListActivity extends Activity {
	/**
	 * 成员列表
	 */
	private ListView listMemberView_ = null;
	/**
	 * 标题
	 */
	private TextView textTitle_ = null;
	/**
	 * 群ID
	 */
	private String groupID_ = "";
	/**
	 * 当前群资料
	 */
	private DataGroup currentGroup_ = new DataGroup();
	/**
	 * 群组成员列表
	 */
	private List<StructGroupUser> groupUserList_ = new ArrayList<StructGroupUser>();
	/**
	 * 返回
	 */
	private Button back_;

	// app
	private MyApplication myApp = null;
	private Connection connection = null;
	// 群成员列表
	private GroupMemberListAdapter listAdapter_ = null;
	// 群组成员操作item选项
	private String[] items = null;
	// 等待视窗
	private ProgressDialog progressDialog = null;
	// handler
	private Handler handler = null;

	// 当前选择操作用户在列表中的位置
	private int selIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_member_list);
		myApp = (MyApplication) getApplication();
		connection = myApp.getConnection();
		listMemberView_ = (ListView) findViewById(R.id.list_member);
		textTitle_ = (TextView) findViewById(R.id.member_list);
		// Must be a numeric string, because both lookups below parse it as an int.
		groupID_ = getIntent().getExtras().getString("group_id");
		back_ = (Button) findViewById(R.id.back);
		// 获取当前群
		currentGroup_ = getGroupByID(groupID_);
		// 获取当前群组成员列表
		groupUserList_ = getGroupMemberListByGid(groupID_);

		textTitle_.setText(currentGroup_.group_name);
		// 加载群组成员列表
		listAdapter_ = new GroupMemberListAdapter(this, groupUserList_);
		listMemberView_.setAdapter(listAdapter_);
		listAdapter_.notifyDataSetChanged();
		listMemberView_
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Stored so the handler, which runs after the asynchronous call, knows
						// which row to update.
						selIndex = position;
						StructGroupUser selGroupUser = groupUserList_
								.get(position);
						// 进行集合操作
						showEditList(selGroupUser);
						return false;
					}
				});

		// 获取handler
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1001:
					resetSelIsMaster(selIndex);
					listAdapter_.notifyDataSetChanged();
					Toast toast_suss = Toast.makeText(
							GroupMemberListActivity.this, "修改成功!",
							Toast.LENGTH_LONG);
					toast_suss.show();
					break;

				case 1002:
					Toast toast_faild = Toast.makeText(
							GroupMemberListActivity.this, "修改失败!",
							Toast.LENGTH_LONG);
					toast_faild.show();
					break;

				default:
					break;
				}

			}
		};

		this.back_.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 设置相应的操作
	 */
	private void showEditList(final StructGroupUser groupUser) {

		LogUtil.print("currentGroup_.group_master:"
				+ currentGroup_.group_master);
		LogUtil.print("DataService.currentUser.user_phone:"
				+ DataService.currentUser.user_phone);
		LogUtil.print("groupUser.isMaster:" + groupUser.isMaster);

		// 表示是群主在操作
		if (currentGroup_.group_master.equals(DataService.currentUser.user_phone)) {
			if (groupUser.isMaster == 1) {
				LogUtil.print("登陆者点击了自己的 群里面自己的信息");
				// 表示这是群主自己
				items = new String[] { "查看资料" };
			} else {
				items = new String[] { "设为副群主", "查看资料" };
			}
		}
		if (!currentGroup_.group_master.equals(DataService.currentUser.user_phone)) {
			// 不是群的群主
			items = new String[] { "查看资料" };
		}

		AlertDialog.Builder listDlg = new AlertDialog.Builder(this);
		listDlg.setTitle("设置");
		listDlg.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 是群主在操作群中的其他成员
				if (items.length == 2) {
					if (which == 0) {
						// 设置或取消副群主
						int _groupID = Integer.parseInt(groupID_);
						int _userID = groupUser.user.userid;
						// Requests 2 for a member at 0 and 0 for any other value; for example, a
						// member at 2 is sent 0.
						if (groupUser.isMaster == 0) {
							setGroupMaster(_groupID, _userID, (short) 2);
						} else {
							setGroupMaster(_groupID, _userID, (short) 0);
						}
					}
					if (which == 1) {
						// 查看用户资料
						showFriendInfo(groupUser.user);
					}
				} else {
					// 只有查看资料一项
					showFriendInfo(groupUser.user);
				}
			}
		});
		listDlg.create().show();
	}

	/**
	 * 根据ID获取群
	 * 
	 * @param groupId
	 * @return
	 */
	public DataGroup getGroupByID(String groupId) {
		DataGroup group = null;
		// Stops at the first group whose id matches; returns null when the cache has none.
		for (int i = 0; i < DataService.groupList.size(); i++) {
			if (DataService.groupList.get(i).getGroup_id() == Integer
					.valueOf(groupId)) {
				group = DataService.groupList.get(i);
				break;
			}
		}
		return group;
	}

	/**
	 * 根据群的ID获取群组成员
	 * 
	 * @param groupId
	 * @return
	 */
	public List<StructGroupUser> getGroupMemberListByGid(String groupId) {
		int _groupID = Integer.parseInt(groupId);
		List<StructGroupUser> _groupUserList = new ArrayList<StructGroupUser>();
		// Has no break, so the last match wins; the cached member list itself is returned, or a
		// new empty list when no group matches.
		for (int i = 0; i < connection.groupList.size(); i++) {
			if (connection.groupList.get(i).groupid == _groupID) {
				_groupUserList = connection.groupList.get(i).groupUserList;
			}
		}
		return _groupUserList;
	}

	/**
	 * 设置相关群主
	 * 
	 * @param groupID
	 */
	private void setGroupMaster(final int groupID, final int userID,
			final short toType) {
		progressDialog = ProgressDialog.show(GroupMemberListActivity.this, "",
				"正在修改群类型", true);
		// Unlike the invite wait, this dialog cannot be cancelled, so it stays until the worker
		// thread dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				RespResult ret = connection.editGroupIsMaster(groupID, userID,
						toType);
				progressDialog.dismiss();
				if (ret.equals(RespResult.SUCCESS)) {
					// 修改成功
					handler.sendEmptyMessage(1001);
				} else {
					// 修改失败
					handler.sendEmptyMessage(1002);
				}
			}
		}).start();
	}

	/**
	 * 修改相关群组成员的群主属性
	 * 
	 * @param selIndex
	 */
	public void resetSelIsMaster(int selIndex) {
		// Mirrors the request in showEditList: 0 becomes 2 and any other value, such as 1 or 2,
		// becomes 0; -1 means no row was selected.
		if (selIndex != -1) {
			if (groupUserList_.get(selIndex).isMaster == 0) {
				groupUserList_.get(selIndex).isMaster = 2;
			} else {
				groupUserList_.get(selIndex).isMaster = 0;
			}
		}

	}

	/**
	 * 查看用户资料
	 * 
	 * @param user
	 */
	public void showFriendInfo(StructUser user) {
		Intent intent = new Intent();
		intent.setClass(this, FriendInfoActivity.class);
		Bundle bundle = new Bundle();
		// The numeric user id is turned into a string, because every extra here is passed as a
		// string.
		bundle.putString("frd_id", user.getUserid() + "");
		bundle.putString("frd_name", user.getName());
		bundle.putString("frd_note", user.getNote());
		bundle.putString("frd_city", user.getCity());
		bundle.putString("frd_sex", user.getGender());
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
