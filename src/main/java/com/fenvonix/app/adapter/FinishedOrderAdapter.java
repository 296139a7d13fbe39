/*
 * Shows OrderItem objects as list rows with labelled table number, dish name, order number, order
 * time and remark. The adapter reads the caller's list by reference, so changes show after a
 * refresh. A new row inflates finishedorder_lv_item once and caches its text views in a
 * FinishedOrderViewHolder set as the view tag. Recycled rows take the holder back from the tag.
 */
package com.fenvonix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvonix.app.model.OrderItem;
import com.fenvonix.app.seller.R;

import java.util.ArrayList;

public class FinishedOrderAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Each element must be an OrderItem, since getView casts without checking.
	 */
	private ArrayList items;
	
	public FinishedOrderAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FinishedOrderViewHolder holder = null;
		if (convertView == null) {
			holder = new FinishedOrderViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.finishedorder_lv_item, null);
			holder.deskNo=(TextView)convertView.findViewById(R.id.finishedOrder_tv_deskNo);
			holder.menuName=(TextView)convertView.findViewById(R.id.finishedOrder_tv_orderMenuName);
			holder.orderCode=(TextView)convertView.findViewById(R.id.finishedOrder_tv_code);
			holder.createDate=(TextView)convertView.findViewById(R.id.finishedOrder_tv_createDate);
			holder.remark=(TextView)convertView.findViewById(R.id.finishedOrder_tv_orderRemark);
			convertView.setTag(holder);
		} else {
			holder = (FinishedOrderViewHolder) convertView.getTag();
		}
		// Each bind overwrites all five texts, so recycled rows carry nothing over from their
		// previous order.
		OrderItem item = (OrderItem)items.get(position);
		holder.deskNo.setText("桌号："+item.deskNo);
		holder.menuName.setText("菜名："+item.name);
		holder.orderCode.setText("订单号："+item.code);
		holder.createDate.setText("下单时间："+item.createDate);
		holder.remark.setText("备注："+item.remark);
		return convertView;
	}

}
