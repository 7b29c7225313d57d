package com.youku.m3u8;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;

public class VideoPlayer extends Activity {
	private final static String TAG = "VideoPlayer";

	private VideoView mVideoView;
	private MediaController mediaController;

	private String oriVideoUrl = System.getProperty("m3u8.youku_host", "http://v.youku.com") + "/player/getM3U8/vid/XNTc4Mjc2NTA0/type/hd2/v.m3u8";
	private Handler delayToStartPlay = new Handler() {
		public void handleMessage(Message m) {
			oriVideoUrl = "http://127.0.0.1:" + ProxyConfig.localPort
					+ "/ts.m3u8";
			oriVideoUrl = System.getProperty("m3u8.youku_host", "http://v.youku.com") + "/player/getM3U8/vid/XNTczNTI2NDEy/type/hd2/v.m3u8";
			// The VideoView opens the URL returned by getLocalURL, not the upstream address.
			String url = M3u8ProxyWebServer.getLocalURL(oriVideoUrl);
			mVideoView.setVideoPath(url);
		};
	};

	private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			// Playback begins only once the player reports prepared, so setVideoPath alone does
			// not start the video.
			mVideoView.start();
		}
	};

	private Handler showController = new Handler() {
		public void handleMessage(Message m) {
			// A timeout of 0 keeps the controller visible until it is hidden explicitly.
			mediaController.show(0);
		}
	};

	@SuppressLint("NewApi")
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.player);
		int flag = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
		getWindow().setFlags(flag, flag);

		// From API 10 up, all StrictMode thread checks are lifted, so disk and network work on the
		// main thread is not flagged.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		mediaController = new MediaController(this);
		mVideoView = (VideoView) this.findViewById(R.id.surface_view);
		mVideoView.setMediaController(mediaController);
		mVideoView.setOnPreparedListener(mOnPreparedListener);

		startServer();

		delayToStartPlay.sendEmptyMessageDelayed(0, 2000);
		showController.sendEmptyMessageDelayed(0, 1000);

	}

	YoukuHTTPD server;
	public void startServer() {
		YoukuHTTPD.tmpDir  = getCacheDir().getAbsoluteFile() + "/tmp";
		if (!(new File(YoukuHTTPD.tmpDir)).exists()) {
			(new File(YoukuHTTPD.tmpDir)).mkdirs();
		}
		File wwwroot = getCacheDir().getAbsoluteFile();
		YoukuHTTPD.rootDir = wwwroot.getAbsolutePath();
		boolean quiet = false;
		server = new M3u8ProxyWebServer("127.0.0.1", ProxyConfig.localPort, wwwroot,
				quiet);
		ServerRunner.executeInstance(server);
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		server.stop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
