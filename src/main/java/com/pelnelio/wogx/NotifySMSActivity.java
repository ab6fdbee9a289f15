/*
 * Collects recipient phone numbers, either typed into the edit box or picked from two contact
 * pickers, checks them and the message body, and then sends a notification SMS. Numbers whose
 * first three characters are in Constants.UNICOM_PREFIX go to the server as one comma-joined
 * string through Connection.sendNotifySMS. The other numbers are sent from the device with
 * SmsManager, but only when the user has pressed the positive button of the warning dialog.
 * allPhones is the shared recipient list: the text watcher rebuilds it from the box on every edit,
 * and picker results are merged into it, deduplicated and written back to the box. Sending runs on
 * a worker thread, which reports through a handler whose codes 1000 and 1001 show a success or
 * failure toast.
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
import android.os.Message;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.service.Connection;
import com.pelnelio.service.MyApplication;
import com.pelnelio.tools.Constants;
import com.pelnelio.tools.LogUtil;
import com.cyronor.gxt.thrift.RespResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NotifySMSActivity extends Activity {
	private Button btn_gxtContact;
	private Button btn_phoneBook;
	private ImageButton btn_send;
	private EditText editPhones_;
	private TextView text_message;
	
	/**
	 * Refilled by checkPhonePrefix on each Send, then copied in sendMsg for the worker thread.
	 */
	private ArrayList<String> unicomPhones = new ArrayList<String>(); // 接收人的联通号码
	private ArrayList<String> nonUnicomPhones = new ArrayList<String>(); // 非联通号
	/**
	 * Current recipients; replaced by getPhones on every text change and extended by picker
	 * results.
	 */
	private ArrayList<String> allPhones = new ArrayList<String>();
	private String editPhnoe_ = "";// 编辑框中获取的全部号码
	private String messageCont = "";
	/**
	 * Set true only by the dialog's positive button and false by its negative one. The flag
	 * persists between sends and decides whether the worker also sends the non-Unicom numbers from
	 * the device.
	 */
	private boolean sendNonUnicom = false;
	private ProgressDialog progressDialog = null;
	private Connection connection = null;
	private MyApplication myApp = null;
	
	/**
	 * Request codes passed to startActivityForResult; onActivityResult compares them with the
	 * returned result code.
	 */
	private static final int SELECT_GXT_CONTACTS = 10001; // 选择高校通好友请求码
	private static final int SELECT_LOCAL_CONTACTS = 10002; // 选择本地同学录请求码
	
	/**
	 * Static, and reassigned to a new handler in each onCreate; the worker thread posts 1000 or
	 * 1001 to whichever handler is current.
	 */
	private static Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_sms);
		
		myApp = (MyApplication) getApplication();
		connection = myApp.getConnection();
		btn_gxtContact = (Button) findViewById(R.id.btn_friendGxt);
		btn_phoneBook = (Button) findViewById(R.id.btn_phoneBook);
		btn_send = (ImageButton) findViewById(R.id.btn_send);
		text_message = (TextView) findViewById(R.id.msg_content);
		editPhones_ = (EditText) findViewById(R.id.edt_phones);
		
		btn_gxtContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//打开高校通好友列表;
				openGxtList();
			}
		});
		btn_phoneBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//打开本地同学录列表;
				openLocalContactList();
			}
		});
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isDataValid = isDataValid();
				if(isDataValid){
					// Runs only after isDataValid has accepted every entry as 11 digits, so
					// substring(0, 3) in checkPhonePrefix always has enough characters.
					boolean hasNonUnicomPhone = checkPhonePrefix(allPhones);
					if (hasNonUnicomPhone) {
						int nonUnicomNum = nonUnicomPhones.size();
						showNonUnicomDialog(nonUnicomNum);
					} else {
						sendMsg();
					}
				}
			}
		});
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case 1000:
					Toast.makeText(NotifySMSActivity.this, "发送成功!", Toast.LENGTH_LONG).show();
					break;
				case 1001:
					Toast.makeText(NotifySMSActivity.this, "发送失败!", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}
		};
		//编辑框加监听;
		editPhones_.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				editPhnoe_ = String.valueOf(editPhones_.getText());
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit re-parses the whole box, so allPhones mirrors the text, including
				// after showReceivers calls setText.
				allPhones = getPhones(s.toString());
				String s1="(共" + allPhones.size() + "人)";
			}
		});
	}
	
	private void openGxtList() {
		Intent intent = new Intent();
		intent.setClass(NotifySMSActivity.this, GxtContactMultiChoiceActivity.class);
		Bundle bundle = new Bundle();
		// The picker is told its list type: 0 here, 1 for the local contact list.
		bundle.putInt("type", 0);
		intent.putExtras(bundle);
		startActivityForResult(intent, SELECT_GXT_CONTACTS);
	}
	
	private void openLocalContactList() {
		Intent intent = new Intent();
		intent.setClass(NotifySMSActivity.this, LocalContactMultiCheckActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		intent.putExtras(bundle);
		startActivityForResult(intent, SELECT_LOCAL_CONTACTS);
	}
	
	//返回选择的手机号;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(SELECT_GXT_CONTACTS == resultCode){
			LogUtil.print("高校通好友选择回调");
			// The picker returns its chosen numbers under the key "phoneList".
			ArrayList<String> selPhoneList = data.getExtras().getStringArrayList("phoneList");  // 选择的电话号码信息
			allPhones.addAll(selPhoneList);
			// Passing the list through a HashSet removes duplicates; for example, [A,B] plus [B,C]
			// gives A, B and C in no guaranteed order.
			Set _set = new HashSet (allPhones);
			allPhones = new ArrayList(_set);
			showReceivers(allPhones);
		}
		if(SELECT_LOCAL_CONTACTS == resultCode){
			LogUtil.print("本地同学录选择回调");
			ArrayList<String> selPhoneList = data.getExtras().getStringArrayList("phoneList");  // 选择的电话号码信息
			allPhones.addAll(selPhoneList);
			Set _set = new HashSet (allPhones);
			allPhones = new ArrayList(_set);
			showReceivers(allPhones);
		}
		
	}
	// 校验电话号码的前缀;
	public boolean checkPhonePrefix(ArrayList<String> phoneList) {
		boolean hasNonUnicomPhone = false; // 是否有非联通号
		// Both lists are cleared first, so repeated Sends do not pile up numbers from earlier
		// checks.
		unicomPhones.clear();
		nonUnicomPhones.clear();
		for (int i = 0; i < phoneList.size(); i++) {
			String phone = phoneList.get(i);
			// For example, "13012345678" is classified by looking "130" up in
			// Constants.UNICOM_PREFIX.
			String prefix = phone.substring(0, 3);
			if (Constants.UNICOM_PREFIX.contains(prefix)) {
				unicomPhones.add(phone);
			} else {
				nonUnicomPhones.add(phone);
				hasNonUnicomPhone = true;
			}
		}
		return hasNonUnicomPhone;
	}
	
	private void showReceivers(ArrayList<String> receiverList) {
		// An empty selection leaves the box as it is.
		if (receiverList.size() == 0)
			return;
		String s="(共" + receiverList.size() + "人)";
		editPhones_.setText(splitPhonesWithSeperater(receiverList));
	}
	
	private void showNonUnicomDialog(int number) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("通知短信提示");
		// The count shown is the size of nonUnicomPhones from the check just made.
		dialog.setMessage("选择的号码中含有"+number+"个非联通号码,系统将调用本地短信程序发送，每条短信收取0.1元通信费");
		dialog.setPositiveButton("选择", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendNonUnicom = true;
				sendMsg();
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendNonUnicom = false;
			}
		});
		dialog.create().show();
	}
	// 调用本地短信程序发送;
	private void sendLocalSMS(List<String> phones, String message) {
		// divideMessage splits the body into SMS-sized parts, and each part is sent to each
		// number, so 3 numbers and 2 parts make 6 sends.
		for(int i=0;i<phones.size();i++){
			SmsManager sms = SmsManager.getDefault();
			List<String> texts = sms.divideMessage(message);// 拆分短信内容（手机短信长度限制）
			Log.e("-------sendSMS------",phones.get(i));
			for (String text : texts) {
				sms.sendTextMessage(phones.get(i), null, text, null, null);
			}
		}
	}
	
	private boolean sendNotifySMS(List<String> phones, String message) {
		String phoneListStr = "";
		// Each number is followed by a comma, so ["111","222"] becomes "111,222,".
		for (int i = 0; i < phones.size(); i++) {
			phoneListStr += phones.get(i) + ",";
		}
		RespResult result = connection.sendNotifySMS(phoneListStr, message);
		Log.e("---------phoneListStr-----",phoneListStr);
		Log.e("---------message-----",message);
		Log.e("---------RespResult-----",""+result);
		// Only RespResult.SUCCESS counts as delivered; any other result gives false.
		if (result.equals(RespResult.SUCCESS))
			return true;
		else
			return false;
	}
	
	private void sendMsg() {
		progressDialog = ProgressDialog.show(NotifySMSActivity.this, "", "正在发送通知短信，请稍候", true);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				connection.getTransport().close();
			}
		});
		// The thread sends copies of the lists, which a later Send may refill meanwhile.
		final List<String> unicom = new ArrayList<String>(unicomPhones);
		final List<String> nonUnicom = new ArrayList<String>(nonUnicomPhones);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// messageCont was set by isDataValid just before sending.
				String message = messageCont;
				boolean isNotifySendSuccess = sendNotifySMS(unicom, message);
				// Device sending happens after the server call, on the same worker thread.
				if (sendNonUnicom)
					sendLocalSMS(nonUnicom, message);
				progressDialog.dismiss();
				// The toast reflects only the server call's result, not the device SMS.
				if(isNotifySendSuccess)
					handler.sendEmptyMessage(1000);
				else
					handler.sendEmptyMessage(1001);
			}
		}).start();
	}
	
	private boolean isDataValid() {
		boolean valid = false;
		// Checks run in order: recipients, then number format, then body. Each failure shows its
		// own toast, leaves valid false, and stops the later checks.
		if (allPhones.size() == 0)
			Toast.makeText(NotifySMSActivity.this, "请选择接收人!",
					Toast.LENGTH_LONG).show();
		else {
			// Checked once, as the check shows its own toast.
			boolean allPhonesValid = checkAllPhoneIsPhone(allPhones);
			LogUtil.print("checkAllPhoneIsPhone"
					+ allPhonesValid);
			if (allPhonesValid) {
				messageCont = text_message.getText().toString();
				if (messageCont.length() == 0)
					Toast.makeText(NotifySMSActivity.this, "消息内容不能为空!",
							Toast.LENGTH_LONG).show();
				else {
					valid = true;
				}
			}
		}
		return valid;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first Back press asks the main activity to quit the app instead of only closing this
		// screen; repeated key events fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			MyApplication myApp = (MyApplication) getApplication();
			myApp.getMainActivity().quitwogx();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtil.print("onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.print("onResume");
	}
	
	/**
	 * Joins entries with commas and no trailing separator; for example, [a,b,c] gives "a,b,c",
	 * while a null or empty list gives "".
	 */
	public String splitPhonesWithSeperater(ArrayList<String> list) {
		StringBuffer _buffer = new StringBuffer();
		if(list != null && list.size()>0){
			for(int i=0;i<list.size();i++){
				if(i==0){
					_buffer.append(list.get(i));
				}else{
					_buffer.append(",").append(list.get(i));
				}
			}
		}
		return _buffer.toString();
	}

	/**
	 * 解析手机信息
	 * @param allPhone
	 * @return
	 */
	public ArrayList<String> getPhones(String allPhone) {			
		ArrayList<String> list = new ArrayList<String>();
		if (allPhone != null) {
			String s=allPhone.trim();
			LogUtil.print("allPhon:"+s);
			// Full-width commas are turned into ASCII ones, so "111，222" splits into "111" and
			// "222".
			String s1 = s.replaceAll("，", ",");
			LogUtil.print("allPhone-----:"+s1);
			if (s1.contains(",")) {
				// split drops trailing empty entries but keeps inner ones and does not trim
				// pieces. So "111,,222" or "111, 222" produces entries that later fail the digit
				// check.
				String temp[] = s1.split(",");
				for (String str : temp) {
					LogUtil.print("str:"+str);
					list.add(str);
				}
			} else {
				// Text without a comma gives one entry, or an empty list when the trimmed text is
				// empty.
				if (s1.length() > 0) {
					list.add(s1);
				}
			}
		}
		return list;
	}
	
	/**
	 * 验证输入的手机号码是否合法的
	 * @param all
	 * @return t||f
	 */
	public boolean checkAllPhoneIsPhone(List<String> all) {
		   Context ctx = NotifySMSActivity.this;
			LogUtil.print("-------checkAllPhoneIsPhone--------");
			for (int i = 0; i < all.size(); i++) {
				String _phone=all.get(i);
				LogUtil.print("_phone:"+_phone);
						// An entry passes only if it is all digits and exactly 11 characters long;
						// the first entry that fails shows a toast and ends the check.
						if (!(_phone.matches("[0-9]{1,}")&&_phone.length()==11)) {
							Toast.makeText(ctx, "输入的手机号：" + _phone + "格式不正确",
									Toast.LENGTH_SHORT).show();
							LogUtil.print("-------false--------");
							return false;
						} 
			}
			return true;
		}
}
