/*
 * Holds the state of one multi-thread download task as a plain mutable record: id, source URL,
 * target file, thread count, total and completed byte counts, finish flag and status. The
 * constructor fills every field; callers read or change them directly afterwards.
 */
package iapp.eric.utils.metadata;

import java.io.File;
import java.net.URL;

public class DownloadTaskMTBR
{
	public String  id = null;
	public URL url = null;
	public File saveFile = null;
	
	public int  threadNum = 0;
	public long totalSize = 0;
	public long completedSize = 0;
	public boolean isFinish = false;
	public TaskStatusType status = TaskStatusType.IDLE;
	
	public static enum TaskStatusType { IDLE, DOWNLOADING, WAITING, PAUSE } ; 
	
	public DownloadTaskMTBR(String id, URL url, File saveFile, 
			int threadNum,long totalSize,long completedSize,
			boolean isFinish,TaskStatusType status)
	{
		this.id = id;
		this.url       = url;
		this.saveFile  = saveFile;
		this.threadNum = threadNum;
		this.totalSize = totalSize;
		this.completedSize = completedSize;
		this.isFinish      = isFinish;
		this.status		   = status;
	}
}
