/*
 * Computes MD5 digests as hex strings, from a byte array or from the first bytes of a file; both
 * methods report failures through Constant.commmonTrace and return null instead of throwing.
 */
package iapp.eric.utils.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * get string md5 code
	 * */
	public static String get(byte[] content) {
		String md5code = null;
		try {
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.reset();
			mdTemp.update(content);
			md5code = FormatConversion.bytes2HexString(mdTemp.digest(), "");
		} catch (NoSuchAlgorithmException e) {
			Constant.commmonTrace("get md5 error:" + e);
		}
		return md5code;
	}

	/**
	 * get file md5 code
	 * @param byteNum 计算多少字节的md5,-1表示计算完整个文件.
	 * */
	public static String get(File file,long byteNum) {
		String md5code = null;
		try {
			MessageDigest mdTemp;
			InputStream in = new FileInputStream(file);
			byte[] buf = new byte[1024];
			int len = 0;
			long total = 0;
			mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.reset();
			while ((len = in.read(buf)) > 0) {
				// Clamps the last read so no more than byteNum bytes are hashed; e.g. byteNum 1500
				// hashes 1024 then 476 bytes and stops.
				if (byteNum != -1 && total + len > byteNum)
					len = (int) (byteNum - total);
				mdTemp.update(buf, 0, len);
				// With -1 no count is kept and the loop runs to end of file.
				if(byteNum==-1)
					continue;
				total += len;
				// byteNum 0 clamps the first read to zero bytes and stops, giving the digest of no
				// data.
				if (total >= byteNum)
					break;
			}
			in.close();
			md5code = FormatConversion.bytes2HexString(mdTemp.digest(), "");
		} catch (FileNotFoundException e) {
			Constant.commmonTrace("get md5 error:" + e);
		} catch (IOException e) {
			Constant.commmonTrace("get md5 error:" + e);
		} catch (NoSuchAlgorithmException e) {
			Constant.commmonTrace("get md5 error:" + e);
		}
		return md5code;
	}
}
