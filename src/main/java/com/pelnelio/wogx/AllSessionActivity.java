/*
 * Shows the current conversations as one list: a row for each person or group in
 * DataService.userList, then a row for each pending system notice in DataService.sysInfoList.
 * getData builds these rows into mData and MyAdapter draws them. Tapping a chat row resets its
 * unread state and opens ChatActivity. Tapping a notice row opens an agree/refuse dialog; its
 * ButtonListener calls the server on a worker thread, then requestResult and clearSysInfo push UI
 * work back through handler. groupId, userId and msgId are shared between showSysInfo and those
 * threads, and the activity registers itself with MyApplication on creation.
 */
package com.pelnelio.wogx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.beans.DataGroup;
import com.pelnelio.connect.Connection;
import com.pelnelio.service.DataService;
import com.pelnelio.service.MyApplication;
import com.pelnelio.tools.BitmapManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllSessionActivity extends Activity {

    /**
     * Row maps with keys msg, userId, isGroup ("1" group, "0" person, "sys" notice), img and name;
     * MyAdapter indexes it by position, so every change must be followed by notifyDataSetChanged.
     */
    private List<Map<String, Object>> mData = null;
    private ListView listview_ = null;
    private ImageView imgNochat_ = null;
    MyAdapter myAdapter = null;
    /**
     * Filled by showSysInfo from the notice being opened and read later by ButtonListener's
     * request threads, so they always hold the values of the most recently opened notice.
     */
    private String groupId = null;
    private String userId = null;
    private String msgId = null;
    /**
     * Base for avatar URLs; getData appends "group/<id>.png" or "face/<id>.png", e.g. user 7 gives
     * uploadUrl + "face/7.png".
     */
    private String uploadUrl = MyApplication.SERVER_URL + "upload/";
    /**
     * Built during field initialisation on the UI thread, so runnables posted from worker threads
     * run on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Stays null until a dialog button is pressed in ButtonListener; setCancelProgressDialog
     * relies on it having been assigned first.
     */
    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_session);
        imgNochat_ = (ImageView) findViewById(R.id.img_no_chat);
        listview_ = (ListView) findViewById(R.id.listview);
        // mData must exist before checkIfNotChat and the adapter run, because both read it.
        mData = getData();
        checkIfNotChat();
        myAdapter = new MyAdapter(this);
        listview_.setAdapter(myAdapter);
        listview_.setDividerHeight(2);
        listview_.setDivider(this.getResources().getDrawable(R.drawable.line));// 分割线
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // 清空notification
        nm.cancel(1);
        // Stores this instance in MyApplication through setAllSessionAcitvity.
        MyApplication myApp = (MyApplication)this.getApplication();
        myApp.setAllSessionAcitvity(this);
        listview_.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                showAddList(position);
                return true; // 返回true 不再触发 单击事件 返回false 长按之后还会触发单击事件
            }
        });
        listview_.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row's identity comes from the hidden userId and isGroup views in the
                // ViewHolder that getView stored as the tag, not from position.
                ViewHolder vh = (ViewHolder) view.getTag();
                // For notice rows the userId view holds the msg_id; if no sysInfoList entry
                // matches, the tap does nothing.
                if (vh.isGroup.getText().equals("sys")) {
                    for (int j = 0; j < DataService.sysInfoList.size(); j++) {
                        if (DataService.sysInfoList.get(j).get("msg_id").equals(vh.userId.getText())) {
                            showSysInfo(DataService.sysInfoList.get(j));
                            break;
                        }
                    }
                    return;
                }

                // Every user entry is visited: the entry of this id and kind gets an unread count
                // of 0 and isActivity 1, and all other entries get isActivity 0.
                for (int i = 0; i < DataService.userList.size(); i++) {
                    if (DataService.userList.get(i).getUser_id() == Integer.valueOf("" + vh.userId.getText()).intValue()
                            && DataService.userList.get(i).isGroup() == vh.isGroup.getText().equals("1")) {
                        DataService.userList.get(i).setNum(0);
                        DataService.userList.get(i).setIsActivity(1);
                        // Pending messages are matched on src_id for a person and on group_id for
                        // a group; e.g. tapping group 12 drops every newInfoList entry whose
                        // group_id is "12".
                        String tmp_id = "src_id";
                        if (vh.isGroup.getText().equals("1")) tmp_id = "group_id";
                        // The loop runs backwards so that remove(j) does not shift an unchecked
                        // element into the index just tested.
                        for (int j = DataService.newInfoList.size() - 1; j >= 0; j--) {
                            if (DataService.userList.get(i).getUser_id() == Integer.valueOf(DataService.newInfoList.get(j).get(tmp_id)).intValue()) {
                                DataService.newInfoList.remove(j);
                            }
                        }

                        // Rebuilds the notification with the count of messages still unread.
                        DataService.createNotification(AllSessionActivity.this, DataService.newInfoList.size());
                        myAdapter.notifyDataSetChanged();
                    } else {
                        DataService.userList.get(i).setIsActivity(0);
                    }
                }

                // Notice rows returned earlier, so isGroup here is "0" or "1" and parses as an
                // int; "from" is 2 to mark the AllSession origin.
                Intent intent = new Intent();
                intent.setClass(AllSessionActivity.this, ChatActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("src_id", vh.userId.getText() + "");
                bundle.putInt("isGroup", Integer.valueOf(vh.isGroup.getText().toString()));
                bundle.putString("sendername", vh.name.getText() + "");
                bundle.putInt("from", 2);//消息从AllSession
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * position is captured at long-press time; only the row in mData is removed, and DataService
     * lists stay untouched, so the row comes back on the next getData.
     */
    private void showAddList(final int position) {
        final String[] stringItems = {"关闭当前聊天"};
        new AlertDialog.Builder(this).setTitle("设置").setItems(stringItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        mData.remove(position);
                        myAdapter.notifyDataSetChanged();
                        checkIfNotChat();
                        Toast.makeText(AllSessionActivity.this, "删除会话", Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        break;
                }
            }
        }).create().show();
    }

    /**
     * 根据当前会话用户/群及系统信息生成列表数据
     *
     * @return
     */
    public List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = null;
        for (int i = 0; i < DataService.userList.size(); i++) {
            map = new HashMap<String, Object>();
            // With a null count the text ends in plain "0" with no unit; a count of 3 gives
            // "未读信息条数:3条".
            map.put("msg", "未读信息条数:" + (DataService.userList.get(i).getNum() == null ? 0 : DataService.userList.get(i).getNum() + "条")); // 获取未读信息条数
            map.put("userId", DataService.userList.get(i).getUser_id() + "");
            String userName = "";
            if (DataService.userList
                    .get(i).isGroup()) {
                map.put("isGroup", "1");
                userName = DataService.userList
                        .get(i).getGroup_name();
                // Groups use the group image folder and the group name, while persons use the face
                // folder and the user name.
                map.put("img", uploadUrl + "group/" + DataService.userList
                        .get(i).getUser_id() + ".png");
            } else {
                map.put("isGroup", "0");
                userName = DataService.userList
                        .get(i).getUser_name();
                map.put("img", uploadUrl + "face/" + DataService.userList
                        .get(i).getUser_id() + ".png");
            }
            map.put("name", userName);
            list.add(map);
        }
        // Notice rows come after all user rows; their userId holds msg_id, and their avatar uses
        // the sender's src_id.
        for (int i = 0; i < DataService.sysInfoList.size(); i++) {
            map = new HashMap<String, Object>();
            map.put("msg", "系统信息");
            map.put("img", uploadUrl + "face/" + DataService.sysInfoList.get(i).get("src_id") + ".png");
            map.put("userId", DataService.sysInfoList.get(i).get("msg_id"));
            map.put("isGroup", "sys");
            map.put("name", DataService.sysInfoList.get(i).get("src_name"));
            list.add(map);
        }

        return list;
    }

    public void showSysInfo(Map<String, String> map) {
        // content must be at least five characters long, or substring throws; only contents
        // starting with "<info" lead to a dialog.
        String sys_info = map.get("content").substring(0, 5);
        groupId = map.get("group_id");
        userId = map.get("src_id");
        msgId = map.get("msg_id");
        if (sys_info.equals("<info")) {
            // "join" is tested before "invite", so content containing both is handled as a join
            // request (flag 1); an invite uses flag 2.
            if (map.get("content").indexOf("join") != -1) {
                appOrInviteGroup(map.get("src_name") + "申请加入 \"" + map.get("group_id") + "\"群", 1, map);
            } else if (map.get("content").indexOf("invite") != -1) {
                appOrInviteGroup(map.get("src_name") + "邀请加入 \"" + map.get("group_id") + "\"群", 2, map);
            }
        }
    }

    /**
     * Called from ButtonListener's worker threads; it removes only the first entry with the
     * notice's msg_id from sysInfoList, newInfoList and, on the UI thread, the notice rows of
     * mData, which keep msg_id under userId.
     */
    public void clearSysInfo(final Map<String, String> map) {
        for (int i = 0; i < DataService.sysInfoList.size(); i++) {
            if (DataService.sysInfoList.get(i).get("msg_id").equals(map.get("msg_id"))) {
                DataService.sysInfoList.remove(i);
                break;
            }
        }
        for (int i = 0; i < DataService.newInfoList.size(); i++) {
            if (DataService.newInfoList.get(i).get("msg_id").equals(map.get("msg_id"))) {
                DataService.newInfoList.remove(i);
                break;
            }
        }

        // The row removal and the adapter refresh are posted so they run on the UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).get("isGroup").equals("sys") && mData.get(i).get("userId").equals(map.get("msg_id"))) {
                        mData.remove(i);
                        break;
                    }
                }
                myAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The agree button passes the caller's flag (1 or 2), and refusing always passes 3, which only
     * clears the notice.
     */
    public void appOrInviteGroup(String message, final int flag, final Map<String, String> map) {
        new AlertDialog.Builder(this).setTitle("高校E通")
                .setMessage(message)
                .setPositiveButton("同意", new ButtonListener(flag, map))
                .setNegativeButton("不同意", new ButtonListener(3, map))
                .create().show();
    }

    /**
     * Runs its body on the UI thread through handler; server codes are "1" success, "0" failure,
     * "-1" network error and "-500" timeout, and any other value shows nothing. An accepted
     * invitation's group is fetched first, on the caller's worker thread.
     */
    public void requestResult(final String ret, final int type) {
        //从服务器获取指定群信息
        final List<DataGroup> groupList = (type != 1 && ret.equals("1")) ? Connection.getGroupList(MyApplication.SERVER_URL + "wetalk_group/groupInfo_phone?groupId="
                + groupId + "&verifyCode=" + DataService.verifyCode + "&phone=" + DataService.cur_user_phone) : null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // For type 1, approving an application, success shows nothing and only the failure
                // codes give a toast.
                if (type == 1) {
                    if (ret.equals("0")) {
                        Toast.makeText(AllSessionActivity.this,
                                "操作失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    } else if (ret.equals("-1")) {
                        Toast.makeText(AllSessionActivity.this,
                                "网络连接异常,请稍后再试", Toast.LENGTH_SHORT).show();
                    } else if (ret.equals("-500")) {
                        Toast.makeText(AllSessionActivity.this,
                                "操作超时,请重新登录!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // On a successful invite acceptance, the group's details were fetched with
                    // groupId and the current verifyCode and phone; the first result is added to
                    // DataService.groupList and passed to MyGroupActivity if that tab was opened.
                    if (ret.equals("1")) {
                        if (groupList.size() > 0) {
                            DataService.groupList.add(groupList.get(0));
                            MyApplication myApp = (MyApplication) getApplication();
                            if (myApp.getMyGroupActivity() != null) {
                                myApp.getMyGroupActivity().updataGroupList(groupList.get(0));
                            }
                        }
                    } else if (ret.equals("0")) {
                        Toast.makeText(AllSessionActivity.this,
                                "操作失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    } else if (ret.equals("-1")) {
                        Toast.makeText(AllSessionActivity.this,
                                "网络连接异常,请稍后再试", Toast.LENGTH_SHORT).show();
                    } else if (ret.equals("-500")) {
                        Toast.makeText(AllSessionActivity.this,
                                "操作超时,请重新登录!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the single menu entry with id Menu.FIRST, which onOptionsItemSelected handles.
        menu.add(Menu.NONE, Menu.FIRST + 0, 1, "关闭所有").setIcon(R.drawable.ico_close_all);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case Menu.FIRST + 0: //   关闭所有会话
                // Empties both the displayed rows and DataService.userList; sysInfoList is left as
                // it is.
                mData.removeAll(mData);
                DataService.userList.removeAll(DataService.userList);
                myAdapter.notifyDataSetChanged();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下返回键时退出应用
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // Only the first press of back, with repeat count 0, is handled: it calls quitwogx on
            // the main activity and consumes the event.
            MyApplication myApp = (MyApplication) getApplication();
            myApp.getMainActivity().quitwogx();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * userId and isGroup carry the row's identity for onItemClick besides being displayed.
     */
    public final class ViewHolder {
        public ImageView img;
        public TextView name;
        public TextView msg;
        public Button userId;
        public TextView isGroup;
    }

    public void setCancelProgressDialog() {
        // The dialog from ProgressDialog.show is made cancelable here, and cancelling it calls
        // Connection.cancelConnect to stop the request in flight.
        progressDialog.setCancelable(true);
        progressDialog
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Connection.cancelConnect();
                    }
                });
    }

    public void updataListView() {
        // Clears the old list and then rebuilds it from DataService; the rebuild and refresh are
        // posted through handler so they run on the UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mData.removeAll(mData);
                mData = getData();
                checkIfNotChat();
                myAdapter.notifyDataSetChanged();
            }
        });
    }

    public void checkIfNotChat() {
        if (mData != null) {
            // An empty list shows the no-chat image and hides the ListView; a non-empty list does
            // the reverse.
            if (mData.size() == 0) {
                imgNochat_.setVisibility(View.VISIBLE);
                listview_.setVisibility(View.GONE);
            } else {
                imgNochat_.setVisibility(View.GONE);
                listview_.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * getItem returns null and getItemId returns 0, so the click handlers read the row tag instead
     * of asking the adapter.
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
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is never reused.
            ViewHolder holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.sessionlist, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.msg = (TextView) convertView.findViewById(R.id.msg);
            holder.userId = (Button) convertView.findViewById(R.id.userId);
            holder.isGroup = (TextView) convertView.findViewById(R.id.isGroup);

            // The layout has two image views: group rows use grp_img, while person and notice rows
            // use frd_img; the unused view is hidden.
            if (mData.get(position).get("isGroup").equals("1")) {
                convertView.findViewById(R.id.frd_img).setVisibility(View.GONE);
                holder.img = (ImageView) convertView.findViewById(R.id.grp_img);
                holder.img.setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.grp_img).setVisibility(View.GONE);
                holder.img = (ImageView) convertView.findViewById(R.id.frd_img);
                holder.img.setVisibility(View.VISIBLE);
            }

            convertView.setTag(holder);

            if (mData.get(position).get("isGroup").equals("1")) {
                // The last loadBitmap argument is true only for group avatars; both sizes are 60
                // by 60.
                BitmapManager.INSTANCE.loadBitmap(holder.img, mData.get(position).get("img").toString(), 60, 60, true);
            } else {
                BitmapManager.INSTANCE.loadBitmap(holder.img, mData.get(position).get("img").toString(), 60, 60, false);
            }

            holder.name.setText((String) mData.get(position).get("name"));
            holder.msg.setText((String) mData.get(position).get("msg"));
            holder.userId.setText((String) mData.get(position).get("userId"));
            holder.isGroup.setText((String) mData.get(position).get("isGroup"));
            return convertView;
        }

    }

    /**
     * flag 1 approves an application (phone, groupID, userID), 2 accepts an invitation (phone,
     * groupID), and 3 refuses without any request.
     */
    class ButtonListener implements android.content.DialogInterface.OnClickListener {

        private int flag;
        private Map<String, String> map;

        public ButtonListener(int flag, Map<String, String> map) {
            this.flag = flag;
            this.map = map;
        }

        public void onClick(DialogInterface dialog, int which) {

            switch (flag) {
                case 1:
                    progressDialog = ProgressDialog.show(AllSessionActivity.this,
                            "", "数据处理中...", true);
                    setCancelProgressDialog();
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            String ret = Connection
                                    .requestData(MyApplication.SERVER_URL
                                            + "wetalk_usermsg_notsms/agree_apply_phone?phone="
                                            + DataService.cur_user_phone
                                            + "&groupID="
                                            + groupId
                                            + "&userID="
                                            + userId);
                            // The result is posted first, then the notice is removed whatever the
                            // outcome, and only then is the progress dialog dismissed.
                            requestResult(ret, flag);
                            clearSysInfo(map);
                            progressDialog.dismiss();
                        }
                    }).start();
                    break;
                case 2:
                    progressDialog = ProgressDialog.show(AllSessionActivity.this,
                            "", "数据处理中...", true);
                    setCancelProgressDialog();
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            String ret = Connection
                                    .requestData(MyApplication.SERVER_URL
                                            + "wetalk_usermsg_notsms/agree_invite_phone?phone="
                                            + DataService.cur_user_phone
                                            + "&groupID="
                                            + groupId);
                            // Same order as approval, but the request sends only phone and
                            // groupID.
                            requestResult(ret, flag);
                            clearSysInfo(map);
                            progressDialog.dismiss();
                        }
                    }).start();
                    break;
                case 3:
                    progressDialog = ProgressDialog.show(AllSessionActivity.this,
                            "", "数据处理中...", true);
                    setCancelProgressDialog();
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Refusing sends nothing to the server; it only removes the notice
                            // locally.
                            clearSysInfo(map);
                            progressDialog.dismiss();
                        }
                    }).start();
                    break;
            }

        }
    }

}
