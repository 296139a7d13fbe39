/*
 * Lists every discount record read from OverDiscountDao and lets the user confirm stopping one.
 * The adapter gets a click listener, and confirmStopDiscount opens a dialog whose confirm button
 * hands the chosen discount to OverDiscountStopConfirmListener.
 */
package com.fenvonix.app.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenvonix.app.adapter.OverDiscountAdapter;
import com.fenvonix.app.db.OverDiscountDao;
import com.fenvonix.app.model.OverDiscountInfo;
import com.fenvonix.app.seller.R;

import java.util.ArrayList;

public class OverDiscountFragment extends BaseFragment {

	private ListView listView;
	
	OverDiscountAdapter adapter;
	OverDiscountDao discountDao = null;// 具体的操作类
	ArrayList discounts = new ArrayList(); // 优惠

	private View.OnClickListener itemClickListener = new OverDiscountStopClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_overdiscountlist,
				null);

		listView = (ListView) view.findViewById(R.id.overDiscountList_listView);
		listView.setDividerHeight(0);

		discountDao = new OverDiscountDao(getActivity());// 创建对象
		// getAll replaces the initial empty list and runs on the UI thread each time the view is
		// created.
		discounts = discountDao.getAll();// 获取所有记录

		adapter = new OverDiscountAdapter(getActivity(), discounts);
		adapter.setListener(itemClickListener);
		listView.setAdapter(adapter);
		return view;
	}

	// 停止优惠
	void confirmStopDiscount(final OverDiscountInfo discount) {
		// The message embeds satisfy and reduce, so satisfy 100 and reduce 20 read as 满 100减20.
		showConfirmDialog("提示 ", "确认对  【满 "
				+ discount.satisfy + "减"
				+ discount.reduce + "】  停止优惠吗？", "确认",
				new OverDiscountStopConfirmListener(this, discount), "取消",
				new OverDiscountStopCancelListener(this));
	}

}
