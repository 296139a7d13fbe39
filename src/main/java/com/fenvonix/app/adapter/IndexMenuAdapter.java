/*
 * Builds menu list rows from MenuItem objects. Each row shows the name, the original price struck
 * through, the discounted price, the sales count, a recommend badge, a status label, and a dish
 * image that Universal Image Loader loads asynchronously. The constructor builds one
 * DisplayImageOptions that every row shares. getView inflates index_lv_item only for new rows,
 * caches their views in an IndexMenuViewHolder, and recomputes every text and visibility from the
 * item on each bind.
 */
package com.fenvonix.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fenvonix.app.model.MenuItem;
import com.fenvonix.app.seller.R;
import com.fenvonix.app.utils.ServerConfig;

import java.util.ArrayList;

@SuppressWarnings({ "rawtypes", "deprecation" })
public class IndexMenuAdapter extends BaseAdapter {

	ArrayList items = new ArrayList();
	private Context context;
	// Used by every displayImage call. It sets placeholder images for loading, empty URI and
	// failure, enables memory and disk caching, applies EXIF rotation and rounds corners with
	// radius 20.
	private DisplayImageOptions imageOptions;

	public IndexMenuAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
        
        /** 菜品图片的显示配置参数 */
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_loading)
		        .showImageForEmptyUri(R.drawable.ic_empty)
		        .showImageOnFail(R.drawable.icon_failure)
		        .cacheInMemory(true)
		        .cacheOnDisk(true)
		        .considerExifParams(true)
		        .displayer(new RoundedBitmapDisplayer(20))
		        .build();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	// Returns 0 for every position, so ids do not tell rows apart.
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IndexMenuViewHolder holder = null;
		if (convertView == null) {
			holder = new IndexMenuViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.index_lv_item, null);
			holder.menuImage = (ImageView) convertView
					.findViewById(R.id.id_index_item_menuImg);
			holder.recommendImage = (ImageView) convertView
					.findViewById(R.id.id_index_item_menuRecommend);
			holder.menuName = (TextView) convertView
					.findViewById(R.id.id_index_item_menuName);

			holder.menuPrice = (TextView) convertView
					.findViewById(R.id.id_index_item_menuPrice);
			// Set only when the row is created, because the paint keeps the strike-through when
			// the view is recycled. setFlags replaces the paint's existing flags with exactly
			// these two.
			holder.menuPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

			holder.discountPrice = (TextView) convertView
					.findViewById(R.id.id_index_item_dicountPrice);
			holder.amountToday = (TextView) convertView
					.findViewById(R.id.id_index_item_amountToday);
			holder.menuState = (TextView) convertView
					.findViewById(R.id.id_index_item_menuState);

			convertView.setTag(holder);
		} else
			holder = (IndexMenuViewHolder) convertView.getTag();
		MenuItem item = (MenuItem) items.get(position);
		holder.menuName.setText(item.name);
		holder.menuPrice.setText("￥" + item.price);

		// item.discount must parse as a number, otherwise this line throws. A discount of exactly
		// 1 means no markdown, so the struck-through original price is hidden.
		Double discount = Double.parseDouble(item.discount);
		if (discount == 1)
			holder.menuPrice.setVisibility(View.INVISIBLE);
		else
			holder.menuPrice.setVisibility(View.VISIBLE);

		// For example, price "20" and discount "0.8" give 16.0, shown as "￥16.0"; binary
		// fractions can show long decimals.
		double price = Double.parseDouble(item.price) * discount;
		holder.discountPrice.setText("￥" + price);
		// The literal text "null" is shown as 0 sales instead of the word itself.
		if ("null".equals(item.amount))
			holder.amountToday.setText("销量: " + 0);
		else
			holder.amountToday.setText("销量: " + item.amount);
		String imgUrl = null;
		// imgUrl stays null when imageUrl is null or the text "null".
		if (item.imageUrl != null && !"null".equals(item.imageUrl.trim()))
			imgUrl = ServerConfig.getServerUrl(context) + "/images/"
					+ item.imageUrl;
		// Both branches set visibility, so a recycled row never keeps the badge of an earlier
		// item.
		if (item.recommend == 1) {
			holder.recommendImage.setVisibility(View.VISIBLE);
		} else
			holder.recommendImage.setVisibility(View.INVISIBLE);

		// flag must be a valid index into menu_flag_entries.
		holder.menuState.setText(context.getResources().getStringArray(
				R.array.menu_flag_entries)[item.flag]);
		// A null imgUrl makes the loader show ic_empty through showImageForEmptyUri. Otherwise
		// icon_loading shows until the image arrives, and icon_failure replaces it if loading
		// fails.
		ImageLoader.getInstance().displayImage(imgUrl, holder.menuImage, imageOptions);
		return convertView;
	}
}
