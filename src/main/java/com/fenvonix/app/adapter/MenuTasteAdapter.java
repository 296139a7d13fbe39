/*
 * Shows MenuType names in a list, with a check mark beside the item whose menuTypeId equals
 * selectedId. New rows inflate menutastelist_lv_item and keep the name and check views in a
 * MenuTasteViewHolder. Each bind resets both the text and the check's visibility.
 */
package com.fenvonix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonix.app.model.MenuType;
import com.fenvonix.app.seller.R;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public class MenuTasteAdapter extends BaseAdapter {

	private Context context;
	private ArrayList items;
	/**
	 * -1 leaves every row unchecked, unless some item's menuTypeId is also -1.
	 */
	private int selectedId = -1;

	public MenuTasteAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Only stores the id. Rows on screen change when they are next bound, so the list must be
	 * redrawn for the check to move.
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
		MenuTasteViewHolder holder = null;
		if (convertView == null) {
			holder = new MenuTasteViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.menutastelist_lv_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.menuTastelist_tv_name);
			holder.check = (ImageView) convertView
					.findViewById(R.id.menuTastelist_img_check);
			convertView.setTag(holder);
		} else {
			holder = (MenuTasteViewHolder) convertView.getTag();
		}
		MenuType item = (MenuType) items.get(position);
		// The concatenation turns a null name into the text "null" instead of throwing.
		holder.name.setText("" + item.menuTypeName);

		if (this.selectedId == item.menuTypeId) {
			holder.check.setVisibility(View.VISIBLE);
		} else {
			holder.check.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

}
