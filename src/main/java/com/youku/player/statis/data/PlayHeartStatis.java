/*
 * Sends a playback heartbeat with the current position in seconds through
 * TrackYoukuStatis.playHeart, once at start and then every 60 seconds. One shared instance owns a
 * main-looper Handler. startPlayHeart begins a self-rescheduling message chain, and stopPlayHeart
 * cancels it and drops the PlayerControl set by setPlayerControl.
 */
package com.youku.player.statis.data;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.youku.player.base.logger.LG;
import com.youku.player.manager.PlayerControl;

public class PlayHeartStatis {
	
	private static final String TAG = "PlayHeartStatis";
	
	// 单例
	private static final PlayHeartStatis playHeartStatis = new PlayHeartStatis();
	// 拿到PlayerControl ，主要是为了获取当前播放时间
	private PlayerControl mPlayerControl = null;
	//消息，发送心跳
	private static final int MSG_SEND_PLAY_HEART = 1001;
	
	private boolean hasStarted = false;
	
	private PlayHeartStatis() {
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_SEND_PLAY_HEART:
					// Queuing the next beat before sending keeps the loop going until
					// stopPlayHeart removes the pending message.
					this.sendEmptyMessageDelayed(MSG_SEND_PLAY_HEART, 60 * 1000);
					sendPlayHeart();
					break;
				default:
					break;
				}
			};
		};
	}
	
	public static PlayHeartStatis getInstance() {
		return playHeartStatis;
	}
	
	/**
	 * 发送播放中心跳
	 */
	private void sendPlayHeart(){
		long positionS = -1;
		if(mPlayerControl != null){
			long position = mPlayerControl.getCurrentPosition();
			// Integer division truncates, so 125900 ms gives 125 s; with no control the value
			// stays -1 and is only logged.
			positionS =  position/1000;
			if(TrackYoukuStatis.canDataStatis()){
				TrackYoukuStatis.playHeart(positionS);
			}
		}
		LG.d(TAG, "sendPlayHeart : playPostion " + positionS);
	}
	
	public void setPlayerControl(PlayerControl pc){
		mPlayerControl = pc;
	}
	
	private Handler mHandler = null;

	public void startPlayHeart(){
		LG.d(TAG, "startPlayHeart hasStarted : " + hasStarted);
		// The flag blocks a second chain on repeated starts, and the first beat goes out at once
		// without delay.
		if(!hasStarted){
			hasStarted = true;
			mHandler.obtainMessage(MSG_SEND_PLAY_HEART).sendToTarget();
		}
	}

	public void stopPlayHeart(){
		LG.d(TAG, "stopPlayHeart");
		mHandler.removeMessages(MSG_SEND_PLAY_HEART);
		mPlayerControl = null;
		hasStarted = false;
	}
}
