/*
 * Dispatches the tapped dialog item: index 0 calls captureLogo, index 1 calls pickLogoFromGallery,
 * and any other index does nothing.
 */
package com.fenvonix.app.seller;

import android.content.DialogInterface;

class SettingsDialogClickListener implements DialogInterface.OnClickListener {

    final KDSettingsActivity activity;

    SettingsDialogClickListener(KDSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int buttonIndex) {
        if (buttonIndex == 0) {
            activity.captureLogo();
        } else if (buttonIndex == 1) {
            activity.pickLogoFromGallery();
        }
    }

};
