/*
 * White, horizontally centered TextView. doPlayerShowSubtitleAction posts setText to the view's UI
 * thread, so any thread can call it.
 */
package com.youku.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 字幕显示。
 */
public class SubtitleView extends TextView {

	public SubtitleView(Context context) {
		super(context);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public void doPlayerShowSubtitleAction(final String subtitle) {
		post(new Runnable() {
			@Override
			public void run() {
				setText(subtitle);
			}
		});
	}
}
