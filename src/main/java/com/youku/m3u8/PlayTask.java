/*
 * Times one segment off the UI thread from params (index, seconds). It resets playedSeconds to the
 * segment's start, then each second bumps it and sends what 5001, and finally sends what 5000
 * carrying index+1.
 */
package com.youku.m3u8;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import net.chilicat.m3u8.Playlist;

public class PlayTask extends AsyncTask {
	Playlist playlist = null;
	private Handler mHandler;
	
	public PlayTask(Handler handler){
		mHandler = handler;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		int index = 0;
		int seconds = 0;
		try {
			index = (Integer)params[0];
			seconds = (Integer)params[1];
			if(MainActivity.isPlaying){
				Message msg;
				MainActivity.playedSeconds  = MainActivity.getSegPlaySeconds(index);
				for(int i=0;i<seconds;i++){
					msg = new Message();
					Thread.sleep(1000);
					while(!MainActivity.isPlaying) Thread.sleep(100);
					msg.obj = i;
					MainActivity.playedSeconds++;
					msg.what = 5001;
					mHandler.sendMessage(msg);
				}
				msg = new Message();
				msg.obj = index+1;
				msg.what = 5000;
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
