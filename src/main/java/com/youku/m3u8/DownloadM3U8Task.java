/*
 * Fetches a master playlist from the given URL, picks one variant and parses that variant's
 * playlist into the playlist field. The handler then gets PARSE_M3U8_OK with the playlist, or
 * PARSE_M3U8_ERROR if anything threw. The variant is element 2 when MainActivity.isHD2 is set,
 * element 1 when isHD is set, and otherwise the first element.
 */
package com.youku.m3u8;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.net.URI;

import net.chilicat.m3u8.Element;
import net.chilicat.m3u8.Playlist;

public class DownloadM3U8Task extends AsyncTask {
	
	private Handler mHandler;
	
	Playlist playlist = null;
	
	public DownloadM3U8Task(Handler handler) {
		mHandler = handler;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		Message msg = new Message();
		try {
			String url = (String) params[0];
			parseFLV(url);
			msg.obj = playlist;
			msg.what = ErrorCode.PARSE_M3U8_OK;
		} catch (Exception e) {
			msg.what = ErrorCode.PARSE_M3U8_ERROR;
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
				// Needs at least three variants. With fewer, get(2) throws and the task reports
				// PARSE_M3U8_ERROR.
				parseM3U8(((Element)m3u8playlist.getElements().get(2)).getURI());
			}else if(MainActivity.isHD ){
				parseM3U8(((Element)m3u8playlist.getElements().get(1)).getURI());
			}else{
				// The loop stops after one pass, so only the first variant is used. If the list is
				// empty, playlist stays null and is sent with PARSE_M3U8_OK.
				for (Element element : m3u8playlist) {
					parseM3U8(element.getURI());
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace(System.out);
			// Rethrown after logging so doInBackground sends the error code.
			throw e;
		}finally{
			in.close();
		}
	}
	
	public void parseM3U8(URI uri) throws Exception{
		InputStream in = uri.toURL().openStream();
		try {
			playlist = Playlist.parse(in);

			// The total duration is only logged.
			int totalTime = 0;
			for (Element element : playlist) {
				totalTime+=element.getDuration();	
			}
			
			System.out.println("video duration:"+totalTime);
			System.out.println("total ts number:"+playlist.getElements().size());

		} finally {
			in.close();
		}
	}

}
