/*
 * A single-line text view that scrolls its text endlessly while a caller-set flag says it has
 * focus, because the marquee runs only while isFocused reports true.
 */
package com.selnolix.huanggang.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯标题: 所在的列表项获得焦点时滚动显示 (setFocuesd)
 */
public class MarqueeTextView extends TextView {
	private boolean mFocused = false;

	public MarqueeTextView(Context context) {
		this(context, null);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee without limit.
		setMarqueeRepeatLimit(-1);
	}

	public void setFocuesd(boolean focused) {
		mFocused = focused;
	}

	@Override
	public boolean isFocused() {
		// Reports the flag set through setFocuesd instead of real input focus, so scrolling starts
		// and stops when the caller says.
		return mFocused;
	}
}
