/*
 * Click handler whose only effect is to finish the capture activity it was built with.
 */
package com.fenvonix.app.seller;

import android.view.View;

class CaptureCloseClickListener implements View.OnClickListener{

    final MipcaActivityCapture capture;

    CaptureCloseClickListener(MipcaActivityCapture mipcaActivityCapture) {
        this.capture = mipcaActivityCapture;
    }

    public void onClick(View v) {
        capture.finish();
    }

}
