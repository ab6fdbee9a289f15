/*
 * Runs the main screen as a four-tab container whose friend, group, session and recommend tabs
 * each host another activity launched by intent. It also keeps an ongoing status-bar notification
 * that reopens this screen. onCreate registers the activity with the shared MyApplication, takes
 * the shared Connection and posts the notification, then builds the tabs sized to the screen and
 * selects the tab given in the "tab_index" extra. Switching account and quitting both call
 * connection.exit() on a worker thread behind a cancelable progress dialog. updataResult shows the
 * outcome of an update check, and createChatUser appends to the shared DataService.userList.
 */
package com.pelnelio.wogx;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import com.pelnelio.beans.ChatUser;
import com.pelnelio.service.Connection;
import com.pelnelio.service.DataService;
import com.pelnelio.service.MyApplication;
import com.pelnelio.tools.LogUtil;

public class MainActivity extends TabActivity {
	private MyApplication myApp;
	private Connection connection;
	private int TAB_INDEX = 0;
	private ProgressDialog progressDialog;
	private TabHost tabHost;
	/**
	 * The default of 36 survives only when the screen is under 320 pixels tall, because every
	 * branch below starts at 320.
	 */
	private int height = 36;
	private DisplayMetrics dm;
	NotificationManager m_wogxManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		myApp = (MyApplication) getApplication();
		myApp.setMainActivity(this);
		connection = myApp.getConnection();
		showStatubar();
		m_wogxManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The launching intent must carry extras; the notification built in showStatubar always
		// sets "tab_index" to 0.
		TAB_INDEX = getIntent().getExtras().getInt("tab_index");
		RelativeLayout tab_fri = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_frd, null);
		RelativeLayout tab_grp = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_grp, null);
		RelativeLayout tab_msg = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_chat, null);
		RelativeLayout tab_rec = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_rec, null);
		dm = new DisplayMetrics();
		// Worked example: a height of 854 pixels gives 100, 480 gives 80, and 400 gives 60.
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Tab bar height depends on the screen height
		if (dm.heightPixels >= 320 && dm.heightPixels < 480) {
			height = 60;
		} else if (dm.heightPixels >= 480 && dm.heightPixels < 800) {
			height = 80;
		} else if (dm.heightPixels >= 800) {
			height = 100;
		}
		tabHost = this.getTabHost();
		tabHost.addTab(tabHost.newTabSpec("friend").setIndicator(tab_fri).setContent(new Intent().setClass(this, MyFriendActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("group").setIndicator(tab_grp).setContent(new Intent().setClass(this, MyGroupActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("session").setIndicator(tab_msg).setContent(new Intent().setClass(this, AllSessionActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("recommend").setIndicator(tab_rec).setContent(new Intent().setClass(this, NotifySMSActivity.class)));

		// Runs after all four addTab calls, so the index follows their order: 0 friend, 1 group, 2
		// session, 3 recommend.
		tabHost.setCurrentTab(TAB_INDEX);
		
		LogUtil.print("setCurrentTab(TAB_INDEX):" + TAB_INDEX);

		// Keep the tab content below the tab bar
		tabHost.getTabContentView().setPadding(0, height, 0, 0);

		TabWidget tabget = tabHost.getTabWidget();

		// Each indicator gets the same height used as the content's top padding, so the bar and
		// the padding line up.
		for (int i = 0; i < tabget.getChildCount(); i++) {
			tabget.getChildAt(i).getLayoutParams().height = height;
		}

	}

	/**
	 * Creates the options menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The switch and quit items are added only if the friend or group tab is current when the
		// menu is built.
		if (!tabHost.getCurrentTabTag().equals("session") && !tabHost.getCurrentTabTag().equals("recommend")) {

			menu.add(0, Menu.FIRST + 2, 3, "切换账号").setIcon(R.drawable.ico_switch_user);
			menu.add(0, Menu.FIRST + 3, 4, "退出程序").setIcon(R.drawable.ico_quit);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Handles option menu item clicks.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The ids Menu.FIRST + 2 and Menu.FIRST + 3 match the items added in onCreateOptionsMenu.
		if (item.getItemId() == Menu.FIRST + 2) {

			// Switch user
			stopService(new Intent(MainActivity.this, DataService.class));
			// cancelAll also removes the ongoing notification posted by showStatubar.
			m_wogxManager.cancelAll();

			progressDialog = ProgressDialog.show(MainActivity.this, "", "正在切换用户,请稍等...", true);
			progressDialog.setCancelable(true);

			// Cancelling the dialog closes the connection's transport directly, without waiting
			// for the worker thread.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface arg0) {

					connection.getTransport().close();
				}
			});
			// connection.exit() runs off the main thread. The login screen is then opened with
			// CHANGELOGINUSER set to true, and this activity finishes.
			new Thread(new Runnable() {
				
				public void run() {

					connection.exit();
					Intent intent = new Intent();
					intent.putExtra("CHANGELOGINUSER", true);
					intent.setClass(MainActivity.this, LoginActivity.class);
					startActivity(intent);
					MainActivity.this.finish();
					progressDialog.dismiss();

				}
			}).start();
		}

		else if (item.getItemId() == Menu.FIRST + 3) {

			// Quit the application
			quitwogx();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The handler is created on the main thread along with the activity, so runnables posted from
	 * updataResult run on the UI thread.
	 */
	private Handler handler = new Handler();

	public void updataResult(final String ret) {

		// Result codes: "1" offers a download dialog, "0" reports the client is current, and "-1"
		// reports a network failure. Any other value shows nothing.
		handler.post(new Runnable() {

			public void run() {

				if (ret.equals("1")) {

					new AlertDialog.Builder(MainActivity.this).setTitle("高校E通").setMessage("检测到新版本,是否要下载更新?").setPositiveButton("下载", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface arg0, int arg1) {

							// The download address is built from MyApplication.SERVER_URL and
							// handed to whatever app handles ACTION_VIEW for it.
							String url = MyApplication.SERVER_URL + "download/wogx.apk";

							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(url));
							startActivity(i);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface arg0, int arg1) {

						}
					}).create().show();
				}

				else if (ret.equals("0")) {

					Toast.makeText(MainActivity.this, "您的客户端目前为最新版本，暂无更新", Toast.LENGTH_SHORT).show();
				} else if (ret.equals("-1")) {

					Toast.makeText(MainActivity.this, "网络连接失败!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Positive-button listener for the quit confirmation built in quitwogx.
	 */
	class ButtonListener implements DialogInterface.OnClickListener {

		public void onClick(DialogInterface arg0, int arg1) {

			{
				progressDialog = ProgressDialog.show(MainActivity.this, "", "正在退出应用程序,请稍等...", true);
				progressDialog.setCancelable(true);

				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					public void onCancel(DialogInterface arg0) {

						connection.getTransport().close();
					}
				});
				// The steps run in order: exit the connection, stop DataService, clear
				// notifications, dismiss the dialog, call destroyActivity, and finally kill the
				// process. Nothing can run after the kill.
				new Thread(new Runnable() {

					public void run() {

						connection.exit();
						stopService(new Intent(MainActivity.this, DataService.class));

						MyApplication myApp = (MyApplication) getApplication();

						m_wogxManager.cancelAll();
						progressDialog.dismiss();
						myApp.destroyActivity();
						android.os.Process.killProcess(android.os.Process.myPid());

					}
				}).start();

			}
		}
	}

	/**
	 * Asks for confirmation and quits the application.
	 */

	public void quitwogx() {

		// Only the confirm button starts the quit. The cancel button just closes the dialog.
		new AlertDialog.Builder(MainActivity.this).setTitle("高校E通").setMessage("您确定要退出高校E通吗？").setPositiveButton("确定", new ButtonListener()).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {

			}
		}).create().show();
	}

	/**
	 * Adds a chat user to the session list unless one with the same id already exists.
	 */
	public static void createChatUser(String src_name, String src_id, String isGroup) {

		// src_id is parsed with Integer.valueOf and must be numeric. isGroup "0" makes a person
		// entry; any other value makes a group entry keyed by group_name. Example: a group name
		// with id "12" and isGroup "1", when no entry has id 12, appends a group entry with id 12
		// and isActivity 1.
		boolean isExist = false;
		// With an empty list, the else branch builds the entry the same way without searching.
		if (DataService.userList.size() != 0) {

			for (int i = 0; i < DataService.userList.size(); i++) {

				if (DataService.userList.get(i).getUser_id() == Integer.valueOf(src_id)) {

					isExist = true;
					break;
				}
			}

			if (!isExist) {

				ChatUser user = new ChatUser();
				// In this branch user_name is set even for groups, while the empty-list branch
				// sets only group_name for groups.
				user.setUser_name(src_name);
				if (isGroup.equals("0")) {

					user.setGroup(false);
					user.setUser_name(src_name);
				} else {

					user.setGroup(true);
					user.setGroup_name(src_name);
				}

				user.setUser_id(Integer.valueOf(src_id));
				user.setIsActivity(1);
				DataService.userList.add(user);
			}

		} else {

			ChatUser user = new ChatUser();
			if (isGroup.equals("0")) {

				user.setGroup(false);
				user.setUser_name(src_name);
			} else {

				user.setGroup(true);
				user.setGroup_name(src_name);
			}

			user.setUser_id(Integer.valueOf(src_id));
			user.setIsActivity(1);
			DataService.userList.add(user);
		}
	}

	public void showStatubar() {

		// A local manager is used because onCreate calls this method before it assigns the
		// m_wogxManager field.
		NotificationManager m_wogxManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		Notification m_wogxNotification;
		m_wogxNotification = new Notification();

		// FLAG_ONGOING_EVENT keeps the notification from being cleared by the user. It goes away
		// only through cancelAll.
		m_wogxNotification.flags = Notification.FLAG_ONGOING_EVENT;

		Intent m_intent = new Intent(MainActivity.this, MainActivity.class);
		// With CLEAR_TOP, tapping the notification returns to an existing instance of this
		// activity, and the extra selects the friend tab.
		m_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		m_intent.putExtra("tab_index", 0);
		PendingIntent m_pendingIntent = PendingIntent.getActivity(MainActivity.this, 0, m_intent, PendingIntent.FLAG_UPDATE_CURRENT);

		m_wogxNotification.icon = R.drawable.icon;
		m_wogxNotification.tickerText = "高校E通手机登录";
		m_wogxNotification.setLatestEventInfo(MainActivity.this, "高校E通", "手机高校E通", m_pendingIntent);
		// Notification id 0; the cancelAll calls in switch and quit remove it.
		m_wogxManager.notify(0, m_wogxNotification);
	}
}
