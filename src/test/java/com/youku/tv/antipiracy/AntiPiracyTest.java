/*
 * Checks AntiPiracy.genEncyptUrl, which reads key bytes from a stream and appends parameters to
 * the url while keeping its query. It adds sid, token, oip, did, ctype from the static setCtype,
 * and ep. ep is the Base64 of "sid_fileid_token" encrypted with AES/ECB/PKCS5Padding under the
 * key's MD5. If the key can't be read, the url is returned unchanged.
 */
package com.youku.tv.antipiracy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AntiPiracyTest {

	@Test
	public void encryptsSidFileidTokenIntoEpWithTheKeysMd5() throws Exception {
		// MD5 turns the key into 16 bytes, an AES-128 key whatever the key's length.
		byte[] key = "0123456789abcdef-key".getBytes("UTF-8");
		AntiPiracy.setCtype("30");
		String url = AntiPiracy.genEncyptUrl(new ByteArrayInputStream(key), "http://cdn/x/v.m3u8?a=1", "S1", "F1", "T1",
				"2130706433", "G1");

		Uri uri = Uri.parse(url);
		assertEquals("1", uri.getQueryParameter("a"));
		assertEquals("S1", uri.getQueryParameter("sid"));
		assertEquals("T1", uri.getQueryParameter("token"));
		assertEquals("2130706433", uri.getQueryParameter("oip"));
		assertEquals("30", uri.getQueryParameter("ctype"));
		assertEquals("G1", uri.getQueryParameter("did"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The test decrypts ep with the same recipe, so any change to the mode, padding or key
		// derivation fails here.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key), "AES"));
		byte[] ep = Base64.decode(uri.getQueryParameter("ep"), Base64.DEFAULT);
		assertEquals("S1_F1_T1", new String(cipher.doFinal(ep), "UTF-8"));
		// With no existing query, the parameters start with "?" and ep comes first.
		assertTrue(AntiPiracy.genEncyptUrl(new ByteArrayInputStream(key), "http://cdn/y.ts", "S", "F", "T", "O", "G")
				.startsWith("http://cdn/y.ts?ep="));
	}

	@Test
	public void unreadableKeyLeavesTheUrlAsItIs() {
		InputStream broken = new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException("gone");
			}
		};
		// The IOException is swallowed, and the url comes back with no parameters added.
		assertEquals("http://cdn/y.ts", AntiPiracy.genEncyptUrl(broken, "http://cdn/y.ts", "S", "F", "T", "O", "G"));
	}
}
