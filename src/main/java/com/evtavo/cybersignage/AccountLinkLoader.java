/*
 * Fetches a URL on a background thread through Common.Get_SetInfo and parses the body as JSON,
 * yielding null when the request fails or the text is not JSON. The delivered result is cached, so
 * restarting the loader replays it instead of requesting again.
 */
package com.evtavo.cybersignage;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * アカウント作成可否をサーバーに問い合わせる（取得できない場合はnull）
 */
public class AccountLinkLoader extends AsyncTaskLoader<JSONObject> {
	private final String url;
	private JSONObject result;
	private boolean loaded = false;

	public AccountLinkLoader(Context context, String url) {
		super(context);
		this.url = url;
	}

	@Override
	public JSONObject loadInBackground() {
		String rstr = Common.Get_SetInfo(url);
		if (rstr == null) {
			return null;
		}
		try {
			return new JSONObject(rstr);
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public void deliverResult(JSONObject data) {
		result = data;
		loaded = true;
		super.deliverResult(data);
	}

	@Override
	protected void onStartLoading() {
		// 再開時は取得済みの結果を渡し、読み直さない
		if (loaded) {
			deliverResult(result);
		} else {
			forceLoad();
		}
	}
}
