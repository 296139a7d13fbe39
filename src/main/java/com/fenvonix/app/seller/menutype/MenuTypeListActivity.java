/*
 * Holds the shared state that the long-press listeners and the delete task in this package read
 * directly: menuTypes, adapter, database and selectedPosition. loadMenuTypes refills menuTypes
 * from database.getAll() and refreshes the adapter. It runs in onCreate and again whenever the add
 * screen (request 0) or the edit or QR screen (request 1) returns RESULT_OK. DeleteMenuTypeTask
 * updates menuTypes and the adapter itself rather than reloading.
 */
package com.fenvonix.app.seller.menutype;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvonix.app.adapter.MenuTypeAdapter;
import com.fenvonix.app.db.MenuTypeDao;
import com.fenvonix.app.model.Order;
import com.fenvonix.app.seller.BaseActivity;
import com.fenvonix.app.seller.R;

import java.util.ArrayList;

/**
 * Lists menu types from the local database. A tap returns the chosen type to the caller; a long
 * press offers edit, delete or the type's authorisation QR.
 */
public class MenuTypeListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

	private ImageView backButton;
	private ListView listView;
	private TextView addButton;
	
	/**
	 * Holds Order objects whose orderId is the type id and orderNo the name. The adapter shows
	 * this same list, so every change needs notifyDataSetChanged.
	 */
	ArrayList menuTypes = new ArrayList();
	
	MenuTypeAdapter adapter;
	
	MenuTypeDao database;
	
	/**
	 * Row of the last long press; it is -1 until the first one.
	 */
	int selectedPosition = -1;
	
	/** 已经选定的菜谱类型id*/
	private int selectedMenuTypeId = -1;
	
	/** 点击某一行长按后弹出的动作*/
	private DialogInterface.OnClickListener longClickListener = new MenuActionListener(this);
	
	/** 加载菜谱列表*/
	private void loadMenuTypes(){
		//获取intent数据
		Bundle bundle = this.getIntent().getExtras();
		// Without extras, the adapter's selected id is left as it was. A bundle lacking
		// selectMenuTypeId gives 0, Bundle.getInt's default.
		if (bundle != null) {
			// 选中的菜谱类型id
			selectedMenuTypeId = bundle.getInt("selectMenuTypeId");
			adapter.setSelectedId(selectedMenuTypeId);
		}
		
		// Clearing first keeps the same list object the adapter holds, so a reload replaces rows
		// instead of appending duplicates.
		menuTypes.clear();
		menuTypes.addAll(database.getAll());
		adapter.notifyDataSetChanged();
	}
	
	protected void initViews() {
		backButton = (ImageView)findViewById(R.id.threeViewtTopBar_img_back);
		listView = (ListView)findViewById(R.id.muneTypeList_listView);
		((TextView)findViewById(R.id.threeViewtTopBar_tv_title)).setText(R.string.menuTypeChoose);
		addButton = (TextView)findViewById(R.id.threeViewtTopBar_tv_op);
		addButton.setText(R.string.add);
		/*1.创建适配器*/
		adapter = new MenuTypeAdapter(this, menuTypes);
		/*2.设置适配器*/
		listView.setAdapter(adapter);
	}

	protected void initListeners() {
		backButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 添加或编辑后重新加载菜谱列表
		if (requestCode == 0 && resultCode == RESULT_OK) {
			loadMenuTypes();
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			loadMenuTypes();
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.threeViewtTopBar_img_back){
			this.finish();
		}else if(v.getId() == R.id.threeViewtTopBar_tv_op){
			launchActivityForResult(MenuTypeAddActivity.class, null, 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menutypelist);
		database = new MenuTypeDao(this);
		initViews();
		initListeners();
		// loadMenuTypes runs last because it calls adapter.setSelectedId, and the adapter is
		// created in initViews.
		loadMenuTypes();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Order menuType = (Order)menuTypes.get(position);
		// 返回数据
		Bundle bundle = new Bundle();
		// The caller gets the tapped row's id and name under menuTypeId and menuTypeName, with
		// RESULT_OK.
		bundle.putInt("menuTypeId", menuType.orderId);
		bundle.putString("menuTypeName", menuType.orderNo);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		this.setResult(RESULT_OK, intent);
		this.finish();
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		selectedPosition = position;
		/** 加载长按的对话框*/
		String[] actions = new String[]{"修改","删除","授权二维码","取消"};
		showListDialog(null, actions, longClickListener);
		// Returning true consumes the long press, so onItemClick does not also fire and close the
		// screen.
		return true;
	}
}
