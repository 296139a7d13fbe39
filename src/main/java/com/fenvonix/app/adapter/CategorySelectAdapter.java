/*
 * Binds Order objects as a multi-select list without a view holder, so every bind looks up both
 * views again. The check mark follows each Order's confirmed flag only as it is at bind time.
 */
package com.fenvonix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvonix.app.model.Order;
import com.fenvonix.app.seller.R;

import java.util.ArrayList;

/**
 * Menu types (carried in Order) to pick several of: shows orderNo, and a check mark while the
 * row's confirmed flag is set. The caller toggles confirmed and calls notifyDataSetChanged.
 */
public class CategorySelectAdapter extends BaseAdapter {

	private Context context;
	private ArrayList items;

	public CategorySelectAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.categoryselect_lv_item, null);
		}
		Order item = (Order) items.get(position);
		((TextView) convertView.findViewById(R.id.categorySelect_tv_name)).setText("" + item.orderNo);
		// INVISIBLE keeps the mark's space in the layout while it is hidden, unlike GONE.
		convertView.findViewById(R.id.categorySelect_tv_check).setVisibility(item.confirmed ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
