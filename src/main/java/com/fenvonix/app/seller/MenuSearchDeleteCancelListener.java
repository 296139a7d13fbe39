/*
 * Cancel button of the search delete dialog; its click does nothing of its own, so no delete
 * starts.
 */
package com.fenvonix.app.seller;

import android.content.DialogInterface;

class MenuSearchDeleteCancelListener implements DialogInterface.OnClickListener {
    final MenuSearchClickListener listener;

    MenuSearchDeleteCancelListener(MenuSearchClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
