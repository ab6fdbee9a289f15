/*
 * Changes the signed-in user's password. The save button's listener checks the fields, shows a
 * cancellable progress dialog and calls modifyPassword on a worker thread. The RespResult is
 * turned into a string code and handed to modifyResult, which shows the matching toast on the main
 * thread and closes the screen on success.
 */
package com.pelnelio.wogx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.pelnelio.service.Connection;
import com.pelnelio.service.MyApplication;
import com.cyronor.gxt.thrift.RespResult;

public class ModifyPwdActivity extends Activity {

	private Connection connection;
	private MyApplication myApp;
	private EditText et_oldPwd;
	private EditText et_newPwd;
	private EditText et_repNewPwd;
	/**
	 * Set by the click listener on the main thread and read by the worker thread that sends the
	 * request.
	 */
	private String old_pwd;
	private String new_pwd;
	private Handler handler = new Handler();
	private ImageButton save_bn;
	private ProgressDialog progressDialog = null;
	
	//自定义的返回按钮
	private Button back_;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mod_pwd);
		
		myApp = (MyApplication) getApplication();
		connection = myApp.getConnection();

		et_oldPwd = (EditText) findViewById(R.id.old_pwd);
		et_newPwd = (EditText) findViewById(R.id.new_pwd);
		back_ = (Button)findViewById(R.id.back);
	    back_.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ModifyPwdActivity.this.finish();
			}
		});
		
		et_repNewPwd = (EditText) findViewById(R.id.rep_new_pwd);
		save_bn = (ImageButton) findViewById(R.id.mod_pwd_save);
		save_bn.setOnClickListener(new ButtonListener());
	}

	// 在主线程提示修改结果
	public void modifyResult(final String ret) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (ret.equals("0")) {
					Toast.makeText(ModifyPwdActivity.this, "旧密码错误", Toast.LENGTH_SHORT).show();
				} else if (ret.equals("1")) {// 修改成功
					Toast.makeText(ModifyPwdActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					ModifyPwdActivity.this.finish();
				} else if (ret.equals("-1")) {
					Toast.makeText(ModifyPwdActivity.this,"网络连接异常,请稍后再试", Toast.LENGTH_SHORT).show();
				} else if(ret.equals("-500")){
					Toast.makeText(ModifyPwdActivity.this, "操作超时,请重新登录!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	class ButtonListener implements View.OnClickListener {
		public ButtonListener() {
		}

		@Override
		public void onClick(View arg0) {
			old_pwd = et_oldPwd.getText().toString();
			new_pwd = et_newPwd.getText().toString();
			String rep_pwd = et_repNewPwd.getText().toString();

			// An empty old or new password is rejected here; an empty confirmation is caught by
			// the mismatch test instead, e.g. new "abc" with confirmation "" fails there.
			if (new_pwd.equals("") || old_pwd.equals("")) {
				Toast.makeText(ModifyPwdActivity.this, "旧密码或新密码不能为空",Toast.LENGTH_SHORT).show();
				return;
			}
			if (!new_pwd.equals(rep_pwd)) {
				Toast.makeText(ModifyPwdActivity.this, "新密码和确认密码不一致", Toast.LENGTH_SHORT).show();
				return;
			}

			 // Cancelling closes the connection's transport rather than stopping the worker
			 // thread.
			 progressDialog = ProgressDialog.show(ModifyPwdActivity.this, "", "保存信息中...", true);
			 progressDialog.setCancelable(true);
			 progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					connection.getTransport().close();
				}
			 });
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					// FAIL, the server refusing the old password, is reported as "0"; any other
					// result but SUCCESS as "-1", so the "-500" branch is not reached from here.
					RespResult respResult = connection.modifyPassword(old_pwd,new_pwd);
					String ret = "-1";
					if (respResult.equals(RespResult.SUCCESS)) {
						ret = "1";
					} else if (respResult.equals(RespResult.FAIL)) {
						ret = "0";
					}
					modifyResult(ret);
					// Dismissed from the worker thread after the result has been posted.
					progressDialog.dismiss();
				}
			}).start();
		}

	}
}
