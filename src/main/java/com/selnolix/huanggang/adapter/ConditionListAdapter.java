/*
 * Shows a fixed array of strings in a list, one row per entry. Each row inflates item_condition
 * and puts the string in its text view, and the position doubles as the item id.
 */
package com.selnolix.huanggang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnolix.huanggang.R;

/**
 * 弹出的条件列表 (学段, 年级)
 */
public class ConditionListAdapter extends BaseAdapter {
	private Context mContext;
	private String[] mData;

	public ConditionListAdapter(Context context, String[] data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.length;
	}

	@Override
	public Object getItem(int position) {
		return mData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and a new one is inflated only when none is offered. The text
		// is set on both paths, so a reused row never keeps its old label.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_condition, null);
		}
		((TextView) convertView.findViewById(R.id.text)).setText(mData[position]);
		return convertView;
	}
}
