/*
 * Adds a right-hand image to SerialListAdapter rows: a switch drawn on or off from the row's
 * switchf when its image type is "toggle".
 */
package com.evtavo.cybersignage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 設定一覧の行を表示する（toggle行はON/OFFを表示）
 */
public class ConfigListAdapter extends SerialListAdapter<ConfigListStatus> {

	public ConfigListAdapter(Context context, int resource, List<ConfigListStatus> items) {
		super(context, resource, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		ConfigListStatus item = getItem(position);
		ImageView iv = (ImageView) v.findViewById(R.id.ar_right);
		if (item.getImageType().equals("toggle")) {
			iv.setImageResource(item.getSwitchf() ? R.drawable.switch_on : R.drawable.switch_off);
		} else {
			// Cleared for other rows because a recycled view may still show a switch from an
			// earlier row.
			iv.setImageDrawable(null);
		}
		return v;
	}
}
