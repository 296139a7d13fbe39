/*
 * Empty abstract base that the app's broadcast receivers extend.
 */
package com.fenvonix.app.receiver;

import android.content.BroadcastReceiver;

public abstract class CommonBroadcastReceiver extends BroadcastReceiver {
}
