/*
 * Handles the choice from a two-item dialog: item 0 calls takePhoto and item 1 calls pickPhoto on
 * the user-info activity.
 */
package com.fenvonix.app.seller;

import android.content.DialogInterface;

class UserInfoDetailChoiceListener implements DialogInterface.OnClickListener {
    final UserInfoDetailActivity activity;

    UserInfoDetailChoiceListener(UserInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other index, such as a button press passing a negative constant, matches neither
        // branch and does nothing.
        if (which == 0) {
            activity.takePhoto();
        } else if (which == 1) {
            activity.pickPhoto();
        }
    }
}
