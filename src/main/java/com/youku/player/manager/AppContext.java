/*
 * Singleton that holds the application Context and the player's global state. init builds it once,
 * starts the app-runtime timer, sets up device info, URL servers and the network and screen
 * receivers, and starts a config fetch on a thread. Activities report foreground and destroy
 * events; the first foreground report sets the start id and the new-user flag. A runnable posted
 * on mHandler then checks the top task and switches between foreground (timer restarted) and
 * background (timer paused, enter id cleared). Screen broadcasts feed the lock state into the same
 * path, and network changes refresh common params and re-check the config.
 */
package com.youku.player.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.PowerManager;

import com.youku.player.base.api.ThreadTools;
import com.youku.player.base.api.URLContainer;
import com.youku.player.base.api.YoukuPlayerClient;
import com.youku.player.base.logger.LG;
import com.youku.player.base.task.AsyncTask;
import com.youku.player.base.utils.StringUtil;
import com.youku.player.base.utils.TimerUtil;
import com.youku.player.common.DeviceConstants;
import com.youku.player.common.PlayerNetwork;
import com.youku.player.entity.PlayAuthrConfig;
import com.youku.player.setting.ReleaseConfig;
import com.youku.player.utils.DeviceInfo;
import com.youku.player.utils.PackageUtils;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * AppContext.java 单例对象，项目全局上下文变量容器
 */
public class AppContext implements Observer {
	private static final String TAG = "AppContext";

	public static final String YOUKU_VIDEO_PLAYER_PACKAGE_NAME = "com.youku.player";

	/**
	 * Stays null until init runs, and the static accessors below dereference it, so calling them
	 * before init throws NullPointerException.
	 */
	private static AppContext _instance = null;
	private Context _context = null;

	private YoukuPlayerClient playerClient;

	public PlayDataParams playParams;

	/**
	 * Starts as PlayAuthrConfig(0); updatePlayerConfig fetches again whenever this or the player
	 * types report invalid data.
	 */
	public PlayAuthrConfig config = new PlayAuthrConfig(0);
	/**
	 * 了解硬件是否支持265的类型
	 */
	public int isSupportH265Device = 0;
	private boolean isRunningForeground = false;

	private boolean isAppNormalStart = false;

	/**
	 * Raised on each foreground report and never lowered here; only
	 * resetForegroundActivityCountWhenNeed sets it back to 0.
	 */
	private int mForegroundActivityCount = 0;//程序在前台运行的activity的个数。
	private int mActiveTime = 0;

	private boolean mIsNewUser = false;

	private String mStartId = "";

	private String mEnterId = "";

	private boolean hasSetAppStartParams = false;

	private AppContext() {
	}

	/**
	 * Synchronized so that concurrent first calls build a single instance; later calls keep the
	 * existing context and params and only log. The runtime timer starts before _init runs.
	 */
	public static synchronized void init(Context context, PlayDataParams params) {
		if (_instance == null) {
			LG.d(TAG, "App init success");
			_instance = new AppContext();
			_instance._context = context;
			_instance.playParams = params;
			TimerUtil.getTimerByTag("com.youku.app.tag.app_runtime").start();
			_instance._init();
			_instance.fetchPlayerConfig();
		} else {
			LG.d(TAG, "App init failed");
		}
	}

	/**
	 * The receivers registered here and the observer added with addObserver(this) are what release
	 * undoes, and they feed update() and ScreenStateReceiver. DeviceConstants is set up here,
	 * before getPlayerClient can read its versions.
	 */
	private void _init() {
		DeviceInfo.getInfo(_instance._context);
		URLContainer.initServer(ReleaseConfig.PLAYER_SDK_CORE_OFFICIAL_DOMAIN, ReleaseConfig.PLAYER_SDK_HOST_CIBN);
		initCommonParams();
		mNetworkObserver = new PlayerNetwork.NetworkObserver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		_context.registerReceiver(mNetworkObserver, filter);
		PlayerNetwork.NetworkObservable.getInstance().addObserver(this);
		DeviceConstants.initInstance(_context);
		registerScreenStateReceiver();
		initScreenState();
	}

