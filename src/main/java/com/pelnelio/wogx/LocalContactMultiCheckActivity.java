/*
 * Lets the user check phone contacts from the device's contact list and returns their phones and
 * names. The device contacts are read once on a background thread, sorted and cached on the shared
 * connection, and later openings reuse that cache. The list adapter reports check and uncheck
 * events to the handler with the row index in arg1. The handler then keeps a phone-to-name map of
 * current selections. OK turns that map into digit-only phones and names in the result intent.
 */
package com.pelnelio.wogx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.adapter.ContactMultiCheckListAdapter;
import com.pelnelio.beans.LocalContactBean;
import com.pelnelio.service.Connection;
import com.pelnelio.service.MyApplication;
import com.pelnelio.tools.ComparatorLocationContact;
import com.pelnelio.tools.LogUtil;
import com.pelnelio.tools.PinYinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LocalContactMultiCheckActivity extends Activity {
	public static final int CONTACT_CHECK_CHECKED = 10001;
	public static final int CONTACT_CHECK_CANCELED = 10002;
	public static final int CONTACT_LOAD_COMPLETE = 10003;
	public static final int DATA_ADAPTER_CHANGED = 10004;
	public static final int PROGRESS_BAR_CANCEL = 10005;
	private static final int SELECT_LOCAL_CONTACTS = 10002;
	private Button btn_ok = null;
	private Button back_ = null;
	private ListView list_contact_ = null; 
	private TextView receiver_title_;
	private ProgressDialog progressDialog_;
	private ArrayList<LocalContactBean> data_ = null;
	private ArrayList<String> selPhones_ = new ArrayList<String>();
	private ArrayList<String> selNames_ = new ArrayList<String>();
	private Map<String, String> selectedContactMap_ = new HashMap<String, String>();
	private ContactMultiCheckListAdapter adapter_ = null;
	private int type_ = -1;
	private MyApplication myApp;
	private Connection connection;
	
	private Handler handler_ = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CONTACT_CHECK_CHECKED:
				int _selectedIndex = msg.arg1;
				// Because the map is keyed by phone, two rows with the same number share one
				// entry, and the last name checked wins.
				selectedContactMap_.put(data_.get(_selectedIndex).phone_, data_.get(_selectedIndex).name_);
				break;
			case CONTACT_CHECK_CANCELED:
				int _canceledIndex = msg.arg1;
				selectedContactMap_.remove(data_.get(_canceledIndex).phone_);
				break;
			case CONTACT_LOAD_COMPLETE:
				// By now the background thread has filled the cache, so the second loadData call
				// takes the cached branch and refreshes the adapter.
				progressDialog_.dismiss();
				loadData();
				break;
			case DATA_ADAPTER_CHANGED:
				adapter_.setData(data_);
				adapter_.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_localcontactmulti);
		myApp=(MyApplication) this.getApplication();
		connection=myApp.getConnection();
		findViews();
		setListeners();
		setDataSource();
	}

	private void findViews () {
		list_contact_ = (ListView) this.findViewById(R.id.list_contact);
		btn_ok = (Button) this.findViewById(R.id.btn_ok);
		back_ = (Button) this.findViewById(R.id.back);
		receiver_title_ = (TextView) this.findViewById(R.id.receiver_title);
	}

	private void setListeners() {
		back_.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getReceiversInfo();
				Intent intent = new Intent();
				Bundle b = new Bundle();
		        b.putStringArrayList("phoneList", selPhones_);
		        b.putStringArrayList("nameList", selNames_);
		        intent.putExtras(b);
		        setResult(SELECT_LOCAL_CONTACTS, intent);
		        finish();
			}
		});
	}

	private void setDataSource() {
		data_ = new ArrayList<LocalContactBean>();
		// The adapter gets the handler so its checkbox events can arrive as CONTACT_CHECK_CHECKED
		// or CONTACT_CHECK_CANCELED messages.
		adapter_ = new ContactMultiCheckListAdapter(handler_, this, data_);
		loadData();
		list_contact_.setAdapter(adapter_);
		Bundle bundle = this.getIntent().getExtras();
        type_ = bundle.getInt("type");
        LogUtil.print("---type_---:" + type_);
        if(type_ == 2) {
        	receiver_title_.setText("添加群成员");
        } 
	}

	/**
	 * On the first load the cache is null. The background load starts, and the adapter is
	 * refreshed with the still-empty list until CONTACT_LOAD_COMPLETE calls this method again.
	 */
	private void loadData() {
		if (connection.localContacts != null) {
			data_ = connection.localContacts;
			handler_.sendEmptyMessage(PROGRESS_BAR_CANCEL);
		} else {
			loadLocalContactData();
		}
		handler_.sendEmptyMessage(DATA_ADAPTER_CHANGED);
	}
	
	private void loadLocalContactData() {
		progressDialog_ = ProgressDialog.show(LocalContactMultiCheckActivity.this, "", "正在加载通讯录.....", true);
        progressDialog_.setCancelable(true);
        new Thread(new Runnable() {
            
            @Override
            public void run() {
            	ArrayList<LocalContactBean> _localContact = new ArrayList<LocalContactBean>();
                // The projection order matters because values are read by index: 0 is the contact
                // id, 1 the number and 2 the display name.
                Cursor _phone = LocalContactMultiCheckActivity.this.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[] {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                        null,
                        null,
                        null);
                while(_phone.moveToNext()) {
                    LocalContactBean _contact = new LocalContactBean();
                    String _strPhoneNumber = _phone.getString(1);
                    String _name = _phone.getString(2);
                    String _id = _phone.getString(0);
                    // Rows without a number are skipped. A contact with several numbers gets one
                    // entry per number.
                    if( _strPhoneNumber!=null && !_strPhoneNumber.equals("")) {
                        _contact.name_      = _name;
                        _contact.phone_     = _strPhoneNumber;
                        _contact.conid_     = _id;
                        _contact.letter_     = PinYinHelper.getPinYinHeadChar(_name);
                        _localContact.add(_contact);
                    }
                }
                if(!_phone.isClosed()) {
                    _phone.close();
                }
                // Runs on the worker thread and stores the result on the shared connection before
                // the completion message is posted.
                setLocalContactList(_localContact);
                handler_.sendEmptyMessage(CONTACT_LOAD_COMPLETE);
            }
        }).start();
	}
	
	private void getReceiversInfo() {
		// The order follows HashMap iteration, not the order in which items were checked.
		Iterator<String> phones = selectedContactMap_.keySet().iterator();
		while (phones.hasNext()) {
			String phone = phones.next();
			String name = selectedContactMap_.get(phone);
			// Keeps digits only, so "(555) 123-4567" becomes "5551234567".
			phone = phone.replaceAll("[^0-9]", "");
			selPhones_.add(phone);
			selNames_.add(name);
		}
	}
	
	public void setLocalContactList(ArrayList<LocalContactBean> contactList) {
	    ComparatorLocationContact comparator = new ComparatorLocationContact();
        Collections.sort(contactList, comparator);
        ArrayList<LocalContactBean> list=resetData(contactList);
        connection.localContacts = list;
    }

	/**
	 * Changes the sorted list in place so only the first contact for each letter keeps it; letters
	 * A, A, B become A, "", B. This works only because sorting has already grouped equal letters
	 * together.
	 */
	private ArrayList<LocalContactBean> resetData(ArrayList<LocalContactBean> contactList){
		String lastLetter = "";
		for(int i=0;i<contactList.size();i++){
			LocalContactBean contact = contactList.get(i);
			String letter = contact.letter_;
			if(!letter.equals(lastLetter)){
				lastLetter=letter;
			}else{
				contactList.get(i).letter_="";
			}
		}
		return contactList;
	}
}
