/*
 * Full-screen player: onCreate shows a logo, then plays the schedule INI named in CyberInfo. Two
 * handler loops drive it. sync starts a BackgroundTask each minute, which imports materials from a
 * folder holding cs_data/download.ini or else downloads from the server, and on finish replays the
 * schedule if it changed. tick runs each second, rotating area items by their display time and
 * returning from a linked content to content 1. play parses the INI into d_contents, d_contarea
 * and d_contsyo arrays, and showContents builds one scaled view per area, which showItem fills
 * with video, web, image or scrolling text.
 */
package com.evtavo.cybersignage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * プレイヤー画面（スケジュールの再生と、サーバー・フォルダからの素材取り込み）
 */
public class CyberSignage extends Activity {
	public static int dbugflg = 0;
	final Handler mHandler = new Handler();
	CyberInfo oCyber = CyberInfo.getInstance();
	Control ctl;
	private FrameLayout screen;
	private TextView tvDown;
	// 再生中のスケジュール
	d_contents[] contents;
	/**
	 * 1-based number of the content on screen; showContents sets it and every lookup uses contno -
	 * 1.
	 */
	int contno = 0;
	FrameLayout[] areas;
	/**
	 * Wall-clock time in ms at which a linked content gives way to content 1; tick checks it.
	 */
	private long linkend;
	/**
	 * Schedule last passed to play, compared in onPostExecute so an unchanged schedule does not
	 * restart playback.
	 */
	private HashMap<String, HashMap<String, String>> playini;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Watch.cspid = android.os.Process.myPid();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		String direction = getIntent().getStringExtra(Intent.EXTRA_TEXT);
		// Orientation comes from the launching intent: "1" is portrait, "2" is landscape, and
		// anything else leaves it as it is.
		if ("1".equals(direction)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if ("2".equals(direction)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		oCyber.setStop(0);
		ctl = new Control(this);
		screen = new FrameLayout(this);
		tvDown = new TextView(this);
		tvDown.setTextColor(Color.WHITE);
		tvDown.setBackgroundColor(0x80000000);
		tvDown.setVisibility(View.GONE);
		screen.addView(tvDown, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM));
		setContentView(screen);
		showLogo();
		// When Control_start returns true the schedule is only recorded, not played, so the logo
		// stays until a sync reads a schedule that differs from it.
		if (ctl.Control_start()) {
			// 本日のスケジュールが届くまでロゴを表示
			playini = readSchedule();
		} else {
			play(readSchedule());
		}
		// sync runs at once and tick first runs after one second; both reschedule themselves until
		// onDestroy removes them.
		mHandler.post(sync);
		mHandler.postDelayed(tick, 1000);
	}

	/**
	 * 同期を起動時と1分ごとに実行
	 */
	private final Runnable sync = new Runnable() {
		public void run() {
			new BackgroundTask().execute();
			mHandler.postDelayed(this, 60000);
		}
	};

	public class BackgroundTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
			// Import from the chosen folder takes precedence over server download; the sizes are
			// reset so the progress percentage starts from zero.
			oCyber.setSimport(FolderSelect.getFolder());
			if (new File(oCyber.getSimport() + "/cs_data/download.ini").exists()) {
				oCyber.setSsize(0.0);
				oCyber.setNsize(0.0);
				if (ctl.SetFileCopy(today)) {
					ctl.ContensChangeC();
				}
			} else if (ctl.SetFileDownload_Chk()) {
				oCyber.setSsize(0.0);
				oCyber.setNsize(0.0);
				if (ctl.SetFileDownload(today, this)) {
					// The files on screen are handed to Control before ContensChange runs.
					ctl.playpath = playingFiles();
					ctl.ContensChange();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			// Percent done is nsize over ssize rounded down, e.g. 50 of 200 gives 25%.
			mHandler.post(new Runnable() {
				public void run() {
					int per = (int) Math.floor(oCyber.getNsize() * 100 / oCyber.getSsize());
					tvDown.setText(getString(R.string.sr_CyberSignage1) + " " + per + "%");
					tvDown.setVisibility(View.VISIBLE);
				}
			});
		}

		@Override
		protected void onPostExecute(Void result) {
			tvDown.setVisibility(View.GONE);
			HashMap<String, HashMap<String, String>> ini = readSchedule();
			// Playback restarts only for a readable schedule that differs from the one playing,
			// since HashMap equality compares all sections and keys.
			if (ini != null && !ini.equals(playini)) {
				play(ini);
			}
		}
	}

