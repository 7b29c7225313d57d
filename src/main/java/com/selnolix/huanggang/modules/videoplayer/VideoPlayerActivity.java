/*
 * Runs a full-screen TV video player that plays an episode list, driven by remote-control keys
 * over a Youku player instance. onCreate wires views, receivers and the handler, then playIntent
 * turns the intent's episode list into player items that each resume from saved progress, and
 * playIndex starts the chosen episode after a pay check. Player callbacks in mPlayerMonitor update
 * the progress bar, save progress to the record store and auto-advance on completion, while
 * mHandler serialises delayed work such as hiding overlays, deferred seeks and buffering display.
 * Receivers and lifecycle callbacks release the player and finish the screen when the device
 * leaves playback.
 */
package com.selnolix.huanggang.modules.videoplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selnolix.huanggang.Configuration;
import com.selnolix.huanggang.Constant;
import com.selnolix.huanggang.R;
import com.selnolix.huanggang.UmengWrapper;
import com.selnolix.huanggang.adapter.VideoListRecyclerViewAdapter;
import com.selnolix.huanggang.config.Config;
import com.selnolix.huanggang.config.IConfig;
import com.selnolix.huanggang.db.RecordUtils;
import com.selnolix.huanggang.model.MyVideoInfo;
import com.selnolix.huanggang.modules.ConfirmDialog;
import com.selnolix.huanggang.modules.pay.PayActivity;
import com.selnolix.huanggang.ui.CommonUi;
import com.umeng.analytics.MobclickAgent;
import com.youku.player.ExtraParamsListener;
import com.youku.player.LoadFailure;
import com.youku.player.PlayerDataRequest;
import com.youku.player.PlayerError;
import com.youku.player.PlayerMonitor;
import com.youku.player.YoukuVideoPlayer;
import com.youku.player.base.api.RequestParam;
import com.youku.player.base.api.YoukuPlayerClient;
import com.youku.player.base.api.exception.ParseException;
import com.youku.player.base.api.exception.PlayerException;
import com.youku.player.entity.AdInfo;
import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.entity.VideoInfo;
import com.youku.player.manager.AppContext;
import com.youku.player.manager.PlayEvent;
import com.youku.player.widget.YoukuScreenView;

import iapp.eric.utils.base.Trace;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import m.android.support.v17.leanback.widget.HorizontalGridView;

public class VideoPlayerActivity extends Activity {

	private static final String ERROR_NETWORK = "NETWORK";
	/**
	 * Milliseconds an overlay stays visible after the last key press before
	 * CMD_MYHANDLER_HIDE_MENU hides it.
	 */
	private static final int FADE_OUT_TIMEOUT = 10000;
	/**
	 * Only compared against the seek bar's max in the key listener; onProgressUpdated later sets
	 * the max to the real duration.
	 */
	private static final int SEEKER_MAX = 1000;
	/**
	 * Values for setPlayerScreenPercent, chosen by the three scale buttons; mScale starts at -1,
	 * the same as SCALE_RESIZE.
	 */
	private static final int SCALE_RESIZE = -1;
	private static final int SCALE_FULL = 100;
	private static final int SCALE_AUTO = 50;

	/**
	 * What codes for mHandler; MSG_BUFFERING carries a buffering event type in arg1.
	 */
	private static final int CMD_MYHANDLER_HIDE_MENU = 1001;
	private static final int CMD_MYHANDLER_UPDATE_BUFFER = 1002;
	private static final int CMD_MYHANDLER_SEEK_TO = 1003;
	private static final int CMD_MYHANDLER_DEALWITHBUFFER = 1004;

	private static final int MSG_BUFFERING = 1005;

	/**
	 * Position of the playing episode in mVideoInfoList and in the player's item list; the two
	 * lists share indices because playIntent builds one item per entry in order.
	 */
	private int miVideoIndex = 0;
	/**
	 * Episode whose progress onStop in the monitor saves; set by playIndex before the index
	 * changes.
	 */
	private int mLastVideoIndex;
	/**
	 * Set from the intent; when true, the monitor's onStop skips saving progress for the finished
	 * episode.
	 */
	private boolean mbIsFromRecord = false;
	private int mQuality = Constant.QUALITY_SMOOTH;
	private int mScale = -1;
	private boolean mbChangingDefination = false;
	private boolean mbComplete = false;
	private int mCurrentPos = 0;
	private List<MyVideoInfo> mVideoInfoList = null;
	private boolean mbSeeking = false;
	private int miDuration = 0;
	/**
	 * Duration from the latest progress update; cleared after each save so a second save needs a
	 * fresh update.
	 */
	private int mRecordDuration = 0;
	/**
	 * When true, cancelling the buy dialog or opening the pay screen also finishes this activity;
	 * true for playback started from an intent or auto-advance, false for list clicks and the up
	 * key.
	 */
	private boolean mbNeedFinish = false;
	/**
	 * Stays true until the first onPause, so onResume does not call play on the initial launch,
	 * where playIndex already starts playback.
	 */
	private boolean mbFirst = true;
	private boolean mbAutoNext = false;
	/**
	 * True from playIndex until the monitor's onPlay; onBuffering ignores all events while it is
	 * set.
	 */
	private boolean mbInitPlayer = false;
	private IConfig mConfig = null;
	private boolean isPause=false;

	private Button mTransparentButton;
	private YoukuScreenView mYoukuScreenView;
	private RelativeLayout mSettingLayout;
	private Button mQualitySmoothBtn;
	private Button mQualityHighBtn;
	private Button mQualitySuperBtn;
	private Button mQualityOriginalBtn;

	private Button mScaleFullBtn;
	private Button mScaleResizeBtn;
	private Button mScaleAutoBtn;

	private ImageView mStatus;
	private RelativeLayout mProgressLayout;
	private SeekBar mProgressBar;
	private TextView mTime;
	private RelativeLayout mTitleLayout;
	private TextView mTitle;
	private LinearLayout mWaitingLayout;
	private TextView mSpeed;
	private TextView mNote;
	private LinearLayout mListLayout;
	private HorizontalGridView mRecyclerView;
	private VideoListRecyclerViewAdapter mAdapter;

	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;

	private YoukuVideoPlayer mYoukuVideoPlayer;
	private static ConfirmDialog mDialog = null;
	private Handler mHandler;
	/**
	 * Turned on by CMD_MYHANDLER_DEALWITHBUFFER a delay after playback or a seek settles; until
	 * then buffering events do not touch the loading layout.
	 */
	private boolean isBuffering=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		setContentView(R.layout.video_player);
		findViews();

