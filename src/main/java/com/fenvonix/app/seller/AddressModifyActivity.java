/*
 * Lets the seller edit the stored address. The field is pre-filled from SettingsPrefs
 * key_login_address, and the top-bar save action starts AddressModifyTask in the background once
 * its checks pass. The back arrow finishes without saving anything.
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

public class AddressModifyActivity extends BaseActivity implements View.OnClickListener {

    EditText addressEdit;
    private ImageView backImage;
    private TextView saveButton;

    /**
     * Checks the network first, then for a non-blank address, where spaces alone count as blank.
     * Only when both pass is the task started on the thread-pool executor, given this activity and
     * one empty-string argument, with a progress message shown.
     */
    private void submitAddress() {
        if (!CommonUtils.isNetworkAvailable(this)) {
            showToast(R.string.toast_network_error);
        } else {
            if (addressEdit.getText() == null || addressEdit.getText().toString().trim().length() == 0) {
                showToast(getResources().getString(R.string.toast_address_is_null));
            } else {
                new AddressModifyTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                showProgress(R.string.message_modifyAddressing);
            }
        }
    }

    protected void initViews() {
        backImage = (ImageView) findViewById(R.id.threeViewtTopBar_img_back);
        saveButton = (TextView) findViewById(R.id.threeViewtTopBar_tv_op);
        saveButton.setText(getResources().getString(R.string.save));
        ((TextView) findViewById(R.id.threeViewtTopBar_tv_title)).setText(getResources().getString(R.string.addressModify));

        addressEdit = (EditText) findViewById(R.id.addressModify_et_name);
        // A missing address (null, or the text "null" a login stores for none) leaves the field empty.
        String address = SettingsPrefs.getString(this, "key_login_address");
        if (address == null || "null".equals(address)) {
            address = "";
        }
        addressEdit.setText(address);
        // Puts the cursor at the end of the prefilled text.
        addressEdit.setSelection(address.length());
    }

    protected void bindListeners() {
        backImage.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.threeViewtTopBar_img_back) {
            finish();
        } else if (v.getId() == R.id.threeViewtTopBar_tv_op) {
            submitAddress();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_modify);
        initViews();
        bindListeners();
    }
}