	private HashMap<String, HashMap<String, String>> readSchedule() {
		try {
			return Common.readIniHM(oCyber.getInif(), "");
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * ロゴ表示
	 */
	private void showLogo() {
		LinearLayout ll = new LinearLayout(this);
		ll.setGravity(Gravity.CENTER);
		ll.setBackgroundColor(Color.WHITE);
		Bitmap image = null;
		if (oCyber.getG_playerlogo() > 0) {
			try {
				image = BitmapFactory.decodeStream(getAssets().open("playerlogo/logo"
						+ oCyber.getG_playerlogo().toString() + ".png"));
			} catch (IOException ex) {
			}
		}
		if (image == null) {
			image = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
		}
		ImageView logo = new ImageView(this);
		logo.setImageBitmap(image);
		ll.addView(logo, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				(int) (40 * getResources().getDisplayMetrics().scaledDensity)));
		setStage(ll);
	}

	private void setStage(View v) {
		// Removes every child except the last, the progress label added in onCreate, and puts the
		// new view at index 0 so the label stays on top.
		screen.removeViews(0, screen.getChildCount() - 1);
		screen.addView(v, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * dsctl.iniの内容を読み込み、コンテンツ1を再生する
	 */
	void play(HashMap<String, HashMap<String, String>> ini) {
		playini = ini;
		if (playini == null) {
			return;
		}
		String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
		try {
			// Section names follow a numbering: SCHEDULE gives the count, CONTAREAi describes
			// content i, and CONTSYOi-j lists the items of its area j; with IDX_CNT=2 the contents
			// are read from CONTAREA1 and CONTAREA2.
			contents = new d_contents[num(playini.get("SCHEDULE"), "IDX_CNT")];
			for (int i = 1; i <= contents.length; i++) {
				HashMap<String, String> ca = playini.get("CONTAREA" + i);
				d_contents c = new d_contents();
				c.bgdeco = str(ca, "BGDECO");
				c.dbcol = str(ca, "DBCOL");
				c.dwidth = Double.parseDouble(ca.get("DWIDTH"));
				c.dheight = Double.parseDouble(ca.get("DHEIGHT"));
				c.idx_cnt = num(ca, "IDX_CNT");
				c.contarea = new d_contarea[c.idx_cnt];
				for (int j = 1; j <= c.idx_cnt; j++) {
					d_contarea a = new d_contarea();
					a.kbn = num(ca, "KBN" + j);
					a.left = num(ca, "LEFT" + j);
					a.top = num(ca, "TOP" + j);
					a.width = num(ca, "WIDTH" + j);
					a.height = num(ca, "HEIGHT" + j);
					HashMap<String, String> cs = playini.get("CONTSYO" + i + "-" + j);
					ArrayList<d_contsyo> items = new ArrayList<d_contsyo>();
					for (int k = 1; cs != null && k <= num(cs, "IDX_CNT"); k++) {
						// 有効期限切れは表示しない
						String kigen = str(cs, "KIGEN" + k);
						// KIGEN is compared as a yyyyMMdd string, so an item expiring 20260301
						// shows through that day and is dropped from the next.
						if (!kigen.equals("") && kigen.compareTo(today) < 0) {
							continue;
						}
						d_contsyo s = new d_contsyo();
						s.fptn = str(cs, "FPTN" + k);
						s.owner = str(cs, "OWNER" + k);
						s.fpath = str(cs, "FPATH" + k);
						s.filenm = str(cs, "FILENM" + k);
						s.telop = str(cs, "TELOP" + k);
						s.dsphms = hms(str(cs, "DSPHMS" + k));
						s.linkcontcd = num(cs, "LINKCONTCD" + k);
						s.linkhms = hms(str(cs, "LINKHMS" + k));
						s.linktype = num(cs, "LINKTYPE" + k);
						items.add(s);
					}
					a.contsyo = items.toArray(new d_contsyo[0]);
					// idx_cnt is the count after expired items are dropped, not the INI value.
					a.idx_cnt = a.contsyo.length;
					c.contarea[j - 1] = a;
				}
				contents[i - 1] = c;
			}
		} catch (Exception e) {
			e.printStackTrace();
			contents = null;
			return;
		}
		showContents(1);
	}

	private static String str(HashMap<String, String> map, String key) {
		String s = map.get(key);
		return s == null ? "" : s;
	}

	private static int num(HashMap<String, String> map, String key) {
		String s = str(map, key);
		// Missing or empty values read as 0; non-numeric text throws NumberFormatException, which
		// play catches.
		return s.equals("") ? 0 : Integer.parseInt(s);
	}

	/**
	 * hhmmss をミリ秒に変換
	 */
	private static long hms(String s) {
		// Strings shorter than six characters mean 0 ms; "013005" gives (1*3600 + 30*60 + 5) *
		// 1000 = 5405000.
		if (s.length() < 6) {
			return 0;
		}
		return (Long.parseLong(s.substring(0, 2)) * 3600 + Long.parseLong(s.substring(2, 4)) * 60
				+ Long.parseLong(s.substring(4, 6))) * 1000;
	}

	/**
	 * コンテンツを表示する（背景装飾と各エリア）
	 */
	void showContents(int no) {
		contno = no;
		d_contents c = contents[no - 1];
		FrameLayout stage = new FrameLayout(this);
		stage.setBackgroundColor(Color.BLACK);
		if (!c.bgdeco.equals("")) {
			ImageView bg = new ImageView(this);
			bg.setScaleType(ImageView.ScaleType.FIT_XY);
			bg.setImageBitmap(BitmapFactory.decodeFile(swapNew(oCyber.getG_apppath() + "/contents/deco/" + c.bgdeco)));
			stage.addView(bg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Area coordinates are in the content's design size; with a 1920-pixel screen and DWIDTH
		// 960 the factor is 2, so LEFT 100 becomes a 200-pixel margin.
		double sx = dm.widthPixels / c.dwidth;
		double sy = dm.heightPixels / c.dheight;
		areas = new FrameLayout[c.contarea.length];
		for (int j = 0; j < c.contarea.length; j++) {
			final d_contarea a = c.contarea[j];
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (a.width * sx), (int) (a.height * sy),
					Gravity.LEFT | Gravity.TOP);
			lp.leftMargin = (int) (a.left * sx);
			lp.topMargin = (int) (a.top * sy);
			areas[j] = new FrameLayout(this);
			areas[j].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					link(a);
				}
			});
			stage.addView(areas[j], lp);
			a.idx_pt = 0;
			showItem(j);
		}
		setStage(stage);
	}

	/**
	 * リンク先コンテンツをLINKHMSの間表示する
	 */
	void link(d_contarea a) {
		if (a.contsyo.length == 0) {
			return;
		}
		d_contsyo s = a.contsyo[a.idx_pt];
		// Only link codes naming an existing content, 1 to contents.length, switch the screen;
		// others are ignored.
		if (s.linkcontcd > 0 && s.linkcontcd <= contents.length) {
			linkend = System.currentTimeMillis() + s.linkhms;
			showContents(s.linkcontcd);
		}
	}

	/**
	 * 素材の保存場所（Controlのfptnの規則）
	 */
	String filePath(d_contsyo s) {
		String fstr;
		// fptn 2 maps to quick, 1 to the owner folder o<owner>, 101 and 102 to telop, and anything
		// else to the contents root.
		if (s.fptn.equals("2")) {
			fstr = "quick/";
		} else if (s.fptn.equals("1")) {
			fstr = "o" + s.owner + "/";
		} else if (s.fptn.equals("101") || s.fptn.equals("102")) {
			fstr = "telop/";
		} else {
			fstr = "";
		}
		return new File(oCyber.getG_apppath() + "/contents/" + fstr + s.fpath + "/" + s.filenm).getPath();
	}

	/**
	 * 差し替えファイル(.new)があれば置き換える
	 */
	private String swapNew(String path) {
		// A waiting .new file replaces the current one just before the path is used, so updates
		// take effect when the file is next displayed.
		if (new File(path + ".new").exists()) {
			Common.deleteFile(new File(path));
			Common.moveFile(path + ".new", path);
		}
		return path;
	}

	/**
	 * 表示中のファイル一覧
	 */
	String[] playingFiles() {
		ArrayList<String> list = new ArrayList<String>();
		if (contents != null) {
			d_contents c = contents[contno - 1];
			if (!c.bgdeco.equals("")) {
				list.add(new File(oCyber.getG_apppath() + "/contents/deco/" + c.bgdeco).getPath());
			}
			for (d_contarea a : c.contarea) {
				if (a.contsyo.length > 0 && !a.contsyo[a.idx_pt].filenm.equals("")) {
					list.add(filePath(a.contsyo[a.idx_pt]));
				}
			}
		}
		return list.toArray(new String[0]);
	}

	/**
	 * エリアの現在の素材を表示する
	 */
	private void showItem(int j) {
		d_contarea a = contents[contno - 1].contarea[j];
		FrameLayout box = areas[j];
		box.removeAllViews();
		// strtime marks when the item appeared; tick measures display time from it.
		a.strtime = new Date();
		if (a.contsyo.length == 0) {
			return;
		}
		d_contsyo s = a.contsyo[a.idx_pt];
		View v;
		if (s.filenm.equals("")) {
			// テロップ文字を流す
			TextView tv = new TextView(this);
			tv.setText(s.telop);
			tv.setSingleLine();
			// Text height is 60% of the area height, and the animation moves the text from the
			// area's right edge to past its left edge every 10 seconds, repeating.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, box.getLayoutParams().height * 0.6f);
			if (!contents[contno - 1].dbcol.equals("")) {
				tv.setTextColor(Color.parseColor(contents[contno - 1].dbcol));
			}
			TranslateAnimation run = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f,
					Animation.RELATIVE_TO_PARENT, -1f, 0, 0, 0, 0);
			run.setDuration(10000);
			run.setRepeatCount(Animation.INFINITE);
			tv.startAnimation(run);
			v = tv;
		} else {
			String path = swapNew(filePath(s));
			// The extension after the last dot, lower-cased, chooses the view; anything that is
			// not video or web is decoded as an image.
			String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
			if (ext.equals("mp4") || ext.equals("3gp") || ext.equals("webm") || ext.equals("mkv")) {
				VideoView vv = new VideoView(this);
				vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						mp.setLooping(true);
					}
				});
				vv.setVideoPath(path);
				vv.start();
				v = vv;
			} else if (ext.equals("html") || ext.equals("htm") || ext.equals("zip")) {
				WebView wv = new WebView(this);
				wv.getSettings().setJavaScriptEnabled(true);
				if (ext.equals("zip")) {
					// A zip item is shown through data/index.html in the zip file's own folder.
					path = new File(path).getParent() + "/data/index.html";
				}
				wv.loadUrl("file://" + path);
				v = wv;
			} else {
				ImageView iv = new ImageView(this);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				iv.setImageBitmap(BitmapFactory.decodeFile(path));
				v = iv;
			}
		}
		box.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 表示時間を過ぎたエリアは次の素材へ、リンク表示の終了でコンテンツ1へ
	 */
	private final Runnable tick = new Runnable() {
		public void run() {
			if (contents != null) {
				long now = System.currentTimeMillis();
				// Once linkend passes on a content other than 1, content 1 is shown again, and the
				// loop below then works on content 1.
				if (contno != 1 && now >= linkend) {
					showContents(1);
				}
				d_contarea[] ca = contents[contno - 1].contarea;
				for (int j = 0; j < ca.length; j++) {
					// Only areas with more than one item rotate, each after its current item's
					// DSPHMS; e.g. with three items idx_pt runs 0, 1, 2, 0.
					if (ca[j].contsyo.length > 1 && now - ca[j].strtime.getTime() >= ca[j].contsyo[ca[j].idx_pt].dsphms) {
						ca[j].idx_pt = (ca[j].idx_pt + 1) % ca[j].contsyo.length;
						showItem(j);
					}
				}
			}
			mHandler.postDelayed(this, 1000);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back stops the player through CyberInfo and returns RESULT_OK to the caller.
			oCyber.setStop(1);
			setResult(RESULT_OK);
			finish();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			SettingOfFolderForSavingImageUtil.openDialog(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		// Clears both loops so sync and tick stop with the activity.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
