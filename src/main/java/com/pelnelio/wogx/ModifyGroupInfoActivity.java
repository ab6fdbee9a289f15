/*
 * Lets the user create a group or edit an existing one, with the mode taken from the "type" extra.
 * onCreate fills the form from the extras and wires two spinners whose listeners write the chosen
 * class and style text into group_class and group_style. Pressing OK checks the name and note,
 * shows a cancellable progress dialog and runs createGroup or modifyGroup on a worker thread. Each
 * turns the server result into a string code and hands it to requestResult, which posts to the
 * main thread. There, success updates the shared DataService lists and the group list screen, and
 * failure shows a toast.
 */
package com.pelnelio.wogx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.beans.DataGroup;
import com.pelnelio.service.Connection;
import com.pelnelio.service.DataService;
import com.pelnelio.service.DataUpdate;
import com.pelnelio.service.MyApplication;
import com.pelnelio.tools.BitmapManager;
import com.pelnelio.tools.LogUtil;
import com.cyronor.gxt.thrift.RespResult;
import com.cyronor.gxt.thrift.StructGroupResp;

import java.util.Arrays;

//修改群信息
public class ModifyGroupInfoActivity extends Activity {
	
	private Connection connection;
	private MyApplication myApp;
	private TextView group_name;
	private TextView group_note;
	private Spinner spinner;
	private Spinner spinner_style;
	/**
	 * Group classes offered by the class spinner; the chosen entry's text is stored in group_class
	 * and sent to the server.
	 */
	private String[] items = new String[] { "同事同学", "职业联盟", "同乡故知", "金融商业", "购物消费",
			"休闲娱乐", "情感世界", "体育天地", "影视音乐", "动漫卡通", "置业安居", "车行天下", "其他分类" };
	/**
	 * Style choices; onCreate may swap their order, so code reads the chosen text, not its
	 * position.
	 */
	private String[] items_style = new String[] { "互动群", "广播群" };
	private String group_class;
	/**
	 * Replaced by the spinner's text once a style is selected; createGroup and modifyGroup send 2
	 * only for "广播群" and 1 for anything else, including this starting value.
	 */
	private String group_style="1";
	private String name;
	private String note;
	private Handler handler = new Handler();
	/**
	 * Tested two ways: onCreate shows the edit form only for 1, while saveGroupInfo creates only
	 * for 0 and edits for any other value.
	 */
	private int type;
	/**
	 * The edited group's current style from the extras; stays empty when creating, so neither the
	 * confirmation dialog nor the style swap applies then.
	 */
	private String stye_="";
	private Button btnBack_;
	private Button btnOK_;
	private TextView tvTitle_;
	
	private TextView grpWord;
	
	private TextView text_groupClass;
	
	private ProgressDialog progressDialog = null;
	
	private ImageView imgView_=null;
	
