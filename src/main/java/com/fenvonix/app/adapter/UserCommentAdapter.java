/*
 * Supplies ten identical rows for a comment list, each inflated from usercomment_lv_item with no
 * data bound.
 */
package com.fenvonix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenvonix.app.seller.R;

public class UserCommentAdapter extends BaseAdapter {

	private Context context;
	
	public UserCommentAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return 10;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * convertView is not reused, so every call inflates a new row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(R.layout.usercomment_lv_item, null);
		
		return convertView;
	}
  
	
}
