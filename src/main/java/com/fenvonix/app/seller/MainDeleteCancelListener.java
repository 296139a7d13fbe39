/*
 * Cancel button of the main list's delete dialog; its click does nothing of its own, so no delete
 * starts.
 */
package com.fenvonix.app.seller;

import android.content.DialogInterface;

class MainDeleteCancelListener implements DialogInterface.OnClickListener {
    final MainMenuClickListener listener;

    MainDeleteCancelListener(MainMenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
