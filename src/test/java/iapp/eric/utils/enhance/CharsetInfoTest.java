/*
 * Writes the same lyric text as GBK, as UTF-8 and as UTF-8 with a byte-order mark. It checks that
 * CharsetInfo names a charset for a file, a stream and a URL, and that isUTF8 tells the encodings
 * apart.
 */
package iapp.eric.utils.enhance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import iapp.eric.utils.IappSites;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CharsetInfoTest {
	private static final String TEXT = "[ti:小城雨后]\n[00:01.00]雨停了 街灯一盏盏亮起\n[00:05.50]石板路上 还留着你的足迹\n";

	@Test
	public void detectsTheCharsetOfFilesStreamsAndUrls() throws Exception {
		File gbk = File.createTempFile("gbk", ".lrc");
		Files.write(gbk.toPath(), TEXT.getBytes("GBK"));
		// Decoding the GBK file with the detected charset must give back exactly TEXT.
		assertEquals(TEXT, new String(Files.readAllBytes(gbk.toPath()), new CharsetInfo(gbk.getPath()).getCharset()));
		assertFalse(CharsetInfo.isUTF8(gbk.getPath()));

		byte[] utf8 = TEXT.getBytes("UTF-8");
		// The stream is read up to the given byte count.
		assertEquals("UTF-8", CharsetInfo.getEncode(new ByteArrayInputStream(utf8), utf8.length));
		assertEquals("UTF-8", CharsetInfo.getEncode(new URL(IappSites.start() + "/gecimi/lrc/10023.lrc")));

		File bom = File.createTempFile("bom", ".lrc");
		Files.write(bom.toPath(), ("\uFEFF" + TEXT).getBytes("UTF-8"));
		// The leading U+FEFF is encoded as a UTF-8 byte-order mark.
		assertTrue(CharsetInfo.isUTF8(bom.getPath()));
	}
}
