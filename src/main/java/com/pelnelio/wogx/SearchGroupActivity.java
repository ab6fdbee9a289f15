/*
 * Lets the user search groups by number or by name, page through the results five at a time, and
 * then open a group's details or apply to join it. A search checks the input, then a background
 * thread asks the connection for one page. The result is turned into string maps on the UI thread
 * and appended to mData, the list the adapter draws from. Page turns reuse the last query text and
 * condition, clearing mData first so that only the current page shows. Tapping a row stores
 * groupId, and the chosen action runs on another thread that reports back through requestResult on
 * the UI thread.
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
import android.util.Log;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.beans.DataGroup;
import com.pelnelio.service.Connection;
import com.pelnelio.service.DataService;
import com.pelnelio.service.MyApplication;
import com.pelnelio.tools.LogUtil;
import com.pelnelio.tools.Tools;
import com.cyronor.gxt.thrift.RespResult;
import com.cyronor.gxt.thrift.StructGroupListResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchGroupActivity extends ListActivity {
	private Button btnBack_;
	private EditText content;
	private ImageButton search_bn, nextPage;
	private RadioGroup radioGroup; // 单选按钮
	private RadioButton radio1, radio2;
	private LinearLayout resultLayout;
	private List<DataGroup> retList = null;
	/**
	 * Rows shown by the list, each a map with keys "name", "id" and "group_note". The adapter
	 * reads this list directly, so it is only cleared or added to in place after onCreate,
	 * followed by notifyDataSetChanged.
	 */
	private List<Map<String, String>> mData = null;
	MyAdapter myAdapter = null;
	// "0" 按群号查找, "1" 按群昵称查找
	private String condition = "1";
	/**
	 * Query text captured by search() and reused unchanged by next-page requests, so paging
	 * follows the last checked search even if the field was edited since.
	 */
	private String cont ;
	private StringBuffer buffer_ = null;
	private Handler handler = new Handler();
	private ProgressDialog progressDialog = null;
	/**
	 * 1-based page number sent with each request; count is the page size sent to the server and
	 * also used to derive totalPage.
	 */
	private int curPage = 1;
	private int count = 5;
	/**
	 * True while paging past the first page; it stops searchResult from showing the "no groups
	 * found" toast when a later page comes back empty.
	 */
	private boolean isHave = false;
	private String currentUserPhone;
	private int totalPage = 1;
	/**
	 * Id string of the last tapped row, parsed as an int by showInfo and appAddGroup.
	 */
	private String groupId;
	private MyApplication myApp ;
	private Connection connection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApp = (MyApplication) getApplication();
		connection = myApp.getConnection();
		this.setContentView(R.layout.search_group);
		currentUserPhone = DataService.cur_user_phone;
		content = (EditText) findViewById(R.id.content);
		radioGroup = (RadioGroup) this.findViewById(R.id.radioGroup);
		radio1 = (RadioButton) findViewById(R.id.radio1);
		radio2 = (RadioButton) findViewById(R.id.radio2);
		btnBack_ = (Button) findViewById(R.id.back);
		btnBack_.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == radio1.getId()) { // 群号
					condition = "0";
					content.setHint(R.string.please_input_qunhao);

				} else if (checkedId == radio2.getId()) // 群昵称
				{
					condition = "1";
					content.setHint(R.string.please_input_qunnicheng);
				}
			}

		});

		search_bn = (ImageButton) findViewById(R.id.search_bn);
		search_bn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 首先清空数据
				mData.clear();
				myAdapter.notifyDataSetChanged();
				nextPage.setVisibility(View.GONE);
				isHave = false;
				curPage = 1;
				search();
			}
		});

		resultLayout = (LinearLayout) findViewById(R.id.result);
		// retList is still null here, so getData returns an empty list, and that list instance
		// becomes the adapter's backing data.
		mData = getData();
		myAdapter = new MyAdapter(this);
		setListAdapter(myAdapter);
		getListView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long rowId) {
						// position indexes mData directly, which matches the rows on screen
						// because getCount and getView also read mData.
						groupId = mData.get(position).get("id");
						LogUtil.print(" item click  groupId  :" + groupId);
						String _name = mData.get(position).get("name");
						String[] items = { "查看资料", "申请加入群" };
						showAddList(items, _name);
					}
				});

		getListView().setDividerHeight(0);
		nextPage = (ImageButton) findViewById(R.id.nextPage);
		nextPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example with totalPage 3: clicks at curPage 1 and 2 load pages 2 and 3, and a
				// click at curPage 3 hides the button instead.
				if (totalPage > 1 && curPage < totalPage) {
					// Clearing before the request means the list holds only the new page once
					// searchResult appends it.
					mData.clear();
					isHave = true;
					curPage++;
					nextPage.setVisibility(View.VISIBLE);
					searching();
				} else {
					nextPage.setVisibility(View.GONE);
				}
				myAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Builds row maps from retList with the same keys searchResult uses; a null retList gives an
	 * empty list.
	 */
	public List<Map<String, String>> getData() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();

		if (retList != null) {
			for (int i = 0; i < retList.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", retList.get(i).getGroup_name());
				map.put("id", retList.get(i).getGroup_id() + "");
				LogUtil.print("retList.get(i).getGroup_note():"+retList.get(i).getGroup_note());
				map.put("group_note", retList.get(i).getGroup_note());
				list.add(map);
			}

			return list;
		} else {
			return list;
		}
	}


	// 搜索
	public void search() {
		cont = content.getText().toString();
		if (cont.equals("")) {
			Toast.makeText(SearchGroupActivity.this, "请输入查找内容",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// A search by group number accepts only numeric text; a search by name accepts any
		// non-empty text.
		if (condition.equals("0")) {
			if (!Tools.isNumeric(cont)) { // 判断是否是数字
				Toast.makeText(SearchGroupActivity.this, "请输入数字",
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		searching();
	}

	// 查找
	public void searching() {
		// The dialog can be cancelled, and cancelling closes the connection's transport so the
		// request in flight is aborted.
		progressDialog = ProgressDialog.show(SearchGroupActivity.this, "",
				"查找中...", true);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				connection.getTransport().close();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.e("start  searchGroupList", "start");
				LogUtil.print("buffer_:---------" + buffer_);
				// Runs off the main thread with the query, the current page, the page size and the
				// condition code.
				StructGroupListResp groupListResp = connection.searchGroupList(
						cont, curPage, count, condition);

				// On any result other than SUCCESS nothing is appended; only the dialog is
				// dismissed.
				if (groupListResp.rRet.equals(RespResult.SUCCESS)) {
					List<DataGroup> groupList = connection
							.getMyGroupList(groupListResp);
					int totalNum = groupListResp.totalCount;
					// Ceiling division: 12 results at 5 per page gives 2 with remainder 2, so
					// totalPage becomes 3, while 10 results gives exactly 2.
					totalPage = totalNum / count;
					if ((totalNum % count) > 0) {
						totalPage = totalPage + 1;
					}
					if (totalPage > 1) {
						// 界面只能在主线程修改
						handler.post(new Runnable() {
							@Override
							public void run() {
								nextPage.setVisibility(View.VISIBLE);
							}
						});
					}

					// retList keeps only the newest page, which getGroupByID later searches.
					retList = groupList;
					searchResult(retList);
				}
				progressDialog.dismiss();
			}
		}).start();
	}

	// 查询结果
	public void searchResult(final List<DataGroup> retList) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (retList != null) {
					// The toast shows only for an empty first page. On later pages isHave is true,
					// so an empty page just leaves the list cleared.
					if (retList.size() == 0 && !isHave) {
						Toast.makeText(SearchGroupActivity.this, "没有查找相关群",
								Toast.LENGTH_SHORT).show();
					} else {
						resultLayout.setVisibility(View.VISIBLE);
						for (int i = 0; i < retList.size(); i++) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("name", retList.get(i).getGroup_name());
							map.put("id", retList.get(i).getGroup_id() + "");
							LogUtil.print("getGroup_note:"
									+ retList.get(i).getGroup_note());
							map.put("group_note", retList.get(i)
									.getGroup_note());
							mData.add(map);
						}
						myAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	// 点击item弹出框
	private void showAddList(String[] items, String title) {
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setItems(items, new DialogInterface.OnClickListener() {
					// which is the index into items; with the two entries built in the item click
					// handler, 0 views the group's details and 1 applies to join.
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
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
							break;
						}
					}
				}).create().show();
	}

	public void onItemSelected(final int id) {
		progressDialog = ProgressDialog.show(SearchGroupActivity.this, "",
				"数据处理中...", true);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				connection.getTransport().close();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Any other id starts no work but still dismisses the dialog.
				if (id == 0) {
					showInfo();
				} else if (id == 1) {
					appAddGroup();
				}
				progressDialog.dismiss();
			}
		}).start();

	}

	/**
	 * Posts to the UI thread. Type 0 reads frd to open the group details, and type 1 reads the ret
	 * code from a join request.
	 */
	public void requestResult(final List<DataGroup> frd, final String ret,
			final int type) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				switch (type) {
				case 0:
					// 查询群信息
					if (frd != null) {
						// An empty frd means the tapped id was not found in retList.
						if (frd.size() > 0) {
							Intent intent = new Intent();
							intent.setClass(SearchGroupActivity.this,
									GroupInfoActivity.class);
							Bundle bundle = new Bundle();
							// The details screen gets type 1, the tapped groupId, and the other
							// group fields from the first match.
							bundle.putInt("type", 1);
							bundle.putString("group_id", groupId);
							bundle.putString("group_master", frd.get(0)
									.getGroup_master());
							bundle.putString("group_name", frd.get(0)
									.getGroup_name());
							bundle.putString("group_note", frd.get(0)
									.getGroup_note());
							bundle.putString("group_class", frd.get(0)
									.getGroup_class());
							bundle.putString("group_style", frd.get(0)
									.getGroup_style());
							intent.putExtras(bundle);
							startActivity(intent);
						} else {
							Toast.makeText(SearchGroupActivity.this,
									"网络异常,请求失败", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 1:
					// 申请加群
					if (ret.equals("0")) {
						Toast.makeText(SearchGroupActivity.this,
								"您申请已经发送出去,请等待群主审批!", Toast.LENGTH_SHORT)
								.show();
					} else if (ret.equals("-12")) {
						Toast.makeText(SearchGroupActivity.this,
								"您已经加入'8'个群了,不能再继续加入其它群了!",
								Toast.LENGTH_SHORT).show();
					} else if (ret.equals("-13")) {
						Toast.makeText(SearchGroupActivity.this,
								"您已经是该群的成员了,不需要再加入!", Toast.LENGTH_SHORT).show();
					} else if (ret.equals("-14")) {
						Toast.makeText(SearchGroupActivity.this,
								"该群已经达到最大人数限制,不能再新增成员了!",
								Toast.LENGTH_SHORT).show();
					} else if (ret.equals("-99")) {
						Toast.makeText(SearchGroupActivity.this, "操作失败,请稍后再试",
								Toast.LENGTH_SHORT).show();
					} else if (ret.equals("-1")) {
						Toast.makeText(SearchGroupActivity.this, "网络连接异常,请稍后再试",
								Toast.LENGTH_SHORT).show();
					} else if (ret.equals("-500")) {
						Toast.makeText(SearchGroupActivity.this, "操作超时,请重新登录!",
								Toast.LENGTH_SHORT).show();
					}
					break;

				}
			}
		});
	}

	// 查群信息
	public void showInfo() {
		List<DataGroup> frd = new ArrayList<DataGroup>();
		// Looks the group up in the cached results instead of sending a request; groupId must be
		// numeric text or parseInt throws.
		frd = getGroupByID(Integer.parseInt(groupId));
		requestResult(frd, "0", 0);
	}

	// 申请添加群
	public void appAddGroup() {
		int groupID = Integer.parseInt(groupId);
		// Any result other than SUCCESS becomes the generic failure code "-99".
		RespResult result = connection.applyToJoinGroup(groupID);
		String ret;
		if (result.equals(RespResult.SUCCESS)) {
			ret = "0";
		} else {
			ret = "-99";
		}
		requestResult(null, ret, 1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of the key ends the activity; repeat events from a held key fall
		// through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Linear scan of the latest page comparing group_id; every match is added, and requestResult
	 * uses the first one.
	 */
	private List<DataGroup> getGroupByID(int groupID) {
		List<DataGroup> groupList = new ArrayList<DataGroup>();
		for (int i = 0; i < retList.size(); i++) {
			if (retList.get(i).group_id == groupID) {
				groupList.add(retList.get(i));
			}
		}
		return groupList;
	}

	/**
	 * Caches a row's three text views so that recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public TextView name;
		public TextView id;
		public TextView group_note;
	}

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
			// getItem and getItemId return fixed values; rows are resolved by position in mData
			// instead.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view; otherwise its tagged
			// holder is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.search_group_ret, null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.id = (TextView) convertView.findViewById(R.id.id);
				holder.group_note = (TextView) convertView.findViewById(R.id.content_);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(mData.get(arg0).get("name"));
			holder.id.setText(mData.get(arg0).get("id"));
			holder.group_note.setText(mData.get(arg0).get("group_note"));
			return convertView;
		}
	}
}
