package com.evtavo.cybersignage;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class BootupService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		final Timer mTimer = new Timer(false);
		mTimer.schedule( new TimerTask() {
			@Override
			public void run() {
				Log.v("time",Watch.cspid.toString());
			}
		},0,10000);

	}
}
