/*
 * Started service that, on each start, replaces any running timer with a non-daemon timer that
 * logs Watch.cspid under the tag "time" at once and then every 10 seconds until destroyed.
 */
package com.evtavo.cybersignage;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class BootupService extends Service {
	private Timer mTimer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Cancelling the old timer first keeps a repeated start from leaving two timers logging.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer(false);
		mTimer.schedule( new TimerTask() {
			@Override
			public void run() {
				Log.v("time",Watch.cspid.toString());
			}
		},0,10000);

	}

	@Override
	public void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}
}
