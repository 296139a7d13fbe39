/*
 * Shows an about screen with the app name and installed version, a back button, a user-protocol
 * link, and rows that open the app-store page or other info screens. onCreate inflates the layout,
 * then initViews finds the views and fills text, then bindListeners attaches this activity as
 * click listener. That order matters because setContentView must come before findViewById, and the
 * listeners go on views that initViews looked up.
 */
package com.fenvonix.app.seller;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonix.app.utils.KDLogger;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private TextView logoTip;
    private TextView userProtocolView;

    /**
     * Returns the installed package's versionName, or an empty string when it is null, empty or
     * the lookup throws, so the logo tip never shows null.
     */
    private String getVersionName() {
        String versionName = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
            if (versionName == null || versionName.length() <= 0) {
                versionName = "";
            }
        } catch (Exception e) {
            KDLogger.error("KDSettingsActivity", "Exception：" + e.getMessage());
        }
        return versionName;
    }

    /**
     * Public with a single View parameter, the signature Android needs for an XML onClick handler.
     * Ids other than the three rows are ignored.
     */
    public void clickLayout(View layout) {
        if (layout.getId() == R.id.aboutUs_layout_goToScore) {
            openMarket();
        } else if (layout.getId() == R.id.aboutUs_layout_systemNotification) {
            launchActivity(SystemNotificationActivity.class, false);
        } else if (layout.getId() == R.id.aboutUs_layout_functionIntroduction) {
            launchActivity(FunctionIntroductionActivity.class, false);
        }
    }

    private void openMarket() {
        // Opens this app's own store listing through the market scheme, keyed by the package name.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    protected void initViews() {
        backImage = (ImageView) findViewById(R.id.commonTopBar_img_back);
        ((TextView) findViewById(R.id.commonTopBar_tv_title)).setText(getResources().getString(R.string.aboutUs));

        logoTip = (TextView) findViewById(R.id.aboutUs_tv_logoTip);
        logoTip.setText(getString(R.string.app_name) + " " + getVersionName());

        userProtocolView = (TextView) findViewById(R.id.aboutUs_tv_userProtocol);
    }

    protected void bindListeners() {
        backImage.setOnClickListener(this);
        userProtocolView.setOnClickListener(this);
    }

    /**
     * Handles only the back image and the user-protocol text; the row clicks go through
     * clickLayout.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.commonTopBar_img_back) {
            finish();
        } else if (v.getId() == R.id.aboutUs_tv_userProtocol) {
            launchActivity(UserProtocolActivity.class, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        initViews();
        bindListeners();
    }
}
