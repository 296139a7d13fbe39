/*
 * Lists the menu categories that MenuTypeDao reports as discounted and lets the user stop a
 * category's discount after a confirmation dialog. onCreateView reads the list from the DAO on the
 * calling thread and hands it to TypeDiscountAdapter, whose stop button uses stopClickListener.
 */
package com.fenvonix.app.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenvonix.app.adapter.TypeDiscountAdapter;
import com.fenvonix.app.db.MenuTypeDao;
import com.fenvonix.app.model.Order;
import com.fenvonix.app.seller.R;

import java.util.ArrayList;

public class TypeDiscountFragment extends BaseFragment
{
	private ListView listView;
	TypeDiscountAdapter adapter;
	MenuTypeDao menuTypeDao;
	/**
	 * StopTypeDiscountTask refills this list in place and then notifies the adapter.
	 */
	ArrayList<Order> menuTypes = new ArrayList<Order>();
	private View.OnClickListener stopClickListener = new TypeDiscountStopClickListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = inflater.inflate(R.layout.fragment_typediscountlist, null);
		listView = (ListView) root.findViewById(R.id.typeDiscountList_listView);
		listView.setDividerHeight(0);
		menuTypeDao = new MenuTypeDao(getActivity());
		// This replaces the field's initial empty list, so the adapter and any later in-place
		// refill share the list object the DAO returned.
		menuTypes = menuTypeDao.getDiscounted();
		adapter = new TypeDiscountAdapter(getActivity(), menuTypes);
		adapter.setStopClickListener(stopClickListener);
		listView.setAdapter(adapter);
		return root;
	}

	
	void confirmStop(Order menuType)
	{
		// The prompt names the category by its orderNo field, while the confirm listener receives
		// the whole Order.
		showConfirmDialog("提示 ", "确认对分类 " + menuType.orderNo + " 停止优惠吗？", "确认", new TypeDiscountStopConfirmListener(this, menuType), "取消", new TypeDiscountStopCancelListener(this));
	}
}