		initReceiver();
		initHandle();
		initPlay();
		playIntent(getIntent());
		mbNeedFinish = true;
		playIndex(miVideoIndex);
		Map<String, String> map=new HashMap<String, String>();
		map.put("platform", Constant.sCurPlatform);
		map.put("versionCode", Constant.sVersionCode);
		UmengWrapper.sendStatistics(this,"START_PLAYER", map);
	}

	private void findViews() {
		mTransparentButton = (Button) findViewById(R.id.transparent_button);
		mYoukuScreenView = (YoukuScreenView) findViewById(R.id.screen_container);
		mSettingLayout = (RelativeLayout) findViewById(R.id.setting_layout);
		mQualitySmoothBtn = (Button) findViewById(R.id.quality_smooth_btn);
		mQualityHighBtn = (Button) findViewById(R.id.quality_high_btn);
		mQualitySuperBtn = (Button) findViewById(R.id.quality_super_btn);
		mQualityOriginalBtn = (Button) findViewById(R.id.quality_original_btn);

		mScaleFullBtn = (Button) findViewById(R.id.scale_full_btn);
		mScaleResizeBtn = (Button) findViewById(R.id.scale_resize_btn);
		mScaleAutoBtn = (Button) findViewById(R.id.scale_auto_btn);

		mStatus = (ImageView) findViewById(R.id.status_img);
		mProgressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
		mProgressBar = (SeekBar) findViewById(R.id.progressbar_videoplayer);
		mTime = (TextView) findViewById(R.id.time);
		mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		mTitle = (TextView) findViewById(R.id.title);
		mWaitingLayout = (LinearLayout) findViewById(R.id.waiting_layout);
		mSpeed = (TextView) findViewById(R.id.speed);
		mNote = (TextView) findViewById(R.id.note);

		mListLayout = (LinearLayout) findViewById(R.id.list_layout);
		mRecyclerView = (HorizontalGridView) findViewById(R.id.list);
		// The list is still null here; playIntent supplies the real list later through
		// setVideoList.
		mAdapter = new VideoListRecyclerViewAdapter(this, mVideoInfoList);   // 创建视频播放列表的adapter
		mAdapter.setOnItemClickListener(new VideoListRecyclerViewAdapter.OnItemClickListener() {  //给adapter设置 点击播放事件
			@Override
			public void onItemClick(View view, int position) {
				Trace.Debug("#### onItemClick():position = " + position);
				mbNeedFinish = false;
				playIndex(position);
			}
		});
		mAdapter.setmItemOnKeyListener(new VideoListRecyclerViewAdapter.ItemOnKeyListener() {
			@Override
			public boolean itemOnKey(View v, int position, int keycode,
					KeyEvent event) {
				// Any key on a list item restarts the hide timer. Right on the last item or left
				// on the first is consumed so focus cannot leave the row; for a list of 5,
				// position 4 with right is swallowed.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					setMenuHideTimer();
					Trace.Debug("#### position:"+position+"size"+mVideoInfoList.size());
					if((position == mVideoInfoList.size()-1 && keycode == KeyEvent.KEYCODE_DPAD_RIGHT)||
							position == 0 &&keycode==KeyEvent.KEYCODE_DPAD_LEFT){   //遥控器在视频列表中选择的时候，如果选择到第一项或者最后一项的时候，拦截该按键事件不可再往前/后
						return true;
					}else if(keycode==KeyEvent.KEYCODE_BACK){
						hideList();  // 如果按的是返回键，隐藏视频选择List
						return true;
					}
				}
				return false;
			}
		});
		mRecyclerView.setAdapter(mAdapter);

		// Marks the default smooth quality; initPlay then replaces it with the stored preference.
		setQualityStatus(mQuality);
		setListeners();
	}

	private void setListeners() {
		mTransparentButton.setOnClickListener(mOnClickListener);
		mYoukuScreenView.setOnClickListener(mOnClickListener);

		mQualitySmoothBtn.setOnClickListener(mOnClickListener);
		mQualityHighBtn.setOnClickListener(mOnClickListener);
		mQualitySuperBtn.setOnClickListener(mOnClickListener);
		mQualityOriginalBtn.setOnClickListener(mOnClickListener);

		mScaleFullBtn.setOnClickListener(mOnClickListener);
		mScaleResizeBtn.setOnClickListener(mOnClickListener);
		mScaleAutoBtn.setOnClickListener(mOnClickListener);

		mTransparentButton.setOnKeyListener(mOnKeyListener);
		mYoukuScreenView.setOnKeyListener(mOnKeyListener);

		mQualitySmoothBtn.setOnKeyListener(mOnKeyListener);
		mQualityHighBtn.setOnKeyListener(mOnKeyListener);
		mQualitySuperBtn.setOnKeyListener(mOnKeyListener);
		mQualityOriginalBtn.setOnKeyListener(mOnKeyListener);

		mScaleFullBtn.setOnKeyListener(mOnKeyListener);
		mScaleResizeBtn.setOnKeyListener(mOnKeyListener);
		mScaleAutoBtn.setOnKeyListener(mOnKeyListener);

		mProgressBar.setOnKeyListener(mOnKeyListener);
		mRecyclerView.setOnKeyListener(mOnKeyListener);

		// The transparent button is the resting focus target, so the key listener sees presses
		// when no overlay is open.
		mTransparentButton.requestFocus();
	}

	/**
	 * Attaches the screen view, callbacks and data source to a new player, then loads the saved
	 * quality as both the preferred definition and the highlighted button.
	 */
	private void initPlay() {
		mYoukuVideoPlayer = new YoukuVideoPlayer(this);    //创建一个自己的youku player
		mYoukuVideoPlayer.setScreenView(mYoukuScreenView);
		mYoukuVideoPlayer.setPlayerScreenPercent(mScale);
		mYoukuVideoPlayer.setPlayerMonitor(mPlayerMonitor);
		mYoukuVideoPlayer.setPlayerDataRequest(mPlayerDataRequest);
		mYoukuVideoPlayer.setExtraParamsListener(mExtraParamsListener);

		mConfig = new Config();
		mQuality = mConfig.getVideoQuality(getApplicationContext());
		Trace.Debug("get quality type from preference  =  " + mQuality);
		mYoukuVideoPlayer.setPreferDefinition(mQuality);
		setQualityStatus(mQuality);
	}
	
	/**
	 * Paints all four quality buttons white, then the one matching quality green; an unmatched
	 * value leaves all white.
	 */
	private void setQualityStatus(int quality) {
		// 默认清晰度全未选中
		mQualitySmoothBtn.setTextColor(getResources().getColor(
				R.color.white));
		mQualityHighBtn.setTextColor(getResources().getColor(
				R.color.white));
		mQualitySuperBtn.setTextColor(getResources().getColor(
				R.color.white));
		mQualityOriginalBtn.setTextColor(getResources().getColor(
				R.color.white));

		// 选中当前清晰度
		if (quality == Constant.QUALITY_SMOOTH) {
			mQualitySmoothBtn.setTextColor(getResources().getColor(
					R.color.lightgreen));
		} else if (quality == Constant.QUALITY_HIGH) {
			mQualityHighBtn.setTextColor(getResources().getColor(
					R.color.lightgreen));
		} else if (quality == Constant.QUALITY_SUPER) {
			mQualitySuperBtn.setTextColor(getResources().getColor(
					R.color.lightgreen));
		} else if (quality == Constant.QUALITY_ORIGINAL) {
			mQualityOriginalBtn.setTextColor(getResources().getColor(
					R.color.lightgreen));
		}
	}

	private void setQualityFocus(int quality) {
		if (quality == Constant.QUALITY_SMOOTH) {
			mQualitySmoothBtn.requestFocus();
		} else if (quality == Constant.QUALITY_HIGH) {
			mQualityHighBtn.requestFocus();
		} else if (quality == Constant.QUALITY_SUPER) {
			mQualitySuperBtn.requestFocus();
		} else if (quality == Constant.QUALITY_ORIGINAL) {
			mQualityOriginalBtn.requestFocus();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		Trace.Debug("#### onNewIntent");
		super.onNewIntent(intent);
		setIntent(intent);
		miVideoIndex = 0;
		playIntent(intent);
		mbNeedFinish = true;
		playIndex(miVideoIndex);
	}
	
	/**
	 * Reads each extra only when present, so fields from an earlier intent survive if a later one
	 * omits them.
	 */
	private void playIntent(Intent intent) {
		if (intent.hasExtra("index")) {      //列表中选中的视频的index
			miVideoIndex = intent.getIntExtra("index", 0);
		}
		if (intent.hasExtra("isRecord")) {     //是否从播放记录进入
			mbIsFromRecord = intent.getBooleanExtra("isRecord", false);
		}
		if (intent.hasExtra("video_info_list")) {
			ArrayList list = intent.getParcelableArrayListExtra("video_info_list"); //拿到传进来的列表
			mVideoInfoList = (List<MyVideoInfo>) list;
			// A missing list ends the screen and skips the show name and id extras below.
			if (mVideoInfoList == null) {
				finish();
				return;
			}
			ArrayList<PlayItemBuilder> builders=new ArrayList<PlayItemBuilder>();
			RecordUtils record = new RecordUtils();     
			for (MyVideoInfo info: mVideoInfoList) {  // 通过videoID拿到视频播放记录列表中对应id记录的progress
				// Stored progress is in milliseconds and the start position in seconds, so 125400
				// ms becomes 125 s; an episode with no record gets the store's returned value
				// divided the same way.
				int progress = record.getProgress(this, info.getVideoid()) / 1000;
				Trace.Debug("#### progress to builder: " +progress );
				PlayItemBuilder builder=new PlayItemBuilder(info.getVideoid());
				builder.setStartPosition(progress);    
				builders.add(builder);   // 重新构建一个PlayItemBuilder列表
			}
			// Start index 0 here; playIndex then selects the actual episode.
			mYoukuVideoPlayer.setDataSource(builders,0);  // 每一集都带有各自的播放起点
			mAdapter.setVideoList(mVideoInfoList);
			mAdapter.notifyDataSetChanged();
		}
		if (intent.hasExtra("show_name")) {   //节目名称
			mShowName = intent.getStringExtra("show_name");
		}
		if (intent.hasExtra("show_id")) {   //节目的id
			mShowID = intent.getStringExtra("show_id");
		}
	}

	/**
	 * Restarts the overlay timeout: removing the pending message first means only the last key
	 * press counts, so the overlay hides 10 s after the final press.
	 */
	public void setMenuHideTimer() {
		mHandler.removeMessages(CMD_MYHANDLER_HIDE_MENU);
		mHandler.sendEmptyMessageDelayed(CMD_MYHANDLER_HIDE_MENU,
				FADE_OUT_TIMEOUT);
	}

	private void initHandle() {
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case CMD_MYHANDLER_HIDE_MENU:
					// Hides just the first visible overlay in this order: settings, then progress
					// and title, then the list.
					if (mSettingLayout.getVisibility() == View.VISIBLE) {
						hideSetting();
					} else if (mProgressLayout.getVisibility() == View.VISIBLE
							|| mTitleLayout.getVisibility() == View.VISIBLE) {
						hideInfo();
					} else if (mListLayout.getVisibility() == View.VISIBLE) {
						hideList();
					}
					break;
				case CMD_MYHANDLER_UPDATE_BUFFER:
					// arg1 holds the buffering size from onBufferingSize, formatted into the speed
					// text.
					int speed = msg.arg1;
					String noteStr = String.format(
							getResources().getString(R.string.speed), speed);
					if (mSpeed.getVisibility() != View.VISIBLE) {
						mSpeed.setVisibility(View.VISIBLE);
					}
					mSpeed.setText(noteStr);
					break;
				case CMD_MYHANDLER_SEEK_TO:
					// Runs the seek queued by seekTo after its delay.
					int pos = msg.arg1;
					Trace.Debug("#### CMD_MYHANDLER_SEEK_TO: pos = " + pos );
					mYoukuVideoPlayer.seekTo(pos);
					break;
				case CMD_MYHANDLER_DEALWITHBUFFER:
					isBuffering=true;
					break;
				// Delayed buffering event for the platform checked in onBuffering; only the last
				// event survives because older ones are removed before queuing.
				case MSG_BUFFERING:
					int type=msg.arg1;
					if(type==PlayEvent.PE_BUFFER_START){
						showloading();
					}else if(PlayEvent.PE_BUFFER_END==type){
						hideLoading();
					}
					break;
				default:
					break;
				}
			}
		};
	}

	private void playOrPause() {
		mYoukuVideoPlayer.playOrPause();
	}

	private void play() {
		mYoukuVideoPlayer.play();
	}

	private void pause() {
		mYoukuVideoPlayer.pause();
	}

	private void stop() {
		mYoukuVideoPlayer.stop(false);
	}

	/**
	 * Marks a seek as in progress so progress updates stop overwriting the bar, then queues the
	 * player seek 1.5 s later. Removing the pending seek coalesces rapid presses: at 60 s, three
	 * right presses set 70 s, 80 s and 90 s, and only 90 s is sent. Targets at or past the
	 * duration, or with no duration yet, are dropped; negative targets clamp to 0.
	 */
	private void seekTo(int whereto) {
		Trace.Debug("#### seekTo():whereto=" + whereto);
		mbSeeking = true;
		if (mYoukuVideoPlayer.getDuration() == 0
				|| whereto >= mYoukuVideoPlayer.getDuration()) {
			return;
		}
		if (whereto < 0) {
			whereto = 0;
		}
		mTime.setText(stringForTime(whereto) + "/" + stringForTime(miDuration));

		Message msg = mHandler.obtainMessage();
		msg.what = CMD_MYHANDLER_SEEK_TO;
		msg.arg1 = whereto;
		mHandler.removeMessages(CMD_MYHANDLER_SEEK_TO);
		mHandler.sendMessageDelayed(msg, 1500);
	}

	private boolean fastForward(int sec) {
		return mYoukuVideoPlayer.fastForward(sec);
	}

	private boolean fastBackward(int sec) {
		return mYoukuVideoPlayer.fastBackward(sec);
	}

	private void next() {
		mYoukuVideoPlayer.next();
	}

	private void previous() {
		mYoukuVideoPlayer.previous();
	}

	private void changeDefinition() {
		// Posted so the player change runs on the main thread after the click handler returns; the
		// statistics call below runs before it.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mYoukuVideoPlayer.changeDefinition(mQuality);
				mYoukuVideoPlayer.setPreferDefinition(mQuality);
				mbChangingDefination = true;
				setQualityStatus(mQuality);
				// Persisting the choice makes it the default for the next session, since initPlay
				// reads it back.
				mConfig.setVideoQuality(getApplicationContext(), mQuality);
				showloading();  //切换清晰度时主动显示loading
			}
		});
		UmengWrapper.sendStatistics(this, "PLAYER_DEFINITION_CHANGE", mQuality+"");
	}
	
	/**
	 * With -1 the current miVideoIndex is played unchanged, which auto-advance has already
	 * incremented.
	 */
	private void playIndex(int index) {   // index 为视频列表中的position, -1 表示自动播放下一集
		Trace.Debug("#### index = " + index);
		mbSeeking = false;
		miDuration = 0;
		if(!Configuration.gbAllFree){
			Config config = new Config();
			// Without an all-free build or valid payment, episodes from index 3 on show the buy
			// dialog; indices 0 to 2 play. For -1 the check uses miVideoIndex, so advancing from 2
			// to 3 is blocked too.
			if(!config.isPayAvailble(getApplicationContext()) && (-1 == index ? miVideoIndex : index) >= 3){
				buildBuyHintDialog();
				return;
			}
		}
		
		mbInitPlayer = true;
		// Both branches remember the outgoing episode so the monitor's onStop saves progress
		// against it.
		if (-1 == index) {
			mLastVideoIndex = miVideoIndex;
		} else {
			mLastVideoIndex = miVideoIndex;
			miVideoIndex = index;
		}
		mYoukuVideoPlayer.playIndex(miVideoIndex);  // 播放PlayItemBuilder列表中miVideoIndex对应的item
	}
	/**
	 * Confirm opens the pay screen; cancel closes the dialog and, when mbNeedFinish is set, also
	 * ends playback, clearing the flag first so it is acted on only once.
	 */
	private void buildBuyHintDialog() {
		Trace.Debug("#### buildBuyHintDialog()");
		
		final String title = getString(R.string.hint);
		final String note = getString(R.string.please_pay);
		final String confirm = getString(R.string.buy_now);
		final String cancel = getString(R.string.cancel);

		mDialog = new ConfirmDialog(this, title, note, confirm, cancel, 0);
		mDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
			@Override
			public void doConfirm() {
				openPayActivity();
				mDialog.dismiss();
			}

			@Override
			public void doCancel() {
				mDialog.dismiss();
				if (mbNeedFinish) {
					mbNeedFinish = false;
					finish();
				}
			}
		});
		mDialog.show();
		UmengWrapper.sendStatistics(this, "PLAYER_SHOW_BUY_DIALOG", Constant.sVersionCode);
	}

	/**
	 * Launches the pay screen and finishes this one only when mbNeedFinish is set; the up key
	 * clears it first so the player stays underneath.
	 */
	private void openPayActivity() {
		Map<String, String> map=new HashMap<String, String>();
		map.put("platform", Constant.sCurPlatform);
		map.put("versionCode", Constant.sVersionCode);
		UmengWrapper.sendStatistics(this, "BUY_FROM_VIDEO_PLAYER", map);
		Intent intent = new Intent(this, PayActivity.class);
		startActivity(intent);
		Trace.Debug("#### mbNeedFinish = " + mbNeedFinish);
		if (mbNeedFinish) {
			mbNeedFinish = false;
			finish();
		}
	}
	
	@Override
	protected void onPause() {
		Trace.Debug("#### onPause()");
		super.onPause();
		
		MobclickAgent.onPause(this);
        isPause=true;
		
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		// From now on onResume restarts playback.
		mbFirst = false;
		mYoukuVideoPlayer.pause();
		// Saves progress only after a progress update has supplied both position and duration;
		// clearing mRecordDuration stops a repeat save until the next update.
		if (0 != mCurrentPos && 0 != mRecordDuration) {
			RecordUtils record = new RecordUtils();
			record.mark(this, mVideoInfoList.get(miVideoIndex).getVideoid(),
					mVideoInfoList.get(miVideoIndex).getImg_hd(),
					mVideoInfoList.get(miVideoIndex).getTitle(), mCurrentPos,
					mShowName, mShowID, mRecordDuration);  // 记录当前视频的播放进度
			mRecordDuration = 0;
		}
	}

	@Override
	protected void onResume() {
		Trace.Debug("#### onResume()");
		super.onResume();
		
		MobclickAgent.onResume(this);
		isPause=false;
		
		// Skipped on first launch, since playIndex in onCreate already started the player.
		if (!mbFirst) {
			mYoukuVideoPlayer.play();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		Trace.Debug("#### onStop()");
		// The player is released and the screen finished whenever it stops being visible, so
		// returning to it means a new launch.
		mYoukuVideoPlayer.release();
		finish();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Trace.Debug("#### onDestroy()");
		super.onDestroy();
		// Receivers registered in initReceiver are unregistered here; removing all handler
		// messages stops delayed hides, seeks and buffering work from running after destruction.
		if (meBr != null) {
			unregisterReceiver(meBr);
		}
        if(mHomeReceiver!=null)
        	unregisterReceiver(mHomeReceiver);
		mHandler.removeCallbacksAndMessages(null);
	}

	private void hideStatus() {
		if( mStatus.getVisibility() == View.VISIBLE){
			mStatus.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shown when the player pauses, together with progress and title, and hidden again by the
	 * overlay timer.
	 */
	private void showStatus() {
		mStatus.setVisibility(View.VISIBLE);
		showInfo();
		setMenuHideTimer();
	}

	private void hideProgress() {
		if (mProgressLayout.getVisibility() == View.VISIBLE) {
			mProgressLayout.setVisibility(View.INVISIBLE);
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.slide_out_videoprogress);
			mProgressLayout.startAnimation(anim);
			// Focus returns to the transparent button so later keys reach the player controls.
			mTransparentButton.requestFocus();
		}
	}

	private void showProgress() {
		if (mProgressLayout.getVisibility() != View.VISIBLE) {
			mProgressLayout.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.slide_in_videoprogress);
			mProgressLayout.startAnimation(anim);
		}
		hideSetting();
		// Focus on the seek bar lets left and right step the position through the key listener.
		mProgressBar.requestFocus();
	}

	private void hideTitle() {
		if (mTitleLayout.getVisibility() == View.VISIBLE) {
			mTitleLayout.setVisibility(View.INVISIBLE);
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.slide_out_videotitle);
			mTitleLayout.startAnimation(anim);
		}
	}

	private void showTitle() {
		if (mTitleLayout.getVisibility() != View.VISIBLE) {
			mTitleLayout.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.slide_in_videotitle);
			mTitleLayout.startAnimation(anim);
		}
	}

	private void showInfo() {
		showProgress();
		showTitle();
	}

	private void hideInfo() {
		hideProgress();
		hideTitle();
		mTransparentButton.requestFocus();
	}

	private void hideSetting() {
		if (mSettingLayout.getVisibility() == View.VISIBLE) {
			mSettingLayout.setVisibility(View.INVISIBLE);
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.right_out);
			mSettingLayout.startAnimation(anim);
			mTransparentButton.requestFocus();
		}
	}

	/**
	 * Opening settings closes the other overlays and focuses the button of the current quality.
	 */
	private void showSetting() {
		mSettingLayout.setVisibility(View.VISIBLE);
		hideInfo();
		hideList();
		setQualityFocus(mQuality);
		Animation anim = AnimationUtils
				.loadAnimation(this, R.anim.right_in);
		mSettingLayout.startAnimation(anim);
	}

	private void hideLoading() {
		if (mWaitingLayout.getVisibility() == View.VISIBLE) {
			mWaitingLayout.setVisibility(View.INVISIBLE);
			// Focus is restored only when the list is closed, so an open list keeps its selection.
			if (mListLayout.getVisibility() == View.INVISIBLE) {
				mTransparentButton.requestFocus();
			}
		}
	}

	private void showloading() {
		// Side effects run only on the transition to visible: status icon, settings and list are
		// hidden once.
		if (mWaitingLayout.getVisibility() != View.VISIBLE) {
			mWaitingLayout.setVisibility(View.VISIBLE);
			hideStatus();
			hideSetting();
			hideList();
		}
	}

	private void hideList() {
		if (mListLayout.getVisibility() == View.VISIBLE) {
			mListLayout.setVisibility(View.INVISIBLE);
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.right_out);
			mListLayout.startAnimation(anim);
			mTransparentButton.requestFocus();
		}
	}

	private void showList() {
		if (mListLayout.getVisibility() != View.VISIBLE) {
			mListLayout.setVisibility(View.VISIBLE);
			hideInfo();
			hideSetting();
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.right_in);
			// Children exist only after the list has been laid out; then the first item takes
			// focus and the row scrolls to the playing episode.
			if (mRecyclerView.getChildCount() > 0) {
				mRecyclerView.getChildAt(0).requestFocus();
				mRecyclerView.setSelectedPosition(miVideoIndex);
			}
			mListLayout.startAnimation(anim);
		}
	}

	private boolean isCurrentQuality(int qualityType) {
		return (mQuality == qualityType);
	}

	/**
	 * Formats milliseconds as hh:mm:ss, e.g. 3725000 ms is 3725 s, giving 01:02:05. The shared
	 * builder is cleared before each use, and toString returns a new String each time.
	 */
	private String stringForTime(int timeMs) {
		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		if (mFormatBuilder == null) {
			mFormatBuilder = new StringBuilder();
		}
		if (mFormatter == null) {
			mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		}

		mFormatBuilder.setLength(0);
		return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds)
				.toString();
	}

	private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only key-down events are handled; key-up returns false.
			if (event.getAction() != KeyEvent.ACTION_DOWN) {
				return false;
			}
			Trace.Debug("#### onKey(): keyCode = " + keyCode);
			switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				// Menu toggles the settings panel, restarting the hide timer only when it opens.
				if (mSettingLayout.getVisibility() == View.VISIBLE) {
					hideSetting();
				} else {
					showSetting();
					setMenuHideTimer();
				}
				UmengWrapper.sendStatistics(VideoPlayerActivity.this, "PLAYER_SHOW_DEFINITION_SETTING", Constant.sVersionCode);
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// On the transparent button, left or right opens the progress and title overlays,
				// which moves focus to the seek bar for further presses.
				if (v.getId() == R.id.transparent_button) {
					showInfo();
					setMenuHideTimer();
					return true;
				} else if (v.getId() == R.id.progressbar_videoplayer) {
					Trace.Debug("#### onKey(): KEYCODE_DPAD_LEFT");
					// No seeking while the loading layout is up; the press only extends the
					// overlay timeout.
					if (mWaitingLayout.getVisibility() == View.VISIBLE) {
						setMenuHideTimer();
						return true;
					}
					// Parsed as (max is SEEKER_MAX and progress is 0) or no duration yet; either
					// way the press is consumed without seeking.
					if (mProgressBar.getMax() == SEEKER_MAX
							&& mProgressBar.getProgress() == 0 || miDuration == 0) {
						return true;
					}
					// Steps back 10000 ms, 10 s, on a bar whose max is the duration in
					// milliseconds.
					int whereto = mProgressBar.getProgress() - 10 * 1000;
					mProgressBar.setProgress(whereto);
					
					seekTo(whereto);

					setMenuHideTimer();
					return true;
				} else {
					setMenuHideTimer();
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (v.getId() == R.id.transparent_button) {
					showInfo();
					setMenuHideTimer();
					return true;
				} else if (v.getId() == R.id.progressbar_videoplayer) {
					Trace.Debug("#### onKey(): KEYCODE_DPAD_RIGHT");
					if (mWaitingLayout.getVisibility() == View.VISIBLE) {
						setMenuHideTimer();
						return true;
					}
					if (mProgressBar.getMax() == SEEKER_MAX
							&& mProgressBar.getProgress() == 0 || miDuration == 0) {
						return true;
					}
					// Steps forward 10 s; seekTo drops targets at or past the duration.
					int whereto = mProgressBar.getProgress() + 10 * 1000;
					mProgressBar.setProgress(whereto);
					
					seekTo(whereto);

					setMenuHideTimer();
					return true;
				} else {
					setMenuHideTimer();
				}

				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// The list opens only while settings are hidden; otherwise the press just extends
				// the timeout.
				if(mSettingLayout.getVisibility()==View.INVISIBLE){
					hideInfo();
					showList();
					setMenuHideTimer();
					UmengWrapper.sendStatistics(VideoPlayerActivity.this, "PLAYER_SHOW_VIDEO_LIST", Constant.sVersionCode);
				}else{
					setMenuHideTimer();
				}
				break;
			case KeyEvent.KEYCODE_BACK:
				// Back closes the first open overlay in the same order as the hide timer; with
				// none open it returns false and the activity handles back itself.
				if (mSettingLayout.getVisibility() == View.VISIBLE) {
					hideSetting();
					return true;
				} else if (mProgressLayout.getVisibility() == View.VISIBLE
						|| mTitleLayout.getVisibility() == View.VISIBLE) {
					hideInfo();
					return true;
				} else if (mListLayout.getVisibility() == View.VISIBLE) {
					hideList();
					return true;
				}

				break;
			case KeyEvent.KEYCODE_ENTER:
				if (v.getId() == R.id.progressbar_videoplayer) {
					playOrPause();
					return true;
				} else if (v.getId() == R.id.transparent_button) {
					Trace.Debug("#### onKey():R.id.transparent_button");
					playOrPause();
					return true;
				}

				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				// In a paid build, up on the transparent button opens the pay screen without
				// ending playback, since mbNeedFinish is cleared first.
				if(!Configuration.gbAllFree){
					if (v.getId() == R.id.transparent_button) {
						mbNeedFinish = false;
						openPayActivity();
					}
				}

				break;
			default:
				break;
			}
			return false;
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Trace.Debug("#### onClick()");
			switch (v.getId()) {
			case R.id.screen_container:
				playOrPause();
				break;
			case R.id.transparent_button:
				Trace.Debug("#### onClick():transparent");
				playOrPause();
				break;
			case R.id.quality_smooth_btn:
				// Selecting the current quality does nothing; a new one is stored in mQuality
				// before changeDefinition reads it.
				if(!isCurrentQuality(Constant.QUALITY_SMOOTH)){
					mQuality = Constant.QUALITY_SMOOTH;
					changeDefinition();
					setMenuHideTimer();
				}
				break;
			case R.id.quality_high_btn:
				if(!isCurrentQuality(Constant.QUALITY_HIGH)){
					mQuality = Constant.QUALITY_HIGH;
					changeDefinition();
					setMenuHideTimer();
				}
				break;
			case R.id.quality_super_btn:
				if(!isCurrentQuality(Constant.QUALITY_SUPER)){
					mQuality = Constant.QUALITY_SUPER;
					changeDefinition();
					setMenuHideTimer();
				}
				break;
			case R.id.quality_original_btn:
				if(!isCurrentQuality(Constant.QUALITY_ORIGINAL)){
					mQuality = Constant.QUALITY_ORIGINAL;
					changeDefinition();
					setMenuHideTimer();
				}
				break;
			case R.id.scale_full_btn:
				// Scale buttons apply at once and do not persist the choice.
				mScale = SCALE_FULL;
				mYoukuVideoPlayer.setPlayerScreenPercent(mScale);
				setMenuHideTimer();
				break;
			case R.id.scale_resize_btn:
				mScale = SCALE_RESIZE;
				mYoukuVideoPlayer.setPlayerScreenPercent(mScale);
				setMenuHideTimer();
				break;
			case R.id.scale_auto_btn:
				mScale = SCALE_AUTO;
				mYoukuVideoPlayer.setPlayerScreenPercent(mScale);
				setMenuHideTimer();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Supplies fixed identifiers to the player for each request: source number 1, a constant
	 * source tag, an empty session id and no user id.
	 */
	private final ExtraParamsListener mExtraParamsListener = new ExtraParamsListener() {

		@Override
		public int getFromNo() {
			return 1;
		}

		@Override
		public String getFrom() {
			return "YouKuTV";
		}

		@Override
		public String getSessionId() {
			return "";
		}

		@Override
		public String getUserId() {
			return null;
		}

	};

	/**
	 * Play details come from the player client; both advert hooks return null, so no pause or
	 * mid-roll advert is supplied.
	 */
	private final PlayerDataRequest mPlayerDataRequest = new PlayerDataRequest() {

		@Override
		public VideoInfo fetchPlayDetail(String videoId) {
			return getVideoInfo(videoId);
		}

		@Override
		public AdInfo fetchPauseAdvert(String videoId) {
			return null;
		}

		@Override
		public AdInfo fetchMidAdvert(String videoId) {
			return null;
		}

		// The string passed in becomes the language bean's langcode, while the video id requested
		// is the one at miVideoIndex. Each listed exception is printed and null is returned.
		private VideoInfo getVideoInfo(String language) {
			VideoInfo.LanguageBean lang = (new VideoInfo()).new LanguageBean();
			lang.langcode = language;
			RequestParam<VideoInfo> requestParam = YoukuPlayerClient
					.getPlayDetailParam(mVideoInfoList.get(miVideoIndex).getVideoid(), lang);
			VideoInfo videoInfo = null;
			try {
				videoInfo = AppContext.getInstance().getPlayerClient()
						.request(requestParam);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (PlayerException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (com.youku.player.base.api.exception.SecurityException e) {
				e.printStackTrace();
			}
			return videoInfo;
		}
	};

    private final PlayerMonitor mPlayerMonitor = new PlayerMonitor() {

		@Override
		public void onVideoClick() {
			Trace.Debug("#### onVideoClick()");
		}

		@Override
		public void onStop() {     // 记录上一个视频的播放进度，播放完成时自动播放下一集
			Trace.Debug("#### onStop(): mbComplete = " + mbComplete );
			if (!mbIsFromRecord && mCurrentPos != 0 && mRecordDuration != 0) {
				RecordUtils record = new RecordUtils();
				record.mark(VideoPlayerActivity.this, mVideoInfoList.get(mLastVideoIndex).getVideoid(),
						mVideoInfoList.get(mLastVideoIndex).getImg_hd(), mVideoInfoList.get(mLastVideoIndex).getTitle(),
						mCurrentPos, mShowName, mShowID, mRecordDuration);
				mRecordDuration = 0;
				mYoukuVideoPlayer.getVideoList().get(mLastVideoIndex).setStartPosition(mCurrentPos / 1000);
			}
			mLastVideoIndex = miVideoIndex;
			if (mbComplete) {
				miVideoIndex++;
				if (miVideoIndex < mVideoInfoList.size()) {
					mbNeedFinish = true;
					mbAutoNext=true;
					playIndex(-1);
				} else {
					CommonUi.getInstance().showToast(getApplicationContext(), R.string.play_done, Toast.LENGTH_SHORT);
					finish();
				}
			}
			mbComplete = false;
			mCurrentPos = 0;
		}

		@Override
		public void onStartLoading() {
			Trace.Debug("#### onStartLoading()");
			showloading();
		}

		@Override
		public void onSkipTail() {
			Trace.Debug("#### onSkipTail()");
		}

		@Override
		public void onSkipHeader() {
			Trace.Debug("#### onSkipHeader()");
		}

		@Override
		public void onShowPauseAdvert() {
			Trace.Debug("#### onShowPauseAdvert()");
		}

		@Override
		public void onProgressUpdated(int position, int duration) {
			// Position and duration are in milliseconds; both are kept for saving progress even
			// during a seek.
			mCurrentPos = position;
			mRecordDuration = duration;
			miDuration = duration;
			// While a seek is pending the bar keeps the user's target instead of jumping back to
			// the playing position.
			if (!mbSeeking) {
				mTime.setText(stringForTime(position) + "/"
						+ stringForTime(duration));
				long pos = position;
				mProgressBar.setMax(duration);
				mProgressBar.setProgress(position);
			}
		}

		@Override
		public void onPreviousNextStateChange(boolean hasPrevious, boolean hasNext) {
			Trace.Debug("#### onPreviousNextStateChange()");
		}

		@Override
		public void onPreparing() {
			Trace.Debug("#### onPreparing()");
			List<Integer> list=new ArrayList<Integer>();
			// Shows only buttons for supported definitions, 1 to 4 mapping to smooth, high, super
			// and original; a null list leaves the buttons as they were.
			list = mYoukuVideoPlayer.getSupportDefinitions();
			if (list != null) {
				mQualitySmoothBtn.setVisibility(View.GONE);
				mQualityHighBtn.setVisibility(View.GONE);
				mQualitySuperBtn.setVisibility(View.GONE);
				mQualityOriginalBtn.setVisibility(View.GONE);

				for (int i = 0; i < list.size(); i++) {
					Trace.Debug("definition=" + String.valueOf(list.get(i)));
					if (1 == list.get(i)) {
						mQualitySmoothBtn.setVisibility(View.VISIBLE);
					} else if (2 == list.get(i)) {
						mQualityHighBtn.setVisibility(View.VISIBLE);
					} else if (3 == list.get(i)) {
						mQualitySuperBtn.setVisibility(View.VISIBLE);
					} else if (4 == list.get(i)) {
						mQualityOriginalBtn.setVisibility(View.VISIBLE);
					}
				}
				// If the player chose a definition other than the preferred one, that choice
				// becomes the stored preference and the highlighted, focused button.
				if(mQuality != mYoukuVideoPlayer.getCurrentDefinition()){
					Trace.Debug("change definition  current=="+mYoukuVideoPlayer.getCurrentDefinition()+"mQuality=="+mQuality);
					mQuality=mYoukuVideoPlayer.getCurrentDefinition();
					mConfig.setVideoQuality(getApplicationContext(), mQuality);
					setQualityStatus(mQuality);
					setQualityFocus(mQuality);
				}
			}
		}

		@Override
		public void onPrepared() {
			Trace.Debug("#### onPrepared()");
		}

		@Override
		public void onPlayOver(PlayItemBuilder playItem) {
			Trace.Debug("#### onPlayOver()");

		}

		@Override
		public void onPlayItemChanged(PlayItemBuilder item, int index) {
			Trace.Debug("#### onPlayItemChanged()");
			// Title and note come from the player item, not from mVideoInfoList.
			mTitle.setText(item.getTitle());
			String noteStr = String.format(
					getResources().getString(R.string.title_note),
					item.getTitle());
			mNote.setText(noteStr);
		}

		@Override
		public void onPlay() {
			Trace.Debug("#### onPlay()");
			hideStatus();
			mbInitPlayer = false;
			RecordUtils record = new RecordUtils();
			// Stored progress under 1000 ms means the episode starts near zero, so loading hides
			// now; with saved progress it stays up until buffering or seek events, except on
			// auto-advance. Either way the buffering display switches on 1 s later.
			int startTime = record.getProgress(VideoPlayerActivity.this, mVideoInfoList.get(miVideoIndex).getVideoid());
			Trace.Debug("#### onPlay() startTime == " + startTime );
			if (startTime < 1000) {
				Trace.Debug("#### onPlay() hideLoading " );
				hideLoading();
			    mHandler.sendEmptyMessageDelayed(CMD_MYHANDLER_DEALWITHBUFFER, 1000);
			}else{
				if(mbAutoNext){
					mbAutoNext=false;
					hideLoading();
					mHandler.sendEmptyMessageDelayed(CMD_MYHANDLER_DEALWITHBUFFER, 1000);
				}
			}
		}

		@Override
		public void onPausedAdvertShown() {
			Trace.Debug("#### onPausedAdvertShown()");
		}

		@Override
		public void onPause() {
			Trace.Debug("#### onPause()");
			showStatus();
		}

		@Override
		public void onLoadSuccess() {
			Trace.Debug("#### onLoadSuccess()");
		}

		@Override
		public void onLoadFail(LoadFailure failType, HashMap<String, Object> failValue) {
			Trace.Debug("#### onLoadFail():" + failType.toString());
			// A load failure always ends the screen after a toast.
			CommonUi.getInstance().showToast(getApplicationContext(), R.string.hint_on_load_fail, Toast.LENGTH_SHORT);
			finish();
		}

		@Override
		public void onError(PlayerError errorType) {
			Trace.Debug("#### onError(): " + errorType.toString());
			Map<String, String> map=new HashMap<String, String>();
			map.put("platform", Constant.sCurPlatform);
			map.put("versionCode", Constant.sVersionCode);
			map.put("errorInfo", errorType.toString());
			UmengWrapper.sendStatistics(VideoPlayerActivity.this, "PLAYER_ERROR", map); //友盟统计播放错误信息
			// The error toast is skipped while the activity is paused, but statistics and
			// finishing happen either way.
			if(isPause==false){
				CommonUi.getInstance().showToast(getApplicationContext(), R.string.hint_on_error, Toast.LENGTH_SHORT);
			}
			// An error whose name is "NETWORK", ignoring case and spaces, resets the stored
			// quality to smooth for the next session.
			if(errorType.toString().trim().equalsIgnoreCase(ERROR_NETWORK))  //如果是网络错误,切换为流畅清晰度
			{
				mConfig.setVideoQuality(getApplicationContext(), Constant.QUALITY_SMOOTH);
			}
			finish();
		}

		@Override
		public void onDismissPauseAdvert() {
			Trace.Debug("#### onDismissPauseAdvert()");
		}

		@Override
		public void onDefinitionChanged() {
			Trace.Debug("#### onDefinitionChanged()");
	
		}

		@Override
		public void onDecodeChanged(boolean isHardDecode, int defaultDecodeState, int decodeState) {
			Trace.Debug("#### onDecodeChanged()");
		}

		@Override
		public void onComplete() {
			Trace.Debug("#### onComplete()");
			mTitle.setText(" ");
			// Read by onStop in this monitor, which does the auto-advance.
			mbComplete = true;
		}

		@Override
		public void onBufferingSize(int size) {
			Trace.Debug("#### onBufferingSize():size=" + size);
			// Passed through mHandler so the speed text is updated on the main thread.
			Message msg = mHandler.obtainMessage();
			msg.what = CMD_MYHANDLER_UPDATE_BUFFER;
			msg.arg1 = size;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onBuffering(int type, boolean isSystemPlayer, int percent) {
			Trace.Debug("#### onBuffering():type=" + type +",isSystemPlayer="+ isSystemPlayer + ",progress="+ percent);
			if (mbInitPlayer  ) {
				Trace.Debug("#### onBuffering()  init return" );
				return;
			}
			if(isBuffering){
				// On the platform named here buffering events are delayed 3 s and only the last
				// one is acted on; elsewhere start shows loading and end hides it at once.
				if(Constant.sCurPlatform.equalsIgnoreCase("rtd2995d")){    // rtd2995d平台延迟3秒再处理缓冲状态
					Message msg=mHandler.obtainMessage();
					msg.arg1=type;
					msg.what= MSG_BUFFERING;
					mHandler.removeMessages(MSG_BUFFERING);
					mHandler.sendMessageDelayed(msg, 3000);
				}else{
				if(type==PlayEvent.PE_BUFFER_START){
					showloading();
				}else if(PlayEvent.PE_BUFFER_END==type){
					hideLoading();
				}		
				}
			}

		}

		@Override
		public void onSeekComplete() {
			Trace.Debug("#### onSeekComplete()"+mbSeeking);
			// Only seeks not started by seekTo hide loading here and enable buffering display
			// after 3 s; the flag is cleared in both cases.
			if (!mbSeeking) {
				hideLoading();
				mHandler.sendEmptyMessageDelayed(CMD_MYHANDLER_DEALWITHBUFFER, 3000);
			}
			mbSeeking = false;
		}
	};

	private EthStateReceiver meBr;
	private HomeReceiver mHomeReceiver;
	private String mShowName;
	private String mShowID;

	/**
	 * Counts only a connected Ethernet or Wi-Fi network; no active network or any other type reads
	 * as offline.
	 */
	public boolean isConneted2Network(Activity mContext) {
		ConnectivityManager connManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = connManager.getActiveNetworkInfo();
		// 只认可已连接的有线或WIFI网络
		if (mNetworkInfo == null
				|| !(mNetworkInfo.getType() == ConnectivityManager.TYPE_ETHERNET ||  mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
				|| !mNetworkInfo.isConnected()) {
			return false;
		}
		return true;
	}

	/**
	 * The connectivity receiver ends playback when the network drops; the second receiver ends it
	 * on the home key, screen off and each of the listed standby, scheduling, voice-launch and
	 * TV-switch broadcasts.
	 */
	private void initReceiver() {
      meBr = new EthStateReceiver();
      IntentFilter fi = new IntentFilter();
      fi.addAction("android.net.conn.CONNECTIVITY_CHANGE");
      registerReceiver(meBr, fi);
      
      mHomeReceiver = new HomeReceiver();
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
      intentFilter.addAction("android.intent.action.SCREEN_OFF");
    //收到待机广播后直接返回
    intentFilter.addAction("com.selnolix.enter.fake.standby");
    //收到预约信息后直接返回
    intentFilter.addAction("com.iflytek.itvs.changechannel");
    intentFilter.addAction("com.selnolix.tvsettings.action.EPG_COUNTDOWN");
    //呼叭直接返回
    intentFilter.addAction("Huba_start_app");
    //原生电视显示后返回
    intentFilter.addAction("com.selnolix.GO_TO_TV");
    intentFilter.addAction("com.selnolix.tvsettings.fullscreen.enter");

    registerReceiver(mHomeReceiver, intentFilter);
    
	}

	public class EthStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent BCintent) {
			// The registered action string equals CONNECTIVITY_ACTION, so every broadcast this
			// receiver gets passes the check.
			if (BCintent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (!isConneted2Network(VideoPlayerActivity.this)) {
					CommonUi.getInstance().showToast(getApplicationContext(), R.string.video_net_check_disconnect, Toast.LENGTH_SHORT);
					finish();
				}
			}
		}
	}

	class HomeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the "homekey" reason ends playback; closing system dialogs for another reason
            // or with no reason is ignored.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String flag = intent.getStringExtra("reason");
                    if (flag == null) {
                        return;
                    } else if (flag.equals("homekey")) { //Home键按下
                    	Trace.Info("###触发 home key");
                		mYoukuVideoPlayer.release();
            			finish();
                    }           
            } else if(action.equals("android.intent.action.SCREEN_OFF")||action.equalsIgnoreCase("com.selnolix.enter.fake.standby")
            		||action.equals("com.iflytek.itvs.changechannel")
            		||action.equals("com.selnolix.tvsettings.action.EPG_COUNTDOWN")||action.equalsIgnoreCase("Huba_start_app")){
            	Trace.Info("### 收到待机广播 or EPG 预约! or 呼吧启动app");
        		mYoukuVideoPlayer.release();
    			finish();
    		}else if(action.equals("com.selnolix.GO_TO_TV")||action.equals("com.selnolix.tvsettings.fullscreen.enter")){
    			Trace.Info("### 进入电视setting 或者 go to tv");
    			mYoukuVideoPlayer.release();
    			finish();
    		}
        }
    }

	/**
	 * Back is only logged here; the default handling runs for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			Trace.Info("###lhq back key");
		}

		return super.onKeyDown(keyCode, event);
	}

}