	private TextView group_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mod_grp_info);
		myApp = (MyApplication) getApplication();
		connection = myApp.getConnection();

		imgView_=(ImageView)findViewById(R.id.img);
		
		group_id = (TextView)findViewById(R.id.group_id);
		grpWord = (TextView)findViewById(R.id.grpWord);
		group_name = (TextView) findViewById(R.id.group_name);
		group_note = (TextView) findViewById(R.id.group_note);
		spinner = (Spinner) findViewById(R.id.group_class);
		spinner_style = (Spinner) findViewById(R.id.group_style);
		text_groupClass = (TextView)findViewById(R.id.text_group_class);
		
		tvTitle_=(TextView)findViewById(R.id.title);
		btnBack_ = (Button)findViewById(R.id.back);
		btnOK_ = (Button)findViewById(R.id.ok_wancheng);
		btnBack_.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ModifyGroupInfoActivity.this.finish();
			}
		});
		btnOK_.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Groups whose style is "班级群" get a confirmation dialog first, and saving happens
				// only if the user confirms.
				if(stye_.equals("班级群")){
					showNonUnicomDialog();
				}else{
					saveGroupInfo();
				}
			}
		});
		
		Bundle bundle = getIntent().getExtras();
		type = bundle.getInt("type");
		
		// The face image path is built from the group id extra and loaded at 60 by 60.
		String faceUrl_=MyApplication.SERVER_URL+"upload/face/"+bundle.getString("group_id")+".png";
		BitmapManager.INSTANCE.loadBitmap(imgView_,faceUrl_ ,60,60, true);
		
		
		if (type == 1) {//编辑群组资料
			tvTitle_.setText("修改群资料");
			
			grpWord.setVisibility(View.VISIBLE);
			group_id.setVisibility(View.VISIBLE);
			group_id.setText(bundle.getString("group_id"));
			group_name.setText(bundle.getString("group_name"));
			group_note.setText(bundle.getString("group_note"));
			stye_=bundle.getString("group_style");
			group_class=bundle.getString("group_class");
			// For classes containing "高校E通" the class spinner is hidden and a fixed text label is
			// shown, so the class cannot be picked from the list.
			if(bundle.getString("group_class").contains("高校E通")){
				spinner.setVisibility(View.GONE);
				text_groupClass.setVisibility(View.VISIBLE);
			}
		} else {
			tvTitle_.setText("创建群");
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, items);
		spinner.setAdapter(adapter);
		// When editing, the spinner starts at the group's own class; one not in items leaves it
		// at the first.
		spinner.setSelection(Arrays.asList(items).indexOf(group_class));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	           
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
                // When creating, group_class stays null until the spinner reports a selection;
                // the spinner normally reports its selected item once after layout.
                group_class=items[arg2];
            }
           
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
		
		// Swapping puts the group's current style at position 0, where the spinner starts, so an
		// untouched spinner keeps the current style. Example: a broadcast group starts with "广播群"
		// selected, and group_style becomes "广播群".
		if(stye_.equals("广播群")){
			items_style[0]="广播群";
			items_style[1]="互动群";
		}
		//当前群类型排在第一位
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, items_style);
		spinner_style.setAdapter(adapter1);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_style.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	           
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
                group_style=items_style[arg2];
            }
           
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
	}

	// 保存群资料
	public void saveGroupInfo() {
		// Kept in fields rather than locals because requestResult reads name and note later, after
		// the worker thread finishes.
		name = group_name.getText().toString();
		note = group_note.getText().toString();

		if (name == null || name.equals("")) {
			Toast.makeText(ModifyGroupInfoActivity.this, "请输入昵称", Toast.LENGTH_SHORT).show();
			return;
		}
		if (note == null || note.equals("")) {
			Toast.makeText(ModifyGroupInfoActivity.this, "请输入简介", Toast.LENGTH_SHORT).show();
			return;
		}
		
		 // Cancelling does not stop the worker thread; it closes the shared connection's
		 // transport, which is what can end a request still blocking.
		 progressDialog = ProgressDialog.show(ModifyGroupInfoActivity.this, "", "提交数据中...", true);
		 progressDialog.setCancelable(true);
		 progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				connection.getTransport().close();
			}
		 });
		// The request runs off the main thread; results come back through requestResult's handler
		// post, and the dialog is then dismissed from this worker thread.
		new Thread(new Runnable() {
					@Override
					public void run() {
						if (type == 0){ // 创建群
							createGroup(name, note);
						}else {// 编辑
							modifyGroup(name, note);
						}
						progressDialog.dismiss();
					}
		 }).start();
		 
		
	}
	
	//在主线程处理结果  类型 1为修改群资料 0 为创建群资料  
	public void requestResult(final String ret ,final int type) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				switch(type){
					case 0: //创建群资料
							// A positive value is the new group's id, e.g. "57" becomes group id
							// 57. createGroup passes only the id or "0", so a failure from it
							// reaches the final "创建群失败" toast.
							if (Integer.parseInt(ret) > 0) {
								Log.e("----step-----","1");
								DataGroup group = new DataGroup();
								Log.e("----step-----","2");
								group.setGroup_class(group_class);
								Log.e("----step-----","3");
								group.setGroup_id(Integer.parseInt(ret));
								Log.e("----step-----","4");
								group.setGroup_name(name);
								Log.e("----step-----","5");
								group.setGroup_note(note);
								Log.e("----step-----","6");
								group.setGroup_style(group_style);
								Log.e("----step-----","7");
								group.setGroup_master(DataService.currentUser.user_phone);
								DataService.groupList.add(group);
								Log.e("----step-----","8");
								MyApplication myApp = (MyApplication) getApplication();
								// The call assumes the group list activity is registered. This
								// branch has no null check, unlike the edit branch.
								MyGroupActivity myGroup = myApp.getMyGroupActivity();
								myGroup.updataGroupList(group);
								Log.e("----step-----","9");
								Toast.makeText(ModifyGroupInfoActivity.this, "创建成功!", Toast.LENGTH_SHORT).show();
								// Opens the info screen for the new group with type 0, then
								// finishes so Back does not return to this form.
								Intent intent = new Intent();
								intent.setClass(ModifyGroupInfoActivity.this, GroupInfoActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("type", 0);
								bundle.putString("group_id", ret+"");
								bundle.putString("group_name", name);
								bundle.putString("group_note", note);
								bundle.putString("group_class", group_class);
								bundle.putString("group_style", group_style);
								// The master is shown as user name followed by user id in
								// parentheses.
								bundle.putString("group_master", DataService.currentUser.getUser_name()+"("+DataService.currentUser.getUser_id()+")");
								intent.putExtras(bundle);
								startActivity(intent);
								ModifyGroupInfoActivity.this.finish();
							} else {
								if (ret.equals("-1"))
									Toast.makeText(ModifyGroupInfoActivity.this,"网络连接失败!", Toast.LENGTH_SHORT).show();
								else if(ret.equals("-101")){
									
								}else if(ret.equals("-500")){
									Toast.makeText(ModifyGroupInfoActivity.this, "操作超时,请重新登录!", Toast.LENGTH_SHORT).show();
								}else
									Toast.makeText(ModifyGroupInfoActivity.this,"创建群失败!", Toast.LENGTH_SHORT).show();
							}
							break;
					case 1:  //编辑群
							LogUtil.print("ret:"+ret);
							// Success updates each local copy of the group before closing: the
							// group list entry, the matching conversation entry, the group list
							// screen and the sessions.
							if (ret.equals("1")) {// 修改成功
								// 修改群信息时更新本地数据
								for (int i = 0; i < DataService.groupList.size(); i++) {
									LogUtil.print("修改的  group_id:"+group_id.getText().toString());
									DataService.groupList.get(i).getGroup_id();
									LogUtil.print("groupList.get(i).getGroup_id():"+DataService.groupList.get(i).getGroup_id());
									if (DataService.groupList.get(i).getGroup_id() == Integer.parseInt(group_id.getText().toString())) {
										LogUtil.print("name："+name);
										DataService.groupList.get(i).setGroup_class(group_class);
										DataService.groupList.get(i).setGroup_name(name);
										DataService.groupList.get(i).setGroup_note(note);
										DataService.groupList.get(i).setGroup_style(group_style);
										break;
									}
								}
								
			                    // Only entries flagged isGroup are compared, so a person whose
			                    // user_id equals the group id is not renamed; only the first match
			                    // changes.
			                    for (int i2 = 0; i2 < DataService.userList.size(); i2++) {
			                    	    LogUtil.print("isGroup:"+DataService.userList.get(i2).isGroup);
			                    	    LogUtil.print("id:"+group_id.getText().toString());
									if (DataService.userList.get(i2).isGroup && (DataService.userList.get(i2).user_id == Integer.parseInt(group_id.getText().toString()))) {
										DataService.userList.get(i2).setGroup_name(name);
										break;
									}
								}
			                    
			                    MyApplication myApp = (MyApplication) getApplication();
			                    MyGroupActivity activity = myApp.getMyGroupActivity();
			                    if(activity!=null)
			                    activity.updataModifyedGroupList(name, note,group_id.getText().toString());
			                    
			                    DataUpdate.getInsance().updateAllSession(ModifyGroupInfoActivity.this);
								
								ModifyGroupInfoActivity.this.connection.chageGroupNameAllContacts(Integer.parseInt(group_id.getText().toString()), name);
								
								Toast.makeText(ModifyGroupInfoActivity.this,"修改成功", Toast.LENGTH_SHORT).show();
								ModifyGroupInfoActivity.this.finish();
								
							} else {
								// Codes come from modifyGroup: "-500" for a login timeout, "-1"
								// for a transport failure, and anything else, such as its default
								// "0", for a general failure.
								if (ret.equals("-500")) {
									Toast.makeText(ModifyGroupInfoActivity.this, "操作超时,请重新登录!", Toast.LENGTH_SHORT).show();
								} else if (ret.equals("-1")) {
									Toast.makeText(ModifyGroupInfoActivity.this, "网络连接失败!", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(ModifyGroupInfoActivity.this, "修改群资料失败!", Toast.LENGTH_SHORT).show();
								}
							}
							break;
					}
					
				}
		});
	}
	
	//修改群
	public void modifyGroup(String name,String note){
		int style=1;
		if(group_style.equals("广播群")){
			style=2;
		}
		// The id comes from the on-screen text set from the extras; text that is not a decimal
		// integer makes parseInt throw on this thread.
		int groupID=Integer.parseInt(group_id.getText().toString());
		LogUtil.print("修改  groupID："+groupID);
		RespResult modifyGroupResult = connection.editGroupInfo(groupID, name, note, style, group_class);
		LogUtil.print("modifyGroupResult.SUCCESS:"+RespResult.SUCCESS);
		String ret = "0";
		if (modifyGroupResult.equals(RespResult.SUCCESS)) {
			ret = "1";
		} else if (modifyGroupResult.equals(RespResult.TRANSPORT_EXCEPTION)) {
			ret = "-1";
		} else if (modifyGroupResult.equals(RespResult.LOGIN_OUT_TIME)) {
			ret = "-500";
		}
		requestResult(ret ,1);
	}
	
	//创建群
	public void createGroup(String name,String note){
		int style=1;
		if(group_style.equals("广播群")){
			style=2;
		}
		StructGroupResp createGroupResp = connection.createGroup(name, group_class, style, note);
		LogUtil.print("createGroupResp.rRet"+createGroupResp.rRet);
		String newGroupID = "0";
		if (createGroupResp.rRet.equals(RespResult.SUCCESS)) {// 创建成功
			newGroupID = createGroupResp.group.groupid+"";
		}
		requestResult(newGroupID ,0);
	}
	
	/**
	 * Asks for confirmation before saving a "班级群"; confirming runs the same saveGroupInfo as a
	 * normal save, and cancelling just closes the dialog.
	 */
	private void showNonUnicomDialog() {
			new AlertDialog.Builder(ModifyGroupInfoActivity.this)
					.setTitle("修改群信息")
					.setMessage("您群定要修改班级群类型么吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1) {
									saveGroupInfo();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1) {
								}
							}).create().show();
	
	}
}
