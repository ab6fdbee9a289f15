/*
 * Shows a group's details, passed in as Intent string extras, and invites selected contacts to it.
 * The invite button opens a two-item dialog that starts one of two contact pickers for a result.
 * onActivityResult hands the picked phone and name lists to checkPhonePrefix, which refills the
 * three shared member lists by comparing each phone's first three digits with
 * Constants.UNICOM_PREFIX. If any number does not match, a dialog with that count appears first
 * and its OK button continues the flow. inviteToJoin then sends one invite per user in unicomUsers
 * on a worker thread, and posts 1000 or 1001 to the handler, which shows the toast.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.service.Connection;
import com.pelnelio.service.MyApplication;
import com.pelnelio.tools.Constants;
import com.pelnelio.tools.LogUtil;
import com.cyronor.gxt.thrift.RespResult;
import com.cyronor.gxt.thrift.StructUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建群，群详情的显示。从local contact选择联系人，进行邀请。
 */

public class GroupInfoActivity extends Activity {

	/**
	 * Request codes for the two contact pickers, which also answer with them as result codes;
	 * onActivityResult handles both the same way.
	 */
	private final static int SELECT_GXT_CONTACTS = 10001;
	private final static int SELECT_LOCAL_CONTACTS = 10002;

	/**
	 * Static, so each onCreate replaces it with a handler built on the UI thread of the newest
	 * instance; the invite thread posts here because toasts must be shown from that thread.
	 */
	private static Handler handler;

	private boolean sendNonUnicom = false;

	// 联通用户群,非联通用户群
	List<StructUser> unicomUsers = new ArrayList<StructUser>();
	/**
	 * Cleared and refilled by every checkPhonePrefix call; allUsers holds each picked contact in
	 * input order, while the other two lists split them by prefix.
	 */
	List<StructUser> nonUnicomUsers = new ArrayList<StructUser>();
	List<StructUser> allUsers = new ArrayList<StructUser>();

