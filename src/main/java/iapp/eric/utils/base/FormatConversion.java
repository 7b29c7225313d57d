package iapp.eric.utils.base;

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
}
