/*
 * Picks the image source in the edit form's chooser dialog: item 0 opens the camera, item 1 the
 * gallery, and any other index is only logged.
 */
package com.fenvonix.app.seller;

import android.content.DialogInterface;

import com.fenvonix.app.utils.KDLogger;

class MenuEditChoiceListener implements DialogInterface.OnClickListener {
    final MenuEditActivity activity;

    MenuEditChoiceListener(MenuEditActivity menuEditActivity) {
        this.activity = menuEditActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            activity.openCamera();
        } else if (which == 1) {
            activity.openGallery();
        }
        KDLogger.log("which=" + which);
    }
}
