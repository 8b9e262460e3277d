/*
 * Started service that shows the intent's "tip" text as a long toast and then stops itself; onBind
 * returns null.
 */
package com.renlelio.www.mobileshieldsdk.activity.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

/**
 * 离开手机盾界面时的提示：显示intent中的tip后结束
 */
public class AlarmService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getStringExtra("tip") != null) {
			Toast.makeText(this, intent.getStringExtra("tip"), Toast.LENGTH_LONG).show();
		}
		// stopSelf(startId) stops only if no newer start request has arrived, and START_NOT_STICKY
		// keeps the system from restarting the service.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
