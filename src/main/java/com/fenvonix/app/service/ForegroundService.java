/*
 * Started service that does no work of its own; START_STICKY asks the system to recreate it after
 * its process is killed.
 */
package com.fenvonix.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started while the order screens are in use so that the process, and push reception with it,
 * stays alive; the system restarts it if it is killed until the screens stop it.
 */
public class ForegroundService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
