/*
 * Runnable that, when run, has the splash activity launch the login activity, passing true as the
 * launcher's flag.
 */
package com.fenvonix.app.seller;

import com.fenvonix.app.seller.login.LoginActivity;

class LoginRedirectTask implements Runnable {
    final SplashActivity activity;

    LoginRedirectTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.launchActivity(LoginActivity.class, true);
    }
}
