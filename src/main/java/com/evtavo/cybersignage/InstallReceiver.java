package com.evtavo.cybersignage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered only to receive the broadcast; it does nothing with it.
 */
public class InstallReceiver extends BroadcastReceiver {
	/**
	 * 受信時の処理はありません。
	 * @param context コンテキスト
	 * @param arg1	引数
	 */
@Override
	public void onReceive(Context context, Intent arg1) {
	}
}
