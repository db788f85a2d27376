/*
 * Starts the Watch activity on every broadcast it receives. FLAG_ACTIVITY_NEW_TASK is required
 * because the start comes from a receiver context, not an activity.
 */
package com.evtavo.cybersignage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HomeReceiver extends BroadcastReceiver {
	/**
	 * 受信時にWatchアプリを起動します。
	 * @param context コンテキスト
	 * @param arg1	引数
	 */
@Override
	public void onReceive(Context context, Intent arg1) {
			Intent neIntent =
				new Intent(context,Watch.class);
			neIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(neIntent);
	}
}
