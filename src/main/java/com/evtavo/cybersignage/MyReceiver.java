/*
 * On a broadcast, reads autoboot from the "config" preferences and, unless it is 0, starts
 * BootupService. It then resets endflg to 0 in the "seigyo" preferences and launches Watch as a
 * new task. On one device model the reset and launch run 5 seconds later through the Handler; on
 * every other model the receiver thread sleeps 4 seconds first.
 */
package com.evtavo.cybersignage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;

public class MyReceiver extends BroadcastReceiver {
	/**
	 * Bound to the looper of the thread that constructs the receiver; the delayed launch runs
	 * there.
	 */
	final Handler mHandler = new Handler();
	/**
	 * Kept in a field so the delayed runnable can use it after onReceive returns.
	 */
	private Context mContext;
/**
 * 自動起動が有効ならWatchアプリを起動します。
 * @param context コンテキスト
 * @param intent 引数 
 */
	@Override
	public void onReceive(Context context, Intent intent) {

		mContext = context;  
		
		// Defaults to 1, so a missing key or a failing read still boots.
		Integer autoboot = 1;
		try{
			SharedPreferences mTeList = context.getSharedPreferences("config",
					Context.MODE_PRIVATE);
			autoboot = mTeList.getInt("autoboot",1);		
		}catch(Exception e){
			
		}
		if(autoboot!=0){
			context.startService(new Intent(context, BootupService.class));
			if (Build.MODEL.equals("SoftwinerEvb")){
				Runnable runWatch = new Runnable() {
			        public void run() {
			            // The new thread only posts this runnable; the 5000 ms wait and the launch
			            // happen on the Handler's thread.
			            mHandler.postDelayed(new Runnable() {
			                public void run() {
								try{
									SharedPreferences seigyo = mContext
					    					.getSharedPreferences("seigyo",
					    							Context.MODE_PRIVATE);
					    			SharedPreferences.Editor pref_e =
					    					seigyo.edit();
					    			pref_e.putInt("endflg",0);
					    			pref_e.commit();
								}catch(Exception e2){

								}
								Intent neIntent =
										new Intent(mContext,Watch.class);
								neIntent.setFlags(
										Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(neIntent);	
			                }
			            },5000);
			        
			    	}
			    };
			    Thread thrWatch = new Thread(runWatch);
			    thrWatch.start();
			}else{			
				try {
			    	// Blocks onReceive for 4 seconds before the launch.
			    	Thread.sleep(4000);
			    } catch (Exception e) {
			    	
			    }
				try{
					SharedPreferences seigyo = context
	    					.getSharedPreferences("seigyo",
	    							Context.MODE_PRIVATE);
	    			SharedPreferences.Editor pref_e =
	    					seigyo.edit();
	    			pref_e.putInt("endflg",0);
	    			pref_e.commit();
				}catch(Exception e2){
	
				}
				Intent neIntent =
						new Intent(context,Watch.class);
				neIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(neIntent);
			}
		}

	}
}
