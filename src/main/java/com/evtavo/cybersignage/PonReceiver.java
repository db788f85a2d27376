package com.evtavo.cybersignage;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;

public class PonReceiver extends BroadcastReceiver {

	/**
	 * Never changed from 0, so Watch is started on every broadcast.
	 */
	private Integer onflg = 0;
	/**
	 * The newest locks; each broadcast's delayed release holds its own lock.
	 */
	private static KeyguardManager.KeyguardLock keylock;
	private static PowerManager.WakeLock wakelock;
	/**
	 * 受信時に画面を点灯させてキーガードを解除し、Watchを起動します。
	 * @param context コンテキスト
	 * @param arg1 引数 
	 */
	@Override public void onReceive(Context context, Intent arg1) {
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on; ON_AFTER_RELEASE keeps it lit briefly after
		// the release.
		wakelock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "disableLock");
		wakelock.acquire();
		try{
			KeyguardManager kgManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
			keylock = kgManager.newKeyguardLock("disableLock");
			keylock.disableKeyguard();
		}catch(Exception e2){

		}
		// 3秒後にウェイクロックを解放
	    Handler handler = new Handler();
		// 1000*3 ms = 3 s; a second broadcast within that time gets its own lock and release.
		handler.postDelayed(delay_delete(wakelock), 1000*3);
		if(onflg == 0){
			Intent oniIntent = new Intent();
			oniIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			oniIntent.setClassName(context.getPackageName(),context.getPackageName()+".Watch");
			context.startActivity(oniIntent);			
		}

	}
	private Runnable delay_delete(final PowerManager.WakeLock lock) {
		return new Runnable() {
			public void run() {
				lock.release();
			}
		};
	}
}
