package iapp.eric.utils.metadata;

import java.io.File;
import java.net.URL;

public class DownloadTaskBR
{
	// the thread belongs to what task
	public URL url;
	public File saveFile;
	
	
	/**
	 * Starts at -1 so an unassigned thread id differs from id 0.
	 */
	public int threadId = -1;
	public long blockSize = 0;
	public long completedSize = 0;
	public boolean isFinish = false;
}
