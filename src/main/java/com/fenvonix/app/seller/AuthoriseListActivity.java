/*
 * Lets the user tick entries from the list MenuTypeDao returns and passes the ticked ids on to the
 * scan screen. onCreate loads the list into items before initViews wraps that same list in the
 * adapter. Toggles made in onItemClick therefore show on the next redraw and are read back in
 * onClick when confirm is pressed.
 */
package com.fenvonix.app.seller;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvonix.app.adapter.CategorySelectAdapter;
import com.fenvonix.app.db.MenuTypeDao;
import com.fenvonix.app.model.Order;

import java.util.ArrayList;

/**
 * 选择授权
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class AuthoriseListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView backImage;
	private TextView opText;
	private ListView listView;
	private MenuTypeDao dataLoader;
	private CategorySelectAdapter adapter;
	// Filled in onCreate before initViews runs; the adapter holds this same list, so each entry's
	// confirmed flag is the selection state.
	private ArrayList items = null;

	protected void initViews() {
		backImage = (ImageView) findViewById(R.id.threeViewtTopBar_img_back);
		listView = (ListView) findViewById(R.id.authoriselist_listView);
		((TextView) findViewById(R.id.threeViewtTopBar_tv_title)).setText(R.string.authoriseList);
		opText = (TextView) findViewById(R.id.threeViewtTopBar_tv_op);
		opText.setText(R.string.confirm);

		adapter = new CategorySelectAdapter(this, items);
		listView.setAdapter(adapter);
	}

	protected void bindListeners() {
		backImage.setOnClickListener(this);
		opText.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.threeViewtTopBar_img_back) {
			finish();
		} else if (v.getId() == R.id.threeViewtTopBar_tv_op) { // 提交选择的菜品分类
			// Joins the orderId of every entry whose confirmed flag is set, each followed by a
			// comma, e.g. ids 3 and 7 give "3,7,".
			StringBuffer stringBuffer = new StringBuffer("");
			for (Order order : (ArrayList<Order>) items) {
				if (order.confirmed) {
					stringBuffer.append(order.orderId);
					stringBuffer.append(",");
				}
			}

			if (stringBuffer.length() > 0) { // 至少选中一个菜品分类
				int length = stringBuffer.length();
				// Deletes only the last character, the trailing comma, so "3,7," becomes "3,7".
				stringBuffer.delete(length - 1, length);
				Bundle bundle = new Bundle();
				bundle.putInt("authoriseType", 1);
				bundle.putString("menuTypeId", stringBuffer.toString());
				// The ids travel under the key menuTypeId with authoriseType 1, and this screen
				// stays open because finishCurrent is false.
				launchActivity(MipcaActivityCapture.class, bundle, false);
			} else {
				showToast("请先选择一个菜品分类");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authoriselist);

		dataLoader = new MenuTypeDao(this);
		items = dataLoader.getAll();
		initViews();
		bindListeners();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Flips the tapped entry's confirmed flag; notifyDataSetChanged then redraws the rows so
		// the new state shows.
		if (((Order) items.get(position)).confirmed) {
			((Order) items.get(position)).confirmed = false;
		} else {
			((Order) items.get(position)).confirmed = true;
		}
		adapter.notifyDataSetChanged();
	}

}
