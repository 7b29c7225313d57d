/*
 * Collects file-system helpers for an Android app: a depth-first directory scan filtered by
 * extension and rejected names, recursive counting and deletion, a storage capacity lookup,
 * in-place sorting of File arrays by a chosen key and direction, copying a stream to a file,
 * fetching URLs over HTTP, and reading byte ranges either locally or through Network. A scan adds
 * its results to one list that every recursive call shares. Sorting goes through an inner
 * comparator that is fixed to one mode when it is built. The download-to-file path hands writing
 * to writeData2File and closes the input stream itself afterwards.
 */
package iapp.eric.utils.base;

import android.os.Environment;
import android.os.StatFs;

import iapp.eric.utils.metadata.LinuxShell;
import iapp.eric.utils.metadata.Result;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FileOperations {
	/**
	 * Size of the chunk that writeData2File copies from the input stream to the file on each read.
	 */
	private static final int MAX_BUFFER_SIZE=4096;
	/**
	 * Built from the Runtime passed to the constructor and handed out by getLinuxShell; no other
	 * method here uses it.
	 */
	private LinuxShell mLinuxShell=null;

	public FileOperations(Runtime runtime) {
		mLinuxShell=new LinuxShell(runtime);
	}

	/**
	 * Returns true when extensions is null, so no filtering is applied. Otherwise only the file
	 * name is lowercased, so extensions must be given in lower case: "A.JPG" matches {".jpg"} but
	 * not {".JPG"}. An empty array matches no file.
	 */
	private boolean filter(final String file,final String[] extensions){
		if(extensions!=null){
			for (String ext : extensions) {
				if (file.toLowerCase().endsWith(ext)) {
					return true;
				}			
			}
			return false;
		}else{
			return true;
		}
	}

	/**
	 * Compares only the last path segment, ignoring case, against each reject. For example
	 * "/sdcard/DCIM" is rejected by {"dcim"}. A null rejects array never rejects anything.
	 */
	private boolean rejectFilter(final String file,final String[] rejects){
		String name;
		if(rejects!=null){
			for (String reject : rejects) {
				name = file.substring(file.lastIndexOf(File.separatorChar)+1);
				if (name.equalsIgnoreCase(reject)) {
					return true;
				}			
			}
			return false;
		}else{
			return false;
		}
	}

	/**
	 * Walks the tree depth-first and appends matches to the caller's list. A rejected directory is
	 * skipped together with its whole subtree. Directories are always descended into, and only
	 * regular files are checked against extensions. A path that is missing, unreadable or not a
	 * directory gives a null listing and adds nothing.
	 */
	private void getFileList(String path,String[] extensions,ArrayList<File> ret,String[] rejects){
		File dir = new File(path);
		File[] files = dir.listFiles();
		if(files!=null){
			for(int i=0;i<files.length;i++){
				if(rejectFilter(files[i].getAbsolutePath(),rejects)){
					continue;
				}else{
					if(files[i].isDirectory()){
						getFileList(files[i].getAbsolutePath(),extensions,ret,rejects);
					}else{
						if(filter(files[i].getName(),extensions)){
							ret.add(files[i]);
						}
					}		
				}
			}	
		}
	}

	/**
	 * All paths feed one list, so overlapping roots produce duplicate entries. The paths array
	 * itself must not be null, because the for-each loop would throw.
	 */
	public ArrayList<File> scan(String[] paths,String[] extensions,String[] rejects){
		ArrayList<File> retFiles=new ArrayList<File>();
		for(String path : paths){
			getFileList(path, extensions, retFiles,rejects);
		}
		return retFiles;
	}

	/**
	 * The same walk with both filters off, so every file under each root is returned.
	 */
	public ArrayList<File> scan(String[] paths){
		ArrayList<File> retFiles=new ArrayList<File>();
		for(String path : paths){
			getFileList(path, null, retFiles,null);
		}
		return retFiles;
	}

	/**
	 * Each constant stores a hex signature string that toString returns. XLS and DOC hold the same
	 * string, as do EPS and PS, so a lookup by string cannot tell those pairs apart.
	 */
	public enum FileType {
		
		/**JPEG (jpg)**/
		JPG("FFD8FF"),
		
		/**PNG (png)**/
		PNG("89504E47"),
		
		/**GIF (gif)**/
		GIF("47494638"),	   
		
		/**TIFF (tif)**/
		TIF("49492A00"),  	
		
		/**Windows Bitmap (bmp)**/
		BMP("424D"),   		
		
		/**CAD (dwg)**/
		DWG("41433130"),	
		
		/**HTML (html)**/
		HTML("68746D6C3E"),  
		
		/**Rich Text Format (rtf)**/
		RTF("7B5C727466"),		
		
		/**XML (xml)**/
		XML("3C3F786D6C"),	
		
		/**ZIP Archive (zip)**/
		ZIP("504B0304"),
		
		/**RAR Archive (rar)**/
		RAR("52617221"), 
		
		/**Adobe Photoshop (psd)**/
		PSD("38425053"),      
		
		/**Email [thorough only] (eml)**/
		EML("44656C69766572792D646174653A"), 
		
		/**Outlook Express (dbx)**/
		DBX("CFAD12FEC5FD746F"), 
		
		/**Outlook (pst)**/
		PST("2142444E"),		         
		
		/**MS Word/Excel (xls.or.doc)**/
		XLS("D0CF11E0"),
		
		/**MS Word/Excel (xls.or.doc)**/
		DOC("D0CF11E0"),
		
		/**MS Access (mdb)**/
		MDB("5374616E64617264204A"),
		
		/**WordPerfect (wpd)**/
		WPD("FF575043"), 
		
		/**Postscript (eps.or.ps)**/
		EPS("252150532D41646F6265"),
		
		/**Postscript (eps.or.ps)**/
		PS("252150532D41646F6265"),
		
		/**Adobe Acrobat (pdf)**/
		PDF("255044462D312E"),  		    
		
		/**Quicken (qdf)**/
		QDF("AC9EBD8F"), 
		
		/**Windows Password (pwl)**/
		PWL("E3828596"), 
		
		/**Wave (wav)**/
		WAV("57415645"), 
		
		/**AVI (avi)**/
		AVI("41564920"), 
		
		/**Real Audio (ram)**/
		RAM("2E7261FD"),  
		
		/**Real Media (rm)**/
		RM("2E524D46"), 
		
		/**MPEG (mpg)**/
		MPG("000001BA"),
		
		/**Quicktime (mov)**/
		MOV("6D6F6F76"),
		
		/**Windows Media (asf)**/
		ASF("3026B2758E66CF11"),
		
		/**MIDI (mid)**/
		MID("4D546864");	
		
		private String str;
		FileType(String str){
			this.str=str;
		}

		public String toString(){
			return str;
		}
	}
	
	/**
	 * Only the MEDIA_MOUNTED state counts; any other state, including a read-only mount, gives
	 * false.
	 */
	public static boolean isSDCardMounted(){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * A trailing slash is appended so callers can concatenate a file name directly.
	 */
	public String getSDCardPath(){
		return Environment.getExternalStorageDirectory().getAbsolutePath()+"/";
	}
	/**
	 * @param path 可以是路径，可以是盘名
	 * */
	public static Map<String,String> getStorageInfo(String path){
		// Both sizes are block count times block size, computed in long because blocSize is long.
		// For example, 1000 available blocks of 4096 bytes give 4,096,000 bytes, which is then
		// formatted by FormatConversion.fileSize under "Avail". Totals go under "Total".
		StatFs stat = new StatFs(path);
		Map<String,String> storageInfo=new HashMap<String,String>();
		long blocSize = stat.getBlockSize(); 
		long totalBlocks = stat.getBlockCount(); 
		long availaBlock = stat.getAvailableBlocks(); 
		long total = totalBlocks*blocSize; 
		long available = availaBlock*blocSize; 
		storageInfo.put("Total", FormatConversion.fileSize(total));
		storageInfo.put("Avail", FormatConversion.fileSize(available));
		return storageInfo;
	}
	/**
	 * Counts the non-directory entries in the tree. Each level starts with all of its entries,
	 * then for each subdirectory adds that subdirectory's count and subtracts one so the directory
	 * itself is not counted. Example: 2 files plus a subdirectory holding 3 files gives 3 + 3 - 1
	 * = 5. A null listing yields 0.
	 */
	public static long getFileCountRecursion(File file){
		long size=0;
		File f[]=file.listFiles(); 
		if(f!=null){
			size=f.length; 
			for(int i=0;i<f.length;i++){ 
				if(f[i].isDirectory())  {
					size=size+getFileCountRecursion(f[i]);
					size--;
				}
			}
			return size;
		}else{
			return size;
		}
	}
	/**
	 * Children are removed before their directory, because File.delete fails on a non-empty
	 * directory. Delete results are not checked. A path that is neither a file nor a directory is
	 * left alone.
	 */
	public static void removeDirRecursion(File file){
		if(file.isFile()){
			file.delete();
		}else if(file.isDirectory()){
			File[] files = file.listFiles();
			if(files==null||files.length==0){
				file.delete();
				return;
			}else{
				for(File f : files){
					removeDirRecursion(f);		
				}
				file.delete();
				return;
			}	
		}
	}

	/**
	 * The mode and direction are fixed at construction, and compare dispatches on the mode for
	 * every pair.
	 */
	private class MyComparator implements Comparator<File>{
		private SortordType mSortordType=SortordType.SORT_BY_NAME;
		private boolean mAscend=false;

		public MyComparator(SortordType st,boolean ascend){
			mSortordType=st;
			mAscend=ascend;
		}
		/**
		 * Directories always sort before files whatever the direction, and two directories are
		 * ordered by collator. Two files have their extensions stripped and are then compared by a
		 * trailing or leading number when the rest of the names match. Example: "img2.png" vs
		 * "img10.png" gives stems "img2" and "img10", prefixes "img" are equal and 2 < 10, so
		 * ascending returns -1 and the order is numeric rather than by characters.
		 */
		private int compareByName(File o1,File o2,boolean ascend){
			int ret=0;
			// Uses a Chinese-locale collator so CJK names order by that locale's rules; it is
			// created anew for each call.
			Comparator<Object> cmp = Collator.getInstance(Locale.CHINA);
			if(o1.isDirectory()&&o2.isDirectory()){
				ret=ascend?cmp.compare(o1.getName(), o2.getName()):cmp.compare(o2.getName(), o1.getName());
			}else if(o1.isDirectory()&&!o2.isDirectory()){
				ret=-1;
			}else if(!o1.isDirectory()&&o2.isDirectory()){
				ret=1;
			}else{
				int lIndex,rIndex;
				// Cuts at the last dot, so "a.tar.gz" becomes "a.tar" and a name without a dot is
				// kept whole.
				lIndex=o1.getName().lastIndexOf('.');
				String l,r;
				if(lIndex!=-1){
					l=o1.getName().substring(0, lIndex);
				}else{		
					l=o1.getName();
				}
				rIndex=o2.getName().lastIndexOf('.');
				if(rIndex!=-1){
					r=o2.getName().substring(0, rIndex);
				}else{
					r=o2.getName();
				}
				Constant.innerTrace("l="+l);
				Constant.innerTrace("r="+r);
				int ln,rn;
				String lx,rx;
				try{
					// Both stems ending in digits take priority over both starting with digits;
					// the prefix is the text before the digit run.
					if(StringOperations.endsWithDigit(l)&&StringOperations.endsWithDigit(r)){				
						String ln_s=StringOperations.getEndDigit(l);
						String rn_s=StringOperations.getEndDigit(r);
						ln=Integer.parseInt(ln_s);
						rn=Integer.parseInt(rn_s);
						lx=l.substring(0,l.indexOf(ln_s));
						rx=r.substring(0,r.indexOf(rn_s));
					}else if(StringOperations.startWithDigit(l)&&StringOperations.startWithDigit(r)){
						String ln_s=StringOperations.getStartDigit(l);
						String rn_s=StringOperations.getStartDigit(r);
						ln=Integer.parseInt(ln_s);
						rn=Integer.parseInt(rn_s);
						lx=l.substring(ln_s.length());
						rx=r.substring(rn_s.length());
					}else{
						Constant.innerTrace("正常比较1");
						return ascend?cmp.compare(o1.getName(), o2.getName()):cmp.compare(o2.getName(), o1.getName());
					}
				}catch(NumberFormatException e){
					return cmp.compare(o1.getName(), o2.getName());
				}

				Constant.innerTrace("lNum="+ln);
				Constant.innerTrace("rNum="+rn);
				// The numbers decide only when the non-numeric parts compare equal; otherwise the
				// full names are collated.
				if(lx==null&&rx==null||cmp.compare(lx, rx)==0){
					if(ln==rn){
						ret=0;
					}else{
						if(ascend){
							ret=ln>rn?1:-1;
						}else{
							ret=ln<rn?1:-1;
						}	
					}
				}else{
					Constant.innerTrace("正常比较2");
					ret=cmp.compare(o1.getName(), o2.getName());	
				}
			}
			return ret;
		}
		/**
		 * Directories come before files and tie with each other at 0. Because Arrays.sort is
		 * stable for objects, directories keep their input order. Files are compared by length in
		 * the requested direction.
		 */
		private int compareBySize(File o1,File o2,boolean ascend){
			int ret=0;
			if(o1.isDirectory()&&o2.isDirectory()){
				ret=0;
			}else if(o1.isDirectory()&&o2.isFile()){
				ret=-1;
			}else if(o1.isFile()&&o2.isDirectory()){
				ret=1;
			}else{
				long f1=o1.length();
				long f2=o2.length();
				if(f1==f2){
					ret=0;
				}else{
					if(ascend){
						ret=f1<=f2?-1:1;
					}else{
						ret=f1>=f2?-1:1;
					}
				}
			}
			return ret;
		}
		/**
		 * Only separates directories from files; pairs of the same kind fall back to name order
		 * using the comparator's direction.
		 */
		private int compareByDir(File o1,File o2){
			if(o1.isDirectory()&&o2.isFile()){
				return -1;
			}else if(o1.isFile()&&o2.isDirectory()){
				return 1;
			}else{
				return compareByName(o1,o2,mAscend);
			}
		}
		/**
		 * Does not group directories, so directories and files interleave purely by lastModified
		 * milliseconds.
		 */
		private int compareByModifiedDate(File o1,File o2,boolean ascend){
			int ret=0;
			long f1=o1.lastModified();
			long f2=o2.lastModified();
			if(f1==f2){
				ret=0;
			}else{
				if(ascend){
					ret=f1<=f2?-1:1;
				}else{
					ret=f1>=f2?-1:1;
				}
			}
			return ret;
		}
		/**
		 * Directories come first and are ordered by name ignoring case. Files with an extension
		 * precede files without one. A dot at index 0, as in ".nomedia", counts as no extension.
		 * Example: "a.txt" vs "b.jpg" compares ".txt" to ".jpg" and puts b.jpg first. Equal
		 * extensions fall back to the full name.
		 */
		private int compareByType(File o1,File o2,boolean ascend){
			int ret=-1;
			if(o1.isDirectory()&&o2.isDirectory()){
				ret=o1.getName().compareToIgnoreCase(o2.getName());
			}else if(o1.isDirectory()&&!o2.isDirectory()){
				ret=-1;
			}else if(!o1.isDirectory()&&o2.isDirectory()){
				ret=1;
			}else{
				int extPositionLeft=o1.getName().lastIndexOf(".");
				int extPositionRight=o2.getName().lastIndexOf(".");
				if(extPositionLeft>0&&extPositionRight>0){
					if(o1.getName().substring(extPositionLeft).equalsIgnoreCase(o2.getName().substring(extPositionRight))){
						ret=o1.getName().compareToIgnoreCase(o2.getName());
					}else{
						ret=o1.getName().substring(extPositionLeft).compareToIgnoreCase(o2.getName().substring(extPositionRight));
					}
				}else if(extPositionLeft<0&&extPositionRight>0){
					ret=1;
				}else if(extPositionLeft>0&&extPositionRight<0){
					ret=-1;
				}else{
					ret=o1.getName().compareToIgnoreCase(o2.getName());
				}
			}
			return ret;
		}
		/**
		 * Each mode maps to exactly one helper. SORT_BY_DIR passes no direction argument because
		 * compareByDir reads mAscend itself.
		 */
		@Override
		public int compare(File object1, File object2) {
			int ret=0;
			switch(mSortordType){
			case SORT_BY_NAME:
				ret=compareByName(object1, object2,mAscend);
				break;
			case SORT_BY_SIZE:
				ret=compareBySize(object1, object2,mAscend);
				break;
			case SORT_BY_MODIFIED_DATE:
				ret=compareByModifiedDate(object1, object2,mAscend);
				break;
			case SORT_BY_DIR:
				ret=compareByDir(object1, object2);
				break;
			case SORT_BY_TYPE:
				ret=compareByType(object1, object2,mAscend);
				break;
			}
			return ret;
		}
	}

	public enum SortordType{
		SORT_BY_NAME,
		SORT_BY_SIZE,
		SORT_BY_MODIFIED_DATE,
		SORT_BY_DIR,
		SORT_BY_TYPE,
	}

	/**
	 * The parent is taken as everything before the last '/', so filePath must contain one. Without
	 * it, substring throws, the catch turns that into false, and no file is created. An existing
	 * file is truncated. The input stream is left open for the caller.
	 */
	public boolean writeData2File(final String filePath,final InputStream is){
		File file=null;
		OutputStream fos=null;
		byte[] buff=new byte[MAX_BUFFER_SIZE];
		try {
			file=new File(filePath);
			File pf=new File(filePath.substring(0,filePath.lastIndexOf('/')));
			pf.mkdirs();
			file.createNewFile();
			fos=new FileOutputStream(file);
			int count=0;
			while((count=is.read(buff))!=-1){
				fos.write(buff,0,count);
			}
			fos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally{
			if(fos!=null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
					// A return inside finally replaces the try's true, so a failed close reports
					// the whole write as failed.
					return false;
				}
			}
		}
	}

	/**
	 * Reads the response body line by line with the platform charset, dropping line breaks and
	 * joining the lines. On any exception it returns whatever was read so far, possibly an empty
	 * string.
	 */
	public String downloadS(final String fileUrl){
		StringBuffer sb = new StringBuffer();
		BufferedReader buffer=null;
		try {
			URL url = new URL(fileUrl);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			String line;
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(buffer!=null){
				try {
					buffer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	/***
	 * 0 - 成功
	 * -1 文件无法创建
	 * 1 - 文件已存在
	 *  **/
	public int downloadS(final String fileUrl,final String savePath){
		// Owns the connection's input stream and closes it in finally, because writeData2File does
		// not close it.
		InputStream is=null;
		try {
			File file=new File(savePath);
			// An existing file short-circuits before any network access, so a file is never
			// overwritten.
			if(file.exists()){
				return 1;
			}else{
				URL url = new URL(fileUrl);
				HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
				is=urlConn.getInputStream();
				boolean ret=writeData2File(savePath, is);
				if(!ret){
					// Removes the partially written file so a later call is not stopped by the
					// exists check.
					file.delete();
					return -1;//无法创建文件
				}else{
					return 0;//下载完毕
				}
			}

		}catch(Exception e){
			e.printStackTrace();
			return -1;//网络异常
		}finally{
			if(is!=null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Sorts the caller's array in place; with a stable sort, elements that compare equal keep
	 * their relative order.
	 */
	public void Sorter(final File[]list,SortordType st,boolean ascend){
		Arrays.sort(list, new MyComparator(st,ascend));
	}

	public LinuxShell getLinuxShell() {
		return mLinuxShell;
	}
	/**
	 * The online branch delegates to Network.getFileSizeOL. Locally, File.length returns 0 for a
	 * missing file, which looks the same as an empty one.
	 */
	public static long getFileSize(String path,boolean isOnline){
		long ret=0;
		if(isOnline){
			ret=Network.getFileSizeOL(path);
		}else{
			File file=new File(path);
			ret=file.length();
		}
		return ret;
	}
	/**
	 * Online, the range end is passed as begPos + length. Locally, one skip and one read are made;
	 * length is cast to int, and outbuff must hold at least that many bytes or the read throws
	 * outside the caught types.
	 */
	public static void getBytes(String path,long begPos,long length,byte[] outbuff,boolean isOnline){
		if(isOnline){
			Network.getData(path, begPos, begPos+length, outbuff);
		}else{
			try {
				FileInputStream fis=new FileInputStream(path);
				if(fis!=null){
					fis.skip(begPos);
					fis.read(outbuff, 0, (int)length);
					fis.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("deprecation")
	public void how2use(){
		FileOperations f=new FileOperations(Runtime.getRuntime());
		LinuxShell shell=f.getLinuxShell();
		try {
			Result ret=shell.doMv("/mnt/sdcard/abc.xml", "/mnt/sdcard/def.xml");
			if(Result.TYPE.SUCCESS!=ret.type){
				Trace.Fatal((String)ret.data);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