	public static AppContext getInstance() {
		return _instance;
	}

	public static Context getContext() {
		return _instance._context;
	}

	public static Object getSystemService(String name) {
		return _instance._context.getSystemService(name);
	}

	public static void startService(Intent service) {
		_instance._context.startService(service);
	}

	/**
	 * Builds the client once from DeviceConstants versions, which exist only after _init has
	 * called DeviceConstants.initInstance.
	 */
	private synchronized void initPlayerClient() {
		if (playerClient == null) {
			playerClient = new YoukuPlayerClient(DeviceConstants.getInstance().mAppVersion, DeviceConstants.getInstance().mSystemVersion);
		}
	}

	public YoukuPlayerClient getPlayerClient() {
		// The null check runs without the lock, and initPlayerClient checks again under the lock,
		// so concurrent callers still get a single client.
		if (playerClient == null)
			initPlayerClient();
		return playerClient;
	}

	/**
	 * Cancel a asynchronous task.
	 * 
	 * @param task
	 */
	public void cancelTask(AsyncTask<?, ?, ?> task) {
		// Tasks that are null or already FINISHED are left alone.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
	}

	/**
	 * 获取data目录路径
	 * 
	 * @return 路径
	 */
	public String getDataDir() {
		return _context.getApplicationInfo().dataDir;
	}

	private PlayerNetwork.NetworkObserver mNetworkObserver;

	public void onActivityStateChanged(Activity activity, boolean foreground) {
		onActivityStateChanged(activity, foreground, false);
	}

