/*
 * Fetches a master playlist, picks a variant the same way as DownloadM3U8Task (element 2 for
 * isHD2, element 1 for isHD, otherwise the first) and turns the variant's elements into M3u8Seg
 * records. It stores the total duration and the segment array in MainActivity's static fields,
 * then sends INIT_M3U8_OK or INIT_M3U8_ERROR with a status text.
 */
package com.youku.m3u8;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;

import net.chilicat.m3u8.Element;
import net.chilicat.m3u8.Playlist;

public class InitM3U8Task extends AsyncTask {
	
	private Handler mHandler;
	
	Playlist playlist = null;
	
	public InitM3U8Task(Handler handler) {
		mHandler = handler;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		Message msg = new Message();
		try {
			String url = (String) params[0];
			parseFLV(url);
			msg.obj = "初始化成功";
			msg.what = ErrorCode.INIT_M3U8_OK;
		} catch (Exception e) {
			msg.obj = "初始化失败";
			msg.what = ErrorCode.INIT_M3U8_ERROR;
			e.printStackTrace();
		}
		
		mHandler.sendMessage(msg);
		return null;
	}
	
	public void parseFLV(String url) throws Exception{
		URI uri = URI.create(url);
		InputStream in = uri.toURL().openStream();
		try {
			Playlist m3u8playlist = Playlist.parse(in);

			if(MainActivity.isHD2 ){
				// Needs at least three variants, otherwise get(2) throws and the task reports the
				// error code.
				init(((Element)m3u8playlist.getElements().get(2)).getURI());
			}else if(MainActivity.isHD ){
				init(((Element)m3u8playlist.getElements().get(1)).getURI());
			}else{
				for (Element element : m3u8playlist) {
					init(element.getURI());
					break;
				}
			}

		} finally {
			in.close();
		}
	}
	
	public int init(URI uri) throws Exception{
		InputStream in = uri.toURL().openStream();
		try {
			playlist = Playlist.parse(in);

			int totalTime = 0;
			// Segments are numbered from 0. This is the index BufferedTSTask uses for file names
			// and compares with currentSegIndex.
			int segIndex = 0;
			ArrayList<M3u8Seg> al = new ArrayList<M3u8Seg>();
			
			for (Element element : playlist) {
				M3u8Seg seg = new M3u8Seg();
				seg.index = segIndex;

				seg.seconds = element.getDuration();
				seg.url = element.getURI().toString();
				segIndex++;
				// Durations of 10, 10 and 5 give a total of 25 and segments indexed 0, 1 and 2.
				totalTime+=element.getDuration();	
				al.add(seg);
			}
			
			
			// Both fields are set before the handler message is sent, so the OK handler can read
			// them.
			MainActivity.totalSeconds=totalTime;
			MainActivity.segs = al.toArray(new M3u8Seg[0]);
			
			return totalTime;
		} finally {
			in.close();
		}
		
	}

}
