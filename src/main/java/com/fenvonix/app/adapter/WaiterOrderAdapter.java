/*
 * Binds waiter order rows from the caller's ArrayList of OrderItem. getView reuses each row's
 * views through WaiterOrderViewHolder and labels the state with BusinessOrderAdapter.stateText. It
 * shows 派菜 and 申请撤单 according to dstatus. Both buttons carry the row's item as their tag and
 * report to this adapter's onClick, which hands the click to the listener set for that button.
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

/**
 * 服务员--订单列表: each row offers 派菜 and 申请撤单 as its dstatus allows, and forwards the click,
 * with the row's OrderItem as the button's tag, to the listener set for that action.
 */
public class WaiterOrderAdapter extends BaseAdapter implements OnClickListener {

	private Context context;
	/**
	 * Entries are cast to OrderItem in getView.
	 */
	private ArrayList items;
	private OnClickListener assignClickListener = null;
	private OnClickListener cancelRequestClickListener = null;

	public WaiterOrderAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	/** 派菜 */
	public void setAssignClickListener(OnClickListener assignClickListener) {
		// Can be replaced at any time, because onClick reads the field on each click.
		this.assignClickListener = assignClickListener;
	}

	/** 申请撤单 */
	public void setCancelRequestClickListener(OnClickListener cancelRequestClickListener) {
		this.cancelRequestClickListener = cancelRequestClickListener;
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
		WaiterOrderViewHolder holder = null;
		// Only a new row is inflated and its views looked up. A recycled row returns its holder
		// from the tag.
		if (convertView == null) {
			holder = new WaiterOrderViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.waiterorder_lv_item, null);
			holder.deskNo = (TextView) convertView.findViewById(R.id.waiterOrder_tv_deskNo);
			holder.menuName = (TextView) convertView.findViewById(R.id.waiterOrder_tv_menuName);
			holder.orderCode = (TextView) convertView.findViewById(R.id.waiterOrder_tv_code);
			holder.remark = (TextView) convertView.findViewById(R.id.waiterOrder_tv_remark);
			holder.createDate = (TextView) convertView.findViewById(R.id.waiterOrder_tv_createDate);
			holder.status = (TextView) convertView.findViewById(R.id.waiterOrder_tv_status);
			holder.assignButton = (Button) convertView.findViewById(R.id.waiterOrder_btn_assign);
			holder.cancelRequestButton = (Button) convertView.findViewById(R.id.waiterOrder_btn_cancelRequest);
			convertView.setTag(holder);
		} else {
			holder = (WaiterOrderViewHolder) convertView.getTag();
		}
		OrderItem item = (OrderItem) items.get(position);
		holder.deskNo.setText("桌号：" + item.deskNo);
		holder.menuName.setText("菜名：" + item.name + "  " + item.amount + "份");
		holder.orderCode.setText("订单号：" + item.code);
		holder.remark.setText("备注：" + item.remark);
		holder.createDate.setText("下单时间：" + item.createDate);
		// stateText throws unless dstatus is a digit from 0 to 5.
		holder.status.setText(BusinessOrderAdapter.stateText(item.dstatus));
		// The list holds states 0, 1 and 5: a new or made dish can be taken to the table, and any
		// of them can be asked to be cancelled.
		boolean assignable = "0".equals(item.dstatus) || "1".equals(item.dstatus);
		// Visibility is set both ways on every bind, because recycled rows keep their last state.
		// For dstatus "0" or "1" both buttons show, for "5" only 申请撤单 shows, and for any other
		// value neither shows.
		holder.assignButton.setVisibility(assignable ? View.VISIBLE : View.GONE);
		holder.cancelRequestButton.setVisibility(assignable || "5".equals(item.dstatus) ? View.VISIBLE : View.GONE);
		// Fresh tags on each bind keep listeners acting on this row's item rather than on one
		// shown earlier.
		holder.assignButton.setTag(item);
		holder.cancelRequestButton.setTag(item);
		holder.assignButton.setOnClickListener(this);
		holder.cancelRequestButton.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Clicks with another id, or with an unset listener, are ignored.
		OnClickListener listener = null;
		if (v.getId() == R.id.waiterOrder_btn_assign) {
			listener = assignClickListener;
		} else if (v.getId() == R.id.waiterOrder_btn_cancelRequest) {
			listener = cancelRequestClickListener;
		}
		if (listener != null) {
			listener.onClick(v);
		}
	}
}
