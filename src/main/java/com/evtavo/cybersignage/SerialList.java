/*
 * Shows a list of serial keys fetched from the server and registers the one the user picks.
 * onCreate starts a worker thread that runs setSerialData, which posts the intent parameters to
 * the server, fills list from the JSON reply, then hands the adapter to the UI thread through
 * mHandler. A row click stores that row's key in selectItem, asks for confirmation, and on OK runs
 * Common.registSerial on another thread. Worker threads show their dialogs by posting to mHandler,
 * and a successful registration returns RESULT_OK and finishes.
 */
package com.evtavo.cybersignage;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SerialList extends ListActivity {

	private	   ProgressDialog waitDialog;
	/**
	 * Filled on the setSerialData thread before the adapter is posted; the clicked row's position
	 * indexes into it in onListItemClick.
	 */
	private ArrayList<SerialListStatus> list = null;
	private SerialListAdapter adapter = null;
	private CyberInfo oCyber = CyberInfo.getInstance();
	/**
	 * Serial key of the clicked row; the registration thread reads it, so it is set before that
	 * thread starts.
	 */
	private String selectItem = null;
	private String SerialErrMsg = null;

	/**
	 * Built while the activity is constructed on the UI thread, so Runnables posted to it run
	 * there, where dialogs and the adapter are handled.
	 */
	final Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seriallist);
		list = new ArrayList<SerialListStatus>();

		this.getListView().setScrollingCacheEnabled(false);

		// The server fetch runs on its own thread so the screen is not blocked while waiting for
		// the reply.
		new Thread(new Runnable() {
			public void run() {
				setSerialData();
			}
		}).start();

	}

	@Override
	protected void onListItemClick(ListView list, View v, int position, long id) {
		super.onListItemClick(list, v, position, id);
		// The text field holds the serial key sent for registration; the screen name is only shown
		// in the dialog.
		selectItem = this.list.get(position).getText();
		// 登録確認ダイアログを表示する
		AlertDialog.Builder dlg = new AlertDialog.Builder(SerialList.this);
		dlg.setTitle(getString(R.string.sr_SerialList3));
		dlg.setMessage(getString(R.string.sr_SerialList4) + ":" + this.list.get(position).getScreenName() + "\n" +
				getString(R.string.sr_SerialList5));
		dlg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Cancelが押された時の処理
			}
		});
		dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The spinner is shown before the thread starts and is dismissed by that thread
				// after it has posted its result dialog.
				waitDialog = new ProgressDialog(SerialList.this);
				waitDialog.setMessage(getString(R.string.LoginT7));
				waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				waitDialog.setCanceledOnTouchOutside(false);
				waitDialog.show();
				Runnable run = new Runnable(){
					public void run() {
						// ネットワークの接続を行う
						SerialErrMsg = Common.registSerial(getApplicationContext(), selectItem);

						// A null or empty message means success; any other text is shown to the
						// user as the error.
						if (SerialErrMsg != null && !SerialErrMsg.equals("")) {
							mHandler.post(new Runnable() {
								public void run() {
									AlertDialog.Builder dlg = new AlertDialog.Builder(SerialList.this);
									dlg.setTitle(getString(R.string.errmsg));
									dlg.setMessage(SerialErrMsg);
									dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											// OKが押された時の処理
										}
									});
									dlg.show();
								}
							});
						} else {
							mHandler.post(new Runnable() {
								public void run() {
									AlertDialog.Builder dlg = new AlertDialog.Builder(SerialList.this);
									dlg.setTitle(getString(R.string.SerialT1));
									dlg.setMessage(getString(R.string.SerialMsg1));
									// Not cancelable, so the only way out is OK, which reports
									// RESULT_OK to the caller and closes this list.
									dlg.setCancelable(false);
									dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											// OKが押された時の処理
											setResult(RESULT_OK);
											finish();
										}
									});
									dlg.show();
								}
							});
						}
						// ダイアログを閉じる
						waitDialog.dismiss();
						waitDialog = null;
					}
				};
				Thread thr = new Thread(run);
				thr.start();
			}
		});
		dlg.show();
	}

	private void setSerialData() {
		// param needs at least four colon-separated fields, e.g. "x:3:own1:105" gives level=3,
		// owner=own1, tencd=105; field 0 is ignored, and fewer fields throw
		// ArrayIndexOutOfBoundsException on this thread.
		String[] stData = getIntent().getStringExtra("param").split(":");
		// パラメータを設定する
		String postparam = "kisyu=2&level=" + stData[1] + "&owner="
				+ stData[2] + "&tencd=" + stData[3];
		String url = oCyber.getG_svrurls() + "tenmei.php";
		// ＷＥＢでＨＴＴＰ-ＰＯＳＴで取得する
		String rstr = Common.postwebData(url, postparam);
		// 取得した値を解析する
		if (null != rstr && !rstr.equals("")) {
			// JSONを解析する
			JSONObject o = null;
			// Any missing "items", "name" or "serialkey" key lands in the catch, which shows an
			// error, finishing at its OK, without setting an adapter.
			try {
				o = new JSONObject(rstr);
				JSONArray bObj = o.getJSONArray ("items");
				int count = bObj.length();
				for (int i=0; i<count; i++) {
					JSONObject mObj = bObj.getJSONObject(i);
					SerialListStatus item1 = new SerialListStatus();
					// cid is the item's index in the reply, so it matches its position in list.
					item1.setCid(i);
					item1.setScreenName(mObj.getString("name"));
					item1.setText(mObj.getString("serialkey"));
					list.add(item1);
				}
			} catch (JSONException e) {
				mHandler.post(new Runnable() {
					public void run() {
						AlertDialog.Builder dlg = new AlertDialog.Builder(SerialList.this);
						dlg.setTitle(getString(R.string.errmsg));
						dlg.setMessage(getString(R.string.sr_SerialList6));
						dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// OKが押された時の処理
								finish();
							}
						});
						dlg.show();
					}
				});

				// The activity finishes when the error dialog's OK is pressed.
				return;
			}
		} else {
			// Webサーバーからデータ取得出来なかったエラー
			mHandler.post(new Runnable() {
				public void run() {
					AlertDialog.Builder dlg = new AlertDialog.Builder(SerialList.this);
					dlg.setTitle(getString(R.string.errmsg));
					dlg.setMessage(getString(R.string.sr_SerialList6));
					dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// OKが押された時の処理
						}
					});
					dlg.show();
				}
			});
		}
		// Adapterにセットする
		adapter = new SerialListAdapter(SerialList.this, R.layout.seriallist_row, list);
		// setListAdapter has to run on the UI thread, so it is posted; list is not changed after
		// this point.
		mHandler.post(new Runnable() {
			public void run() {
				setListAdapter(adapter);
			}
		});
	}

}
