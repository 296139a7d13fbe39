/*
 * Lists the locally stored tastes and lets the user pick, add, edit or delete one. A tap returns
 * the tapped taste's id and name to the caller with RESULT_OK. The add button opens the add screen
 * with request code 0. A long press records selectedPosition and shows an option dialog, which
 * leads to the edit screen (code 1) or a delete confirmation. RESULT_OK from either screen reloads
 * items from the DAO. The items list is shared with the adapter and with DeleteMenuTasteTask,
 * which edits it in place.
 */
package com.fenvonix.app.seller.menutaste;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvonix.app.adapter.MenuTasteAdapter;
import com.fenvonix.app.db.MenuTasteDao;
import com.fenvonix.app.model.MenuType;
import com.fenvonix.app.seller.BaseActivity;
import com.fenvonix.app.seller.R;

import java.util.ArrayList;

public class MenuTasteListActivity extends BaseActivity implements
View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private ListView listView;
	private ImageView backButton;
	private TextView addButton;
	MenuTasteAdapter adapter;
	/**
	 * The adapter is built over this same list object, so it is cleared and refilled, never
	 * replaced.
	 */
	ArrayList<MenuType> items = new ArrayList<MenuType>();
	/**
	 * Keeps its last value after the dialog closes; the option listener, the delete confirmation
	 * and the delete task all read it later.
	 */
	int selectedPosition = -1; // 长按选中的位置
	private int selectedId = -1;
	MenuTasteDao dao;
	
	/**
	 * 加载口味列表
	 */
	private void loadMenuTastes() {
		// With extras present, the "selectMenuTasteId" value goes to the adapter; getInt gives 0
		// if that key is absent.
		Bundle  extras = getIntent().getExtras();
		if (extras != null) {
			selectedId = extras.getInt("selectMenuTasteId");
			adapter.setSelectedId(selectedId);
			
		}
		
		items.clear();
		items.addAll(dao.getAll());

		adapter.notifyDataSetChanged();
	}

	protected void initViews() {
		backButton = (ImageView) findViewById(R.id.threeViewtTopBar_img_back);
		listView = (ListView)findViewById(R.id.muneTasteList_listView);
		
		((TextView)findViewById(R.id.threeViewtTopBar_tv_title)).setText(R.string.menuTasteChoose);
	
		addButton = (TextView)findViewById(R.id.threeViewtTopBar_tv_op);
		addButton.setText(R.string.add);
		
		adapter = new MenuTasteAdapter(this, items);
		listView.setAdapter(adapter);
	}

	protected void bindListeners() {
		backButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes reload the list after a successful add or edit; a cancelled or
		// backed-out screen leaves it as is.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			loadMenuTastes();
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			loadMenuTastes();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.threeViewtTopBar_img_back) {
			finish();
		} else if (v.getId() == R.id.threeViewtTopBar_tv_op) {
			launchActivityForResult(MenuTasteAddActivity.class, null, 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menutastelist);
		
		dao = new MenuTasteDao(this);
		initViews();
		bindListeners();
		loadMenuTastes();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MenuType item = items.get(position);
		Bundle bundle = new Bundle();
		bundle.putInt("menuTasteId", item.menuTypeId);
		// The choice goes back under the same two keys that the edit screen reads.
		bundle.putString("menuTasteName", item.menuTypeName);
		
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		this.selectedPosition = position;
		// Dialog index 0 edits, 1 deletes and 2 cancels, matching the checks in
		// MenuTasteOptionListener. Returning true consumes the long press, so no normal click
		// follows.
		showListDialog(null, new String[] { "修改", "删除", "取消" }, optionsListener);
		return true;
	}

	/**
	 * Created with the activity object, before onCreate; the listener only stores this reference.
	 */
	private DialogInterface.OnClickListener optionsListener = new MenuTasteOptionListener(this);
	
}
