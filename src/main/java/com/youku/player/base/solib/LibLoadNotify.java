/*
 * Relays library download events to a YoukuLibLoadListener on the thread whose Looper the Handler
 * is bound to. Each public on* method wraps its event in a Message with one of the MSG_ codes and
 * posts it. handleMessage then calls the matching listener method, so worker threads can report
 * without calling the listener directly. Progress travels as a ProgressEntity in msg.obj and the
 * load result as 1 or 0 in arg1.
 */
package com.youku.player.base.solib;

import android.os.Handler;
import android.os.Message;

import com.youku.player.YoukuLibLoadListener;

public class LibLoadNotify {

	public static final int MSG_ASK_FOR_DOWNLOAD = 1 ;
	public static final int MSG_DOWNLOAD_COMPLETE = 2 ;
	public static final int MSG_PROGRESS_UPDATA = 3 ;
	public static final int MSG_DOWNLOAD_FAILED = 4 ;
	public static final int MSG_DOWNLOAD_RESULT = 5 ;
	
	/**
	 * May be null; every dispatch checks it, and events are then dropped.
	 */
	private YoukuLibLoadListener mYoukuLibLoadListener;
	
	public LibLoadNotify(YoukuLibLoadListener listener){
		mYoukuLibLoadListener = listener;
	}
	
	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * creates this object; that thread needs a Looper, and listener callbacks run on it.
	 */
	private final Handler mHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case MSG_ASK_FOR_DOWNLOAD:
				if(mYoukuLibLoadListener != null){
					mYoukuLibLoadListener.onAskForDownload();
				}
				break ;
				
			case MSG_DOWNLOAD_COMPLETE:
				if(mYoukuLibLoadListener != null){
					mYoukuLibLoadListener.onDownloadComplete();
				}
				break ;
				
			case MSG_PROGRESS_UPDATA:
				// A progress message without a ProgressEntity is ignored.
				ProgressEntity entity = (ProgressEntity) msg.obj;
				if(mYoukuLibLoadListener != null && entity != null){
					long downloadedSize = entity.downloadedSize;
					long totalSize = entity.totalSize;
					mYoukuLibLoadListener.onProgressUpdate(downloadedSize, totalSize);
				}
				break ;
				
			case MSG_DOWNLOAD_FAILED:
				if(mYoukuLibLoadListener != null){
					mYoukuLibLoadListener.onFailed();
				}
				break ;
				
			case MSG_DOWNLOAD_RESULT:
				if(mYoukuLibLoadListener != null){
					// An arg1 of 1 means success; any other value is reported as false.
					mYoukuLibLoadListener.onLoadResult(msg.arg1 == 1 ? true : false);
				}
				break;
				
			default:
				super.handleMessage(msg);
				break;
			}
		};
	};
	
	/**
	 * Holds a copy of the byte counts, made fresh per update, so a queued message is not changed
	 * by later progress.
	 */
	public static class ProgressEntity {
		public long downloadedSize = 0L;
		public long totalSize = 0L;
		public ProgressEntity(long downloadedSize,long totalSize){
			this.downloadedSize = downloadedSize;
			this.totalSize = totalSize;
		}
	}

	public void onAskForDownload(DownloadLibComfirmListener comfirmListener) {
		if(mHander != null){
			// Only queues the event; the listener runs later on the Handler's thread, not before
			// this returns.
			Message msg = mHander.obtainMessage(MSG_ASK_FOR_DOWNLOAD);
			mHander.sendMessage(msg);
		}
	}
	
	public void onDownloadComplete() {
		if(mHander != null){
			Message msg = mHander.obtainMessage(MSG_DOWNLOAD_COMPLETE);
			mHander.sendMessage(msg);
		}
	}
	
	public void onProgressUpdate(long downloadedSize,long totalSize){
		if(mHander != null){
			Message msg = mHander.obtainMessage(MSG_PROGRESS_UPDATA,new ProgressEntity(downloadedSize,totalSize));
			mHander.sendMessage(msg);
		}
	}
	
	public void onFailed() {
		if(mHander != null){
			Message msg = mHander.obtainMessage(MSG_DOWNLOAD_FAILED);
			mHander.sendMessage(msg);
		}
	}
	
	public void onLoadResult(boolean result) {
		if(mHander != null){
			Message msg = mHander.obtainMessage(MSG_DOWNLOAD_RESULT);
			// The boolean travels in arg1 as 1 or 0, because Message has no boolean field.
			msg.arg1 = result ? 1 : 0 ;
			mHander.sendMessage(msg);
		}
	}
}
