/*
 * Shows the app's contacts as a checkable tree and returns the checked people's phones and names
 * to the caller. The tree has a root node, then one node per distinct group name, then one node
 * per contact. mPdfOutlines holds every node, and mPdfOutlinesCount holds only the visible rows
 * that back the adapter. Both lists share the same element objects, so selecting a visible row
 * also marks it in the full list. The handler posts INIT_DATA from onCreate, which builds the tree
 * and then expands the root. Clicking rows expands or collapses them, and the OK button collects
 * checked contacts into the result intent.
 */
package com.pelnelio.wogx;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.beans.DataGroup;
import com.pelnelio.beans.DataUser;
import com.pelnelio.beans.PDFOutlineElement;
import com.pelnelio.service.Connection;
import com.pelnelio.service.DataService;
import com.pelnelio.service.MyApplication;
import com.pelnelio.tools.LogUtil;
import com.cyronor.gxt.thrift.RespResult;
import com.cyronor.gxt.thrift.StructFriendListResp;
import com.cyronor.gxt.thrift.StructGroupListResp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GxtContactMultiChoiceActivity extends ListActivity{
	private static final int SELECT_GXT_CONTACTS = 10001;
	private static final int TIP_TOO_MANY_REPLY = 10001;
	private static Handler handler = null;
	private final static int INIT_DATA = 1000;
	
	private ProgressDialog progressDialog_;
	private Button ok_btn = null;
	private Button back_ = null;
	/**
	 * Visible rows in display order and the adapter's backing list; positions from list clicks and
	 * checkboxes index into this list.
	 */
	private ArrayList<PDFOutlineElement> mPdfOutlinesCount = new ArrayList<PDFOutlineElement>();
	/**
	 * Every node of the tree, whether shown or not; expanding a row copies its children from here
	 * into the visible list.
	 */
	private ArrayList<PDFOutlineElement> mPdfOutlines = new ArrayList<PDFOutlineElement>();
	private TreeViewAdapter treeViewAdapter = null;
	private TextView recevicer_title = null;
	/**
	 * Comes from the "from" extra and only selects the title text; a missing extra reads as 0.
	 */
	private int from = 0;
	private int type_ = -1;
	private List<DataUser> list = new ArrayList<DataUser>();
	private String phones = "";
	private String names = "";
	private String userIDs = "";
	private ArrayList<String> phoneList = new ArrayList<String>();
	private ArrayList<String> nameList = new ArrayList<String>();
	private MyApplication myApp = null;
	private Connection connection = null;
	private ProgressDialog progressDialog = null;
	private Message msgError = null;
	/**
	 * Phones to pre-check; initialData removes each one as it is matched.
	 */
	private ArrayList<String> receivers = null;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gxt_contact);
        myApp=(MyApplication) getApplication();
    	connection=myApp.getConnection();
        recevicer_title = (TextView) findViewById(R.id.receiver_title_);
        ok_btn = (Button) findViewById(R.id.ok_btn);
        back_ = (Button) findViewById(R.id.back);
        back_.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
        ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Rebuilds phoneList and nameList from the current checkbox state before the
				// result is built.
				getSelectedContacts();
				if(phoneList.size() > 0) {
					Intent intent = new Intent();
					Bundle b = new Bundle();
					b.putStringArrayList("phoneList", phoneList);
					b.putStringArrayList("nameList", nameList);
					intent.putExtras(b);
					setResult(SELECT_GXT_CONTACTS, intent);
					finish();
				} else {
					// Nothing was checked, so message 0 shows a toast and the screen stays open.
					handler.sendEmptyMessage(0);
				}
			}
        });
        treeViewAdapter = new TreeViewAdapter(this, mPdfOutlinesCount);
        setListAdapter(treeViewAdapter);
        // Assigned to a static field so getHandler can reach it from outside; onDestroy clears it
        // again.
        handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					Toast.makeText(GxtContactMultiChoiceActivity.this, "请选择人员!", Toast.LENGTH_LONG).show();
					break;
				// The tree is built from the message queue after onCreate returns, not inline.
				case INIT_DATA:
					initialData();
					treeViewAdapter.notifyDataSetChanged();
					showTree();
					break;
				case TIP_TOO_MANY_REPLY:
					Toast.makeText(GxtContactMultiChoiceActivity.this, "只能选择一位批复人!", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}
        };
        Bundle bundle = this.getIntent().getExtras();
        from = bundle.getInt("from");
        type_ = bundle.getInt("type");
        LogUtil.print("---type_---:" + type_);
        // The "from" chain below runs afterwards and overwrites this title whenever from is 0–5 or
        // 10. Because a missing "from" reads as 0, the type 1 title only survives for other from
        // values.
        if(type_ == 1) {
        	recevicer_title.setText("添加群成员");
        } 
        receivers = bundle.getStringArrayList("receiver");
        if(from == 0) {
    		recevicer_title.setText("添加接收人");
    	} else if(from == 1) {
    		recevicer_title.setText("通知人");
    	} else if(from == 2) {
    		recevicer_title.setText("添加分享人");
    	} else if(from == 3) {
    		recevicer_title.setText("修改分组成员");
    	} else if(from == 4) {
    		recevicer_title.setText("添加批复人");
    	} else if(from == 5) {
    		recevicer_title.setText("添加抄送人");
    	} else if(from == 10) {
    		recevicer_title.setText("添加执行人");
    	}
        handler.sendEmptyMessage(INIT_DATA);
    }
    
    /**
     * Returns the current activity's handler, or null before onCreate and after onDestroy.
     */
    public static Handler getHandler() {
    	return handler;
    }
    /**
     * Collects distinct group names in first-seen order; for example A, B, A gives [A, B]. An
     * empty list returns an empty list.
     */
    private List<String> getGroupList(List<DataUser> contacts) {
    	List<String> groupList = new ArrayList<String>();
    	if(contacts.size() != 0) {
    		groupList.add(contacts.get(0).group_name);
    		for(int i = 1; i < contacts.size(); i ++) {
    			if(groupList.contains(contacts.get(i).group_name)) {
    				continue;
    			} else {
    				groupList.add(contacts.get(i).group_name);
    			}
    		}
    	}
    	return groupList;
    }
    /**
     * Must run only once per activity, because it appends to both lists without clearing them.
     */
    private void initialData(){
    	PDFOutlineElement myRoot = new PDFOutlineElement("01", "高校E通成员", false, true, "00",0, true,"",0);
    	mPdfOutlinesCount.add(myRoot);
    	mPdfOutlines.add(myRoot);
    	list = connection.allContacts;
    	List<String> groups = getGroupList(list);
    	// Group ids are "0" followed by the index plus 2, so with three groups the ids are "02",
    	// "03" and "04". The root keeps "01".
    	String[] ids = new String[groups.size()];
    	for(int i = 0; i < groups.size(); i ++) {
    		int lev = i + 2;
    		ids[i] = "0" + lev;
    	}
    	for(int m = 0; m < ids.length; m ++) {
    		PDFOutlineElement workElement = new PDFOutlineElement(ids[m], groups.get(m), true, true, "01", 1, false, "",1);
    		mPdfOutlines.add(workElement);
    		for(int j = 0; j < list.size(); j ++) {
    			LogUtil.print("list:" + list.get(j).group_name + "----------:" + list.get(j).getUser_name());
    			LogUtil.print("groups" + groups.get(m));
    			if(list.get(j).group_name.equals(groups.get(m))) {
    				// The contact id is the group count plus 1 plus the contact's index; with 2
    				// groups, contact 0 gets "3". The group's id is passed where the root's id
    				// "01" was passed for groups, and that value is what getParent is compared
    				// against.
    				PDFOutlineElement element = new PDFOutlineElement(String.valueOf((ids.length + 1 + j)), list.get(j).user_name + "(" + list.get(j).user_phone + ")", true, false, ids[m], 1, false, list.get(j).user_phone, list.get(j).user_id);
    				// Each receivers entry checks at most one contact, because the match is
    				// removed and the loop breaks. If a phone appears on two contacts, only the
    				// first is pre-checked unless the phone is listed twice.
    				if(receivers != null) {
        				for(String phone : receivers) {
        					if(phone.equals(list.get(j).user_phone)) {
        						element.setSelected(true);
        						receivers.remove(phone);
        						break;
        					}
        				}
        			} 
    				mPdfOutlines.add(element);
    			}
    		}
    	}
    	
    }
        
    /**
     * Toggles the row at this visible index. For the root, every node is set to the new state. For
     * any other row, only the row itself and the nodes whose parent matches its id change. A group
     * click therefore reaches its contacts, but a contact row has no children and changes only
     * itself.
     */
    private void checkBoxSelected(int index){
        if(mPdfOutlinesCount.get(index).isSelected()){
            for(PDFOutlineElement pdfOutlineElement : mPdfOutlines){
                //如果选择树的根节点则全部取消
                if(mPdfOutlinesCount.get(index).getId().equals("01")){
                    pdfOutlineElement.setSelected(false);
                }else if(pdfOutlineElement.getParent() == mPdfOutlinesCount.get(index).getId()){
                    pdfOutlineElement.setSelected(false);
                }
            }
            mPdfOutlinesCount.get(index).setSelected(false);
        }else{
            for(PDFOutlineElement pdfOutlineElement : mPdfOutlines){
                //如果是根节点全部选中
                if(mPdfOutlinesCount.get(index).getId().equals("01")){
                    pdfOutlineElement.setSelected(true);
                }else if(pdfOutlineElement.getParent() == mPdfOutlinesCount.get(index).getId()){
                    pdfOutlineElement.setSelected(true);
                }
            }
            mPdfOutlinesCount.get(index).setSelected(true);
        }
        treeViewAdapter.notifyDataSetChanged();
    }
    
    /**
     * Only nodes with a non-empty phone are counted, so the root and group nodes are skipped. Two
     * checked contacts with phones a and b give phones "a,b", and the same comma rule applies to
     * userIDs and names.
     */
    private void getSelectedContacts() {
    	phones = "";
    	userIDs = "";
    	names = "";
    	phoneList.clear();
    	nameList.clear();
    	for(PDFOutlineElement pdfOutlineElement : mPdfOutlines){
    		if(!pdfOutlineElement.getPhone().equals("")) {
	    		if(pdfOutlineElement.isSelected()) {
	    			if(!phones.equals("")) {
	    				phones += ",";
	    			}
	    			phones += pdfOutlineElement.getPhone();
	    			String selPhone = pdfOutlineElement.getPhone();
	    			phoneList.add(selPhone);
	    			if(!userIDs.equals("")) {
	    				userIDs += ",";
	    			}
	    			userIDs += pdfOutlineElement.userID;
	    			if(!names.equals("")) {
	    				names += ",";
	    			}
	    			names += pdfOutlineElement.getOutlineTitle();
	    			nameList.add(pdfOutlineElement.getOutlineTitle());
	    		}
    		}
    	}
    }

    //list中每项被点击时执行该函数。
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Rows with children toggle between expanded and collapsed. Leaf rows only show their
        // title in a toast.
        super.onListItemClick(l, v, position, id);
        //获取当前点击项对应的id + level， 考虑最后一层没有孩子的情况
        if(mPdfOutlinesCount.get(position).isMhasChild()){
            if(mPdfOutlinesCount.get(position).isExpanded()){//如果点击该项前被打开的，现在要关闭
                mPdfOutlinesCount.get(position).setExpanded(false);
                //mPdfOutlinesCount中删除position之后所有以这个id为起始的项
                PDFOutlineElement pdfOutlineElement = mPdfOutlinesCount.get(position);
                ArrayList<PDFOutlineElement> temp = new ArrayList<PDFOutlineElement>();
                // Collapsing removes the run of rows directly after the clicked one that are
                // deeper than it, which covers grandchildren that were still expanded. The loop
                // stops at the first row at the same or a higher level.
                for(int i = position + 1; i < mPdfOutlinesCount.size() && pdfOutlineElement.getLevel() < mPdfOutlinesCount.get(i).getLevel(); i++){
                    temp.add(mPdfOutlinesCount.get(i));
                }
                mPdfOutlinesCount.removeAll(temp);
                treeViewAdapter.notifyDataSetChanged();
            }else{
                mPdfOutlinesCount.get(position).setExpanded(true);
                //mPdfOutlinesCount中增加position之后所有的以这个id为起始的项
                int level = mPdfOutlinesCount.get(position).getLevel() + 1;
                for(PDFOutlineElement pdfOutlineElement : mPdfOutlines){
                    if(pdfOutlineElement.getParent() == mPdfOutlinesCount.get(position).getId()){
                        pdfOutlineElement.setLevel(level);
                        pdfOutlineElement.setExpanded(false);
                        mPdfOutlinesCount.add(position + 1,pdfOutlineElement);
                    }
                }
                treeViewAdapter.notifyDataSetChanged();
            }
        }else{
            // 2000 is not one of the standard duration constants, so the toast shows for the
            // short time.
            Toast.makeText(this, mPdfOutlinesCount.get(position).getOutlineTitle(), 2000).show();
        }
    }

    private void showTree(){
        // Expands the root the same way a click would. Its children are inserted at index 1, so
        // they also end up in reverse order.
        mPdfOutlinesCount.get(0).setExpanded(true);
        //mPdfOutlinesCount中增加根节点之后所有以根节点为父节点的项
        int level = mPdfOutlinesCount.get(0).getLevel() + 1;
        for(PDFOutlineElement pdfOutlineElement : mPdfOutlines){
            if(pdfOutlineElement.getParent() == mPdfOutlinesCount.get(0).getId()){
                pdfOutlineElement.setLevel(level);
                pdfOutlineElement.setExpanded(false);
                mPdfOutlinesCount.add(1,pdfOutlineElement);
            }
        }
        treeViewAdapter.notifyDataSetChanged();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Clears the static handler so getHandler stops returning one bound to a finished
    	// activity.
    	handler = null;
    }
    
    //从服务器获取分组和好友数据
	public void getAllData() {
		// Both server requests run on the calling thread while the dialog is shown, and the dialog
		// is dismissed once both have returned.
		progressDialog = ProgressDialog.show(GxtContactMultiChoiceActivity.this,"", "查找中...", true);
		progressDialog.setCancelable(true);
		StructGroupListResp myGroupListResp = connection.getGroupListReq();
		StructFriendListResp myFriendListResp = connection.getFriendListReq();
		List<DataGroup> myGroupList = new ArrayList<DataGroup>();
		List<DataUser> myFriendList = new ArrayList<DataUser>();
		// If a response is not SUCCESS, the matching list stays empty and that empty list is
		// stored in DataService.
		if (myGroupListResp.rRet.equals(RespResult.SUCCESS)) {
			myGroupList = connection.getMyGroupList(myGroupListResp);
		}
		if (myFriendListResp.rRet.equals(RespResult.SUCCESS))
		{
			myFriendList = connection.getMyFriendList(myFriendListResp);
		}
		DataService.groupList = myGroupList;
		DataService.friendList = myFriendList;
		connection.setAllContacts(connection.groupList, connection.friendList);
		progressDialog.dismiss();
	}
	public final class ViewHolder {
        public ImageView icon;
        public TextView text;
        public CheckBox cBox;
    }
	/**
	 * Draws the rows in mPdfOutlinesCount, because the constructor receives that list rather than
	 * a copy.
	 */
	private class TreeViewAdapter extends BaseAdapter{
        private Bitmap mIconCollapse;
        private Bitmap mIconExpand;
        private LayoutInflater mInflater;
        private List<PDFOutlineElement> mfilelist;

        public TreeViewAdapter(Context context,List<PDFOutlineElement> objects){
            mInflater = LayoutInflater.from(context);
            mfilelist = objects;
            mIconCollapse = BitmapFactory.decodeResource(context.getResources(),R.drawable.outline_list_collapse);
            mIconExpand = BitmapFactory.decodeResource(context.getResources(), R.drawable.outline_list_expand);
        }

        public int getCount() {
            return mfilelist.size();
        }

        //返回项的位置
        public Object getItem(int position){
            // Returns the position, not the element, so callers must index the list themselves.
            return position;
        }

        //通过位置取得项目ID
        public long getItemId(int position){
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent){
            // A new row is inflated on every call and convertView is ignored, so no row state
            // carries over between positions.
            convertView = mInflater.inflate(R.layout.outline,null);

            ViewHolder holder=new ViewHolder();  
            holder.text = (TextView)convertView.findViewById(R.id.text);
            holder.icon = (ImageView)convertView.findViewById(R.id.icon);
            holder.cBox = (CheckBox)convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);

            holder.cBox.setChecked(mfilelist.get(position).isSelected());
            int level = mfilelist.get(position).getLevel();
            // Indents by 25 pixels per level plus one, so the root gets 25, groups 50 and contacts
            // 75.
            holder.icon.setPadding(25 * (level+1), holder.icon.getPaddingTop(),0,holder.icon.getPaddingBottom());
            holder.text.setText(mfilelist.get(position).getOutlineTitle());
            //判断该项的子项，
            if(mfilelist.get(position).isMhasChild() && !mfilelist.get(position).isExpanded()){
                // Collapsed parents show the collapse icon, and expanded parents show the expand
                // icon.
                holder.icon.setImageBitmap(mIconCollapse);
            }else if(mfilelist.get(position).isMhasChild() && mfilelist.get(position).isExpanded()){
                holder.icon.setImageBitmap(mIconExpand);
            }else if(!mfilelist.get(position).isMhasChild()){
                // Leaves keep the icon slot but hide it, so their text lines up with the indented
                // rows.
                holder.icon.setImageBitmap(mIconCollapse);
                holder.icon.setVisibility(View.INVISIBLE);
            }

            // Copied into a final local so the click listener can pass this row's visible index to
            // checkBoxSelected.
            final int index = position;
            holder.cBox.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    //当CheckBox被选择和取消选择的时候都要发生层次式的选择
                    checkBoxSelected(index);
                }
            });
            return convertView;
        }
    }
}
