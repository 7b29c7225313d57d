/*
 * Saves a whole stream for offline use. The Playlist passed as the first parameter is used in two
 * passes. First it writes a local ts.m3u8 under MainActivity.sdPath, with one entry per element
 * pointing at ts/NNN.ts. Then it downloads each element in order into sdPath/ts/NNN.ts, where NNN
 * is the 1-based position. The handler gets DOWNLOAD_TS_CLIP_OK for each segment saved,
 * DOWNLOAD_ERROR from downloadTS1 on each failed attempt, and DOWNLOAD_TS_FINISH once the loop
 * ends.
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
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;

import net.chilicat.m3u8.Element;
import net.chilicat.m3u8.Playlist;

public class DownloadTSTask extends AsyncTask {
	
	private static final int BUFFER_IO_SIZE=8000;
	
	private Handler mHandler;
	
	public DownloadTSTask(Handler handler) {
		mHandler = handler;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		int i=0;
		Playlist pl = (Playlist) params[0];
		FileOutputStream m3u8fos = null;
		//生成m3u8文件
		for (i = 0; i < pl.getElements().size(); i++) {
			Element element = (Element) pl.getElements().get(i);

			//m3u8文件
			try {
	
				// Without sdPath no playlist is written and m3u8fos stays null, so the end tag and
				// close below are skipped.
				if(MainActivity.sdPath!=null){
					
					// The header goes out once, just before the first entry.
					if(i==0){
						File tmp = new File(MainActivity.sdPath, "ts.m3u8");
						
						System.out.println("tmp: " + tmp.getAbsolutePath());
						m3u8fos = new FileOutputStream(tmp);
						System.out.println("m3u8fos: " + m3u8fos.toString());
						m3u8fos.write("#EXTM3U\n".getBytes());
						// The target duration and media sequence are fixed values, whatever the
						// element durations are.
						m3u8fos.write("#EXT-X-TARGETDURATION:30\n".getBytes());
				        m3u8fos.write("#EXT-X-MEDIA-SEQUENCE:1\n".getBytes());

					}
					m3u8fos.write(("#EXTINF:" + element.getDuration() + "\n").getBytes());
					// Entries use the same 1-based numbering as downloadTS1, so element 0 maps to
					// "ts/001.ts".
					m3u8fos.write(("ts/" + formatFileSeq(i+1) + ".ts" + "\n").getBytes());
				}
			} catch (Exception excp) {
				excp.printStackTrace();
			}
		}
		try {
			if(m3u8fos!=null){
				// The end tag marks the playlist as complete rather than live.
				m3u8fos.write("#EXT-X-ENDLIST\n".getBytes());
			}
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		if(m3u8fos!=null){
			try {
				m3u8fos.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		// Counts consecutive failed attempts for the current segment. It is reset after each
		// success.
		int retry = 0;
		//生成ts文件
		for (i = 0; i < pl.getElements().size(); i++) {
			Element element = (Element) pl.getElements().get(i);
			
			Message msg = Message.obtain();
			try {
				boolean success = downloadTS1(element.getURI(), i+1);
				if(success){
					retry=0;
					msg.what=ErrorCode.DOWNLOAD_TS_CLIP_OK;
					msg.arg1=i+1;
					mHandler.sendMessage(msg);
					continue;
				}else{
					// Stepping i back makes the loop's i++ retry the same segment.
					i--;
				}
			} catch (Exception excp) {
				excp.printStackTrace();
				msg.what=ErrorCode.DOWNLOAD_TS_CLIP_ERROR;
				msg.arg1=i+1;
				mHandler.sendMessage(msg);
				break;
			}
			try {
				Thread.sleep(3000);
			} catch (Exception excp2) {
			}
			// The first failure sees retry 0 and raises it to 1. The fourth consecutive failure
			// sees 3 and stops. So a segment gets at most four attempts, with a 3-second pause
			// after each failure.
			if(retry>=3){
				break;
			}
			retry++;
		}
		// Sent however the loop ended: all saved, retries used up, or an exception.
		Message msg = Message.obtain();
		msg.what=ErrorCode.DOWNLOAD_TS_FINISH;
		mHandler.sendMessage(msg);
		return null;
	}

	private String formatFileSeq(int seq) {
		return String.format("%03d", seq);
	}
	
	    /** 
	     * 下载ts文件 
	     */  
	    private  boolean downloadTS1(URI uri,int fileid){  
	    	InputStream in = null;
	    	long begin = System.currentTimeMillis();
	    	int i=0;
	    	FileOutputStream fos = null;
	        FileOutputStream sdfos = null;
	    	// Any file of this name under tsPath is removed first. The downloaded data itself goes
	    	// under sdPath/ts.
	    	File dirFile = new File(MainActivity.tsPath, formatFileSeq(fileid)+".ts"); 
	    	if(dirFile.exists()){
	    		dirFile.delete();
	    	}
	        try {  
	       
		            URL url = new URL(uri.toString());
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
					
					System.out.println("----"+dirFile.getName()+"----");
					System.out.println("url:"+uri.toString());
					System.out.println("Content-Type:"+type);
					System.out.println("Content-Length:"+filelength);
					
					if(filelength==0){
						filelength=in.available();
					}
					
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					byte[] chunk = new byte[BUFFER_IO_SIZE];
					int c;
			    	// The full segment is held in memory so its size can be checked against free
			    	// space first.
			    	while ((c = in.read(chunk)) != -1) {
			    		
			    		buffer.write(chunk, 0, c);
			    		byteread+=c;
			    	}    	
				
			       	// With no sdPath nothing is saved, and the method returns false, which the
			       	// caller retries.
			       	if (MainActivity.sdPath != null) { 
			        	
			        	byte[] data = buffer.toByteArray();
			        	StatFs statfs = new StatFs(MainActivity.sdPath.getAbsolutePath());
			        	long blockSize = statfs.getBlockSize();
				    	long availableBlocks = statfs.getAvailableBlocks();
				    	System.out.println("sdcard available size:"+(availableBlocks*blockSize)/1024/1024+"MB");
				    	
				    	System.out.println("sdcard getAvailableBlocks():"+availableBlocks+" statfs.getBlockSize():"+blockSize+" "+blockSize*availableBlocks);
				    	// Writes only if the free bytes (blocks times block size) exceed the
				    	// segment length.
				    	if(availableBlocks*blockSize>data.length){
				    		
				    		File saveSd = new File(MainActivity.sdPath.getAbsolutePath()+"/ts/", formatFileSeq(fileid)+".ts");
			        		if(!saveSd.getParentFile().exists()){
			        			// Creates the ts folder on the first save.
			        			saveSd.getParentFile().mkdirs();
			        		}
				    		System.out.println(saveSd.getAbsolutePath());
				        	sdfos = new FileOutputStream(saveSd);
				        	sdfos.write(data);

				        	System.out.println("save sdcard ts file length:"+saveSd.length());
				    	}else{
				    		System.out.println("sd卡存储空间不足");
				    		Message msg = Message.obtain();
					    	msg.what=ErrorCode.DOWNLOAD_ERROR;
					    	msg.obj="sd卡存储空间不足";
					    	mHandler.sendMessage(msg);
					    	// Low space counts as a failed attempt, so the caller waits and
					    	// retries up to its limit.
					    	return false;
				    	}		        	
			        } 
				  
					// Reached only after a successful save or when sdPath is null, so this is true
					// exactly when the file was written.
					return MainActivity.sdPath != null;
					
	        } catch (Exception e) {
	        	System.out.println("---Read InputStream Exception:");
				System.out.println(uri.toString());
				e.printStackTrace(System.out);
				// Every failed attempt reports DOWNLOAD_ERROR, so one segment can send several
				// before it succeeds or is dropped.
				Message msg = Message.obtain();
		    	msg.what=ErrorCode.DOWNLOAD_ERROR;
		    	msg.obj="下载失败";
		    	mHandler.sendMessage(msg);
	        }finally{
	        	if(in!=null){
	        		try{
						in.close();
	        		}catch(Exception e){
	        			System.out.println("---Close Inpustream Exception:");
						System.out.println(uri.toString());
	        			e.printStackTrace(System.out);
	        		}
	        	}
	        	if(i!=0){
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
	        	
	        		if(sdfos!=null){
						try {
							sdfos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
	        	
	        	
	        	 // Logs the time taken by the attempt in milliseconds, whether it succeeded or
	        	 // not.
	        	 System.out.println("run times:"+(System.currentTimeMillis() - begin));
	        }

	        return false;
	    }  
	    
	    /** 
	     * 下载ts文件 
	     */  
	    private void downloadTS(URI uri,int fileid) throws Exception{  
	 
	        // Streams straight to tsPath in 1 KB chunks, with no size or space check. The streams
	        // are closed only when the copy finishes, and exceptions go to the caller.
	        File dirFile = new File(MainActivity.tsPath, formatFileSeq(fileid)+".ts"); 
	        
	        
	        InputStream in = uri.toURL().openStream();
	        
	        if (in != null) {
	        	
	        	OutputStream os = new FileOutputStream(dirFile);
	        	
	        	byte[] buf = new byte[1024];
	        	int numread=0; 
	  
	        	while((numread=in.read(buf))!=-1)  
	        	{  
	        		os.write(buf, 0, numread);  
	        	} 
	        	
	        	in.close();
	        	os.close();
	        	
	        } else {
	        	throw new RuntimeException("stream is null");
	        }
	         
	    }
	    
	    /**
	     * Copies in 256-byte chunks until read returns a negative count. It closes neither stream.
	     */
	    private void copy(InputStream bis, OutputStream baos) throws IOException {
	        byte[] buf = new byte[256];
	        while (true) {
	            int l = bis.read(buf);
	            if (l < 0) {
	                return;
	            }
	            baos.write(buf, 0, l);
	        }
	    }  
	
}
