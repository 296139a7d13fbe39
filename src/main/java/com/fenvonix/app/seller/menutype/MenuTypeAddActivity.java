/*
 * Screen for entering a new menu type name. The save button runs submitMenuType, which checks the
 * network, a non-blank trimmed name, and that no local row already has that name. It then starts
 * AddMenuTypeTask and shows a progress message. The task reads nameEditText and database from this
 * activity and closes it on success.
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

public class MenuTypeAddActivity extends BaseActivity implements View.OnClickListener{

	private ImageView backButton;
	private TextView saveButton;
	EditText nameEditText;

	MenuTypeDao database;
	
	protected void initViews() {
		backButton = (ImageView)findViewById(R.id.threeViewtTopBar_img_back);
		((TextView)findViewById(R.id.threeViewtTopBar_tv_title)).setText(R.string.menuTypeAdd);
		saveButton = (TextView)findViewById(R.id.threeViewtTopBar_tv_op);
		saveButton.setText(R.string.save);

		nameEditText = (EditText)findViewById(R.id.menuTypeAdd_et_name);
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
		setContentView(R.layout.activity_menutypeadd);
		// database must exist before any click, since submitMenuType and the task both use it.
		// initViews must run before initListeners, which attaches to the views it finds.
		database = new MenuTypeDao(this);
		initViews();
		initListeners();
	}
	
	/**提交菜谱*/
	private void submitMenuType(){
		if (!CommonUtils.isNetworkAvailable(this)) {
			showToast(R.string.toast_network_error);
			return;
		}
		// A name of only spaces counts as empty. A name that findByName locates in the local
		// database is rejected before any request.
		if (nameEditText.getText() == null || nameEditText.getText().toString().trim().length() == 0) {
			showToast(getResources().getString(R.string.toast_menuType_is_null));
			return;
		}
		/*数据库中是否存在菜谱*/
		if(database.findByName(nameEditText.getText().toString().trim()) != null){
			showToast(getResources().getString(R.string.toast_menuType_isExist));
			return;
		}
		//执行添加
		AddMenuTypeTask task = new AddMenuTypeTask(this);
		// The task reads the name from nameEditText itself.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});

		// Showing progress after starting the task works because onPostExecute, which dismisses
		// it, runs on this main thread only after this method returns.
		showProgress(R.string.message_addMenuTyping);
	}

}
