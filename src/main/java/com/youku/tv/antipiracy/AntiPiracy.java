/*
 * Builds a play url carrying an ep parameter: the string sid_fileid_token is AES-encrypted with a
 * key that readKey derives from the given stream, then Base64- and url-encoded. The other
 * parameters follow it, with ctype taken from shared static state that setCtype replaces for all
 * later calls.
 */
package com.youku.tv.antipiracy;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 播放地址防盗链加密：ep = Base64(AES(sid_fileid_token))，密钥取自应用的aes资源
 */
public class AntiPiracy {
	private static String sCtype = "30";

	public static void setCtype(String ctype) {
		sCtype = ctype;
	}

	/**
	 * @return 加上ep/sid/token/oip/ctype/ev/did参数的地址，加密失败时返回原地址
	 */
	public static String genEncyptUrl(InputStream aes, String url, String sid, String fileid, String token,
			String oip, String guid) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(readKey(aes), "AES"));
			// ECB with PKCS5 padding rounds the input up to whole 16-byte blocks, so a 40-byte
			// sid_fileid_token gives 48 bytes of ep.
			byte[] ep = cipher.doFinal((sid + "_" + fileid + "_" + token).getBytes("UTF-8"));
			// The parameters follow "?" when the url has none yet, else "&"; sid, token, oip and
			// guid are appended as given, without url-encoding.
			return url + (url.indexOf('?') == -1 ? "?" : "&") + "ep="
					+ URLEncoder.encode(Base64.encodeToString(ep, Base64.NO_WRAP), "UTF-8") + "&sid=" + sid
					+ "&token=" + token + "&oip=" + oip + "&ctype=" + sCtype + "&ev=1&did=" + guid;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as an unreadable key stream, gives back the unchanged url.
			return url;
		}
	}

	/** AES-128密钥：aes资源内容的MD5 */
	private static byte[] readKey(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			// The stream is closed here, so callers must not reuse it.
			try {
				in.close();
			} catch (IOException e) {
				// 已读完
			}
		}
		// MD5 always yields 16 bytes, so the cipher gets a 128-bit key whatever the stream's
		// length.
		return MessageDigest.getInstance("MD5").digest(out.toByteArray());
	}
}
