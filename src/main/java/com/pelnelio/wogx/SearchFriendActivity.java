/*
 * Lets the user search other users by user number, nickname or phone number, five per page, and
 * then act on a result: view the profile, add as friend, or, when started with type 1 and a
 * group_id, invite to that group. Each query and each action runs connection calls on a new worker
 * thread behind a cancelable progress dialog, and results reach the UI thread through two
 * Handlers. retList holds only the last page fetched and is what getUserByID searches, so actions
 * apply to users of the page on screen. The tapped row's id waits in userId until the worker's
 * action reads it.
 */
package com.pelnelio.wogx;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.beans.DataUser;
import com.pelnelio.service.Connection;
import com.pelnelio.service.DataService;
import com.pelnelio.service.MyApplication;
import com.pelnelio.tools.LogUtil;
import com.pelnelio.tools.Tools;
import com.cyronor.gxt.thrift.RespResult;
import com.cyronor.gxt.thrift.StructUser;
import com.cyronor.gxt.thrift.StructUserListResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFriendActivity extends ListActivity {

private MyApplication myApp;
private Connection connection;
private static int DIMISS = 1;
private String cont;
/**
 * Last page of users returned by the server; replaced by each worker run and scanned by
 * getUserByID.
 */
private List<DataUser> retList = null;
/**
 * Starts in nickname mode until a radio button changes it; the radio listener maps user number,
 * nickname and phone number to "0", "1" and "2".
 */
private String condition = "1";
private TextView title_;
private ProgressDialog progressDialog = null;
private StringBuffer buffer_;
private EditText content;
private List<Map<String, String>> mData = null;
MyAdapter myAdapter = null;
private LinearLayout resultLayout ;
/**
 * Id of the tapped row, kept as text; each action method parses it with Integer.parseInt.
 */
private String userId ;
private String groupId;
/**
 * Read from the launching intent; 1 turns on group-invite mode, which needs group_id.
 */
private int type;
//给线程发Message更新UI
private Handler handler_ =new Handler(){	
	// Runs after searchResult's posted update, with msg.obj carrying the server's total match
	// count.
	public void handleMessage(Message msg){//此方法在ui线程运行		
		super.handleMessage(msg);
		progressDialog.dismiss();
		int totalNum_=(Integer)msg.obj;
		
		// Ceiling division: 12 matches with count 5 gives 12/5 = 2, and the remainder 2 raises
		// totalPage to 3.
		totalPage = totalNum_/count;
		
		if(totalNum_%count>0){
			totalPage++;
		}
		// This is the only place that shows the button; a new search hides it, and the nextPage
		// listener hides it once the last page is reached.
		if(totalPage>1){
			nextPage.setVisibility(View.VISIBLE);
		}
	}
};


@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
myApp = (MyApplication) getApplication();
connection = myApp.getConnection();

setContentView(R.layout.search_friend);
currentUserPhone = DataService.cur_user_phone;
content = (EditText) findViewById(R.id.content);
radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
radio1 = (Button)findViewById(R.id.radio1);
radio2 = (Button)findViewById(R.id.radio2);
radio3 = (Button)findViewById(R.id.radio3);

title_ = (TextView)findViewById(R.id.title_textview);
back_ = (Button) findViewById(R.id.back);
back_.setOnClickListener(new View.OnClickListener() {	
	@Override
	public void onClick(View v) {
		finish();
		
	}
});

radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
@Override
public void onCheckedChanged(RadioGroup group, int checkedId) {

// Numeric-only modes ("0" and "2") are checked in search() before any request is sent.
if (checkedId == radio1.getId()) {		
	condition = "0";
	content.setHint(R.string.please_input_ID);
	} else if (checkedId == radio2.getId()) {
	condition = "1";
	content.setHint(R.string.please_input_nicheng);
	} else if (checkedId == radio3.getId()) {
	condition = "2";
	content.setHint(R.string.please_input_haoma);
	}
}
});
search_bn = (ImageButton)findViewById(R.id.search_bn);

