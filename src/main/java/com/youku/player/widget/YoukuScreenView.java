/*
 * Hosts the video surface and stacks overlays on it: an ad countdown label, a watermark image, a
 * pause-ad view and, when the feature is on, a subtitle view. The constructors run init. Its first
 * step, initScreenContainer, builds a YoukuVideoView and passes it to onBuild. That first build
 * runs before the overlays exist, so it attaches only the video. onBuild clears all children, adds
 * the video first and then each existing overlay, so the overlays draw on top. Player callbacks
 * feed the video size and player into onScreenRange, and setScreenPercent stores a percent. Both
 * call resizeVideoView, which writes margins into the layout params shared by the video and
 * subtitle views and sends the resulting box to the native player.
 */
package com.youku.player.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.jni.YoukuMediaPlayer;
import com.youku.player.base.logger.LG;
import com.youku.player.base.parser.SubtitleParser;
import com.youku.player.entity.AdInfo;
import com.youku.player.entity.PauseAdvertShowParams;
import com.youku.player.manager.AppContext;
import com.youku.player.manager.PlayEvent;
import com.youku.player.statis.advert.AdvertManager;

import java.text.MessageFormat;
import java.util.concurrent.atomic.AtomicBoolean;

public final class YoukuScreenView extends RelativeLayout implements PlayEvent.OnVideoViewBuildListener {

	private static final String TAG = YoukuScreenView.class.getSimpleName();

	private VideoView mCurrentVideoView = null;
	private SubtitleView mSubtitleView = null;

	/**
	 * Drawable name that waterMarkEnable looks up; a null or empty name makes it hide the
	 * watermark instead.
	 */
	private String mWaterMarkResName = "player_watermark";
	private ImageView waterMarker;

	private TextView countDown;
	
	/**
	 * These params objects are created once and reused on every onBuild, so the rules and margins
	 * set in the init methods persist across rebuilds.
	 */
	private RelativeLayout.LayoutParams waterMarkerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private RelativeLayout.LayoutParams advertCountDownLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private RelativeLayout.LayoutParams pauseAdvertLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	/**
	 * Shared with the subtitle view; resizeVideoView gives it the same margins as the video,
	 * keeping subtitles inside the picture box.
	 */
	RelativeLayout.LayoutParams subtitleViewParams = new LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

	private RelativeLayout screenContainer;
	/**
	 * Margins written by resizeVideoView; the posted native SetVideoView call reads its left and
	 * top margins from here.
	 */
	RelativeLayout.LayoutParams screenPercentLayoutParams = new LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	/**
	 * Share of this view's width and height given to the picture; -1 means full size with zero
	 * margins.
	 */
	private int screenPercent = -1;

	// 监听点击事件
	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (null == v) {
				return;
			}

