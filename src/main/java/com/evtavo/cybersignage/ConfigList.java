/*
 * Settings screen that builds its rows on a background thread (serial key, app version, real
 * screen resolution, two on/off switches and an update entry) and then hands the adapter to the
 * main thread. Tapping a switch row flips a 0/1 flag in the "config" preferences and redraws the
 * list. Tapping the update row fetches the server's version string on a worker thread, compares it
 * with the installed version, and offers either the store listing or a direct package download
 * followed by the system installer. DownStr and DownFlg carry results from each worker to the UI
 * step it posts afterwards through handler.
 */
package com.evtavo.cybersignage;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class ConfigList extends ListActivity{
	/**
	 * Spinner shown while a worker thread runs; each worker dismisses it and sets it to null, so
	 * every flow creates a new one.
	 */
	private ProgressDialog waitDialog;
	//リストデータ
	private ArrayList<ConfigListStatus> list=null;
	//カスタムArrayAdapter
	private ConfigListAdapter adapter=null;
	//	サブスレッド→メインスレッド処理委譲
	final Handler mHandler=new Handler();
	/**
	 * Version string from the server; downloadApp checks its format and also uses it as the folder
	 * name in the package download URL.
	 */
	private String DownStr="";
	/**
	 * False while the version request runs and true once it returns; later holds getwebFile's
	 * result, and is null while that download runs.
	 */
	private Boolean DownFlg=false;
	/**
	 * Main-thread Handler used by the version and download workers; mHandler serves only the list
	 * setup.
	 */
	private Handler handler = new Handler();

	/**
	 * Shared singleton supplying the server URL, app path, package info and SDK level used below.
	 */
	private CyberInfo oCyber = CyberInfo.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configlist);

		// The list must exist before the thread starts, because setConfigData appends every row to
		// it.
		list=new ArrayList<ConfigListStatus>();
		//scrollbarデザイン
		getListView().setScrollingCacheEnabled(false);
		//スレッド実行
		Thread thConfig = new Thread(new Runnable(){
			public void run(){
				//	画面項目設定
				setConfigData();
			}
		});
		//	スレッド開始
		thConfig.start();
	}

	//    Activity離脱時 do nothing
	@Override
	public void onUserLeaveHint() {
	}

	//リストが選択された時のイベント
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Dispatches on the row's cid rather than its position; cids 1 to 3 are display-only and
		// do nothing when tapped.
		switch(list.get(position).getCid()){
		case 4:
			//キャッシュクリア
			chacheDelete( list.get(position));
			break;
		case 5:
			//アカウントクリア
			authClear( list.get(position));
			break;
		case 9:
			//アプリ最新化
			downloadCheck();
			break;
		}
	}

	//画面項目設定
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void setConfigData() {
		//	データセット
		SharedPreferences pref = null;
		String serialkey="";
		// The serial key lives in its own "serial" preferences file and shows as empty when none
		// is stored.
		pref = getSharedPreferences("serial", MODE_PRIVATE);
		serialkey = pref.getString("serial", "");

		ConfigListStatus item=new ConfigListStatus();
		//シリアルキー
		item.setCid(1);
		item.setScreenName(getString(R.string.ConfigList2));
		item.setText(serialkey);
		list.add(item);

		//バージョン
		item=new ConfigListStatus();
		item.setCid(2);
		item.setScreenName(getString(R.string.ConfigList3));
		// Reads versionName straight from the package info held by CyberInfo, so setPackageInfo
		// must have been called before this screen opens.
		item.setText(oCyber.getPackageInfo().versionName);
		list.add(item);

		// window managerのインスタンス取得
		WindowManager wm = getWindowManager();
		Display disp = wm.getDefaultDisplay();
		//ここで取得する横、縦は向きによって異なる
		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics gives the app window size, which can leave out system bars; the steps below
		// replace it with the full size where the API level allows.
		disp.getMetrics(dm);
		Integer DisplayW = dm.widthPixels;
		Integer DisplayH = dm.heightPixels;
		
		// On API 14 and later the raw size is read through reflection; any failure leaves -1,
		// which the check below rejects, so the metrics values stay.
		if (oCyber.getSdkv() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			int raw_w = -1;
			int raw_h = -1;
			try {
				raw_w = (Integer) Display.class.getMethod("getRawWidth").invoke(disp);
			} catch (Throwable e) {
				/* ignored */
			}
	
			try {
				raw_h = (Integer) Display.class.getMethod("getRawHeight").invoke(disp);
			} catch (Throwable e) {
				/* ignored */
			}
	
			// Swaps the raw values to match the current orientation: raw 1080 by 1920 in landscape
			// becomes 1920 by 1080; any other orientation leaves them as read.
			int orientation = getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (raw_w > raw_h) {
					int tmp = raw_w;
					raw_w = raw_h;
					raw_h = tmp;
				}
			} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (raw_w < raw_h) {
					int tmp = raw_w;
					raw_w = raw_h;
					raw_h = tmp;
				}
			}
			if (raw_w > 0 && raw_h > 0) {
				DisplayW = raw_w;
				DisplayH = raw_h;
			}
			
			// On API 17 and later getRealSize overrides both earlier results with the full
			// physical size.
			if (oCyber.getSdkv() >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				Point outSize = new Point();
				disp.getRealSize(outSize);
				DisplayW = outSize.x;
				DisplayH = outSize.y;
			}
		}

		//解像度
		item=new ConfigListStatus();
		item.setCid(3);
		item.setScreenName(getString(R.string.ConfigList4));
		// Shown as width then height, e.g. "1920 x 1080".
		item.setText(DisplayW.toString() + " x " + DisplayH.toString());
		list.add(item);

		SharedPreferences pref_config = null;
		// The "config" preferences hold the two switch flags here and the owner and shop codes
		// used by the version check.
		pref_config = getSharedPreferences("config", MODE_PRIVATE);

		//キャッシュクリア
		item=new ConfigListStatus();
		// Only the two switch rows get eventf and the "toggle" image type; switchf mirrors the
		// stored flag, where 1 means on and a missing key reads as 0, off.
		item.setCid(4);
		item.setEventf(true);
		item.setImageType("toggle");
		if (pref_config.getInt("chacheclear", 0)==1){
			item.setSwitchf(true);
		} else {
			item.setSwitchf(false);
		}
		item.setScreenName(getString(R.string.ConfigList5));
		item.setText(getString(R.string.ConfigList8));
		list.add(item);

		//アカウントクリア
		item=new ConfigListStatus();
		item.setCid(5);
		item.setEventf(true);
		item.setImageType("toggle");
		if (pref_config.getInt("authclear", 0)==1){
			item.setSwitchf(true);
		} else {
			item.setSwitchf(false);
		}
		item.setScreenName(getString(R.string.ConfigList6));
		item.setText(getString(R.string.ConfigList8));
		list.add(item);

		//APP更新
		item=new ConfigListStatus();
		// Blank text; tapping this row starts downloadCheck.
		item.setCid(9);
		item.setScreenName(getString(R.string.ConfigList7));
		item.setText(" ");
		list.add(item);

		//	リスト設定
		adapter = new ConfigListAdapter(this,R.layout.configlist_row,list);

		//	カスタムアダプタをリストにセットする
		mHandler.post(new Runnable(){
			public void run(){
				setListAdapter(adapter);
			}
		});


	}

	//バージョンチェック
	private void downloadCheck(){
		//ダイアログを出す
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(getString(R.string.LoginT7));
		waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);	//くるくる回るスタイル
		// Not cancelable, so the screen stays blocked until the worker dismisses it.
		waitDialog.setCanceledOnTouchOutside(false);
		waitDialog.setCancelable(false);
		waitDialog.show();

		// Cleared before each check; the worker sets DownFlg to true once the request returns,
		// whatever came back, so downloadApp relies on the format of DownStr to spot a failed
		// fetch.
		DownFlg=false;
		DownStr="";
		Runnable runVer = new Runnable() {
			@Override
			public void run() {
				SharedPreferences pref = null;
				pref = getSharedPreferences("config", MODE_PRIVATE);
				Integer owner = pref.getInt("owner", 0 );
				Integer tencd = pref.getInt("shopcd", 0 );
				Date date = new Date();
				Long ut = date.getTime();
				// The query carries the owner and shop codes (0 if unset) and then the current
				// epoch milliseconds as a bare parameter, e.g. "...&tencd=12&1234567890123", so
				// each request URL is distinct.
				String dpath = oCyber.getG_svrurl() + getString(R.string.downpath) + "/version.php?owncd=" + owner.toString() + "&tencd=" + tencd.toString() + "&" + ut.toString();
				DownStr = Common.Get_SetInfo(dpath);
				DownFlg = true;

				waitDialog.dismiss();
				waitDialog=null;

				//	スレッドからアクティビティに繋ぎ処理に移る
				handler.post(new Runnable() {
					//	処理
					@Override
					public void run() {
						downloadApp();
					}
				});
			}
		};
		Thread thrVer = new Thread(runVer);
		thrVer.start();
	}

	//VERのチェック
	private void downloadApp() {
		AlertDialog.Builder dlg;

		String rstr = DownStr;
		if (rstr==null || !rstr.matches("\\d+(\\.\\d+){2,}") || DownFlg==false){
			//最新をチェックできない場合（数字3つ以上のVNoでない返事も含む）
			dlg = new AlertDialog.Builder(this);
			dlg.setTitle( getString(R.string.app_name) +getString(R.string.sr_CyberSignage2) );
			dlg.setMessage(getString(R.string.sr_CyberSignage3));
			dlg.setPositiveButton("OK",
		    	new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
		    			return;
		    		}
		    	}
		    );
	    	dlg.show();
	    	return;
		} else {
			//バージョンのチェック
			if (rstr.equals(oCyber.getPackageInfo().versionName)){
				//最新版
				dlg = new AlertDialog.Builder(this);
				dlg.setTitle( getString(R.string.app_name) +getString(R.string.sr_CyberSignage2) );
				// Equal strings mean the app is current; the server's value is shown as the
				// version number.
				dlg.setMessage(getString(R.string.sr_CyberSignage4) + " VNo：" + rstr);
				dlg.setPositiveButton("OK",
			    	new DialogInterface.OnClickListener() {
			    		public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
			    			return;
			    		}
			    	}
			    );
		    	dlg.show();
		    	return;
			} else {
				// The strings differ, so the first three numeric parts are compared in order and
				// vc becomes true when the server's version is not newer: server 1.4.2 against
				// installed 1.5.0 is decided at the second part, while server 1.4.3 against 1.4.2
				// leaves vc false and goes on to the update offer; parts after the third are
				// ignored.
				String[] stData1 = DownStr.split("\\.");
				String[] stData2 = oCyber.getPackageInfo().versionName.split("\\.");
				Boolean vc=false;
				if (Integer.parseInt(stData1[0])<Integer.parseInt(stData2[0])){
					vc = true;
				} else if (Integer.parseInt(stData1[0])==Integer.parseInt(stData2[0])){
					if (Integer.parseInt(stData1[1])<Integer.parseInt(stData2[1])){
						vc = true;
					} else if (Integer.parseInt(stData1[1])==Integer.parseInt(stData2[1])){
						if (Integer.parseInt(stData1[2])<=Integer.parseInt(stData2[2])){
							vc = true;
						}
					}
				}

				if (vc){
					dlg = new AlertDialog.Builder(this);
					dlg.setTitle( getString(R.string.app_name) +getString(R.string.sr_CyberSignage2) );
					// Shows the installed version, because it is the same as or newer than the
					// server's.
					dlg.setMessage(getString(R.string.sr_CyberSignage4) + " VNo：" + oCyber.getPackageInfo().versionName);
					dlg.setPositiveButton("OK",
				    	new DialogInterface.OnClickListener() {
				    		public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
				    			return;
				    		}
				    	}
				    );
			    	dlg.show();
			    	return;
				}
			}
		}

    	// Reached only when the server's version is newer: the user is offered the update.
    	dlg = new AlertDialog.Builder(this);
    	dlg.setTitle( getString(R.string.app_name) +getString(R.string.sr_CyberSignage2) );
    	dlg.setMessage(getString(R.string.sr_CyberSignage5));
    	dlg.setPositiveButton("OK",
	    	new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int whichButton) {
		    		// When the running package name equals the listed store id the store page is
		    		// opened; any other package name downloads the package from the server folder
		    		// named by DownStr.
		    		if (getPackageName().equals("com.evtavo.cybersignage")) {
	    				Uri uri = Uri.parse("market://details?id=com.evtavo.cybersignage");
	    				Intent intent = new Intent( Intent.ACTION_VIEW, uri );
	    				startActivity(intent);
		    		} else {
						// Here only tofile is used, to remove a previous download; the worker
						// below builds its own copies of these paths.
						final String res = oCyber.getG_svrurl() + getString(R.string.downpath) + "/" +	DownStr + "/" + getString(R.string.downloadapp);
						//インストールファイル保存先
						final String tofile = (oCyber.getG_apppath() + "/appdown" + "/" + getString(R.string.downloadapp));
						Date date = new Date();
						Long ut = date.getTime();
						final String strUrl = res + "?" + ut.toString();

						//ダウンロード用フォルダを作成する
						File objFile = new File( oCyber.getG_apppath() + "/appdown" );
						// mkdir creates only the last folder level, so the app path itself must
						// already exist.
						if(!objFile.exists()){
							objFile.mkdir();
						}

						//前回のインストールファイルを削除する
						Common.deleteFile( new File(tofile) );

						// The offer dialog is closed before the download spinner appears.
						dialog.dismiss();
						// プログレスダイアログを用意する
						waitDialog = new ProgressDialog(ConfigList.this);
						waitDialog.setMessage(getString(R.string.LoginT7));
						waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);	//くるくる回るスタイル
						waitDialog.setCanceledOnTouchOutside(false);
						waitDialog.setCancelable(false);
						waitDialog.show();
						// Stays null while the download runs; the worker replaces it with
						// getwebFile's result before posting the UI step.
						DownFlg=null;
						Runnable runVer = new Runnable() {
							@Override
							public void run() {
								final String res = oCyber.getG_svrurl() + getString(R.string.downpath) + "/" +	DownStr + "/" + getString(R.string.downloadapp);
								//インストールファイル保存先
								final String tofile = (oCyber.getG_apppath() + "/appdown/" + getString(R.string.downloadapp));
								Date date = new Date();
								Long ut = date.getTime();
								// With DownStr "1.5.0" the file is fetched from the download path
								// under "1.5.0/", with the current epoch milliseconds appended as
								// the query.
								String strUrl = res + "?" + ut.toString();
								DownFlg = Common.getwebFile(strUrl,tofile);

								waitDialog.dismiss();
								waitDialog=null;

								//	スレッドからアクティビティに繋ぎ処理に移る
								handler.post(new Runnable(){
									@Override
									public void run() {
										AlertDialog.Builder dlg;
										dlg = new AlertDialog.Builder(ConfigList.this);

										// On success the install needs installs from unknown
										// sources allowed; the secure setting is read with 0 as
										// the default when absent.
										if(DownFlg==true) {
											//不明ソースのチェック
											int result = Settings.Secure.getInt(getContentResolver(),
											                          Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
											// When not allowed, the app settings screen opens
											// instead, and the user must tap the update row again
											// after enabling it.
											if(result==0){
												Intent intent = new Intent();
												intent.setAction(Settings.ACTION_APPLICATION_SETTINGS);
												startActivity(intent);

											} else {
												//インストールファイル保存先
												final String fileName = (oCyber.getG_apppath() + "/appdown/" + getString(R.string.downloadapp));
												//アプリを起動してインストールを行う
												Intent intent = new Intent(Intent.ACTION_VIEW);
												// The file URI with the package MIME type hands the
												// download to the system installer; this screen then
												// returns RESULT_OK and closes.
												intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
												startActivity(intent);
												//App終了時
												setResult(RESULT_OK);
												finish();
											}
										} else {
											//処理失敗
											dlg.setTitle(getString(R.string.app_name) + "ダウンロード");
											// Failure text is written inline rather than taken
											// from resources; it asks the user to check the
											// connection and retry.
											dlg.setMessage("ダウンロードできませんでした。\nインターネットへ接続されているか確認し、再度実行してください。");
											dlg.setPositiveButton("OK",
										    	new DialogInterface.OnClickListener() {
										    		public void onClick(DialogInterface dialog, int whichButton) {
														dialog.dismiss();
														return;
										    		}
										    	}
										    );
										    dlg.show();
										}
									}
								});
							}
						};
						Thread thrVer = new Thread(runVer);
						thrVer.start();
		    		}
	    		return;
	    	}
	    }
    );
    	// Cancel is a neutral button that only closes the offer.
    	dlg.setNeutralButton("CANCEL",
    		new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {
    				dialog.dismiss();
    				return;
    			}
    		}
    	);
    	dlg.show();
  	}

	//キャッシュクリア
	private void chacheDelete(ConfigListStatus item) {
		SharedPreferences pref = null;
		pref = getSharedPreferences("config", MODE_PRIVATE);
		// Flips the stored flag between 1 and 0 and mirrors it on the row; commit writes
		// synchronously, so the value is stored before the list redraws.
		if(pref.getInt("chacheclear",0) == 1){
			//キャッシュクリア済み
			SharedPreferences.Editor e = pref.edit();
		    e.putInt("chacheclear",0);
			e.commit();
			item.setSwitchf(false);
		} else {
			//キャッシュクリア未済
			SharedPreferences.Editor e = pref.edit();
		    e.putInt("chacheclear",1);
			e.commit();
			item.setSwitchf(true);
		}

		//リスト更新設定
		adapter.notifyDataSetChanged();
	}

	//アカウントクリア
	private void authClear(ConfigListStatus item){
		SharedPreferences pref = null;
		pref = getSharedPreferences("config", MODE_PRIVATE);
		// Same toggle pattern as chacheDelete, applied to the "authclear" key.
		if(pref.getInt("authclear",0) == 1){
			//アカウントクリア済み
			SharedPreferences.Editor e = pref.edit();
		    e.putInt("authclear",0);
			e.commit();
			item.setSwitchf(false);
		} else {
			//アカウントクリア未済
			SharedPreferences.Editor e = pref.edit();
		    e.putInt("authclear",1);
			e.commit();
			item.setSwitchf(true);
		}

		//リスト更新設定
		adapter.notifyDataSetChanged();
	}
}
