/*
 * Fills a grid of table-code cells from DishItem objects, each showing a QR image and one info
 * line. A new cell inflates gridview_item_deskcodelist and keeps its image and text views in a
 * DeskCodeViewHolder tagged on the cell. Every bind formats the info text from string resources
 * and sets the bitmap again.
 */
package com.fenvonix.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonix.app.model.DishItem;
import com.fenvonix.app.seller.R;
import com.fenvonix.app.utils.CommonUtils;

import java.util.ArrayList;

/***
 * 桌份码列表适配类
 * 
 */
@SuppressWarnings("rawtypes")
public class DeskCodeListAdapter extends BaseAdapter {
	private ArrayList items = new ArrayList();
	private Context context;

	public DeskCodeListAdapter(Context context, ArrayList items) {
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
		DeskCodeViewHolder holder = null;
		if (convertView == null) {
			holder = new DeskCodeViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gridview_item_deskcodelist, null);
			holder.qrCode = (ImageView) convertView
					.findViewById(R.id.deskCodeList_img_qrCode);
			holder.codeInfo = (TextView) convertView
					.findViewById(R.id.deskCodeList_tv_codeInfo);
			convertView.setTag(holder);
		} else
			holder = (DeskCodeViewHolder) convertView.getTag();
		DishItem item = (DishItem) items.get(position);

		// deskCode_info_item is filled with three values: the dish name, the desknotype_entries
		// label at index quantity, and the price turned into text. quantity must be a valid index
		// into that array, or the lookup throws ArrayIndexOutOfBoundsException.
		Resources resource = context.getResources();
		String msg = resource.getString(R.string.deskCode_info_item,
				item.dishName,
				resource.getStringArray(R.array.desknotype_entries)[item.quantity],
				item.price + "");

		holder.codeInfo.setText(msg);
		// item.remark is the source passed to decodeSampledBitmapFromFile. The bitmap is decoded
		// again on every bind, including rebinds of recycled cells.
		Bitmap bitmap = CommonUtils.decodeSampledBitmapFromFile(item.remark);
		holder.qrCode.setImageBitmap(bitmap);
		return convertView;
	}

}
