/*
 * Array adapter for list rows of SerialListStatus or a subclass, filling the toptext and
 * bottomtext views of the given layout from each row's screen name and text.
 */
package com.evtavo.cybersignage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 端末一覧の行を表示する
 */
public class SerialListAdapter<T extends SerialListStatus> extends ArrayAdapter<T> {
	private final int resource;

	public SerialListAdapter(Context context, int resource, List<T> items) {
		super(context, resource, items);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused; a new one is inflated without attaching it to parent, since
		// the ListView adds it.
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		T item = getItem(position);
		((TextView) v.findViewById(R.id.toptext)).setText(item.getScreenName());
		((TextView) v.findViewById(R.id.bottomtext)).setText(item.getText());
		return v;
	}
}