	/**
	 * Foreground counting runs at once on the caller's thread, while the state change is posted to
	 * mHandler. Delayed reports, from onActivityDestory, run 500 ms later, so a foreground report
	 * posted inside that window is applied first.
	 */
	private void onActivityStateChanged(final Activity activity, final boolean foreground, boolean delayed) {
		checkToSendAppStartLog(foreground, activity);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				updateAppState(activity, foreground);
				LG.i(TAG, "App is running foreground?" + isRunningForeground);
				if (!isRunningForeground)
					LG.i(TAG, "App has run " + getAppRunTime() / 1000 + " second(s)");
			}
		}, delayed ? 500 : 0);
	}

	public void release() {
		if (mNetworkObserver != null) {
			_context.unregisterReceiver(mNetworkObserver);
		}
		if (mScreenStateReceiver != null) {
			_context.unregisterReceiver(mScreenStateReceiver);
		}
		PlayerNetwork.NetworkObservable.getInstance().deleteObserver(this);
	}

	/**
	 * Built with new Handler() while init runs, so it binds to that thread's Looper and every
	 * posted state update runs there.
	 */
	Handler mHandler = new Handler();

	/**
	 * Only foreground reports are counted. The report that brings the count to 1 marks a new app
	 * start and sets the start parameters.
	 */
	private void checkToSendAppStartLog(boolean foreground, Activity activity) {
		if (foreground) {//打开新的Activity。
			mForegroundActivityCount++;
			LG.d(TAG, "mForegroundActivityCount:" + mForegroundActivityCount);
			if (mForegroundActivityCount == 1) {
				resetParamsWhenAppStart(activity);
				LG.d(TAG, "App start log, url = 1002, memo = 1");
			}
		}
	}

	/**
	 * Clears the count and both start flags, so the next foreground report is handled as a fresh
	 * app start.
	 */
	public void resetForegroundActivityCountWhenNeed() {
		mForegroundActivityCount = 0;
		hasSetAppStartParams = false;
		isAppNormalStart = false;
	}

	private void resetParamsWhenAppStart(Activity activity) {
		if (!hasSetAppStartParams) {
			// Any gen type other than 2 marks a new user; the start id is the current time in
			// milliseconds as text. hasSetAppStartParams makes this run once per start.
			boolean isNewUser = DeviceConstants.getInstance().getGenType() != 2;
			setNewUser(isNewUser);
			setStartId(StringUtil.toString(System.currentTimeMillis()));
			hasSetAppStartParams = true;
		}
	}

	/**
	 * Goes to background only when the app is currently foreground, this report is not foreground,
	 * and the app's package is not on top (or the screen is locked). Goes to foreground when the
	 * app is currently background and the report is foreground. Any other case changes nothing;
	 * for example, a destroy while one of the app's own activities is still on top keeps the app
	 * in the foreground.
	 */
	private synchronized void updateAppState(Activity activity, boolean foreground) {
		final boolean isTop = isTopActivity();
		LG.d(TAG, "updateAppState, isTop:" + isTop + ", foreground:" + foreground + (activity == null ? "" : activity.getClass().getName()));
		if (isRunningForeground && !isTop && !foreground) {
			enterBackground();
		} else if (!isRunningForeground && foreground) {
			enterForeground(activity);
		}
	}

	private boolean isTopActivity() {
		ActivityManager am = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for only the top task; an empty list counts as not on top.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if (list.size() > 0) {
			LG.d(TAG, "topActivity:" + list.get(0).topActivity);
			// Also false while ScreenStateReceiver has the screen marked as locked.
			return _context.getPackageName().equals((list.get(0).topActivity.getPackageName())) && !isScreenLocked();
		}
		return false;
	}

	private void enterForeground(Activity activity) {
		LG.d(TAG, "enterForeground");
		isRunningForeground = true;
		TimerUtil.getTimerByTag("com.youku.app.tag.app_runtime").restart();
		// Counts foreground entries; only the first one logs the activity name.
		mActiveTime++;
		if (mActiveTime == 1) {
			if (activity != null) {
				LG.d(TAG, "activity:" + activity.getClass().getName());
			}
		}
	}

	private void enterBackground() {
		isRunningForeground = false;
		TimerUtil.getTimerByTag("com.youku.app.tag.app_runtime").pause();
		resetEnterIdWhenEnterBackgroud();
		LG.d(TAG,
				"duration:"
						+ TimerUtil.getTimerByTag("com.youku.app.tag.app_runtime").getDuration());
	}

	private void resetEnterIdWhenEnterBackgroud() {
		setEnterId("");
	}

	@Override
	public void update(Observable observable, Object data) {
		int nettype = PlayerNetwork.NetworkObservable.getInstance().getCurrentNettype();
		if (nettype != -1) {
			LG.d(TAG, "network changed. update player config.");
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					updatePlayerConfig();
				}
			}, 2000);
			DeviceInfo.getInfo(_instance._context);
			initCommonParams();
		}
	}

	/**
	 * 获取应用在前台运行的时长
	 * 
	 * @return 时长,long
	 */
	public long getAppRunTime() {
		// Reads the runtime timer that init starts, enterBackground pauses and enterForeground
		// restarts.
		return TimerUtil.getTimerByTag("com.youku.app.tag.app_runtime").getDuration();
	}

	/**
	 * 设置是否是新用户
	 */
	public void setNewUser(boolean isNewUser) {
		this.mIsNewUser = isNewUser;
	}

	/**
	 * 是否是新用户
	 * 
	 * @return boolean
	 */
	public boolean isNewUser() {
		return mIsNewUser;
	}

	public boolean isAppNormalStart() {
		return isAppNormalStart;
	}

	public String getStartId() {
		return mStartId;
	}

	public void setStartId(String mStartId) {
		this.mStartId = mStartId;
	}

	public void updateEnterIdIfNeed(int enterCount) {
		if (isRunningForeground) {
		}
	}

	public String getEnterId() {
		return mEnterId;
	}

	public void setEnterId(String enterId) {
		this.mEnterId = enterId;
	}

	public void onActivityDestory(Activity activity, boolean isFinishing) {
		// A destroy is reported as not foreground with the 500 ms delay.
		onActivityStateChanged(activity, false, true);
	}

	/**
	 * Values stored in mScreenState and passed to OnScreenStateNotifyListener.
	 */
	public static final int SCREEN_STATE_IDLE = -1;
	public static final int SCREEN_STATE_OFF = 0;
	public static final int SCREEN_STATE_ON = 1;
	public static final int SCREEN_STATE_USER_PRESENT = 2;

	private boolean isScreenLocked = false;
	/**
	 * Starts as USER_PRESENT, so isUserPresent returns true before any broadcast arrives.
	 */
	private int mScreenState = SCREEN_STATE_USER_PRESENT;

	private ScreenStateReceiver mScreenStateReceiver;

	private void registerScreenStateReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		mScreenStateReceiver = new ScreenStateReceiver();
		_context.registerReceiver(mScreenStateReceiver, filter);
	}

	public boolean isScreenLocked() {
		return isScreenLocked;
	}

	private boolean mIsScreenOn = false;

	private boolean mIsUserPresent = true;

	/**
	 * mIsScreenOn is read from PowerManager once at init, and mIsUserPresent starts true, so
	 * isScreenEnable is true at start whenever the screen is on.
	 */
	private void initScreenState() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mIsScreenOn = pm.isScreenOn();
	}

	public boolean isScreenEnable() {
		return mIsScreenOn && mIsUserPresent;
	}

	public boolean isUserPresent() {
		return mScreenState == SCREEN_STATE_USER_PRESENT;
	}

	/**
	 * Scans the running processes for this pid; returns null if none matches.
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	public static interface OnScreenStateNotifyListener {
		void onScreenStateNotify(int state);
	}

	public class ScreenStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// SCREEN_OFF locks the screen and clears both screen-on and presence; SCREEN_ON
			// unlocks and sets screen-on but leaves presence unchanged; USER_PRESENT unlocks and
			// sets presence, and it is the only case that sets isOn.
			boolean isOn = false;
			int state = SCREEN_STATE_OFF;
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				isScreenLocked = true;
				mIsScreenOn = false;
				mIsUserPresent = false;
				state = SCREEN_STATE_OFF;
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				isScreenLocked = false;
				mIsScreenOn = true;
				state = SCREEN_STATE_ON;
			} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				isScreenLocked = false;
				mIsUserPresent = true;
				isOn = true;
				state = SCREEN_STATE_USER_PRESENT;
			}
			mScreenState = state;

			// Forwarded only when at least one foreground activity has been counted and this is
			// the process named YOUKU_VIDEO_PLAYER_PACKAGE_NAME. Only USER_PRESENT is reported as
			// foreground; for example, SCREEN_OFF sets the lock, so isTopActivity returns false
			// and a foreground app moves to background.
			if (mForegroundActivityCount > 0 && YOUKU_VIDEO_PLAYER_PACKAGE_NAME.equals(getCurProcessName(context))) {
				onActivityStateChanged(null, isOn && !isScreenLocked);
				if (mOnScreenStateNotifyListener != null) {
					mOnScreenStateNotifyListener.onScreenStateNotify(state);
				}
			}
		}
	}

	public boolean isSupportH265Device() {
		// True only when the field holds 4; it starts at 0, so this is false until something
		// assigns it.
		return isSupportH265Device == 4;
	}

	/**
	 * Runs PlayerDecodeType on a separate thread through ThreadTools.
	 */
	private void fetchPlayerConfig() {
		ThreadTools.startNormalThread(new PlayerDecodeType());
	}

	/**
	 * Returns early when config, playParams or its player types is null, and fetches again only
	 * when either side reports invalid data.
	 */
	public void updatePlayerConfig() {
		LG.d(TAG, "updatePlayerConfig");
		if (config == null) {
			LG.e(TAG, "updatePlayerConfig config is null.");
			return;
		}
		if (playParams == null || playParams.mPlayerTypes == null) {
			LG.e(TAG, "updatePlayerConfig playParams is null.");
			return;
		}
		boolean validType = config.isValidData() && playParams.mPlayerTypes.isValidData();
		if (!validType) {
			LG.d(TAG, "config or playerType has inValid data.");
			fetchPlayerConfig();
		}
	}

	private OnScreenStateNotifyListener mOnScreenStateNotifyListener;

	public void setOnScreenStateChangedListener(OnScreenStateNotifyListener listener) {
		this.mOnScreenStateNotifyListener = listener;
	}

	private void initCommonParams() {
		// Without package info, common params are left unchanged.
		PackageInfo info = PackageUtils.getPackageInfo();
		if (info != null)
			URLContainer.initCommonParams(info.versionName);
	}
}
