/*
 * Displays rows of four text fields taken from AlipayAccount objects, using the
 * orderstatistics_lv_item layout. New rows inflate the layout and cache the name, sales-volume,
 * average-unit-price and total views in an OrderStatisticsViewHolder. Recycled rows reuse the
 * holder and have all four texts set again.
 */
package com.fenvonix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvonix.app.model.AlipayAccount;
import com.fenvonix.app.seller.R;

import java.util.ArrayList;

public class OrderStatisticsAdapter extends BaseAdapter {

	private Context context;
	private ArrayList items;

	public OrderStatisticsAdapter(Context context, ArrayList items) {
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
		OrderStatisticsViewHolder holder = null;
		if (convertView == null) {
			holder = new OrderStatisticsViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.orderstatistics_lv_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.orderStatistic_tv_name);
			holder.salesVolume = (TextView) convertView
					.findViewById(R.id.orderStatistic_tv_salesVolume);
			holder.averageUnitPrice = (TextView) convertView
					.findViewById(R.id.orderStatistic_tv_averageUnitPrice);
			holder.total = (TextView) convertView
					.findViewById(R.id.orderStatistic_tv_total);
			convertView.setTag(holder);
		} else {
			holder = (OrderStatisticsViewHolder) convertView.getTag();
		}
		// Each element must be an AlipayAccount. accountPhone goes to the name view, bankCode to
		// sales volume, bankName to average unit price and accountName to total.
		AlipayAccount item = (AlipayAccount) items.get(position);
		holder.name.setText(item.accountPhone);
		holder.salesVolume.setText(item.bankCode);
		holder.averageUnitPrice.setText(item.bankName);
		holder.total.setText(item.accountName);
		return convertView;
	}

}
