package com.evtavo.cybersignage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkManager {
	/**
	 * ネットワークの情報を取得します。
	 * 
	 * @param context
	 *            コンテキスト
	 * @return ネットワークの情報
	 */
	static public NetworkInfo getNetworkInfo(Context context) {
		// 接続情報を取得
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo result = conn.getActiveNetworkInfo();
		return result;
	}

	
	/**
	 * インターネット接続が不可かを調べます。
	 * 
	 * @param context
	 *            コンテキスト
	 * @return インターネット接続の状態
	 *         <br>true インターネット接続不可 <br>false インターネット接続可
	 */
	static public boolean isOffline(Context context) {
		boolean res=isOnline(context);
		return (!res);
	}
    
	/**
	 * インターネット接続可かを調べます。
	 * 
	 * @param context
	 *            コンテキスト
	 * @return インターネット接続の状態
	 * <br>true インターネット接続可 <br>false インターネット接続不可
	 */
	static public boolean isOnline(Context context) {
		// 接続情報を取得
		NetworkInfo netinfo;
		netinfo=getNetworkInfo(context);
		ConnectivityManager cm =
		        (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

	    boolean online = false;
	    // A null network info means no active network, giving false; isConnected is then read from
	    // a second query.
	    if (netinfo != null)  
	    	online = (cm.getActiveNetworkInfo().isConnected());
		return online;
	}
}
