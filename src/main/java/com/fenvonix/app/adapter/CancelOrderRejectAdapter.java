/*
 * Builds ListView rows from OrderItem objects with labelled table number, dish name, order number,
 * order time and remark. The list reference passed to the constructor is used directly, so it must
 * stay the same object the caller edits. Only a new row inflates cancelorderreject_lv_item. Its
 * text views are found once and kept in a CancelOrderRejectViewHolder tagged on the row, and later
 * binds fetch them from the tag.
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

public class CancelOrderRejectAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Elements are cast to OrderItem in getView, so any other type fails there.
	 */
	private ArrayList items;
	
	public CancelOrderRejectAdapter(Context context, ArrayList items) {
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
		CancelOrderRejectViewHolder holder = null;
		if (convertView == null) {
			holder = new CancelOrderRejectViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.cancelorderreject_lv_item, null);
			holder.deskNo=(TextView)convertView.findViewById(R.id.cancelOrderReject_tv_deskNo);
			holder.menuName=(TextView)convertView.findViewById(R.id.cancelOrderReject_tv_orderMenuName);
			holder.orderCode=(TextView)convertView.findViewById(R.id.cancelOrderReject_tv_code);
			holder.createDate=(TextView)convertView.findViewById(R.id.cancelOrderReject_tv_createDate);
			holder.remark=(TextView)convertView.findViewById(R.id.cancelOrderReject_tv_orderRemark);
			convertView.setTag(holder);
		} else {
			holder = (CancelOrderRejectViewHolder) convertView.getTag();
		}
		// Every field is set again on each bind, so a recycled row shows only the current order's
		// data.
		OrderItem item = (OrderItem)items.get(position);
		holder.deskNo.setText("桌号："+item.deskNo);
		holder.menuName.setText("菜名："+item.name);
		holder.orderCode.setText("订单号："+item.code);
		holder.createDate.setText("下单时间："+item.createDate);
		holder.remark.setText("备注："+item.remark);
		
		return convertView;
	}
  
}
