/*
 * List row with a toggle state and an image type added; ConfigListAdapter draws a switch only when
 * imageType is "toggle", and the empty default keeps that check off null.
 */
package com.evtavo.cybersignage;

/**
 * 設定一覧の1行
 */
public class ConfigListStatus extends SerialListStatus {
	private boolean eventf;
	private String imageType = "";
	private boolean switchf;

	public void setEventf(boolean eventf) {
		this.eventf = eventf;
	}
	public String getImageType() {
		return imageType;
	}
	public void setImageType(String imageType) {
		this.imageType = imageType;
	}
	public boolean getSwitchf() {
		return switchf;
	}
	public void setSwitchf(boolean switchf) {
		this.switchf = switchf;
	}
}
