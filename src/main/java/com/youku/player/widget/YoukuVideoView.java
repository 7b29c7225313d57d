/*
 * Implements a surface view that paints decoded video frames, supplied as bitmaps, into a buffer
 * sized to fit the video inside the layout size held by VideoView. onVideoSizeChanged reads the
 * size from the player and calls updateDisplayParams. That method stores the aspect ratio and
 * calls updateLogicVideoSize, which snaps the fitted size to 32-pixel width and 16-pixel height
 * steps and sets it as the holder's fixed size. onRenderVideoFrame keeps the last bitmap it drew,
 * so each resize can repaint that frame at once.
 */
package com.youku.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.youku.player.base.logger.LG;
import com.youku.player.player.BasePlayer;

public final class YoukuVideoView extends VideoView implements BasePlayer.OnVideoSizeChangedListener, BasePlayer.OnRenderVideoFrameLisener {
	private static final String TAG = YoukuVideoView.class.getSimpleName();

	// 画面尺寸对齐的步长
	private static final int STRIDE_ALIGN_WIDTH = 32;
	/**
	 * Widths are snapped to multiples of 32, heights to multiples of 16.
	 */
	private static final int STRIDE_ALIGN_HEIGHT = 16;
	
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Video width divided by height; it stays 0 until both dimensions are positive.
	 */
	private double mVideoAspectRatio = 0.00f;
	private Bitmap mBitmap;
	private Rect mRect;
	
	public YoukuVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context);
	}
	
	public YoukuVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}
	
	public YoukuVideoView(Context context) {
		super(context);
		
		init(context);
	}
	
	private void init(Context context) {
		mVideoWidth = 0;
		mVideoHeight = 0;
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		// The cached holder is used both for setFixedSize and for locking canvases.
		mSurfaceHolder = getHolder();
	}
	
	private boolean updateLogicVideoSize() {
		boolean isChanged = false;
		LG.d(TAG, "updateLogicVideoSize");
		// This ratio belongs to the layout area, not to the video.
		final double videoAspectRatio = 1.0 * mLayoutWidth / mLayoutHeight;

		int viewWidth = mLayoutWidth;
		int viewHeight = mLayoutHeight;

		int targetVideoWidth = viewWidth;
		int targetVideoHeight = viewHeight;

		// Same aspect: the width is floored to 32. Example: a 1280x720 layout and a 1920x1080
		// video give 1280 wide and 1280*1080/1920 = 720 high.
		if ((mVideoWidth * viewHeight) == (viewWidth * mVideoHeight)) {
			targetVideoWidth = (viewWidth / STRIDE_ALIGN_WIDTH) * STRIDE_ALIGN_WIDTH;
			targetVideoHeight = targetVideoWidth * mVideoHeight / mVideoWidth;
		} else if (videoAspectRatio > mVideoAspectRatio) {

			// The layout is wider than the video. The height is floored to 16, and the width is
			// derived and then rounded up to 32, dropping 32 if that overshoots. Example: a
			// 1920x1000 layout and a 1280x720 video give height 992 and width 1763, rounded to
			// 1792.
			targetVideoHeight = (viewHeight / STRIDE_ALIGN_HEIGHT) * STRIDE_ALIGN_HEIGHT;
			targetVideoWidth = targetVideoHeight * mVideoWidth / mVideoHeight;
			targetVideoWidth = ((targetVideoWidth / STRIDE_ALIGN_WIDTH) + ((targetVideoWidth % STRIDE_ALIGN_WIDTH == 0) ? 0 : 1))
					* STRIDE_ALIGN_WIDTH;
			if (targetVideoWidth > mLayoutWidth) {
				targetVideoWidth -= STRIDE_ALIGN_WIDTH;
			}
		} else {

			// The layout is taller than the video, so the width is floored to 32 and the height is
			// left unsnapped. Example: a 1000x1000 layout and a 1280x720 video give 992x558.
			targetVideoWidth = (viewWidth / STRIDE_ALIGN_WIDTH) * STRIDE_ALIGN_WIDTH;
			targetVideoHeight = targetVideoWidth * mVideoHeight / mVideoWidth;
		}

		if (targetVideoWidth != mMeasuredWidth || targetVideoHeight != mMeasuredHeight) {
			// UPDATE
			mMeasuredWidth = targetVideoWidth;
			mMeasuredHeight = targetVideoHeight;
			isChanged = true;
		}
		
		LG.d(TAG, "videoWidth:" + mVideoWidth + ", videoHeight:" + mVideoHeight + ", mMeasuredWidth:" + mMeasuredWidth + ", mMeasuredHeight:" + mMeasuredHeight + ", targetVideoWidth:" + targetVideoWidth + ", targetVideoHeight:" + targetVideoHeight);

		if (mSurfaceHolder != null) {
			// Fixes the buffer size; the surface is then scaled to the view's bounds.
			mSurfaceHolder.setFixedSize(mMeasuredWidth, mMeasuredHeight);
		}
		
		// Repaints the last frame so the resized buffer does not stay blank until the next frame
		// arrives.
		if ((mBitmap != null) && !mBitmap.isRecycled()) {
			onRenderVideoFrame(mBitmap, mRect);
		}
		
		return isChanged;
	}
	
	@Override
	public void onRenderVideoFrame(Bitmap bmp, Rect rect) {
		if (mSurfaceHolder != null) {
			try {
				// lockCanvas can return null when the surface is not ready; the frame is then
				// neither drawn nor kept.
				Canvas canvas = mSurfaceHolder.lockCanvas();
				if (canvas != null) {
					if ((bmp != null) && !bmp.isRecycled()) {
						// The source rect, or the whole bitmap when it is null, is stretched over
						// the entire fixed buffer.
						canvas.drawBitmap(bmp, rect, new Rect(0, 0, mMeasuredWidth, mMeasuredHeight), null);
					}
					mSurfaceHolder.unlockCanvasAndPost(canvas);	
					mBitmap = bmp;
					mRect = rect;
				}
			} catch (SurfaceHolder.BadSurfaceTypeException e) {
				LG.d(TAG, e.toString());
			}
		}
	}
	
	@Override
    public boolean onTouchEvent(final MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	@Override
	public void onVideoSizeChanged(BasePlayer mp, int mVideoWidth, int mVideoHeight) {
		LG.d(TAG, "onVideoSizeChanged, width:" + mVideoWidth + ", height:" + mVideoHeight);
		// The size is taken from the player, not from the callback arguments.
		this.mVideoWidth = mp.getVideoWidth();
		this.mVideoHeight = mp.getVideoHeight();
		updateDisplayParams();
	}
	
	@Override
	protected void updateDisplayParams() {
		// Without both dimensions, the layout size is not recomputed and only the last frame is
		// repainted.
		if ((mVideoWidth > 0) && (mVideoHeight > 0)) {
			mVideoAspectRatio = 1.0 * mVideoWidth / mVideoHeight;
			updateLogicVideoSize();
		} else {
			if ((mBitmap != null) && !mBitmap.isRecycled()) {
				onRenderVideoFrame(mBitmap, mRect);
			}
		}
	}
}
