/*
 * Sets the seller's security question and answer. Both fields start empty, and saveView is made
 * visible here before it is wired. Tapping it calls save, which checks the network, then a
 * non-blank question, then a non-blank answer, and only then starts SecurityQuestionModifyTask and
 * shows progress.
 */
package com.fenvonix.app.seller;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonix.app.utils.CommonUtils;

/**安全问题设置
 *
 */
public class SecurityQuestionModifyActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView backButton;
	private TextView saveView;
	/**
	 * Package-private, so any class in this package can read the entered question and answer.
	 */
	EditText questionEdit;
	EditText answerEdit;
	

	/**保存
	 */
	private void save() {
		if(!CommonUtils.isNetworkAvailable(this)) {
			showToast(R.string.toast_network_error);
		} else {
			// Text made only of spaces counts as missing, since both checks trim first. The
			// question is reported before the answer.
			if(questionEdit.getText()==null||questionEdit.getText().toString().trim().length()==0) {
				showToast(getResources().getString(R.string.toast_question_is_null));
    		} else if(answerEdit.getText()==null||answerEdit.getText().toString().trim().length()==0) {
    			showToast(getResources().getString(R.string.toast_answer_is_null));
	        } else {
	        	new SecurityQuestionModifyTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
	        	showProgress(R.string.message_modifySecurityQuestioning);
	        }
		}
	}

	@Override
	protected void initViews() {
		backButton = (ImageView) findViewById(R.id.threeViewtTopBar_img_back);
		questionEdit = (EditText) findViewById(R.id.securityQuestionModify_et_question);
		answerEdit = (EditText) findViewById(R.id.securityQuestionModify_et_answer);
		saveView = (TextView) findViewById(R.id.threeViewtTopBar_tv_op);
		saveView.setText(R.string.save);
		// Forced visible in code, so the save action appears whatever the layout sets for the
		// shared top bar.
		saveView.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.threeViewtTopBar_tv_title)).setText(getResources().getString(R.string.securityQuestion));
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
		setContentView(R.layout.activity_securityquestion_modify);
		initViews();
		initListeners();	
	}

}
