/*
 * Binds the business order list from the caller's own ArrayList of OrderItem. The constructor
 * keeps that reference, so the caller changes the list and then notifies the adapter. getView
 * fills a recycled row through its holder and chooses which action buttons show from dstatus.
 * Every button click comes back through this adapter's onClick, which picks the listener set for
 * that button's id. That listener finds its order through the button's tag.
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
 * 营业--订单列表: each row offers 出菜, 派菜 and 撤单 as its dstatus allows, and forwards the click,
 * with the row's OrderItem as the button's tag, to the listener set for that action.
 */
public class BusinessOrderAdapter extends BaseAdapter implements OnClickListener {

	/** Dish states by dstatus: 0 new, 1 made, 2 delivered, 3 cancel requested, 4 cancelled, 5 cancel refused. */
	private static final String[] STATES = { "待出菜", "已出菜", "已派菜", "撤单申请中", "已撤单", "撤单被拒" };

	private Context context;
	/**
	 * Expected to hold only OrderItem objects, because getView casts each entry.
	 */
	private ArrayList items;
	private OnClickListener serveClickListener = null;
	private OnClickListener assignClickListener = null;
	private OnClickListener cancelClickListener = null;

	public BusinessOrderAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Maps a dstatus digit to its label by index. dstatus must parse to 0–5, or parseInt or the
	 * array lookup throws. It is shared with WaiterOrderAdapter in the same package.
	 */
	static String stateText(String dstatus) {
		return STATES[Integer.parseInt(dstatus)];
	}

	/** 出菜 */
	public void setServeClickListener(OnClickListener serveClickListener) {
		this.serveClickListener = serveClickListener;
	}

	/** 派菜 */
	public void setAssignClickListener(OnClickListener assignClickListener) {
		this.assignClickListener = assignClickListener;
	}

	/** 撤单 */
	public void setCancelClickListener(OnClickListener cancelClickListener) {
		this.cancelClickListener = cancelClickListener;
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
		// Row ids are plain positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusinessOrderViewHolder holder = null;
		// A fresh row is inflated and its views looked up once. A recycled row brings its holder
		// back through the view's tag.
		if (convertView == null) {
			holder = new BusinessOrderViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.businessorder_lv_item, null);
			holder.deskNo = (TextView) convertView.findViewById(R.id.businessOrder_tv_deskNo);
			holder.menuName = (TextView) convertView.findViewById(R.id.businessOrder_tv_menuName);
			holder.orderCode = (TextView) convertView.findViewById(R.id.businessOrder_tv_code);
			holder.remark = (TextView) convertView.findViewById(R.id.businessOrder_tv_remark);
			holder.createDate = (TextView) convertView.findViewById(R.id.businessOrder_tv_createDate);
			holder.status = (TextView) convertView.findViewById(R.id.businessOrder_tv_status);
			holder.serveButton = (Button) convertView.findViewById(R.id.businessOrder_btn_serve);
			holder.assignButton = (Button) convertView.findViewById(R.id.businessOrder_btn_assign);
			holder.cancelButton = (Button) convertView.findViewById(R.id.businessOrder_btn_cancel);
			convertView.setTag(holder);
		} else {
			holder = (BusinessOrderViewHolder) convertView.getTag();
		}
		OrderItem item = (OrderItem) items.get(position);
		holder.deskNo.setText("桌号：" + item.deskNo);
		holder.menuName.setText("菜名：" + item.name + "  " + item.amount + "份");
		holder.orderCode.setText("订单号：" + item.code);
		holder.remark.setText("备注：" + item.remark);
		holder.createDate.setText("下单时间：" + item.createDate);
		holder.status.setText(stateText(item.dstatus));
		// 出菜 while the dish is not made yet (new, or its cancel was refused); 派菜 once made.
		boolean unmade = "0".equals(item.dstatus) || "5".equals(item.dstatus);
		// Every visibility is set on each bind because rows are recycled, and a row last used for
		// another dish would otherwise keep that dish's buttons. For example, dstatus "5" shows 出菜
		// and 撤单, "1" shows 派菜 and 撤单, and "2", "3" or "4" show none.
		holder.serveButton.setVisibility(unmade ? View.VISIBLE : View.GONE);
		holder.assignButton.setVisibility("1".equals(item.dstatus) ? View.VISIBLE : View.GONE);
		holder.cancelButton.setVisibility(unmade || "1".equals(item.dstatus) ? View.VISIBLE : View.GONE);
		// Tags are rewritten on each bind, so a recycled button always points at its current
		// OrderItem.
		holder.serveButton.setTag(item);
		holder.assignButton.setTag(item);
		holder.cancelButton.setTag(item);
		holder.serveButton.setOnClickListener(this);
		holder.assignButton.setOnClickListener(this);
		holder.cancelButton.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		OnClickListener listener = null;
		// Clicks from any other view, or from a button whose listener was never set, are dropped.
		if (v.getId() == R.id.businessOrder_btn_serve) {
			listener = serveClickListener;
		} else if (v.getId() == R.id.businessOrder_btn_assign) {
			listener = assignClickListener;
		} else if (v.getId() == R.id.businessOrder_btn_cancel) {
			listener = cancelClickListener;
		}
		if (listener != null) {
			listener.onClick(v);
		}
	}
}
