package iapp.eric.utils.base;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * FormatConversion: conversions between bytes, numbers and text.
 */
public class FormatConversion {

	/** bytes as lower-case hex, the bytes joined by separator */
	public static String bytes2HexString(byte[] bytes, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(String.format("%02x", bytes[i] & 0xff));
		}
		return sb.toString();
	}

	/** a whole url with its non-ASCII parts and spaces percent-encoded in UTF-8 */
	public static String toURLEncode(String url) {
		return toURLEncode(url, "UTF-8");
	}

	/** a whole url with its non-ASCII parts and spaces percent-encoded in the given charset */
	public static String toURLEncode(String url, String charset) {
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < url.length(); i = url.offsetByCodePoints(i, 1)) {
				int c = url.codePointAt(i);
				if (c == ' ') {
					sb.append("%20");
				} else if (c > 0x7f) {
					sb.append(URLEncoder.encode(new String(Character.toChars(c)), charset));
				} else {
					sb.append((char) c);
				}
			}
		} catch (UnsupportedEncodingException e) {
			Constant.commmonTrace("url encode error:" + e);
			return url;
		}
		return sb.toString();
	}

	/** a size in bytes as text, e.g. 724 B or 1.50 KB */
	public static String fileSize(long bytes) {
		String[] units = {"B", "KB", "MB", "GB", "TB"};
		double size = bytes;
		int i = 0;
		while (size >= 1024 && i < units.length - 1) {
			size /= 1024;
			i++;
		}
		return i == 0 ? bytes + " B" : String.format("%.2f %s", size, units[i]);
	}

	/** the big-endian int in the 4 bytes from offset */
	public static int byteArray2Int(byte[] b, int offset) {
		return ((b[offset] & 0xff) << 24) | ((b[offset + 1] & 0xff) << 16) | ((b[offset + 2] & 0xff) << 8) | (b[offset + 3] & 0xff);
	}

	/** the big-endian number in the bytes */
	public static long bytes2long(byte[] b) {
		long l = 0;
		for (byte x : b) {
			l = (l << 8) | (x & 0xff);
		}
		return l;
	}
}
