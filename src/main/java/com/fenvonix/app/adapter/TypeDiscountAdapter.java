/*
 * Lists discounted menu types held as Order objects in the caller's ArrayList. getView reuses rows
 * through TypeDiscountViewHolder and writes orderNo, money and remark into the name, discount and
 * end-date labels. It also retags the stop button with the row's Order. onClick then forwards only
 * stop-button clicks, and only once a stop listener is set.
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

import com.fenvonix.app.model.Order;
import com.fenvonix.app.seller.R;

import java.util.ArrayList;

/**
 * Discounted menu types, each carried in an Order (orderNo name, money discount, remark end
 * date). The stop button carries its Order as tag and forwards the click to the stop listener.
 */
public class TypeDiscountAdapter extends BaseAdapter implements OnClickListener {

	private Context context;
	/**
	 * Holds Order entries, which getView casts.
	 */
	private ArrayList items;
	private OnClickListener stopClickListener = null;

	public TypeDiscountAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	public void setStopClickListener(OnClickListener stopClickListener) {
		this.stopClickListener = stopClickListener;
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
		TypeDiscountViewHolder holder = null;
		// Views are looked up only for a newly inflated row.
		if (convertView == null) {
			holder = new TypeDiscountViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.typediscount_lv_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.typeDiscount_tv_name);
			holder.discount = (TextView) convertView.findViewById(R.id.typeDiscount_tv_discount);
			holder.endDate = (TextView) convertView.findViewById(R.id.typeDiscount_tv_endDate);
			holder.stopButton = (Button) convertView.findViewById(R.id.typeDiscount_btn_stop);
			convertView.setTag(holder);
		} else {
			holder = (TypeDiscountViewHolder) convertView.getTag();
		}
		Order item = (Order) items.get(position);
		holder.name.setText("" + item.orderNo);
		holder.discount.setText("折扣：" + item.money);
		// The 停止时间 label is filled from the Order's remark field.
		holder.endDate.setText("停止时间：" + item.remark);
		// Retagging on every bind keeps a recycled stop button tied to its current Order.
		holder.stopButton.setTag(item);
		holder.stopButton.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// A click with any other id, or with a null listener, is dropped.
		if (v.getId() == R.id.typeDiscount_btn_stop && stopClickListener != null) {
			stopClickListener.onClick(v);
		}
	}
}
