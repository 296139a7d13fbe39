/*
 * Feeds a ListView with rows built from an ArrayList of OverDiscountInfo entries, each showing the
 * satisfy amount, the reduce amount, the days left until endDate, the end date and a remark.
 * getView inflates overdiscount_lv_item only when no recycled row is given, and caches the row's
 * child views in an OverDiscountViewHolder kept as the row's tag. Each row's stop button carries
 * its OverDiscountInfo as a tag. Clicks on it go through this adapter to the listener given to
 * setListener, which can read the entry back with v.getTag().
 */
package com.fenvonix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fenvonix.app.model.OverDiscountInfo;
import com.fenvonix.app.seller.R;
import com.fenvonix.app.utils.CommonUtils;

import java.util.ArrayList;

public class OverDiscountAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;

	/**
	 * Holds OverDiscountInfo objects; getView casts each element it draws, so an element of any
	 * other type throws ClassCastException when its row is shown.
	 */
	private ArrayList items;

	/**
	 * Receiver of stop-button clicks; it stays null until setListener is called, and clicks are
	 * dropped while it is null.
	 */
	private View.OnClickListener listener = null;

	public OverDiscountAdapter(Context _context, ArrayList _items) {

		this.context = _context;
		this.items = _items;

	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// The row count follows the list's current size, so after items changes the ListView only
		// redraws once notifyDataSetChanged is called.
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

		OverDiscountViewHolder holder = null;

		// A null convertView means there is no recycled row, so the layout is inflated and its
		// children looked up once; a recycled row reuses the holder stored in its tag.
		if (convertView == null) {

			holder = new OverDiscountViewHolder();

			LayoutInflater inflater = LayoutInflater.from(context);

			convertView = inflater.inflate(R.layout.overdiscount_lv_item, null);

			holder.satisfyText = (TextView) convertView
					.findViewById(R.id.overDiscount_tv_satisfy);

			holder.reduceText = (TextView) convertView
					.findViewById(R.id.overDiscount_tv_reduce);

			holder.stopButton = (Button) convertView
					.findViewById(R.id.overDiscount_btn_stop);
			holder.endDateText = (TextView) convertView.findViewById(R.id.overDiscount_tv_endDate);
			holder.daysText = (TextView) convertView.findViewById(R.id.overDiscount_tv_days);
			
			holder.stopTimeText = (TextView) convertView.findViewById(R.id.overDiscount_tv_endDate);
			holder.remarkText = (TextView) convertView.findViewById(R.id.overDiscount_tv_remark);

			convertView.setTag(holder);

		} else {

			holder = (OverDiscountViewHolder) convertView.getTag();
		}

		OverDiscountInfo overDiscountInfo = (OverDiscountInfo) items
				.get(position);

		holder.satisfyText.setText(overDiscountInfo.satisfy+" \uffe5");
		holder.reduceText.setText(overDiscountInfo.reduce+" \uffe5");
		holder.daysText.setText("距离停止天数："+CommonUtils.getRemainingDays(overDiscountInfo.endDate));
		holder.stopTimeText.setText("停止时间："+ overDiscountInfo.endDate);
		holder.remarkText.setText(overDiscountInfo.remark);

		// The button is tagged again on every bind because a recycled row can show a different
		// entry; this lets the listener know which entry was pressed.
		holder.stopButton.setTag(overDiscountInfo);
		holder.stopButton.setOnClickListener(this);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Only the stop button's id is forwarded; any other view that reaches this handler is
		// ignored.
		switch (v.getId()) {

		case R.id.overDiscount_btn_stop:
			if (listener != null) {
				listener.onClick(v);
			}
			break;

		default:
			break;
		}

	}

}
