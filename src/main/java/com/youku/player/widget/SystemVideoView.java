/*
 * Takes the video size from the player's size callback and hands it to VideoView as mMeasured*,
 * then requests a layout so that onMeasure fits the view to the video's aspect ratio.
 */
package com.youku.player.widget;

import android.content.Context;

import com.youku.player.base.logger.LG;
import com.youku.player.player.BasePlayer;

/**
 * 系统播放器（android.media.MediaPlayer）的画面，按视频比例显示。
 */
public class SystemVideoView extends VideoView implements BasePlayer.OnVideoSizeChangedListener {
	private static final String TAG = SystemVideoView.class.getSimpleName();

	private int mVideoWidth = 0;
	private int mVideoHeight = 0;

	public SystemVideoView(Context context) {
		super(context);
	}

	@Override
	public void onVideoSizeChanged(BasePlayer mp, int width, int height) {
		LG.d(TAG, "onVideoSizeChanged, width:" + width + ", height:" + height);
		mVideoWidth = width;
		mVideoHeight = height;
		updateDisplayParams();
	}

	@Override
	protected void updateDisplayParams() {
		// Skipped until both sizes are positive, so an early 0x0 report keeps the default
		// measuring.
		if ((mVideoWidth > 0) && (mVideoHeight > 0)) {
			mMeasuredWidth = mVideoWidth;
			mMeasuredHeight = mVideoHeight;
			// Posted so that the layout request runs on the view's UI thread, whichever thread the
			// callback came from.
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}
}
