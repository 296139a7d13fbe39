/*
 * Screen for renaming a taste handed over by the list screen. onCreate reads the id and current
 * name from the intent, fills the field with the name and puts the cursor at its end. Save runs
 * the same checks as adding, then starts EditMenuTasteTask. That task reads nameEdit, menuTasteId
 * and menuTasteName from here and finishes with RESULT_OK on success.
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

public class MenuTasteEditActivity extends BaseActivity implements
View.OnClickListener {

	private ImageView backButton;
	private TextView saveButton;
	EditText nameEdit;
	/**
	 * Stays -1 until loadExtras replaces it with the "menuTasteId" extra.
	 */
	int menuTasteId =-1;
	String menuTasteName;
	MenuTasteDao dao;

	/**
	 * 读取传入的口味ID和名称
	 */
	private void loadExtras() {
		// Extras must be present; MenuTasteOptionListener supplies both keys when it opens this
		// screen.
		Bundle extras = getIntent().getExtras();
		menuTasteId = extras.getInt("menuTasteId");
		menuTasteName = extras.getString("menuTasteName");
	}


	/**
	 * 保存修改后的口味
	 */
	private void saveMenuTaste() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			showToast(R.string.toast_network_error);
		} else {
			if (nameEdit.getText() == null || nameEdit.getText().toString().trim().length() == 0) {
				showToast(getResources().getString(R.string.toast_menuTaste_is_null));
			} else {
				
				// Any name already stored locally is refused, including the taste's own current
				// name. Saving without a change therefore shows the already-exists toast.
				if (dao.findByName(nameEdit.getText().toString().trim()) != null) {
					showToast(getResources().getString(R.string.toast_menuTaste_isExist));
				} else {
					// The empty-string parameter is ignored; the task reads the field and fields
					// of this activity.
					new EditMenuTasteTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							"");
					showProgress(R.string.message_addMenuTasting);
				}
			}
		}
	}

	protected void initViews() {
		backButton = (ImageView) findViewById(R.id.threeViewtTopBar_img_back);
		
		((TextView)findViewById(R.id.threeViewtTopBar_tv_title)).setText(R.string.menuTasteEdit);
	
		saveButton = (TextView)findViewById(R.id.threeViewtTopBar_tv_op);
		saveButton.setText(R.string.save);
		nameEdit = (EditText) findViewById(R.id.menuTasteEdit_et_name);
		nameEdit.setText(menuTasteName);
		nameEdit.setSelection(nameEdit.getText().toString().length());
		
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
		setContentView(R.layout.activity_menutasteedit);
		
		dao = new MenuTasteDao(this);
		// loadExtras must run before initViews, which copies menuTasteName into the field and sets
		// the cursor from its length.
		loadExtras();
		initViews();
		bindListeners();
	}

}
