/*
 * Shows group members in a list: getView reuses inflated rows through a ViewHolder kept in the
 * view tag, fills name and note from each member's user record, and passes BitmapManager a face
 * image URL built from the server address and the user id.
 */
package com.pelnelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelio.service.MyApplication;
import com.pelnelio.tools.BitmapManager;
import com.pelnelio.wogx.R;
import com.cyronor.gxt.thrift.StructGroupUser;

import java.util.List;

/**
 * 群成员列表适配器
 *
 */
public class GroupMemberListAdapter extends BaseAdapter {

	private Context context_ = null;
	private List<StructGroupUser> data_ = null;
	private LayoutInflater inflater_ = null;

	public GroupMemberListAdapter(Context _c,List<StructGroupUser> _d) {
		context_ = _c;
		data_ = _d;
		inflater_ = LayoutInflater.from(context_);
	}

	/**
	 * Requires data_ to be non-null, because size is read without a check.
	 */
	public int getCount() {
		return data_.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder _holder = null;
		if (convertView == null) {
			
			_holder = new ViewHolder();
			convertView = inflater_.inflate(
					R.layout.item_group_member_list, null);
			
			_holder.img_ = (ImageView) convertView.findViewById(R.id.img);
			_holder._text_name = (TextView) convertView.findViewById(R.id.name);
			_holder._text_note = (TextView) convertView.findViewById(R.id.note);

			convertView.setTag(_holder);
		} else {
			_holder = (ViewHolder) convertView.getTag();
		}

		StructGroupUser _groupUser = data_.get(position);

		// For user id 42 this gives SERVER_URL followed by "upload/face/42.png".
		String faceUrl_ = MyApplication.SERVER_URL + "upload/face/"
				+ _groupUser.user.userid + ".png";

		// Runs on every bind, recycled rows included, so a reused ImageView is always handed the
		// current row's URL.
		BitmapManager.INSTANCE.loadBitmap(_holder.img_, faceUrl_, 60, 60, false);
		
		_holder._text_name.setText(_groupUser.user.name);
		_holder._text_note.setText(_groupUser.user.note);

		return convertView;
	}

	/**
	 * Only swaps the reference; rows change once the caller calls notifyDataSetChanged.
	 */
	public void setData(List<StructGroupUser> _data) {
		data_ = _data;
	}

	final class ViewHolder {
		
		ImageView img_ = null;
		TextView _text_name = null;
		TextView _text_note = null;
	}
}
