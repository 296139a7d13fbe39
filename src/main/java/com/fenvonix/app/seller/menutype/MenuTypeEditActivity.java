/*
 * Screen for renaming one menu type, opened with its id and current name in the intent extras.
 * onCreate reads those extras, fills nameEditText with the name, and wires up the back and save
 * buttons. Save runs submitMenuType, which checks the network, a non-blank trimmed name, and that
 * no local row has that name, then starts EditMenuTypeTask. The task reads menuTypeId and
 * nameEditText here, overwrites menuTypeName, and finishes this screen on success.
 */
package com.fenvonix.app.seller.menutype;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonix.app.db.MenuTypeDao;
import com.fenvonix.app.seller.BaseActivity;
import com.fenvonix.app.seller.R;
import com.fenvonix.app.utils.CommonUtils;

public class MenuTypeEditActivity extends BaseActivity implements View.OnClickListener{

	private ImageView backButton;
	private TextView saveButton;
	EditText nameEditText;

	MenuTypeDao database;

	/**编辑菜谱id*/
	int menuTypeId = -1;
	/**
	 * Starts as the name from the extras; EditMenuTypeTask replaces it with the trimmed text it
	 * sends.
	 */
	String menuTypeName;
	
	protected void initViews() {
		backButton = (ImageView)findViewById(R.id.threeViewtTopBar_img_back);
		((TextView)findViewById(R.id.threeViewtTopBar_tv_title)).setText(R.string.menuTypeEdit);
		saveButton = (TextView)findViewById(R.id.threeViewtTopBar_tv_op);
		saveButton.setText(R.string.save);

		nameEditText = (EditText)findViewById(R.id.menuTypeEdit_et_name);
		nameEditText.setText(menuTypeName);
		// Puts the cursor after the last character, for example at 4 for a four-letter name.
		nameEditText.setSelection(nameEditText.getText().toString().length());
	}

	protected void initListeners() {
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.threeViewtTopBar_img_back){
			this.finish();
		}else if(v.getId() == R.id.threeViewtTopBar_tv_op){
			submitMenuType();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menutypeedit);
		database = new MenuTypeDao(this);
		// Extras must be read before initViews, which copies menuTypeName into the text field.
		loadIntentExtras();
		initViews();
		initListeners();
	}
	
	/** 获取由Intent传来的数据*/
	private void loadIntentExtras(){
		Bundle bundle = this.getIntent().getExtras();
		menuTypeId = bundle.getInt("menuTypeId");
		menuTypeName = bundle.getString("menuTypeName");
	}
	
	/**提交菜谱*/
	private void submitMenuType(){
		if (!CommonUtils.isNetworkAvailable(this)) {
			showToast(R.string.toast_network_error);
			return;
		}
		// Blank names and names that findByName already locates in the local database stop the
		// submit before any request.
		if (nameEditText.getText() == null || nameEditText.getText().toString().trim().length() == 0) {
			showToast(getResources().getString(R.string.toast_menuType_is_null));
			return;
		}
		/*数据库中是否存在菜谱*/
		if(database.findByName(nameEditText.getText().toString().trim()) != null){
			showToast(getResources().getString(R.string.toast_menuType_isExist));
			return;
		}
		//执行编辑
		EditMenuTypeTask task = new EditMenuTypeTask(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
		showProgress(R.string.message_addMenuTyping);
	}

}
