/*
 * Renders OrderItem rows for an order-statistics detail list: table number, dish name with the
 * ordered amount, order number, remark and order time. New rows inflate
 * orderstatisticdetail_lv_item and cache five text views in an OrderStatisticDetailViewHolder.
 * Recycled rows reuse the holder and get every text rewritten.
 */
package com.fenvonix.app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvonix.app.model.OrderItem;
import com.fenvonix.app.seller.R;

import java.util.ArrayList;

public class OrderStatisticDetailAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Raw list whose elements must all be OrderItem.
	 */
	private ArrayList items;

	public OrderStatisticDetailAdapter(Context context, ArrayList items) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderStatisticDetailViewHolder holder = null;
		if (convertView == null) {
			holder = new OrderStatisticDetailViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.orderstatisticdetail_lv_item, null);
			holder.deskNo = (TextView) convertView
					.findViewById(R.id.orderStatisticsDetail_tv_deskNo);
			holder.menuName = (TextView) convertView
					.findViewById(R.id.orderStatisticsDetail_tv_orderMenuName);
			holder.orderCode = (TextView) convertView
					.findViewById(R.id.orderStatisticsDetail_tv_code);
			holder.remark = (TextView) convertView
					.findViewById(R.id.orderStatisticsDetail_tv_orderRemark);
			holder.createDate = (TextView) convertView
					.findViewById(R.id.orderStatisticsDetail_tv_createDate);

			convertView.setTag(holder);
		} else {
			holder = (OrderStatisticDetailViewHolder) convertView.getTag();
		}
		OrderItem item = (OrderItem) items.get(position);
		holder.deskNo.setText("桌号：" + item.deskNo);
		// Built as HTML so the amount shows in red. For example, name "Rice" with amount 2
		// displays 菜名：Rice ( 2份) with the 2 in red. Name and amount are inserted as they are, so
		// any markup characters in them are parsed too.
		holder.menuName.setText(Html.fromHtml("菜名：" + item.name + " (<font color='red'>  " + item.amount + "</font>份)"));
		holder.orderCode.setText("订单号：" + item.code);
		holder.remark.setText("备注：" + item.remark);
		holder.createDate.setText("下单时间：" + item.createDate);

		return convertView;
	}

}
