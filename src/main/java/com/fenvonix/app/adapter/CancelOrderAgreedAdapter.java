/*
 * Turns a list of OrderItem objects into ListView rows showing table number, dish name, order
 * number, order time and remark, each after a Chinese label. The constructor keeps the caller's
 * list object, so later changes to it appear once the list is redrawn. A new row inflates
 * cancelorderagreed_lv_item once and stores its five text views in a CancelOrderAgreedViewHolder
 * as the view tag. Recycled rows reuse that holder.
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

public class CancelOrderAgreedAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Raw list; every element must be an OrderItem or getView throws ClassCastException.
	 */
	private ArrayList items;
	
	public CancelOrderAgreedAdapter(Context context, ArrayList items) {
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
		CancelOrderAgreedViewHolder holder = null;
		if (convertView == null) {
			holder = new CancelOrderAgreedViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.cancelorderagreed_lv_item, null);
			holder.deskNo=(TextView)convertView.findViewById(R.id.cancelOrderAgreed_tv_deskNo);
			holder.menuName=(TextView)convertView.findViewById(R.id.cancelOrderAgreed_tv_orderMenuName);
			holder.orderCode=(TextView)convertView.findViewById(R.id.cancelOrderAgreed_tv_code);
			holder.createDate=(TextView)convertView.findViewById(R.id.cancelOrderAgreed_tv_createDate);
			holder.remark=(TextView)convertView.findViewById(R.id.cancelOrderAgreed_tv_orderRemark);
			convertView.setTag(holder);
		} else {
			holder = (CancelOrderAgreedViewHolder) convertView.getTag();
		}
		// All five texts are rewritten on every bind, so a recycled row never keeps text from the
		// item it showed before.
		OrderItem item = (OrderItem)items.get(position);
		holder.deskNo.setText("桌号："+item.deskNo);
		holder.menuName.setText("菜名："+item.name);
		holder.orderCode.setText("订单号："+item.code);
		holder.createDate.setText("下单时间："+item.createDate);
		holder.remark.setText("备注："+item.remark);
		return convertView;
	}

}