	// 显示等待对话框
	private ProgressDialog progressDialog = null;
	// 网络通讯
	private Connection connection = null;
	private MyApplication myApp = null;
	/**
	 * Parsed from the "group_id" extra in onCreate and sent with every invite; it stays 0 before
	 * that.
	 */
	private int groupID = 0;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupinfo);

		myApp = (MyApplication) getApplication();
		connection = myApp.getConnection();

		/*
		 * 初始化相关的widget
		 */
		group_id = (TextView) findViewById(R.id.group_id);
		group_master = (TextView) findViewById(R.id.group_master);
		group_name = (TextView) findViewById(R.id.group_name);
		group_note = (TextView) findViewById(R.id.group_note);
		group_class = (TextView) findViewById(R.id.group_class);
		group_style = (TextView) findViewById(R.id.group_style);
		title_name = (TextView) findViewById(R.id.titleName);

		back_bn = (Button) findViewById(R.id.back);

		back_bn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		// 邀请成员
		findViewById(R.id.invite).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showListDialog();
			}
		});

		/*
		 * 获得intent
		 */
		Intent tempIntent = this.getIntent();
		Bundle bundle = tempIntent.getExtras();
		/*
		 * 将传过来的内容用相应widget显示
		 */
		group_id.setText("群号：" + bundle.getString("group_id"));
		group_master.setText("群主：" + bundle.getString("group_master"));
		group_name.setText("群昵称：" + bundle.getString("group_name"));
		group_class.setText("群分类：" + bundle.getString("group_class"));
		LogUtil.print("群分类:" + bundle.getString("group_style"));
		String _style = bundle.getString("group_style");
		group_style.setText("群类别：" + _style);
		group_note.setText("群简介：" + bundle.getString("group_note"));

		// Integer.parseInt throws NumberFormatException if "group_id" is missing or not numeric;
		// "1024" gives 1024.
		groupID = Integer.parseInt(bundle.getString("group_id"));
		// getInt returns 0 for a missing "type", so a caller that omits it also gets the
		// creation-success title.
		if (bundle.getInt("type") == 0) {
			title_name.setText("创建群成功!");
		} else {
			title_name.setText("群资料");
		}

		// what 1000 means every invite succeeded; 1001 means a send returned something other than
		// SUCCESS.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1000:
					Toast toast = Toast.makeText(GroupInfoActivity.this,
							"发送成功!", Toast.LENGTH_LONG);
					toast.show();
					break;

				case 1001:
					Toast toast2 = Toast.makeText(GroupInfoActivity.this,
							"发送失败!", Toast.LENGTH_LONG);
					toast2.show();
					break;

				default:
					break;
				}

			}
		};

	}

	// 群号
	private TextView group_id;
	// 群主
	private TextView group_master;
	// 群名称
	private TextView group_name;
	// 群简介
	private TextView group_note;
	// 群分类
	private TextView group_class;
	// 群类别
	private TextView group_style;
	// 标题
	private TextView title_name;

	// 返回
	private Button back_bn;

	public void showListDialog() {
		// Item order is tied to the switch below: index 0 opens the local picker and index 1 opens
		// the other picker.
		final String[] items = { "从本地通讯录添加", "从高校E通好友添加" };
		AlertDialog.Builder listDlg = new AlertDialog.Builder(this);
		listDlg.setTitle("请选择");
		listDlg.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					openLocalContactList();
					break;
				case 1:
					openGxtList();
					break;
				default:
					break;
				}
			}
		});
		listDlg.create().show();
	}

	/**
	 * 添加gxt群成员
	 */
	private void openGxtList() {
		Intent tmpIntent = new Intent();
		tmpIntent.setClass(this, GxtContactMultiChoiceActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		tmpIntent.putExtras(bundle);
		startActivityForResult(tmpIntent, SELECT_GXT_CONTACTS);
	}

	/**
	 * 添加系统通讯录群成员
	 */
	private void openLocalContactList() {
		Intent tmpIntent = new Intent();
		tmpIntent.setClass(this, LocalContactMultiCheckActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", 2);
		tmpIntent.putExtras(bundle);
		startActivityForResult(tmpIntent, SELECT_LOCAL_CONTACTS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The pickers answer with their own codes (10001, 10002) as the result code; both must
		// return parallel "phoneList" and "nameList" extras of equal length.
		if (SELECT_GXT_CONTACTS == resultCode || SELECT_LOCAL_CONTACTS == resultCode) {
			Bundle bundle = data.getExtras();
			ArrayList<String> selPhoneList = bundle
					.getStringArrayList("phoneList");
			ArrayList<String> selNameList = bundle.getStringArrayList("nameList");

			// Called for its side effect too: it rebuilds the member lists, so
			// nonUnicomUsers.size() below reads the count for this selection.
			boolean hasNonUnicomPhone = checkPhonePrefix(selPhoneList,
					selNameList);
			// With any non-matching number, inviting waits until the user presses OK in the
			// dialog; otherwise it starts right away.
			if (hasNonUnicomPhone) {
				int nonUnicomNum = nonUnicomUsers.size();
				showNonUnicomDialog(nonUnicomNum);
			} else {
				inviteToJoin();
			}
		}
	}

	/**
	 * 判断电话是否为联通电话
	 * 
	 * @param phoneList
	 * @param nameList
	 * @return
	 */
	public boolean checkPhonePrefix(ArrayList<String> phoneList,
			ArrayList<String> nameList) {

		boolean hasNonUnicomPhone = false;

		unicomUsers.clear();
		nonUnicomUsers.clear();
		allUsers.clear();
		// nameList must be at least as long as phoneList, because index i is read from both.
		for (int i = 0; i < phoneList.size(); i++) {
			Log.e("----------phone------", phoneList.get(i));
			Log.e("----------name------", nameList.get(i));
			// Needs at least three characters, or substring throws
			// StringIndexOutOfBoundsException; "13012345678" gives "130".
			String prefix = phoneList.get(i).substring(0, 3);
			if (!Constants.UNICOM_PREFIX.contains(prefix)) {
				// 非联通用户
				StructUser bNUser = new StructUser();
				bNUser.name = nameList.get(i);
				bNUser.phone = phoneList.get(i);
				nonUnicomUsers.add(bNUser);
				allUsers.add(bNUser);
				hasNonUnicomPhone = true;
			} else {
				// 联通用户
				StructUser bUser = new StructUser();
				bUser.name = nameList.get(i);
				bUser.phone = phoneList.get(i);
				unicomUsers.add(bUser);
				allUsers.add(bUser);
			}
		}
		// False for an empty phone list; true as soon as one number's prefix was not found.
		return hasNonUnicomPhone;
	}

	private void showNonUnicomDialog(int number) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(GroupInfoActivity.this);
		dialog.setTitle("通知短信提示");
		// number is nonUnicomUsers.size() from the latest checkPhonePrefix call.
		dialog.setMessage("选选择的号码中含有" + number + "个非联通号码,暂时无法向这些好友发送邀请!");
		dialog.setNeutralButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				sendNonUnicom = false;
				// Only unicomUsers are invited; the contacts counted in the message get no invite.
				inviteToJoin();
			}
		});
		dialog.create().show();
	}

	/**
	 * 邀请其他好友进入群
	 */
	private boolean sendInviteToUnicom(List<StructUser> userList) {
		// Stops at the first non-SUCCESS reply and returns false; invites already sent to earlier
		// users are not undone. An empty list returns true.
		for (int i = 0; i < userList.size(); i++) {
			RespResult result = connection.inviteUserJoinGroup(groupID, 0,
					userList.get(i));
			if (!result.equals(RespResult.SUCCESS)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 邀请联通好友进入群
	 */
	private void inviteToJoin() {
		// With no matching users, nothing is shown at all: no progress dialog and no toast.
		if (unicomUsers.size() != 0) {
			// 显示等待对话框
			progressDialog = ProgressDialog.show(GroupInfoActivity.this, "",
					"正在发送邀请，请稍候", true);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			// Cancelling closes the shared connection's transport while the worker thread may
			// still be sending.
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// 用户取消等待
							connection.getTransport().close();
						}
					});

			// The invites run off the UI thread; the outcome goes back through the handler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 发送邀请
					boolean isUnicomInviteSucess = sendInviteToUnicom(unicomUsers);
					progressDialog.dismiss();
					if (isUnicomInviteSucess) {
						handler.sendEmptyMessage(1000);
					} else {
						handler.sendEmptyMessage(1001);
					}

				}
			}).start();
		}
	}
}
