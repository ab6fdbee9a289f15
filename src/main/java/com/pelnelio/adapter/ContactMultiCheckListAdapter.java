package com.pelnelio.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelio.beans.LocalContactBean;
import com.pelnelio.wogx.LocalContactMultiCheckActivity;
import com.pelnelio.wogx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * List adapter with one checkbox per contact; each check or uncheck is reported to the handler as
 * message what CONTACT_CHECK_CHECKED or CONTACT_CHECK_CANCELED with the row position in arg1.
 */
public class ContactMultiCheckListAdapter extends BaseAdapter {

	private Context context_ = null;
	private ArrayList<LocalContactBean> data_ = null;
	private Handler handler_ = null;
	private LayoutInflater inflater_ = null;
	private Map<Integer, Boolean> map = null;

	public ContactMultiCheckListAdapter(Handler _h, Context _c,
			ArrayList<LocalContactBean> _d) {
		context_ = _c;
		data_ = _d;
		handler_ = _h;
		inflater_ = LayoutInflater.from(context_);
	}

	public int getCount() {
		if (data_ != null) {
			// The map is built with all rows unchecked only for a new data list, so check state
			// lasts while the list lays out and scrolls.
			if (map == null) {
				map = new HashMap<Integer, Boolean>();
				for (int i = 0; i < data_.size(); i++) {
					map.put(i, false);
				}
			}
			return data_.size();
		}
		return 0;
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
					R.layout.item_contactmulti, null);

			_holder._text_letter = (TextView) convertView
					.findViewById(R.id.text_letter);
			_holder._text_name = (TextView) convertView
					.findViewById(R.id.text_name);
			_holder._text_phone = (TextView) convertView
					.findViewById(R.id.text_phone);
			_holder._chk_contact = (CheckBox) convertView
					.findViewById(R.id.chk_contact);
			_holder._letter_layout = (LinearLayout) convertView
					.findViewById(R.id.letter_layout);
			convertView.setTag(_holder);
		} else {
			_holder = (ViewHolder) convertView.getTag();
		}

		LocalContactBean _contact = data_.get(position);

		// Only a non-empty letter shows the section header; letter_ must not be null.
		if (!_contact.letter_.equals("")) {
			_holder._text_letter.setText(_contact.letter_);
			_holder._letter_layout.setVisibility(View.VISIBLE);
		} else {
			_holder._text_letter.setText(_contact.letter_);
			_holder._letter_layout.setVisibility(View.GONE);
		}

		_holder._text_name.setText(_contact.name_);
		_holder._text_phone.setText(_contact.phone_);

		// The state is restored with no listener set, so a recycled view sends no message for it.
		// Needs getCount to have run first so the map holds this position; otherwise the unboxing
		// throws.
		_holder._chk_contact.setOnCheckedChangeListener(null);
		_holder._chk_contact.setChecked(map.get(position).booleanValue());
		_holder._chk_contact
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Stores state by position, not by contact, so it no longer matches once
						// the data list is reordered.
						map.put(position, isChecked);
						int status;
						if (isChecked) {
							status = LocalContactMultiCheckActivity.CONTACT_CHECK_CHECKED;
						} else {
							status = LocalContactMultiCheckActivity.CONTACT_CHECK_CANCELED;
						}
						Message _msg = Message.obtain(handler_, status,
								position, 0);
						handler_.sendMessage(_msg);
					}
				});
		return convertView;
	}

	/**
	 * Takes effect only after notifyDataSetChanged, whose getCount call then starts all rows
	 * unchecked.
	 */
	public void setData(ArrayList<LocalContactBean> _data) {
		data_ = _data;
		map = null;
	}

	final class ViewHolder {
		TextView _text_letter = null;
		TextView _text_name = null;
		TextView _text_phone = null;
		CheckBox _chk_contact = null;
		LinearLayout _letter_layout = null;
	}

}
