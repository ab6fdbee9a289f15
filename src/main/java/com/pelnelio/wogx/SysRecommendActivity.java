/*
 * Shows the system's recommended friends and groups as one list and sends an add-friend or
 * join-group request when a row's add button is pressed. onCreate turns the shared
 * DataService.sysRecommendFrd and sysRecommendGrp lists into row maps, which MyAdapter renders by
 * position. A button press stores the row's id in userOrGroupId, then buttonListener shows a
 * cancellable progress dialog and starts a worker thread. That thread runs addToFriend or
 * appAddGroup, and the server's result code goes to requestResult, which posts the toast and list
 * updates back through the handler. userOrGroupId must be set before buttonListener runs, because
 * the worker thread reads it.
 */
package com.pelnelio.wogx;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.beans.DataUser;
import com.pelnelio.connect.Connection;
import com.pelnelio.service.DataService;
import com.pelnelio.service.MyApplication;
import com.pelnelio.tools.BitmapManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SysRecommendActivity extends ListActivity {
    /**
     * Created with no looper argument while the activity is built on the main thread, so every
     * runnable posted here runs on the UI thread.
     */
    private Handler handler = new Handler();
    private ProgressDialog progressDialog = null;
    /**
     * Built once in onCreate. Each map holds the keys msg, img, userId, isGroup and name, and the
     * adapter reads rows from it by position.
     */
    private List<Map<String, String>> mData = null; 
    /**
     * Id of the friend or group whose add button was pressed last. It is written on the UI thread
     * and read by the request methods on the worker thread.
     */
    private String userOrGroupId;
    MyAdapter myAdapter = null;
    /**
     * Base for the avatar URLs. getData appends "face/" or "group/", the id and ".png".
     */
    private String uploadUrl= MyApplication.SERVER_URL + "upload/";

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mData must exist before the adapter is set, since getCount reads mData.size().
        mData = getData();
        myAdapter = new MyAdapter(this);
        setListAdapter(myAdapter);
        getListView().setDividerHeight(0);
    }

    /**
     * Friends come first, then groups. With 3 friends and 2 groups, rows 0 to 2 are friends and
     * rows 3 to 4 are groups. Both kinds store their id under "userId", and only "isGroup" tells
     * them apart.
     */
    public List<Map<String, String>> getData() {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Map<String, String> map;
        int i;
    	//frd recommend info.
        for(i=0; i <DataService.sysRecommendFrd.size(); i++){
    		map = new HashMap<String, String>();
    		map.put("msg", "简介:" + DataService.sysRecommendFrd.get(i).getUser_note());//userNote.
    		
    		map.put("img", uploadUrl+"face/"+DataService.sysRecommendFrd.get(i).getUser_id()+".png");//icon
    		// Appending "" turns the id into a String, whatever type the getter returns.
    		map.put("userId", DataService.sysRecommendFrd.get(i).getUser_id()+""); //id
    		map.put("isGroup", "0");//If group, set the flag to 1, otherwise set to 0.
    		map.put("name", DataService.sysRecommendFrd.get(i).getUser_name());//name/title.
    		list.add(map);
        }
    	//Group recommend info.
        for(i=0; i < DataService.sysRecommendGrp.size(); i++){
    		map = new HashMap<String, String>();
    		map.put("msg", "简介:" + DataService.sysRecommendGrp.get(i).getGroup_note());
    		map.put("img", uploadUrl+"group/"+DataService.sysRecommendGrp.get(i).getGroup_id()+".png");
    		map.put("userId", DataService.sysRecommendGrp.get(i).getGroup_id()+"");
    		map.put("isGroup", "1");
    		map.put("name", DataService.sysRecommendGrp.get(i).getGroup_name());
    		list.add(map);
        }
        return list;
    }
    
    /**
     * flag is the row's isGroup value: "0" sends an add-friend request, and any other value sends
     * a join-group request.
     */
    public void buttonListener(final String flag){
    	progressDialog = ProgressDialog.show(this, "", "数据处理中...", true);
    	progressDialog.setCancelable(true);
    	progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {    		
    		@Override
    		public void onCancel(DialogInterface dialog) {
    			  // Cancelling the dialog only calls Connection.cancelConnect. The worker thread
    			  // still runs to its end and calls dismiss.
    			  Connection.cancelConnect();		
    				}
    	});
		// Blocking network calls run on this thread instead of the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(flag.equals("0")){		
					addToFriend();
				}else{
					appAddGroup();
				}
				progressDialog.dismiss();
			}
		}).start();
    }
    
	/**
	 * Called on the worker thread. type 0 means a friend request and 1 means a group request, and
	 * every UI change is posted through the handler.
	 */
	public void requestResult(final String ret, final int type){
		// After a successful add, only the one new friend is fetched by id, here on the caller's
		// thread, and appended, so the whole friend list is not downloaded again.
		String personUrl = MyApplication.SERVER_URL +"wetalk_User/friendInfo_phone?userId="+userOrGroupId+
				"&verifyCode="+DataService.verifyCode+"&phone="+DataService.cur_user_phone;
		// The friend is fetched only when type is 0 and ret is "1". Otherwise the value is null,
		// and it is read only inside that same case-0, "1" branch.
		final List<DataUser> tmpFriend = (type == 0 && ret.equals("1")) ? Connection.getFriendList(personUrl, 0) : null;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A result code that matches none of the branches below shows no toast.
				switch(type){
				case 0:
					if(ret.equals("1")){//add success.
		    			Toast.makeText(SysRecommendActivity.this, "加为好友成功", Toast.LENGTH_SHORT).show();	
		    			//update list, do not downLoad friend list again.
		    			// An empty result leaves both lists unchanged.
		    			if(tmpFriend.size()>0){
		    				DataService.friendList.add(tmpFriend.get(0));
		    				MyApplication myApp = (MyApplication) getApplication();
		    				// Also passes the new friend to the friend-list activity held by the
		    				// application, so its shown list gets the entry.
		    				myApp.getMyFriendActivity().updataFriendList(tmpFriend.get(0));
		    			}
		    			
		    		}else if(ret.equals("0")){//exists.
		    			Toast.makeText(SysRecommendActivity.this, "好友已存在", Toast.LENGTH_SHORT).show();	
		    		}else if(ret.equals("-2")){//same one.
		    			Toast.makeText(SysRecommendActivity.this, "不能添加自己为好友", Toast.LENGTH_SHORT).show();	
		    		}else if(ret.equals("-99")){//failed.
		    			Toast.makeText(SysRecommendActivity.this, "操作失败,请稍后再试", Toast.LENGTH_SHORT).show();
		    		}else if(ret.equals("-1")){//exception
		    			Toast.makeText(SysRecommendActivity.this, "网络连接异常,请稍后再试", Toast.LENGTH_SHORT).show();
		    		}else if(ret.equals("-500")){//overdue
		    			Toast.makeText(SysRecommendActivity.this, "操作超时,请重新登录!", Toast.LENGTH_SHORT).show();
		    		}
					break;
				case 1:
		    		if(ret.equals("0")){//wait check.
		    			Toast.makeText(SysRecommendActivity.this, "您申请已经发送出去,请等待群主审批!", Toast.LENGTH_SHORT).show();	
		    		}else if(ret.equals("-12")){
		    			Toast.makeText(SysRecommendActivity.this, "您已经加入'8'个群了,不能再继续加入其它群了!", Toast.LENGTH_SHORT).show();	
		    		}else if(ret.equals("-13")){
		    			Toast.makeText(SysRecommendActivity.this, "您已经是该群的成员了,不需要再加入!", Toast.LENGTH_SHORT).show();
		    		}else if(ret.equals("-14")){
		    			Toast.makeText(SysRecommendActivity.this, "该群已经达到最大人数限制,不能再新增成员了!", Toast.LENGTH_SHORT).show();
		    		}else if(ret.equals("-99")){//failed.
		    			Toast.makeText(SysRecommendActivity.this, "操作失败,请稍后再试", Toast.LENGTH_SHORT).show();
		    		}else if(ret.equals("-1")){//exception
		    			Toast.makeText(SysRecommendActivity.this, "网络连接异常,请稍后再试", Toast.LENGTH_SHORT).show();
		    		}else if(ret.equals("-500")){//overdue
		    			Toast.makeText(SysRecommendActivity.this, "操作超时,请重新登录!", Toast.LENGTH_SHORT).show();
		    		}
					break;
				default:
					break;
				}
			
			}
		});
		

	}

    
	
	/**
	 * Builds the request from the current phone, the selected id and verifyCode, and blocks until
	 * Connection.requestData returns a result code.
	 */
	public void addToFriend(){  
		
		String url = MyApplication.SERVER_URL + "wetalk_User/addFriend_phone?phone="+DataService.cur_user_phone +"&userId="+userOrGroupId+
				"&verifyCode="+DataService.verifyCode;
		
		String ret = Connection.requestData(url);
		requestResult(ret, 0);
	}
	
	/**
	 * Same flow as addToFriend, but the id is sent as groupId and the result is handled as type 1.
	 */
	public void appAddGroup(){
		String url = MyApplication.SERVER_URL +"wetalk_group/appAddGroup_phone?phone="+DataService.cur_user_phone +"&groupId="+userOrGroupId+
				"&verifyCode="+DataService.verifyCode;
		String ret = Connection.requestData(url);
		requestResult(ret, 1);
	}
	
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event, with repeat count 0, goes to the main activity's quitwogx
        // and is consumed. Repeats and other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	MyApplication myApp = (MyApplication) getApplication();
        	myApp.getMainActivity().quitwogx();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rows are read straight from mData by position. getItem and getItemId return fixed values.
     */
    class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return mData.size();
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
            ViewHolder holder = null;
            
            // A new row view is inflated only when no recycled one is given. Its holder is cached
            // in the view's tag so later calls skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.recommendlist, null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.msg = (TextView) convertView.findViewById(R.id.msg);
                holder.userId = (Button) convertView.findViewById(R.id.userId);
                holder.isGroup = (TextView) convertView.findViewById(R.id.isGroup);
                holder.add_bn = (ImageButton)convertView.findViewById(R.id.add);
                
                // Shows the image view for this row's kind, hides the other one, and keeps the
                // visible one in the holder.
                if(mData.get(position).get("isGroup").equals("1")){
                    View frd = convertView.findViewById(R.id.frd_img);
                    frd.setVisibility(View.GONE);
                    
                	holder.img = (ImageView) convertView.findViewById(R.id.grp_img);
                    holder.img.setVisibility(View.VISIBLE);
                }
                else{
                    View grp = convertView.findViewById(R.id.grp_img);
                    grp.setVisibility(View.GONE);
                    
                	holder.img = (ImageView) convertView.findViewById(R.id.frd_img);
                    holder.img.setVisibility(View.VISIBLE);
                }
               
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            // Both kinds load a 60 by 60 image, and the last argument is true for groups and false
            // for friends.
            if(mData.get(position).get("isGroup").equals("1")){
                BitmapManager.INSTANCE.loadBitmap(holder.img,mData.get(position).get("img").toString(), 60, 60, true);
            }
            else{
                BitmapManager.INSTANCE.loadBitmap(holder.img, mData.get(position).get("img").toString(), 60, 60, false);
            }
            holder.name.setText(mData.get(position).get("name"));
            holder.msg.setText(mData.get(position).get("msg"));
            holder.userId.setText(mData.get(position).get("userId"));
            holder.isGroup.setText(mData.get(position).get("isGroup"));
            // Held as finals so the click listener keeps this row's own values even after the
            // holder is reused for another position.
            final String isGroup = mData.get(position).get("isGroup");
            final String usrId = mData.get(position).get("userId");
            
            holder.add_bn.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				
    		    	// The id is written before buttonListener is called on the UI thread, so the
    		    	// worker thread started there reads the id of this row.
    		    	handler.post(new Runnable() {
    		    		public void run() {
    		    			userOrGroupId = usrId;
    		    			buttonListener(isGroup);
    		    		}
    		    	});
    		
    			}
    		});
            
            return convertView;
        }

    }

    /**
     * Holds a row's child views and is stored as the row view's tag, so views are looked up only
     * when a row is inflated.
     */
    public final class ViewHolder {
        public ImageView img;
        public TextView name;
        public TextView msg;
        public Button userId;
        public TextView isGroup;
        public ImageButton add_bn;
    }
}
