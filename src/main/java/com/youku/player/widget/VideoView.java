/*
 * Subclasses set mMeasuredWidth and mMeasuredHeight in updateDisplayParams, and onMeasure then
 * fits that ratio inside the space offered. setLayoutSize stores the container size and triggers
 * the same recalculation.
 */
package com.youku.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 播放画面的基类：记录容器尺寸（mLayout*）与画面尺寸（mMeasured*），按画面比例测量自身。
 */
public class VideoView extends SurfaceView {

	protected int mLayoutWidth;
	protected int mLayoutHeight;
	protected int mMeasuredWidth;
	protected int mMeasuredHeight;

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoView(Context context) {
		super(context);
	}

	/**
	 * 设置容器尺寸，并重新计算画面尺寸。
	 */
	public void setLayoutSize(int width, int height) {
		mLayoutWidth = width;
		mLayoutHeight = height;
		updateDisplayParams();
	}

	/**
	 * 由子类根据视频尺寸与容器尺寸计算 mMeasuredWidth / mMeasuredHeight。
	 */
	protected void updateDisplayParams() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without a known video size, this falls back to SurfaceView's own measuring.
		if ((mMeasuredWidth <= 0) || (mMeasuredHeight <= 0)) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Cross-multiplying compares aspect ratios without division. For a 1920x1080 video in
		// 1000x1000, 1000*1080 is less than 1000*1920, so the width stays 1000 and the height
		// becomes 1000*1080/1920 = 562.
		if (width * mMeasuredHeight > height * mMeasuredWidth) {
			width = height * mMeasuredWidth / mMeasuredHeight;
		} else {
			height = width * mMeasuredHeight / mMeasuredWidth;
		}
		setMeasuredDimension(width, height);
	}
}
