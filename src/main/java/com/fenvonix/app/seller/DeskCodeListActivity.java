/*
 * Shows every stored desk code in a grid and offers a save, delete or cancel menu on long press.
 * initViews loads the list from DeskCodeDao once and passes it to DeskCodeListAdapter. The
 * long-press handler records the position and shows the dialog, and the chosen entry goes to
 * itemMenuListener.
 */
package com.fenvonix.app.seller;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonix.app.adapter.DeskCodeListAdapter;
import com.fenvonix.app.db.DeskCodeDao;

import java.util.ArrayList;

public class DeskCodeListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener {
	private ImageView backView;
	private GridView gridView;
	ArrayList deskCodes;
	/**
	 * Position of the last long-pressed grid cell; it stays -1 until the first long press.
	 */
	int selectedPosition = -1;
	DeskCodeDao deskCodeDao = new DeskCodeDao(this);
	DeskCodeListAdapter adapter = null;
	private DialogInterface.OnClickListener itemMenuListener = new DeskCodeClickListener(this);

	protected void initViews() {
		backView = (ImageView) findViewById(R.id.commonTopBar_img_back);
		TextView titleView = (TextView) findViewById(R.id.commonTopBar_tv_title);
		titleView.setText(getResources().getString(R.string.deskcodeList));
		gridView = (GridView) findViewById(R.id.deskCodeList_gridView);
		//获取桌码数据
		deskCodes = deskCodeDao.getAll();
		adapter = new DeskCodeListAdapter(this, deskCodes);
		gridView.setAdapter(adapter);
	}

	protected void bindListeners() {
		backView.setOnClickListener(this);
		gridView.setOnItemLongClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.commonTopBar_img_back) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deskcodelist);
		initViews();
		bindListeners();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		selectedPosition = position;
		// The menu entries read "Save QR code to SD card", "Delete" and "Cancel"; the picked entry
		// is reported to itemMenuListener.
		showListDialog(null, new String[] { "保存二维码到SDCard", "删除", "取消" }, itemMenuListener);
		// Returning false reports the long press as not consumed.
		return false;
	}
}
