/*
 * Binds or rebinds a payout account number. If SettingsPrefs holds one under key_bankCode, it is
 * shown in a locked field, and pressing unbind unlocks the field and reveals the password and
 * verification-code rows. The send-code button starts AlipayModifyVerifyCodeTask. The bind button,
 * or the hidden save action, runs submitBind, which checks the form and starts BankCodeModifyTask.
 * Both tasks get this activity and run on the thread-pool executor while a progress message shows.
 */
package com.fenvonix.app.seller;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvonix.app.net.HttpHelper;
import com.fenvonix.app.utils.CommonUtils;
import com.fenvonix.app.utils.SettingsPrefs;

public class AlipayModifyActivity extends BaseActivity implements View.OnClickListener {

    EditText accountEdit;
    EditText verifyCodeEdit;
    EditText passwordEdit;
    HttpHelper httpHelper;
    private ImageView backImage;
    private TextView saveButton;
    private Button sendCodeButton;
    private Button bindButton;
    private Button unbindButton;
    private LinearLayout verifyCodeLayout;
    private LinearLayout passwordLayout;

    /**
     * Only the network is checked, so a code can be requested before the account field is filled
     * or unlocked.
     */
    private void sendCode() {
        if (!CommonUtils.isNetworkAvailable(this)) {
            showToast(R.string.toast_network_error);
        } else {
            new AlipayModifyVerifyCodeTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            showProgress(R.string.message_codeSending);
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows its toast and stops: network,
     * account field unlocked, account non-blank, password non-blank, code non-blank. A locked
     * field holds a stored account the user has not chosen to replace, so bind without unbind only
     * shows the not-bound toast.
     */
    private void submitBind() {
        if (!CommonUtils.isNetworkAvailable(this)) {
            showToast(R.string.toast_network_error);
        } else {
            if (!accountEdit.isEnabled()) {
                showToast(getResources().getString(R.string.toast_bankCode_notBind));
            } else {
                if (accountEdit.getText() == null || accountEdit.getText().toString().trim().length() == 0) {
                    showToast(getResources().getString(R.string.toast_bankCode_is_null));
                } else {
                    if (passwordEdit.getText() == null || passwordEdit.getText().toString().trim().length() == 0) {
                        // The password hint string is reused as the empty-password message.
                        showToast(getResources().getString(R.string.passwordHint));
                    } else {
                        if (verifyCodeEdit.getText() == null || verifyCodeEdit.getText().toString().trim().length() == 0) {
                            showToast(getResources().getString(R.string.verifyCodeHint));
                        } else {
                            new BankCodeModifyTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "" });
                            showProgress(R.string.message_modifyBankCoding);
                        }
                    }
                }
            }
        }
    }

    protected void initViews() {
        backImage = (ImageView) findViewById(R.id.threeViewtTopBar_img_back);
        saveButton = (TextView) findViewById(R.id.threeViewtTopBar_tv_op);
        saveButton.setText(getResources().getString(R.string.save));
        // Hidden, but bindListeners still wires it to submitBind, so it acts like the bind button
        // if made visible.
        saveButton.setVisibility(View.GONE);

        bindButton = (Button) findViewById(R.id.alipayModify_button_bind);
        unbindButton = (Button) findViewById(R.id.alipayModify_button_unbind);

        accountEdit = (EditText) findViewById(R.id.alipayModify_et_name);
        verifyCodeEdit = (EditText) findViewById(R.id.alipayModify_et_verifyCode);
        passwordEdit = (EditText) findViewById(R.id.alipayModify_et_password);
        sendCodeButton = (Button) findViewById(R.id.alipayModify_et_sendCode);
        verifyCodeLayout = (LinearLayout) findViewById(R.id.alipayModify_layout_verifyCode);
        passwordLayout = (LinearLayout) findViewById(R.id.alipayModify_layout_password);

        // Appending an empty string turns a missing value into the text null. The null test below
        // therefore never matches, and the comparison with the text null is what detects a missing
        // stored account.
        String bankCode = SettingsPrefs.getString(this, "key_bankCode") + "";

        // With no stored account the field starts editable; otherwise the stored number is shown
        // and locked until unbind is pressed.
        if (bankCode == null || "null".equals(bankCode)) {
            accountEdit.setEnabled(true);
        } else {
            accountEdit.setText(bankCode);
            accountEdit.setEnabled(false);
        }

        ((TextView) findViewById(R.id.threeViewtTopBar_tv_title)).setText(getResources().getString(R.string.myAlipay));
    }

    protected void bindListeners() {
        backImage.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        unbindButton.setOnClickListener(this);

        sendCodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.threeViewtTopBar_img_back) {
            finish();
        } else if (v.getId() == R.id.threeViewtTopBar_tv_op) {
            submitBind();
        } else if (v.getId() == R.id.alipayModify_button_bind) {
            submitBind();
        } else if (v.getId() == R.id.alipayModify_button_unbind) {
            // Unbind only unlocks editing on this screen; nothing is sent until bind passes its
            // checks.
            accountEdit.setEnabled(true);
            accountEdit.requestFocus();
            accountEdit.setSelection(accountEdit.getText().toString().length());
            verifyCodeLayout.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.alipayModify_et_sendCode) {
            sendCode();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_modify);
        httpHelper = new HttpHelper(this);
        initViews();
        bindListeners();
    }
}