search_bn.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View arg0) {

// Reset the paging state before a new query, so that results start at page 1 and the "no results"
// toast can fire again. The list drops the old rows at once, even if the query is refused.
mData.clear();
myAdapter.notifyDataSetChanged();
nextPage.setVisibility(View.GONE);
isHave = false;
curPage = 1;
search();
}
});
resultLayout = (LinearLayout) findViewById(R.id.result);
// retList is still null here, so getData returns an empty list. The adapter reads this field
// directly, so later clear/add calls plus notifyDataSetChanged are what refresh the list.
mData = getData();
myAdapter = new MyAdapter(this);
setListAdapter(myAdapter);
this.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener(){
@Override
public void onItemClick(AdapterView<?> arg0, View view,int position, long id) {
// The row map is read by position from mData because the adapter's getItem returns null.
userId = mData.get(position).get("id");


LogUtil.print(" item click  userId  :" + userId);
final String _name = mData.get(position).get("name");

// The option order must match onItemSelected: 0 opens the profile, 1 adds a friend, and 2 (only in
// group mode) sends an invite.
if(type == 1){
	SearchFriendActivity.this.setTitle("添加群成员");
	final String[] items_ = { "查看资料", "加为好友", "邀请加入" };
	showAddList(items_,_name);
}
else{
	final String[] items = { "查看资料", "加为好友" };	
	showAddList(items,_name);
}

}
});
this.getListView().setDividerHeight(0);

Bundle bundle = this.getIntent().getExtras();
// The activity must be started with extras, or getExtras returns null; a missing "type" reads as
// 0.
type = bundle.getInt("type");
LogUtil.print("---type_---:" + type);
if(type == 1){
	title_.setText("添加群成员");
	groupId = bundle.getString("group_id");
}

nextPage = (ImageButton)findViewById(R.id.nextPage);
nextPage.setOnClickListener(new View.OnClickListener(){
public void onClick(View view){	
// Advances only while pages remain. With totalPage 3, clicks move curPage from 1 to 2 to 3, and
// the next click hides the button. isHave stops an empty later page from showing the "no results"
// toast.
if(totalPage>1&&(totalPage > curPage)){
	isHave = true;
		curPage++;
		nextPage.setVisibility(View.VISIBLE);
		// Cleared first because searchResult appends rows; without this the new page would follow
		// the old one.
		mData.clear();
		searching();
	}
else{
	nextPage.setVisibility(View.GONE);
}

myAdapter.notifyDataSetChanged();
}
});
}

/**
 * Builds list rows keyed name/id/note from retList, or an empty list when nothing has been fetched
 * yet.
 */
public List<Map<String, String>> getData() {
List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	if(retList!=null){		
for (int i = 0; i < retList.size(); i++) {
Map<String, String> map = new HashMap<String, String>();
map.put("name", retList.get(i).getUser_name());
map.put("id", retList.get(i).getUser_id() + "");
map.put("note", retList.get(i).getUser_note());
list.add(map);
	}
return list;
}else
return list;
 
}

// 搜索
public void search() {
	// condition 0-按用户编号查找 1-按用户昵称查找 2-按手机号码查找	
	cont = content.getText().toString();
		// An empty query shows a toast and sends no request.
		if (cont.equals("")) {
		Toast
		.makeText(this, "请输入查找内容", Toast.LENGTH_SHORT)
		.show();
		} else {
			// User-number and phone searches must pass Tools.isNumeric.
			if (condition.equals("0") || condition.equals("2")) {
				boolean num = Tools.isNumeric(cont);
				if (!num) {
					Toast.makeText(this, "请输入数字",
					Toast.LENGTH_SHORT).show();
				} else {
					searching();
				}
		} else {
			searching();
		}
	}
}
/*
 * 查找
 */
