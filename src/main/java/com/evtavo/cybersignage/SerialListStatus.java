/*
 * Plain holder for one list row: an integer cid plus the screen name and text that
 * SerialListAdapter shows on the row's two lines.
 */
package com.evtavo.cybersignage;

/**
 * 端末一覧の1行（端末名とシリアルキー）
 */
public class SerialListStatus {
	private int cid;
	private String screenName;
	private String text;

	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public String getScreenName() {
		return screenName;
	}
	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
}
