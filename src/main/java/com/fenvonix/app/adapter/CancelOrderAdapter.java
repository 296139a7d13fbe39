/*
 * Binds cancel-request rows from the caller's ArrayList of OrderItem, keeping the list the
 * constructor was given. Each bind fills the text fields and retags the agree and reject buttons
 * with the row's item, so a recycled row never acts on an earlier order. Both buttons always show.
 * onClick picks the agree or reject listener by the clicked view's id.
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
 * 撤单申请列表: each row forwards 同意 and 拒绝, with the row's OrderItem as the button's tag, to the
 * listener set for that action.
 */
public class CancelOrderAdapter extends BaseAdapter implements OnClickListener {

	private Context context;
	/**
	 * Entries must be OrderItem, because getView casts them.
	 */
	private ArrayList items;
	private OnClickListener agreeClickListener = null;
	private OnClickListener rejectClickListener = null;

	public CancelOrderAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	public void setAgreeClickListener(OnClickListener agreeClickListener) {
		this.agreeClickListener = agreeClickListener;
	}

	public void setRejectClickListener(OnClickListener rejectClickListener) {
		this.rejectClickListener = rejectClickListener;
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
		// Ids are positions, not order codes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CancelOrderViewHolder holder = null;
		// Inflates the row and caches its views only when no recycled row is given.
		if (convertView == null) {
			holder = new CancelOrderViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.cancelorder_lv_item, null);
			holder.deskNo = (TextView) convertView.findViewById(R.id.cancelOrder_tv_deskNo);
			holder.menuName = (TextView) convertView.findViewById(R.id.cancelOrder_tv_menuName);
			holder.orderCode = (TextView) convertView.findViewById(R.id.cancelOrder_tv_code);
			holder.remark = (TextView) convertView.findViewById(R.id.cancelOrder_tv_remark);
			holder.createDate = (TextView) convertView.findViewById(R.id.cancelOrder_tv_createDate);
			holder.agreeButton = (Button) convertView.findViewById(R.id.cancelOrder_btn_agree);
			holder.rejectButton = (Button) convertView.findViewById(R.id.cancelOrder_btn_reject);
			convertView.setTag(holder);
		} else {
			holder = (CancelOrderViewHolder) convertView.getTag();
		}
		// Text is rebuilt on every bind. A null field prints as "null" through string
		// concatenation.
		OrderItem item = (OrderItem) items.get(position);
		holder.deskNo.setText("桌号：" + item.deskNo);
		holder.menuName.setText("菜名：" + item.name + "  " + item.amount + "份");
		holder.orderCode.setText("订单号：" + item.code);
		holder.remark.setText("备注：" + item.remark);
		holder.createDate.setText("下单时间：" + item.createDate);
		// Both buttons carry the bound item, and listeners read it back with getTag.
		holder.agreeButton.setTag(item);
		holder.rejectButton.setTag(item);
		holder.agreeButton.setOnClickListener(this);
		holder.rejectButton.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Clicks with an id other than the two buttons, or with an unset listener, do nothing.
		OnClickListener listener = null;
		if (v.getId() == R.id.cancelOrder_btn_agree) {
			listener = agreeClickListener;
		} else if (v.getId() == R.id.cancelOrder_btn_reject) {
			listener = rejectClickListener;
		}
		if (listener != null) {
			listener.onClick(v);
		}
	}
}
