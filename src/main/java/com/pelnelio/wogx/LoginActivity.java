/*
 * Runs a phone-number and password sign-in screen: it restores saved credentials, sends a login
 * request on a worker thread, then fetches group and friend lists before opening the main screen.
 * Network calls run on worker threads through the shared Connection. Their results go back through
 * the handler, so toasts and views are only touched on the UI thread. On success the chain is
 * checkedLogin, loginResult, setCurrentUser and getUserInfos, then requestResult, which saves
 * credentials, starts DataService and launches MainActivity. The screen also offers a
 * password-by-SMS request, plus a back-key and menu quit that kills the process.
 */
package com.pelnelio.wogx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.beans.DataGroup;
import com.pelnelio.beans.DataUser;
import com.pelnelio.service.Connection;
import com.pelnelio.service.DataService;
import com.pelnelio.service.MyApplication;
import com.pelnelio.tools.AutoUpdateManager;
import com.cyronor.gxt.thrift.RespResult;
import com.cyronor.gxt.thrift.StructFriendListResp;
import com.cyronor.gxt.thrift.StructGroupListResp;
import com.cyronor.gxt.thrift.StructLogin;
import com.cyronor.gxt.thrift.StructLoginResp;
import com.cyronor.gxt.thrift.StructUser;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends Activity {

	private ImageButton login_bn;
	private ImageButton back_bn;
	private EditText user_phone;
	private EditText user_pwd;
	private CheckBox chk_pwd;
	private ImageButton getPwd_;
	private ProgressDialog progressDialog;
	/**
	 * Created during construction on the main thread, so runnables posted here from worker threads
	 * run on the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Captured in checkedLogin and read later by the login thread and by loginResult.
	 */
	private String phone;
	private String pwd;
	private ProgressDialog progressDialog1;

	private RelativeLayout layout_login;
	private String pwd_account;
	private TextView tv_pwd;
	private Connection connection;
	private MyApplication myApp;
	/**
	 * Mirrors the checkbox only through its change listener, so it stays true until the user
	 * toggles the box; saveUser reads it after a successful login.
	 */
	private boolean isSavedPwd = true;
	/**
	 * Preference keys and file name, shared by onCreate, which reads them, and saveUser, which
	 * writes them.
	 */
	public static final String NAME = "NAME";
	public static final String PASSWORD = "PASSWORD";
	public static final String SETTING_INFOS = "SETTING_Infos";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		myApp = (MyApplication) getApplication();
		// init is called before getConnection, so the connection is fetched only after the
		// application's setup has run.
		myApp.init();
		connection = myApp.getConnection();
		layout_login = (RelativeLayout) findViewById(R.id.layout_login);
		user_phone = (EditText) findViewById(R.id.user_phone);

		user_pwd = (EditText) findViewById(R.id.user_pwd);
		chk_pwd = (CheckBox) findViewById(R.id.chk_pwd);
		getPwd_ = (ImageButton) findViewById(R.id.imgbutton_getpassword);
		chk_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isSavedPwd = isChecked;
			}
		});

		login_bn = (ImageButton) findViewById(R.id.logined_bn);
		// The flag picks the action in ButtonListener.onClick: 1 runs checkedLogin and 3 requests
		// the password by SMS.
		login_bn.setOnClickListener(new ButtonListener(1));

		SharedPreferences settings = getSharedPreferences(SETTING_INFOS,
				Context.MODE_PRIVATE);

		// 如果是切换用户时发来的intent，要将密码设置为空串,达到不默认记住密码的功能
		Intent intent = getIntent();
		// Stays false when there is no intent or the extra is absent.
		boolean isStartFromChangeUser = false;
		if (intent != null) {
			isStartFromChangeUser = intent.getBooleanExtra("CHANGELOGINUSER",
					false);
		}
		if (isStartFromChangeUser) {
			// The commit is synchronous, so the read a few lines below already sees the empty
			// password.
			settings.edit().putString(PASSWORD, "").commit();
		}

		String name = settings.getString(NAME, "");
		user_phone.setText(name);

		String pwd = settings.getString(PASSWORD, "");
		user_pwd.setText(pwd);

		getPwd_.setOnClickListener(new ButtonListener(3));

		// 新版本检查
		AutoUpdateManager autoUpdateManager = new AutoUpdateManager(this,
				connection);
		Log.e("----------check---------", "in");
		// Update-check failures are only printed, and the login screen stays usable.
		try {
			autoUpdateManager.checkUpdate(false);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One listener class serves several buttons, and the integer passed to its constructor chooses
	 * the branch in onClick.
	 */
	class ButtonListener implements View.OnClickListener {
		private int flag;

		public ButtonListener(int flag) {
			super();
			this.flag = flag;
		}

		@Override
		public void onClick(View arg0) {
			switch (flag) {
			case 1:
				checkedLogin();
				break;
			case 2:
				layout_login.setVisibility(View.VISIBLE);
				break;
			case 3:
				// Kept in a field so the worker thread below can read it.
				pwd_account = user_phone.getText().toString();
				if (pwd_account.equals("")) {
					Toast.makeText(LoginActivity.this, "请输入您的账号",
							Toast.LENGTH_SHORT).show();
				} else {
					progressDialog = ProgressDialog
							.show(LoginActivity.this, "", "正在验证手机号码.....",
									true);
					progressDialog.setCancelable(true);
					progressDialog
							.setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface arg0) {
									// Cancelling the dialog closes the connection's transport,
									// which the worker's pending SMS request uses.
									connection.getTransport().close();
								}
							});
					new Thread(new Runnable() {

						@Override
						public void run() {
							RespResult result = connection
									.getMyPasswordBySMS(pwd_account);
							String ret = "";
							// 验证手机号码结果
							if (result.equals(RespResult.SUCCESS)) {
								ret = "0";// 信息已发送
							} else {
								ret = "-1";// 短信发送失败
							}
							getPwdResult(ret);
							progressDialog.dismiss();
						}
					}).start();
				}
				break;
			}
		}

	}

	/**
	 * Shows a toast matching the code on the UI thread; an unmatched code shows no toast, but the
	 * layout is still made visible.
	 */
	public void getPwdResult(final String ret) {
		handler.post(new Runnable() {
			public void run() {
				if (ret.equals("-2")) {
					Toast.makeText(LoginActivity.this, "账号不正确,请重新输入",
							Toast.LENGTH_SHORT).show();
				} else if (ret.equals("0")) {
					Toast.makeText(LoginActivity.this, "短信已发送,请注意查收",
							Toast.LENGTH_SHORT).show();
				} else if (ret.equals("-1")) {
					Toast.makeText(LoginActivity.this,
							"短信发送失败,请检查账号，重新发送", Toast.LENGTH_SHORT).show();
				}
				layout_login.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Checks run in order: account, then password, then connectivity, and only the first failure
	 * gives a toast. For example, an empty account with a filled password shows "请输入您的账号" and
	 * sends nothing.
	 */
	public void checkedLogin() {
		phone = user_phone.getText().toString();
		pwd = user_pwd.getText().toString();

		if (phone != null && !phone.equals("")) {
			if (pwd != null && !pwd.equals("")) {
				if (hasInternet(LoginActivity.this)) {
					progressDialog = ProgressDialog.show(LoginActivity.this, "",
							"正在验证用户手机号码.....", true);
					progressDialog.setCancelable(true);
					progressDialog
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									connection.getTransport().close();
									// On cancel, besides closing the transport, any running
									// DataService is stopped.
									stopService(new Intent(LoginActivity.this,
											DataService.class));
								}
							});
					new Thread(new Runnable() {
						public void run() {
							List<Object> ret = new ArrayList<Object>();
							StructLogin login = new StructLogin();
							login.setName(phone);
							login.setPwd(pwd);
							StructLoginResp loginResp = connection
									.loginReq(login);
							// loginResult only posts to the handler, so the dialog is dismissed
							// right after from this worker thread.
							loginResult(loginResp);
							progressDialog.dismiss();
						}
					}).start();
				} else {
					Toast.makeText(LoginActivity.this, "网络连接失败,请检查网络设置",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(LoginActivity.this, "请输入您的密码",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(LoginActivity.this, "请输入您的账号", Toast.LENGTH_SHORT)
					.show();
		}
	}

	public void loginResult(final StructLoginResp loginResp) {
		handler.post(new Runnable() {
			public void run() {
				// A null response shows nothing and leaves the screen as it is.
				if (loginResp != null) {
					Log.e("-------loginResp-----", loginResp.rRet.name());
					// A timeout and a wrong password both give the same "wrong account or
					// password" message.
					if (loginResp.rRet.equals(RespResult.LOGIN_OUT_TIME)
							|| loginResp.rRet.equals(RespResult.LOGIN_PWD_ERR)) {
						Toast.makeText(LoginActivity.this, "账号或密码不正确,请重新输入",
								Toast.LENGTH_SHORT).show();
					} else if (loginResp.rRet.equals(RespResult.SUCCESS)) {
						// The user must be stored before getUserInfos starts, which runs on the UI
						// thread because this code is inside the posted runnable.
						setCurrentUser(loginResp.user);
						DataService.cur_user_phone = phone;
						getUserInfos();
						Log.e("------phone-------", phone);
					} else if (loginResp.rRet.name().equals(
							"LOGIN_NO_REGISTER")) {
						Toast.makeText(LoginActivity.this, "账号：" + phone
								+ "没有注册", Toast.LENGTH_SHORT).show();
					} else {
						// Any other result code is reported as a network failure.
						Toast.makeText(LoginActivity.this, "由于网络原因,登录失败,请重新登录", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

	}

	/**
	 * Copies the server's user into a fresh DataUser held statically in DataService, replacing
	 * each null string field with "".
	 */
	private void setCurrentUser(StructUser user) {
		DataService.currentUser = new DataUser();
		DataService.currentUser.user_id = (user.userid);
		DataService.currentUser.setUser_name(user.name == null ? "" : user.name);
		DataService.currentUser.setUser_note(user.note == null ? "" : user.note);
		DataService.currentUser.setUser_phone(user.phone == null ? ""
				: user.phone);
		DataService.currentUser.setUser_city(user.city == null ? "" : user.city);
		DataService.currentUser.setUser_sex(user.gender == null ? ""
				: user.gender);
	}

	// 获取用户信息
	public void getUserInfos() {
		progressDialog1 = ProgressDialog.show(LoginActivity.this, "",
				"正在获取用户信息......", true);
		progressDialog1.setCancelable(true);
		progressDialog1
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						connection.getTransport().close();
						stopService(new Intent(LoginActivity.this,
								DataService.class));
					}
				});
		new Thread(new Runnable() {// 获取群组和好友列表
					public void run() {
						// Both requests run one after the other on this thread. Each list starts
						// empty and is replaced only when its response is SUCCESS, so a failed
						// fetch leaves an empty list, not null.
						StructGroupListResp myGroupListResp = connection
								.getGroupListReq();
						StructFriendListResp myFriendListResp = connection
								.getFriendListReq();
						List<DataGroup> myGroupList = new ArrayList<DataGroup>();
						List<DataUser> myFriendList = new ArrayList<DataUser>();

						if (myGroupListResp.rRet.equals(RespResult.SUCCESS)) {
							myGroupList = connection
									.getMyGroupList(myGroupListResp);
						}
						if (myFriendListResp.rRet.equals(RespResult.SUCCESS)) {
							myFriendList = connection
									.getMyFriendList(myFriendListResp);
						}

						DataService.groupList = myGroupList;
						DataService.friendList = myFriendList;

						// Passes the connection's own groupList and friendList fields, not the
						// local lists built above.
						connection.setAllContacts(connection.groupList,
								connection.friendList);
						progressDialog1.dismiss();
						// The two recommendation lists are read from DataService as they stand and
						// are not assigned in this activity.
						requestResult(DataService.friendList,
								DataService.groupList,
								DataService.sysRecommendFrd,
								DataService.sysRecommendGrp);
					}
				}).start();
	}

	public void requestResult(final List<DataUser> users,
			final List<DataGroup> groups, final List<DataUser> sysUsers,
			final List<DataGroup> sysGroups) {
		handler.post(new Runnable() {
			public void run() {
				// Navigation happens only when all four lists are non-null; otherwise nothing is
				// shown and the login screen stays.
				if (users != null && groups != null && sysUsers != null
						&& sysGroups != null) {
					// Credentials are saved only after login and contact loading have both
					// finished.
					saveUser();
					startService(new Intent()
							.setClass(LoginActivity.this, DataService.class));
					Intent intent = new Intent();
					// CLEAR_TOP opens MainActivity on tab 0, and finish() removes the login screen
					// from the back stack.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(LoginActivity.this, MainActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("tab_index", 0);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu.FIRST opens network settings and Menu.FIRST + 1 quits; onOptionsItemSelected
		// matches these same ids.
		menu.add(Menu.NONE, Menu.FIRST, 1, "网络设置").setIcon(
				R.drawable.ico_netset);
		menu.add(Menu.NONE, Menu.FIRST + 1, 2, "退出").setIcon(
				R.drawable.ico_quit);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == Menu.FIRST) {
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		} else if (item.getItemId() == Menu.FIRST + 1) {
			quitwogx();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Listen for keyboard events
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Requiring a repeat count of 0 means holding the key does not open the dialog again.
		// Returning true consumes the key, so the activity is not closed directly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			quitwogx();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void quitwogx() {
		new AlertDialog.Builder(LoginActivity.this)
				.setTitle("高校E通")
				.setMessage("您确定要退出高校E通吗?")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Kills the whole application process, not just this activity.
								android.os.Process.killProcess(android.os.Process
										.myPid());
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create().show();

	}

	/**
	 * Reads the current field text rather than the captured phone and pwd. The name is always
	 * saved, and the password is stored or cleared to "" depending on isSavedPwd.
	 */
	public void saveUser() {
		SharedPreferences settings = getSharedPreferences(SETTING_INFOS,
				Context.MODE_PRIVATE);
		settings.edit()
				.putString(NAME, user_phone.getText().toString()).commit();
		if (isSavedPwd) {
			settings.edit()
					.putString(PASSWORD, user_pwd.getText().toString())
					.commit();
		} else {
			settings.edit().putString(PASSWORD, "").commit();
		}
	}

	/**
	 * Returns true only when there is an active network and it reports connected; no network and a
	 * disconnected network both give false.
	 */
	public static boolean hasInternet(Activity context) {
		boolean has = false;
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			has = false;
		} else {
			has = true;
		}
		return has;
	}

}