			// Only screenContainer carries this id; its clicks are forwarded with this view, not
			// the container, as the source.
			switch (v.getId()) {
				case SCREEN_CONTAINER_ID:
					LG.d(TAG, "onClick, SCREEN_CONTAINER_ID");
					if (null != onVideoClickListener) {
						onVideoClickListener.onClick(YoukuScreenView.this);
					}
					break;
			}
		}
	};

	/**
	 * 点击事件监听
	 */
	private OnClickListener onVideoClickListener;

	private PauseAdvertView mPauseAdvertView;

	/**
	 * Id given to screenContainer so the shared click listener can recognise it.
	 */
	private static final int SCREEN_CONTAINER_ID = 3;

	private YoukuMediaPlayer mYoukuMediaPlayer;

	private int mVideoHeight;

	private int mVideoWidth;

	private int fullHeight;

	private int fullWidth;

	private final Context context;

	public YoukuScreenView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public YoukuScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public YoukuScreenView(Context context) {
		super(context);

		this.context = context;
		init();
	}

	/**
	 * The surface callback only logs lifecycle events; onBuild is what makes the new view current
	 * and attaches it.
	 */
	private void addVideoView() {
		LG.d(TAG, "addVideoView.");
		final YoukuVideoView videoView = new YoukuVideoView(getContext());
		videoView.getHolder().addCallback(new SurfaceHolder.Callback() {
			
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				LG.d(TAG, "addVideoView surfaceDestroyed.");
			}
			
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				LG.d(TAG, "addVideoView surfaceCreated.");
			}
			
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				LG.d(TAG, "addVideoView surfaceChanged.");
			}
		});
		onBuild(videoView);
	}

	/**
	 * Converts a value in the given unit to pixels using the display metrics, truncating; for
	 * example, 10 dip at density 2.0 gives 20.
	 */
	private int getRawSize(final int unit, final float value) {
		final Resources resources = context.getResources();
		final DisplayMetrics metrics = resources.getDisplayMetrics();
		return (int) TypedValue.applyDimension(unit, value, metrics);
	}

	/**
	 * initScreenContainer runs first and triggers onBuild before any overlay exists. The overlays
	 * created afterwards are attached only when onBuild runs again, except the subtitle view,
	 * which attaches itself.
	 */
	private void init() {
		initScreenContainer();
		initPausedAdvert();
		initWaterMarker();
		initCountDown();
		// 初始化字幕View
		if (SubtitleParser.subtitleFuncIsEnable()) {
			initSubtitleView();
		}
	}

	/**
	 * Last countdown second shown; updateCountDown rejects larger values, so the number only goes
	 * down within one ad.
	 */
	public int mAdCountDownPosition = 0;
	/**
	 * Set while no countdown event has arrived for the current ad; close and ad completion set it
	 * again so the next ad seeds a fresh start value.
	 */
	public AtomicBoolean mAdFirstShow = new AtomicBoolean(true);
	private void initCountDown() {
		LG.d(TAG, "initCountDown.");
		// The null guard keeps rules and margins from being applied twice if this runs again.
		if (null == countDown) {
			countDown = new TextView(context);
			advertCountDownLayoutParams.addRule(ALIGN_PARENT_TOP);
			advertCountDownLayoutParams.addRule(ALIGN_PARENT_RIGHT);
			int leftMargin = getRawSize(TypedValue.COMPLEX_UNIT_DIP, COUNT_DOWN_PADDING_IN_DP);
			advertCountDownLayoutParams.setMargins(leftMargin, leftMargin, leftMargin, leftMargin);

			
			// The drawable is looked up by name in the app package at run time; getIdentifier
			// returns 0 when no such resource exists.
			countDown.setBackgroundResource(getContext().getResources().getIdentifier("background_ad_count_down", "drawable", AppContext.getContext().getPackageName()));
			countDown.setTextSize(TypedValue.COMPLEX_UNIT_SP, COUNT_DOWN_TEXT_SIZE_IN_SP);
			countDown.setTextColor(getResources().getColor(android.R.color.white));
			countDown.setVisibility(View.GONE);
			countDown.setGravity(Gravity.CENTER);
		}
	}

	/**
	 * The same dp value is reused as the subtitle view's margin.
	 */
	private static final float COUNT_DOWN_PADDING_IN_DP = 10;
	private static final float COUNT_DOWN_TEXT_SIZE_IN_SP = 18;

	/**
	 * 初始始暂停广告
	 */
	private void initPausedAdvert() {
		LG.d(TAG, "initPausedAdvert.");
		if (null == mPauseAdvertView) {
			// The view is created hidden and is attached only by onBuild; setPauseAdvertShow
			// toggles it.
			mPauseAdvertView = new PauseAdvertView(getContext());

			mPauseAdvertView.setVisibility(View.GONE);

		}
	}

	private void initScreenContainer() {
		LG.d(TAG, "initScreenContainer.");
		screenContainer = new RelativeLayout(context);
		screenContainer.setId(SCREEN_CONTAINER_ID);
		screenContainer.setOnClickListener(mOnClickListener);
		addVideoView();
	}

	private void initSubtitleView() {
		LG.d(TAG, "initSubtitleView.");
		mSubtitleView = new SubtitleView(context);
		
		subtitleViewParams.addRule(ALIGN_PARENT_BOTTOM);
		int leftMargin = getRawSize(TypedValue.COMPLEX_UNIT_DIP, COUNT_DOWN_PADDING_IN_DP);
		subtitleViewParams.setMargins(leftMargin, leftMargin, leftMargin, leftMargin);
		
		// Attached directly because the first onBuild ran before this view existed; later builds
		// re-add it last, so it stays on top.
		addView(mSubtitleView, subtitleViewParams);
	}

	private void initWaterMarker() {
		if (null == waterMarker) {
			waterMarker = new ImageView(getContext());
			waterMarker.setImageResource(getContext().getResources().getIdentifier("player_watermark", "drawable", AppContext.getContext().getPackageName()));
			waterMarker.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			waterMarker.setVisibility(View.GONE);

			// 30 dp gap from the top-right corner.
			int leftMargin = getRawSize(TypedValue.COMPLEX_UNIT_DIP, 30);
			waterMarkerLayoutParams.setMargins(leftMargin, leftMargin, leftMargin, leftMargin);
			waterMarkerLayoutParams.addRule(ALIGN_PARENT_RIGHT);
			waterMarkerLayoutParams.addRule(ALIGN_PARENT_TOP);
		}
	}

	/**
	 * Re-arms the countdown for the next ad and hides the label; the pause ad and watermark are
	 * left as they are.
	 */
	public void close() {

		mAdFirstShow.set(true);

		if (null != countDown) {
			countDown.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBuild(VideoView currentVideoView)  {
		LG.d(TAG, "onBuild.");
		// Clearing first lets the same overlay instances be re-added; adding a view that still has
		// a parent throws IllegalStateException.
		this.removeAllViews();

		// addRule only sets this rule's slot, so repeating it on every build changes nothing.
		screenPercentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The video is added first, so the countdown, watermark, pause ad and subtitle views added
		// after it draw above it in that order.
		addView(currentVideoView, screenPercentLayoutParams);
		mCurrentVideoView = currentVideoView;
		if (null != countDown) {
			addView(countDown, advertCountDownLayoutParams);
		}
		if (null != waterMarker) {
			addView(waterMarker, waterMarkerLayoutParams);
		}
		if (null != mPauseAdvertView) {
			addView(mPauseAdvertView, pauseAdvertLayoutParams);
		}
		
		if(null != mSubtitleView) {
			//重新添加subtitleView
			addView(mSubtitleView, subtitleViewParams);
		}
	}

	@Override
	public void onPause(AdInfo adInfo, final Bitmap pauseAdImage) {

		// The ad info is handed over immediately, while the image update and the start report are
		// posted to the pause view's queue and run on the UI thread.
		AdvertManager.getInstance().initPauseOADInfo(adInfo);

		if (null != mPauseAdvertView) {
			mPauseAdvertView.post(new Runnable() {
				
				@Override
				public void run() {
					AdvertManager.getInstance().sendPauseADSUS();
					mPauseAdvertView.setPauseAdvertImage(pauseAdImage);
					LG.d(TAG, "onPause advert show ");
				}
			});
		}
	}
	
	@Override
	public void onPlay() {
		if (null != mPauseAdvertView) {
			mPauseAdvertView.post(new Runnable() {
				
				@Override
				public void run() {
					// This is the closing counterpart of onPause's posted work, also run on the
					// view's queue.
					mPauseAdvertView.closePauseAdvert();
					AdvertManager.getInstance().sendPauseADSUE();
					
					LG.d(TAG, "onPause advert close ");
				}
			});
		}
	}

	@Override
	public void onScreenRange(YoukuMediaPlayer player, VideoView view, int mVideoWidth, int mVideoHeight) {
		LG.d(TAG, "onScreenRange.");
		
		// Stores the size and player, then re-applies the current screenPercent; the native update
		// in resizeVideoView runs only after a player has been stored here.
		this.mVideoWidth = mVideoWidth;
		this.mVideoHeight = mVideoHeight;
		this.mYoukuMediaPlayer = player;
		this.mCurrentVideoView = view;
		
		resizeVideoView(screenPercent);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		LG.d(TAG, "onSizeChanged.");
		// Once a video view exists, the new size goes to it instead of to super.
		if (null != mCurrentVideoView) {
			mCurrentVideoView.setLayoutSize(w, h);
		} else {
			super.onSizeChanged(w, h, oldw, oldh);
		}
	}

	/**
	 * 重新调整视频大小。
	 */
	public void resizeVideoView(final int percent) {
		LG.d(TAG, "resizeVideoView percent :" + percent);
		int showWidth = 0;
		int showHeight = 0;

		// Uses the current laid-out size, so before the first layout both values are 0 and every
		// derived size is 0.
		fullHeight = getHeight();
		fullWidth = getWidth();

		// Full-size mode leaves showWidth and showHeight at 0, and those zeros are what the native
		// call receives.
		if (-1 == percent) {

			screenPercentLayoutParams.setMargins(0, 0, 0, 0);
			subtitleViewParams.setMargins(0,0,0,0);

		} else {
			// The percent box is fitted to the video aspect. Example: full 1920x1080, percent 50,
			// video 1280x720 gives a 960x540 box; changeHeight = 960*720/1280 = 540, which fits,
			// so the margins are 480 and 270.
			showWidth = fullWidth * percent / 100;
			showHeight = fullHeight * percent / 100;
			
			int heightMar = 0;
			int weightMar = 0;

			try {
				heightMar = mVideoHeight;
				weightMar = mVideoWidth;
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Without a known video width no aspect can be computed, so the margins are cleared
			// and the method returns before any native update.
			if (0 == weightMar) {
				screenPercentLayoutParams.setMargins(0, 0, 0, 0);
				subtitleViewParams.setMargins(0,0,0,0);
				return;
			}

			int changeHeight = showWidth * heightMar / weightMar;

			// The picture is too tall for the box, so the height is capped and the width is
			// rederived. Example: a 960x540 box and a 720x1280 video give changeHeight 1706, which
			// exceeds 540; the width becomes 540*720/1280 = 303 and marW = (1920-303)/2 = 808.
			if (changeHeight > showHeight) {

				changeHeight = showHeight;
				showWidth = showHeight * weightMar / heightMar;
			}
			showHeight = changeHeight;

			int marW = (fullWidth - showWidth) / 2;
			int marH = (fullHeight - changeHeight) / 2;

			screenPercentLayoutParams.setMargins(marW, marH, marW, marH);
			subtitleViewParams.setMargins(marW, marH, marW, marH);
		}

		if (null != mYoukuMediaPlayer) {
			
			final int finalShowWidth = showWidth;
			final int finalShowHeight = showHeight;
			// Posted to the video view's queue; the static native call receives the stored left
			// and top margins plus the final width and height.
			mCurrentVideoView.post(new Runnable() {
				
				@Override
				public void run() {
					YoukuMediaPlayer.SetVideoView(screenPercentLayoutParams.leftMargin, screenPercentLayoutParams.topMargin, finalShowWidth, finalShowHeight);
					
					LG.d(TAG, "run");
				}
			});
		}
		LG.d(TAG, "resizeVideoView end :" + percent);
	}

	public void setOnVideoClickListener(OnClickListener onClickListener) {
		this.onVideoClickListener = onClickListener;
	}

	public void setPauseAdvertParams(PauseAdvertShowParams showParams, int videoWidth, int videoHeight) {

		if (null != mPauseAdvertView) {
			
			LG.d(TAG, "setPauseAdvertParams w : "
					+ videoWidth + " ,h"
					+ videoHeight);
			
			mPauseAdvertView.setPauseAdvertParams(showParams, videoWidth, videoHeight);
		}
	}

	public void setPauseAdvertShow(boolean b) {
		LG.d(TAG, "setPauseAdvertShow isShow: " + b);
		if (null != mPauseAdvertView) {
			if (b) {
				mPauseAdvertView.setVisibility(View.VISIBLE);
			} else {
				mPauseAdvertView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置视频画面占比
	 */
	public void setScreenPercent(int screenPercent) {
		LG.d(TAG, "setScreenPercent.");
		// Stored so later onScreenRange calls reuse the same percent.
		this.screenPercent = screenPercent;

		resizeVideoView(screenPercent);
		if(null != mCurrentVideoView) {
			// Setting the params again requests a new layout, so the margins just written by
			// resizeVideoView take effect.
			mCurrentVideoView.setLayoutParams(screenPercentLayoutParams);
		}
		
		if(null != mSubtitleView) {
			mSubtitleView.setLayoutParams(subtitleViewParams);
		}
		
		postInvalidate();
	}

	/**
	 * 设置水印资源
	 */
	public void setWarterMarkResName(String waterMarkResName) {
		// Read only when waterMarkEnable runs, so a new name appears after the next call to it.
		this.mWaterMarkResName = waterMarkResName;
	}
	
	public void updateCountDown(int type, int extra) {
		// 广告倒计时。
		int showTime = extra / 1000;

		LG.d(TAG,
				"updateCountDown type : " + type + " ,extra : "
						+ extra + " ,showTime : " + showTime
						+ " , mAdCountDownPosition : " + mAdCountDownPosition
						+ " ,first : " + mAdFirstShow.get());

		// 进入广告总开始，需要设置首次。
		if (PlayEvent.PE_MSG_AD_COUNT_DOWN == type) {
			// compareAndSet lets only the first countdown event of an ad seed the position.
			if (mAdFirstShow.compareAndSet(true, false)) {
				mAdCountDownPosition = showTime;

				LG.d(TAG, "first show ");
			}

			// 判断时间，是否发生了跳转 。
			// 如果返回的时间大于上一个时间，那么，无须进行操作。
			if (showTime <= mAdCountDownPosition) {
				mAdCountDownPosition = showTime;
				
				countDown.setText(MessageFormat.format("广告倒计时 {0} 秒", showTime));
				
				countDown.setVisibility(View.VISIBLE);
				
                AdvertManager
                        .getInstance()
                        .sendExposedPointAdvert(
                                showTime);
				
			} else {
				LG.d(TAG, "showTime is  wrong, not update ");
			}
		} else if (PlayEvent.PE_MSG_AD_COMPLETE == type) {
			// Completion re-arms the first-show flag, so the next ad's first event seeds a new
			// start.
			mAdFirstShow.set(true);
			countDown.setVisibility(View.GONE);

			// 广告结束
            AdvertManager.getInstance()
                    .sendODDAdvert();
		}

	}
	
	public void updateSubtitle(String timeRangeStr) {
		if(null != mSubtitleView) {
			// The subtitle view is made visible on the first update; nothing in this class hides
			// it again.
			if(mSubtitleView.getVisibility() != View.VISIBLE) {
				mSubtitleView.setVisibility(View.VISIBLE);
			}
			
			mSubtitleView.doPlayerShowSubtitleAction(timeRangeStr);
		}
	}

	@Override
	public void waterMarkEnable(final boolean enalbe) {
		if (waterMarker != null) {
			// Posted so the resource lookup and visibility change run on the UI thread. The name
			// is read when the task runs, and a false flag or an empty name hides the watermark.
			waterMarker.post(new Runnable() {
				@Override
				public void run() {
					if (!TextUtils.isEmpty(mWaterMarkResName)) {
						waterMarker.setImageResource(getContext().getResources().getIdentifier(mWaterMarkResName, "drawable", AppContext.getContext().getPackageName()));
						waterMarker.setVisibility(enalbe ? View.VISIBLE : View.GONE);
					} else {
						waterMarker.setVisibility(View.GONE);
					}
				}
			});
		}
	}
}
