/*
 * Lists Order objects by orderNo and marks with a check the row whose orderId equals selectedId.
 * New rows inflate menutypelist_lv_item and keep their name and check views in a
 * MenuTypeViewHolder. Every bind rewrites both, so recycled rows show only the current order.
 */
package com.fenvonix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonix.app.model.Order;
import com.fenvonix.app.seller.R;

import java.util.ArrayList;

public class MenuTypeAdapter extends BaseAdapter {

	private Context context;
	private ArrayList items;
	/**
	 * Starts at -1, so no row is checked until setSelectedId is called, unless some orderId is -1.
	 */
	private int selectedId = -1;

	public MenuTypeAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Takes effect on the next getView, so rows already on screen keep their old check until the
	 * list is redrawn.
	 */
	public void setSelectedId(int selectedId) {
		this.selectedId = selectedId;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuTypeViewHolder holder = null;
		if (convertView == null) {
			holder = new MenuTypeViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.menutypelist_lv_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.menuTypelist_tv_name);
			holder.check = (ImageView) convertView
					.findViewById(R.id.menuTypelist_img_check);
			convertView.setTag(holder);
		} else {
			holder = (MenuTypeViewHolder) convertView.getTag();
		}
		Order item = (Order) items.get(position);
		holder.name.setText("" + item.orderNo);

		if (this.selectedId == item.orderId) {
			holder.check.setVisibility(View.VISIBLE);
		} else {
			holder.check.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

}