private int curPage = 1;
private int count = 5;
private boolean isHave = false;
private String currentUserPhone;
public void searching() {
// Blocks the screen until handler_ dismisses the dialog; canceling it closes the shared
// connection's transport.
progressDialog = ProgressDialog.show(this, "", "查找中...", true);
progressDialog.setCancelable(true);
progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

@Override
public void onCancel(DialogInterface dialog) {
	connection.getTransport().close();
	
}
});
progressDialog.show();
new Thread(new Runnable() {
	public void run() {		
		LogUtil.print("buffer_:---------" + buffer_);
		// The page size sent here is a literal 5. handler_ divides by count, so both must stay
		// equal or the page total will be wrong.
		StructUserListResp userListResp = connection.searchUserList(cont, curPage, 5, condition);
		// retList 为装有查询到的结果的一个List
		List<DataUser> userList = connection.getUserList(userListResp);
		for(int i=0;i<userList.size();i++){
			
			DataUser user = userList.get(i);			
		}
		// Written on this worker thread and read later by getUserByID when a row is tapped.
		retList = userList;
		int totalNum = userListResp.totalCount;
		LogUtil.print("----------------totalNum--------"+ totalNum);
		// Both Handlers were created on the UI thread. The rows are posted before the count
		// message, so they are added before the paging button is decided.
		searchResult(retList);
		Message msg=new Message();
		msg.obj=totalNum;
		handler_.sendMessage(msg);			
	}
	}).start();
}

private Handler handler = new Handler();

private int totalPage = 1;
private ImageButton nextPage;
private Button back_;
private RadioGroup radioGroup;
private Button radio1;
private Button radio2;
private Button radio3;
private ImageButton search_bn;
/**
 * 显示查询结果
 */
public void searchResult(final List<DataUser> recv) {

// Posted to the UI thread because mData and the adapter may only change there.
handler.post(new Runnable() {	
//更新查询结果
	@Override
	public void run() {
		if (recv != null) {
			
			LogUtil.print("-------------retList.size()-----------"+recv.size());
			LogUtil.print("-------------isHave-----------"+isHave);
			// An empty first page clears the list and shows the toast. An empty later page (isHave
			// true) only leaves the already-cleared list empty.
			if ((recv.size() == 0)&&(!isHave)) {  
					LogUtil.print("-------------没有查找相关好友-------");
				mData.clear();
				myAdapter.notifyDataSetChanged();
				Toast.makeText(SearchFriendActivity.this, "没有查找相关好友", Toast.LENGTH_SHORT).show();
			} else {
				
					// Once shown, the result area stays visible for the life of the activity.
					resultLayout.setVisibility(View.VISIBLE);
				for (int i = 0; i < recv.size(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", recv.get(i).getUser_name());
					map.put("id", recv.get(i).getUser_id() + "");
					LogUtil.print("note:"+recv.get(i).getUser_note());
					map.put("note", recv.get(i).getUser_note());
					mData.add(map);
					LogUtil.print("mData:"+mData);
				}
					myAdapter.notifyDataSetChanged();
			}
		}
	}
});
}

/**
 * Draws rows straight from mData, reusing each recycled view's ViewHolder so findViewById runs
 * only when a row view is first inflated.
 */
class MyAdapter extends BaseAdapter {

private LayoutInflater mInflater;

public MyAdapter(Context context) {
mInflater = LayoutInflater.from(context);
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
ViewHolder holder = null;
// Inflates a new view only when the list has none to recycle.
if (convertView == null) {

holder = new ViewHolder();
convertView = mInflater.inflate(R.layout.search_ret, null);
holder.name = (TextView) convertView.findViewById(R.id.name);
holder.note = (TextView)convertView.findViewById(R.id.content_);
	
holder.id = (TextView) convertView.findViewById(R.id.id);
convertView.setTag(holder);
 
} else {
 
holder = (ViewHolder) convertView.getTag();
 
    }
    holder.name.setText(mData.get(position).get("name"));
    holder.id.setText(mData.get(position).get("id"));
    holder.note.setText(mData.get(position).get("note"));
    return convertView;
}

@Override
public int getCount() {
return mData.size();
}

/**
 * Returns null, and getItemId returns 0, so row data must be read from mData by position.
 */
@Override
public Object getItem(int arg0) {
return null;
}

@Override
public long getItemId(int arg0) {
return 0;
}

}

public final class ViewHolder {
public TextView id;
public TextView name;
public TextView note;
}


/**
 * Opens a dialog titled with the user's name and sends the chosen index to onItemSelected.
 */
private void showAddList(String[] items,String title){
	
new AlertDialog.Builder(this).setTitle(title)	
.setItems(items, new DialogInterface.OnClickListener() {
@Override
public void onClick(DialogInterface dialog, int which) {
	switch(which){
	case 0:
		LogUtil.print("0");
		onItemSelected(0);
		break;
	case 1:
		LogUtil.print("1");
		onItemSelected(1);
		break;
	case 2:
		LogUtil.print("2");
		onItemSelected(2);
	default :
		break;
	}	
}
})
.create()
.show();
}


public void onItemSelected(final int id) {

// Canceling this dialog closes the connection's transport.
progressDialog = ProgressDialog.show(this, "", "数据处理中...", true);
progressDialog.setCancelable(true);
progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

@Override
public void onCancel(DialogInterface dialog) {
	
connection.getTransport().close();
	}});
