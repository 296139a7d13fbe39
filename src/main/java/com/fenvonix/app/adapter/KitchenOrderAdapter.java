/*
 * Lists kitchen orders as rows of table number, dish name, order number, remark and order time,
 * each row with a make-order button. The adapter listens to every button itself and passes clicks
 * on to the listener given to setClickListener. Each button's tag holds its row's OrderItem, so
 * that listener can read the clicked order from v.getTag(). New rows inflate kitchenorder_lv_item
 * and cache their views in a KitchenOrderViewHolder.
 */
package com.fenvonix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fenvonix.app.model.OrderItem;
import com.fenvonix.app.seller.R;

import java.util.ArrayList;

/***
 * 厨房--订单列表
 * 
 */
public class KitchenOrderAdapter extends BaseAdapter implements
		OnClickListener {

	private Context context;
	private ArrayList items;
	/**
	 * Null until setClickListener is called, and while null, button clicks are dropped.
	 */
	private OnClickListener clickListener = null;

	public KitchenOrderAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	public void setClickListener(OnClickListener clickListener) {
		this.clickListener = clickListener;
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
		KitchenOrderViewHolder holder = null;
		if (convertView == null) {
			holder = new KitchenOrderViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.kitchenorder_lv_item, null);
			holder.deskNo = (TextView) convertView
					.findViewById(R.id.kitchenorder_tv_deskNo);
			holder.menuName = (TextView) convertView
					.findViewById(R.id.kitchenorder_tv_orderMenuName);
			holder.orderCode = (TextView) convertView
					.findViewById(R.id.kitchenorder_tv_code);
			holder.remark = (TextView) convertView
					.findViewById(R.id.kitchenorder_tv_orderRemark);
			holder.createDate = (TextView) convertView
					.findViewById(R.id.kitchenorder_tv_createDate);
			holder.status = (TextView) convertView
					.findViewById(R.id.kitchenorder_tv_status);
			holder.makeOrderButton = (Button) convertView
					.findViewById(R.id.kitchenorder_btn_makeOrder);
			convertView.setTag(holder);
		} else {
			holder = (KitchenOrderViewHolder) convertView.getTag();
		}
		OrderItem item = (OrderItem) items.get(position);
		holder.deskNo.setText("桌号：" + item.deskNo);
		holder.menuName.setText("菜名：" + item.name);
		holder.orderCode.setText("订单号：" + item.code);
		holder.remark.setText("备注：" + item.remark);
		holder.createDate.setText("下单时间：" + item.createDate);
		// The tag is set again on each bind so a recycled button refers to its current item, not
		// the one it showed before.
		holder.makeOrderButton.setTag(item);
		holder.makeOrderButton.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The id check lets only make-order button clicks through. The clicked view is forwarded
		// unchanged, so its tag still carries the OrderItem.
		if (v.getId() == R.id.kitchenorder_btn_makeOrder && clickListener != null) {
			clickListener.onClick(v);
		}
	}

}
