/*
 * Screen for entering a new taste name. Pressing save checks the network, checks for a non-blank
 * name, and checks that the trimmed name is not already in the local table. It then starts
 * AddMenuTasteTask and shows progress. The task reads nameEdit and dao directly and finishes this
 * screen on success.
 */
package com.fenvonix.app.seller.menutaste;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonix.app.db.MenuTasteDao;
import com.fenvonix.app.seller.BaseActivity;
import com.fenvonix.app.seller.R;
import com.fenvonix.app.utils.CommonUtils;

public class MenuTasteAddActivity extends BaseActivity implements
View.OnClickListener {

	private ImageView backButton;
	private TextView saveButton;
	EditText nameEdit;
	/**
	 * Also used by AddMenuTasteTask to insert the new row after the server accepts it.
	 */
	MenuTasteDao dao;

	/**
	 * 保存新口味
	 */
	private void saveMenuTaste() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			showToast(R.string.toast_network_error);
		} else {
			if (nameEdit.getText() == null || nameEdit.getText().toString().trim().length() == 0) {
				showToast(getResources().getString(R.string.toast_menuTaste_is_null));
			} else {
				
				// The duplicate check is local only, on the trimmed name, which matches what the
				// task posts.
				if (dao.findByName(nameEdit.getText().toString().trim()) != null) {
					showToast(getResources().getString(R.string.toast_menuTaste_isExist));
				} else {
					// The empty-string parameter is ignored; doInBackground reads the name from
					// nameEdit itself.
					new AddMenuTasteTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							"");
					showProgress(R.string.message_addMenuTasting);
				}
			}
		}
	}

	protected void initViews() {
		backButton = (ImageView) findViewById(R.id.threeViewtTopBar_img_back);
		
		((TextView)findViewById(R.id.threeViewtTopBar_tv_title)).setText(R.string.menuTasteAdd);
	
		saveButton = (TextView)findViewById(R.id.threeViewtTopBar_tv_op);
		saveButton.setText(R.string.save);
		
	
		nameEdit = (EditText) findViewById(R.id.menuTasteAdd_et_name);
	}

	protected void bindListeners() {
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.threeViewtTopBar_img_back) {
			finish();
		}else if (v.getId() == R.id.threeViewtTopBar_tv_op) {
			saveMenuTaste();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menutasteadd);
		initViews();
		bindListeners();
		
		// The field is only read on a save click, so creating it after the listeners are bound is
		// enough.
		dao = new MenuTasteDao(this);
	}

}
