/*
 * ImageView for the pause ad. The image is only scaled down, to fit, and keeps its proportions.
 * setPauseAdvertParams caps its size at the video's size, and closing clears the bitmap.
 */
package com.youku.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.youku.player.entity.PauseAdvertShowParams;

/**
 * 暂停广告：暂停时显示广告图片，继续播放时关闭。
 */
public class PauseAdvertView extends ImageView {

	public PauseAdvertView(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_INSIDE);
		setAdjustViewBounds(true);
	}

	/**
	 * 广告图片不超过画面尺寸。
	 */
	public void setPauseAdvertParams(PauseAdvertShowParams showParams, int videoWidth, int videoHeight) {
		// Zero or negative sizes leave the previous limits in place.
		if ((videoWidth > 0) && (videoHeight > 0)) {
			setMaxWidth(videoWidth);
			setMaxHeight(videoHeight);
		}
	}

	public void setPauseAdvertImage(Bitmap bitmap) {
		setImageBitmap(bitmap);
	}

	public void closePauseAdvert() {
		setImageBitmap(null);
	}
}
