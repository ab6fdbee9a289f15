/*
 * Shows the signed-in user's profile from DataService.currentUser and lets the user change the
 * nickname and note, saving them through the shared Connection. onCreate fills the views and wires
 * the buttons. saveUserInfo checks the input, shows a cancellable progress dialog and calls
 * editUserInfo on a worker thread. saveResult then posts back through a handler built on the UI
 * thread; on success it updates the cached user and reopens MainActivity on tab index 1.
 * Cancelling the dialog closes the connection's transport.
 */
package com.pelnelio.wogx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.beans.DataUser;
import com.pelnelio.service.Connection;
import com.pelnelio.service.DataService;
import com.pelnelio.service.MyApplication;
import com.pelnelio.tools.BitmapManager;
import com.cyronor.gxt.thrift.RespResult;

/**
 * 此类对用户信息进行编辑
 */
public class ModifyUserInfoActivity extends Activity {
	private EditText et_name, et_note;
	private TextView et_id, et_scole, et_city, et_phone;
	private ImageButton save_bn, modPwd_bn;
	private Button back_;
	/**
	 * Copied from the edit boxes in saveUserInfo and read again in saveResult, so the cached user
	 * receives exactly the values that were sent.
	 */
	private String user_name, user_note; // 要保存的昵称和简介
	/**
	 * Created while the activity is constructed on the UI thread, so runnables posted from
	 * saveResult run where views and toasts may be touched.
	 */
	private Handler handler = new Handler();
	private ProgressDialog progressDialog = null;

	private MyApplication myApp;
	private Connection connection;
	private String currentUserPhone;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifyinfo);

		myApp = (MyApplication) getApplication();
		connection = myApp.getConnection();
		currentUserPhone = DataService.cur_user_phone;
		// 修改用户信息模块
		DataUser user = DataService.currentUser;

		et_id = (TextView) this.findViewById(R.id.user_id);
		et_name = (EditText) this.findViewById(R.id.user_name);
		et_note = (EditText) this.findViewById(R.id.user_note);
		et_scole = (TextView) this.findViewById(R.id.myscole);
		et_city = (TextView) this.findViewById(R.id.mycity);
		et_phone = (TextView) this.findViewById(R.id.myphone);
		save_bn = (ImageButton) this.findViewById(R.id.mysave);
		modPwd_bn = (ImageButton) this.findViewById(R.id.modpwd);
		back_ =  (Button) this.findViewById(R.id.back);
		back_.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ModifyUserInfoActivity.this.finish();
			}
		});
		ImageView userFace =  (ImageView) findViewById(R.id.img);
		// Avatar URL is built from the server root and the user id; for example, id 42 gives
		// SERVER_URL + "upload/face/42.png", which is loaded at 60x60.
		String faceUrl_ = MyApplication.SERVER_URL+"upload/face/"+user.getUser_id()+".png";
		BitmapManager.INSTANCE.loadBitmap(userFace,faceUrl_,60,60,false);
		

		// Appending "" hands setText a String built from the id.
		et_id.setText(user.getUser_id() + "");
		et_name.setText(user.getUser_name());
		et_note.setText(user.getUser_note());
		et_scole.setText(user.getUser_score() + "分");
		et_city.setText(user.getUser_city());
		et_phone.setText(currentUserPhone);

		save_bn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				saveUserInfo();
			}
		});

		//修改用户密码
		modPwd_bn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(ModifyUserInfoActivity.this, ModifyPwdActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	// Edit  个人信息;
	public void saveUserInfo() {
		user_name = et_name.getText().toString();
		user_note = et_note.getText().toString();
		// Both fields are required; an empty nickname or note stops here with a toast, before any
		// dialog or network work starts.
		if (user_name == null || user_name.equals("")) {
			Toast.makeText(ModifyUserInfoActivity.this, "请输入昵称", Toast.LENGTH_SHORT).show();
			return;
		}

		if (user_note == null || user_note.equals("")) {
			Toast.makeText(ModifyUserInfoActivity.this, "请输入简介", Toast.LENGTH_SHORT).show();
			return;
		}

		progressDialog = ProgressDialog.show(ModifyUserInfoActivity.this, "", "保存信息中...", true);
		progressDialog.setCancelable(true);
		// Cancelling the progress dialog closes the shared connection's transport while the worker
		// thread may still be inside editUserInfo.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				connection.getTransport().close();
			}
		});

		// The remote call runs off the UI thread; SUCCESS maps to "1" and any other result to
		// "-1", which saveResult turns into the matching toast.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String ret;
				RespResult result = connection.editUserInfo(user_name, user_note);

				if (result.equals(RespResult.SUCCESS)) {
					// 保存成功
					ret = "1";
				} else {
					ret = "-1";
				}
				saveResult(ret);
				progressDialog.dismiss();
			}
		}).start();
	}
    
	// 编辑用户资料保存结果;
	public void saveResult(final String ret) {
		// Posted to the UI-thread handler because this method is called from the worker thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (ret.equals("1")) {
					// 用户编辑成功;
					DataService.currentUser.setUser_name(user_name);
					DataService.currentUser.setUser_note(user_note);
					Toast.makeText(ModifyUserInfoActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.setClass(ModifyUserInfoActivity.this, MainActivity.class);
					Bundle bundle = new Bundle();
					// MainActivity receives tab_index 1, and this screen finishes so Back does not
					// return to the editor.
					bundle.putInt("tab_index", 1);
					intent.putExtras(bundle);
					startActivity(intent);
					ModifyUserInfoActivity.this.finish();
				} else if (ret.equals("-1")) {
					Toast.makeText(ModifyUserInfoActivity.this, "网络连接失败!", Toast.LENGTH_SHORT).show();
				} else if (ret.equals("-500")) {
					Toast.makeText(ModifyUserInfoActivity.this, "操作超时,请重新登录!", Toast.LENGTH_SHORT).show();
				} 
			}
		});
	}
}
