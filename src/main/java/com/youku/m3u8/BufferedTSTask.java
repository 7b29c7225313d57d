/*
 * Downloads one stream segment in the background into a temporary file and tells the handler when
 * it is ready. The first parameter is an M3u8Seg. Its index names the file and decides the reply:
 * BEGIN_PLAY when it equals MainActivity.currentSegIndex, otherwise SEG_BUFFERED, with the segment
 * as msg.obj. downloadTS reads the whole response into memory, checks free space, then writes. On
 * low space it sends DOWNLOAD_ERROR itself.
 */
package com.youku.m3u8;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class BufferedTSTask extends AsyncTask {
	
	/**
	 * Size of each read from the network stream, in bytes.
	 */
	private static final int BUFFER_IO_SIZE=8000;
	
	private Handler mHandler;
	
	public BufferedTSTask(Handler handler) {
		mHandler = handler;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		M3u8Seg seg = (M3u8Seg) params[0];
		// The file name is the tmp path, vid and a three-digit index, so index 7 gives "..._007".
		File tmpFile = new File(MainActivity.pTmpPath + MainActivity.vid + "_" + formatFileSeq(seg.index));
		try {
			 
			 
			System.out.println("--buffered:"+MainActivity.currentSegIndex+" "+seg.index);
			if(!downloadTS(seg.url, tmpFile.getAbsolutePath())){
				// The output file already exists once the download starts, so a failed download
				// would leave a partial or empty file unless it is removed here.
				tmpFile.delete();
				return null;
			}
			 
			
			Message msg = new Message();
				msg.obj = seg;
				// The check runs when the download ends. If the player has moved on to another
				// segment meanwhile, this one is only reported as buffered.
				if(MainActivity.currentSegIndex==seg.index){
					msg.what=ErrorCode.BEGIN_PLAY;
				}else{
					msg.what = ErrorCode.SEG_BUFFERED;
				}
				
				mHandler.sendMessage(msg);
		} catch (Exception e) {
		
		}
		
		// Always returns null. Results reach the UI only through the handler messages.
		return null;
	}

	private String formatFileSeq(int seq) {
		// Pads to at least three digits: 7 becomes "007" and 1234 stays "1234".
		return String.format("%03d", seq);
	}
	
	    /** 
	     * 下载ts文件 
	     */  
	    private  boolean downloadTS(String urlstr,String dst){  
	    	InputStream in = null;
	    	FileOutputStream fos = null;
	    	File dirFile = new File(dst);
	        try {  
	       
	            
				// Opening the stream creates or truncates the file before any data arrives.
				fos = new FileOutputStream(dirFile);
		            URL url = new URL(urlstr);
			        URLConnection conn = url.openConnection(); 
			        in = conn.getInputStream();
			        conn.setReadTimeout(10000);
			        String type = "";
					int byteread=0;
					
					int filelength=0;
					if(conn.getHeaderField("Content-Length")!=null){
						filelength = Integer.parseInt(conn.getHeaderField("Content-Length"));
					}
					if(conn.getHeaderField("Content-Type")!=null){
						type=conn.getHeaderField("Content-Type");
					} 
					
					if(filelength==0){
						filelength=in.available();
					}
					
					// The whole body is buffered so its full size is known before the free-space
					// check.
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					byte[] chunk = new byte[BUFFER_IO_SIZE];
					int c;
			    	while ((c = in.read(chunk)) != -1) {
			    		
			    		buffer.write(chunk, 0, c);
			    		byteread+=c;
			    	}    	
			    	
			    	byte[] data = buffer.toByteArray();
			    	// With 1000 free blocks of 4096 bytes (4,096,000 bytes), a 2 MB segment is
			    	// written and a 5 MB one is rejected.
			    	StatFs stat = new StatFs(dst);
			    	long blockSize = stat.getBlockSize();
			    	long availableBlocks = stat.getAvailableBlocks();
			    	if(availableBlocks*blockSize>data.length){
			    		System.out.println(dirFile.getAbsolutePath());
			    		fos.write(data);
				    	fos.flush();
				    	System.out.println("save ts file length:"+dirFile.length());
				    	
				    	return true;
						
			    	}
			    	
			    	
			    
			    	System.out.println("机身存储空间不足");
			    	// The message carries a readable text in obj for the handler to show.
			    	Message msg = new Message();
			    	msg.what=ErrorCode.DOWNLOAD_ERROR;
			    	msg.obj="机身存储空间不足,停止下载。";
			    	mHandler.sendMessage(msg);
			    	
			    	return false;	
				
			        	        
	            
	        } catch (Exception e) {
	        	// Any network or I/O failure is printed and ends in the false return, so the
	        	// caller deletes the file.
	        	e.printStackTrace(System.out);
	        }finally{
	        	try{
					in.close();
	        	}catch(Exception e){
	        		e.printStackTrace(System.out);
	        	}	
	        	if(fos!=null){
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
	        }

	        return false;
	    }  
	
}
