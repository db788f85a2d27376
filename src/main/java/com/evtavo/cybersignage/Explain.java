/*
 * Shows a help page in a WebView and lets the user suppress it. When the device is online, the
 * page is loaded from the server address held by CyberInfo, with the default locale added as a
 * query parameter. When it is offline, a bundled error string is shown instead. The checkbox is
 * read only when the close button is pressed; if it is checked, init=1 is stored in the private
 * "config" preferences before the activity finishes.
 */
package com.evtavo.cybersignage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;

import java.util.Locale;

public class Explain extends Activity {
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explain);
		// 下のアクティビティと同じ向きにする
		setRequestedOrientation( android.content.pm.ActivityInfo.SCREEN_ORIENTATION_BEHIND);
		// 初期化
		WebView wv = (WebView) this.findViewById(R.id.webView1);
		// Declared final so the anonymous click listener below can read it.
		final CheckBox chkbox = (CheckBox) findViewById(R.id.check);

		boolean netup;
		// Checked once at creation, so a connection that comes up later does not reload the page.
		netup = NetworkManager.isOnline(getApplicationContext());

		if (netup) {
		// Webビューのクライアントをセット
			CyberInfo oCyber = CyberInfo.getInstance();
			wv.setWebViewClient(new WebViewClient());
			wv.getSettings().setJavaScriptEnabled(true);
			wv.getSettings().setPluginState(WebSettings.PluginState.ON);
			// ファイルアクセスを許可
			wv.getSettings().setAllowFileAccess(true);
			//キャッシュ利用不可
			wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// JavaScriptのalert()でダイアログを表示するためのクライアントをセット
			wv.setWebChromeClient(new WebChromeClient());
		// ページのロード開始URLを指定
			if (!getString(R.string.app_name).equals("CYBERSignage")) {
				// Builds whose app_name differs from the literal above also send it as oem. For
				// example, with locale en_US the URL is the server URL + explainaddr +
				// "?oem=<app_name>&lang=en_US".
				wv.loadUrl(oCyber.getG_svrurl()+getString(R.string.explainaddr)+"?oem="+getString(R.string.app_name)+"&lang="+Locale.getDefault().toString());
			} else {
				wv.loadUrl(oCyber.getG_svrurl()+getString(R.string.explainaddr)+"?lang="+Locale.getDefault().toString());
			}
		} else {
			// The base URL about:blank lets the error HTML render with no network or file origin.
			wv.loadDataWithBaseURL("about:blank",getString(R.string.ExplainErr1), "text/html", "UTF-8",null);
		}
		// 閉じるボタン
		Button close = (Button) this.findViewById(R.id.close);
		// クリック
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { // クリック時処理
				// When the box is unchecked, any init value stored earlier is left as it is.
				if (chkbox.isChecked()) {
					SharedPreferences pref = getSharedPreferences("config",MODE_PRIVATE);
					SharedPreferences.Editor e = pref.edit();
					e.putInt("init", 1);
					// commit writes synchronously, so the value is saved before finish runs.
					e.commit();
				}
				finish();
			}
		});

	}

}
