/*
 * Singleton that downloads one file into the app cache directory on a new thread. It remembers the
 * last file name, so deleteFile removes that file.
 */
package com.youku.player.manager;

import com.youku.player.base.api.ThreadTools;
import com.youku.player.base.task.DownloadTask;
import com.youku.player.base.task.Task;
import com.youku.player.base.task.TaskStatusListener;
import com.youku.player.base.utils.FileUtil;

import java.io.File;

public class DownloadManager {
	/**
	 * Built when the class loads. If AppContext is not initialised yet, init catches the resulting
	 * exception and mSaveDir stays null.
	 */
	private static DownloadManager instance = new DownloadManager();

	private String mSaveName;
	private String mSaveDir;

	private DownloadManager() {
		init();
	}

	public static DownloadManager getInstance() {
		return instance;
	}

	private String getSaveName(String url) {
		if (url == null) {
			mSaveName = "yk_subtitle_download";
		} else {
			int indexCharset = url.lastIndexOf("/");
			if (indexCharset != -1)
				mSaveName = url.substring(indexCharset, url.length());
		}
		return mSaveName;
	}

	private void init() {
		try {
			mSaveDir = AppContext.getContext().getCacheDir().getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads mSaveName when it runs, so an onStart call made after deleteFile but before this runs
	 * changes which file is deleted.
	 */
	private Runnable deleteFileAction = new Runnable() {
		@Override
		public void run() {
			FileUtil.deleteFile(mSaveDir
					+ File.separator + mSaveName);
		}
	};

	public void deleteFile() {
		try {
			ThreadTools.startNormalThread(deleteFileAction);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getDownloadDir() {
		return mSaveDir;
	}

	public String getSaveName() {
		return mSaveName;
	}

	public void onStart(String down_url, TaskStatusListener listener) {
		String fileName = getSaveName(down_url);
		Task down_task = new DownloadTask(mSaveDir,fileName,down_url);
		down_task.setTaskStatusListener(listener);
		new Thread(down_task).start();
	}

}
