/*
 * Edits the seller's role name. initViews fills the field from the stored login value and places
 * the cursor at its end. The top bar's save text calls save, which checks the network and then a
 * non-blank name before it starts RoleNameModifyTask and shows progress.
 */
package com.fenvonix.app.seller;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonix.app.utils.CommonUtils;
import com.fenvonix.app.utils.SettingsPrefs;

/**昵称设置
 *
 */
public class RoleNameModifyActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView backButton;
	EditText nameEdit;
	private TextView saveView;
	

	/**保存
	 */
	private void save() {
		if(!CommonUtils.isNetworkAvailable(this)) {
			showToast(R.string.toast_network_error);
		} else {
		    // A name made only of spaces counts as blank, since the check trims first.
		    if(nameEdit.getText()==null||nameEdit.getText().toString().trim().length()==0) {
			    showToast(getResources().getString(R.string.toast_roleName_is_null));
		    } else {
			    // The task is given this activity and an empty-string argument; progress shows
			    // after it starts.
			    new RoleNameModifyTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
				showProgress(R.string.message_modifyRoleNaming);
		    }
		}
	}

	@Override
	protected void initViews() {
		backButton = (ImageView) findViewById(R.id.threeViewtTopBar_img_back);
		saveView = (TextView) findViewById(R.id.threeViewtTopBar_tv_op);
		saveView.setText(getResources().getString(R.string.save));	
		nameEdit = (EditText) findViewById(R.id.roleNameModify_et_name);

		// A missing name (null, or the text "null" a login stores for none) leaves the field empty.
		String roleName = SettingsPrefs.getString(this, "key_login_rolename");
		if (roleName == null || "null".equals(roleName)) {
			roleName = "";
		}
		nameEdit.setText(roleName);
		// Measured on the value after the replacement above, so for a missing name the cursor goes
		// to position 0 of the empty field.
		nameEdit.setSelection(roleName.length());
		
		((TextView) findViewById(R.id.threeViewtTopBar_tv_title)).setText(getResources().getString(R.string.roleNameModify));
	}

	@Override
	protected void initListeners() {
		backButton.setOnClickListener(this);
		saveView.setOnClickListener(this);
	}


	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.threeViewtTopBar_img_back) {
			this.finish();
		} else if(view.getId() == R.id.threeViewtTopBar_tv_op) {
			save();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rolename_modify);
		initViews();
		initListeners();		
	}

}
