/*
 * Routes the authorise dialog's choice to the next screen through UserInfoDetailActivity's
 * launchActivity.
 */
package com.fenvonix.app.seller;

import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Handles a two-item dialog. Item 0 opens the authorise list. Item 1 opens the scan screen with
 * authoriseType 0 and menuTypeId "0". Any other index is ignored.
 */
class UserInfoDetailAuthoriseListener implements DialogInterface.OnClickListener {
    /**
     * Held so the click can launch screens from the profile activity.
     */
    final UserInfoDetailActivity activity;

    UserInfoDetailAuthoriseListener(UserInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            activity.launchActivity(AuthoriseListActivity.class, false);
        } else if (which == 1) {
            // The Bundle reaches the scan screen through the three-argument form of
            // launchActivity.
            Bundle data = new Bundle();
            data.putInt("authoriseType", 0);
            data.putString("menuTypeId", "0");
            activity.launchActivity(MipcaActivityCapture.class, data, false);
        }
    }
}
