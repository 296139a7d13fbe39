/*
 * Click handler whose only effect is to finish the wallet activity it was built with.
 */
package com.fenvonix.app.seller;

import android.view.View;

class WalletCloseClickListener implements View.OnClickListener {
    final MyWalletActivity activity;

    WalletCloseClickListener(MyWalletActivity myWalletActivity) {
        this.activity = myWalletActivity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