new Thread(new Runnable() {
@Override
public void run() {
if (id == 0) {
showInfo();
} else if (id == 1) {
addToFriend();
}else if(id ==2){
	inviteGroup();
}
// Called after the action returns; the action's UI result arrives separately through
// requestResult's post.
progressDialog.dismiss();
	}
}).start();
}
/**
* type = 0 请求完好友资料，显示信息
* type = 1 请求加为好友 ，更新好友列表
* type = 2 邀请加入群
* @param frd
* @param ret
* @param type
*/
public void requestResult(final List<DataUser> frd, final String ret, final int type) {
// Each case runs on the UI thread, so toasts and startActivity are called there.
handler.post(new Runnable() {
@Override
public void run() {
	switch(type){

	case 0:
	// frd is empty when userId is not on the current retList page, and that case shows the
	// network-failure toast.
	if (frd != null) {
		if (frd.size() <= 0) {
			Toast.makeText(SearchFriendActivity.this, "网络异常,请求失败", Toast.LENGTH_SHORT).show();
		} else {
			// 从frd中获取查询到的用户性别信息,id等信息
	Intent intent = new Intent();
	intent.setClass(SearchFriendActivity.this,com.pelnelio.wogx.FriendInfoActivity.class);
	Bundle bundle = new Bundle();
	bundle.putString("frd_id", userId);
	bundle.putString("frd_name", frd.get(0).getUser_name());
	bundle.putString("frd_note", frd.get(0).getUser_note());
	bundle.putString("frd_city", frd.get(0).getUser_city());
	bundle.putString("frd_scole", frd.get(0) .getUser_score() + "");
	bundle.putString("frd_sex", frd.get(0).getUser_sex());
	intent.putExtras(bundle);
	startActivity(intent);
	}
	}
	break;
	
	case 1:
	// addToFriend sends only "1" (SUCCESS), "0" (FAIL) or an empty string for any other result,
	// and the empty string matches no branch.
	if (ret.equals("1")) {// 添加好友成功	
	Toast.makeText(SearchFriendActivity.this, "加为好友成功", Toast.LENGTH_SHORT).show();
	if (frd.size() > 0) {
		//更新好友列表
		DataService.friendList.add(frd.get(0));
		MyApplication myApp = (MyApplication)getApplication();
		myApp.getMyFriendActivity().updataFriendList(frd.get(0));
		LogUtil.print("----frd.get(0).groupName()----:"+frd.get(0).group_name);
		// Set after the friend list update and before the user is added to connection.allContacts.
		frd.get(0).group_name = "好友";
		connection.allContacts.add(frd.get(0));
		
	}
	}else if (ret.equals("0")) { 		
	Toast.makeText(SearchFriendActivity.this, "好友已存在", Toast.LENGTH_SHORT).show();
	}else if(ret.equals("-2")){
	Toast.makeText(SearchFriendActivity.this, "不能添加自己为好友", Toast.LENGTH_SHORT).show();	
	}
	else if(ret.equals("-99")){
	Toast.makeText(SearchFriendActivity.this, "操作失败,请稍后再试", Toast.LENGTH_SHORT).show();	
	}
	else if(ret.equals("-1")){
	Toast.makeText(SearchFriendActivity.this, "网络连接异常,请稍后再试", Toast.LENGTH_SHORT).show();	
	}
	else if(ret.equals("-500")){
		Toast.makeText(SearchFriendActivity.this, "操作超时,请重新登录!", Toast.LENGTH_SHORT).show();	
		}
	break;
	case 2:
		// inviteGroup passes only "0" or "-1". A "-1" passes every numeric test and is handled by
		// the ret.equals("-1") branch.
		int data = Integer.parseInt(ret);
		if(data>0){
			Toast.makeText(SearchFriendActivity.this, "群内成员已达到最大数!", Toast.LENGTH_SHORT).show();	
		}
		else if(data == 0){
			Toast.makeText(SearchFriendActivity.this, "您的邀请已发出!", Toast.LENGTH_SHORT).show();	
		}
		else if(data == -3){
			Toast.makeText(SearchFriendActivity.this, "该好友不存在!", Toast.LENGTH_SHORT).show();	
		}
		else if(data == -6){
			Toast.makeText(SearchFriendActivity.this, "该好友参与群已经达到最大数8个!", Toast.LENGTH_SHORT).show();	
		}
		else if(data == -5){
			Toast.makeText(SearchFriendActivity.this, "该好友已经加入此群!", Toast.LENGTH_SHORT).show();	
		}
		else if(ret.equals("-1")){
			Toast.makeText(SearchFriendActivity.this, "网络连接异常,请稍后再试", Toast.LENGTH_SHORT).show();	
		}
		else if(ret.equals("-500")){
			Toast.makeText(SearchFriendActivity.this, "操作超时,请重新登录!", Toast.LENGTH_SHORT).show();	
		}
		break;
		}
	}
});
}
public void showInfo() {
// The ret value is not read by requestResult's case 0.
String ret = "0";
List<DataUser> frd = new ArrayList<DataUser>();
int userID = Integer.parseInt(userId);
frd = getUserByID(userID);
requestResult(frd, ret, 0);
}

public void addToFriend() {
String ret = "";
int userID = Integer.parseInt(userId);
//添加好友
RespResult result = connection.addFriend(userID);	
// The result is compared with SUCCESS and FAIL; every other result leaves ret empty.
if(result.equals(RespResult.SUCCESS)){
	ret = "1";
}
else if(result.equals(RespResult.FAIL)){
	ret = "0";
}
List<DataUser> frd = new ArrayList<DataUser>();		
frd = getUserByID(userID);
requestResult(frd, ret, 1);
		
}
public void inviteGroup(){

	// groupId is only set in group mode, and only that mode offers the invite option.
	int groupID = Integer.parseInt(groupId);
	StructUser user = new StructUser();
	user.setUserid(Integer.parseInt(userId));
	RespResult result = connection.inviteUserJoinGroup(groupID, 1, user);
	String ret ="";
	if(result.equals(RespResult.SUCCESS)){
		ret = "0";
	}
	else{
		ret = "-1";
	}
	requestResult(null, ret, 2);
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
           boolean ret = true;
           
           // The first back-key press closes the activity and consumes the event; repeated presses
           // and other keys go to the default handling.
           if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { 
                  finish();
                  
                  ret = true; 
           } else {
                  ret = super.onKeyDown(keyCode, event);
                  }     
           
           return ret;
}

private List<DataUser> getUserByID(int userID){
	List<DataUser> userList = new ArrayList<DataUser>();
	// Linear scan of the current page. The result is empty when no user there has userID, and it
	// can hold more than one user if ids repeat.
	for(int i = 0;i<retList.size();i++){
		if(retList.get(i).user_id == userID){
			userList.add(retList.get(i));
		}
	}
	
	return userList ;
}
}
