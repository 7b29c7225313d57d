package iapp.eric.utils.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import iapp.eric.utils.IappSites;
import iapp.eric.utils.custom.model.lyrics3v2.Lyrics3V2Tag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Mp3Test {

	@Test
	public void readsTagsDurationAndSizeLocallyAndOnline() throws Exception {
		String site = IappSites.start();
		for (String url : new String[] {IappSites.MP3, site + "/iapp/rain.mp3"}) {
			// Local paths and URLs go through the same class, and this flag tells which one is
			// used.
			boolean online = url.startsWith("http");
			Mp3 mp3 = new Mp3(url, online, false);
			assertEquals("小城雨后", mp3.getTagID3V2().getTagFrame().get("TIT2").toString());
			assertTrue(mp3.getTagID3V2().getTagFrame().containsKey("APIC"));
			assertEquals(72104, mp3.getFileSize());
			// 690 frames of 32 kbit/s: the CBR estimate counts the bytes between the tags
			assertEquals(17974, mp3.getDuration());
			assertNull(mp3.getTagID3V1());

			Lyrics3V2Tag l3 = mp3.getTagLyrics3V2();
			assertTrue(l3.ind.hasLYR);
			assertEquals("林晓", l3.ear.text);
			assertTrue(new String(l3.lyr.raw, "UTF-8").startsWith("[00:01]雨停了"));

			// only the tags: no artist in ID3v2, so ID3v1 is read
			ID3V1Tag v1 = new Mp3(url, online, true).getTagID3V1();
			assertEquals("小城雨后", v1.title);
			assertEquals("林晓", v1.artist);
			assertEquals("夏夜", v1.album);
			assertEquals("2014", v1.year);
		}
	}

	@Test
	public void vbrDurationFromTheXingFrameCount() throws Exception {
		// no tags; a 48 kHz MPEG-1 Layer III mono frame whose Xing header counts 1000 frames of 24 ms
		byte[] data = frame((byte) 0xc0, "Xing", 21);
		// The Xing flags word ends at byte 28. Bit 0 says a frame count follows in bytes 29 to 32.
		data[28] = 1;
		// The count is big-endian, and 0x03e8 = 1000.
		data[31] = 0x03;
		data[32] = (byte) 0xe8;
		Mp3 mp3 = read(data);
		assertNull(mp3.getTagID3V2());
		assertNull(mp3.getTagLyrics3V2());
		// 1000 frames × 1152 samples / 48000 Hz = 24 s, which is 24000 ms.
		assertEquals(24000, mp3.getDuration());
	}

	@Test
	public void vbrDurationFromTheVbriFrameCount() throws Exception {
		// a stereo frame, so the VBRI header is 36 bytes in; its frame count (1000) is at 14 in the header
		byte[] data = frame((byte) 0, "VBRI", 36);
		// 36 + 14 puts the big-endian count in bytes 50 to 53, and 0x03e8 = 1000.
		data[52] = 0x03;
		data[53] = (byte) 0xe8;
		assertEquals(24000, read(data).getDuration());
	}

	/** a 48 kHz MPEG-1 Layer III frame with the given mode byte and a VBR header's name at its offset */
	private static byte[] frame(byte mode, String vbrHeader, int at) throws Exception {
		// At 32 kbit/s and 48 kHz a frame is 144 × 32000 / 48000 = 96 bytes, so this array holds
		// three frames.
		byte[] data = new byte[96 * 3];
		data[0] = (byte) 0xff;
		// 0xfb gives the sync bits, MPEG-1, Layer III and no CRC. 0x14 picks 32 kbit/s and 48 kHz.
		data[1] = (byte) 0xfb;
		data[2] = 0x14;
		// 0xc0 selects mono, which puts the Xing header 21 bytes in (a 4-byte header and 17 bytes
		// of side info). 0 selects stereo, which puts it 36 bytes in.
		data[3] = mode;
		System.arraycopy(vbrHeader.getBytes("US-ASCII"), 0, data, at, 4);
		return data;
	}

	private static Mp3 read(byte[] data) throws Exception {
		java.io.File f = java.io.File.createTempFile("vbr", ".mp3");
		java.nio.file.Files.write(f.toPath(), data);
		return new Mp3(f.getPath(), false, false);
	}

	@Test
	public void unsynchronisedLyricsKeepTheirLastLine() {
		// Byte 0 is the text encoding, then come the language and an empty description ended by 0.
		// Lines keep their newline, and the last line is kept without one.
		assertEquals(java.util.Arrays.asList("a\n", "b"), ID3V2Tag.parseUSLT(new byte[] {0, 'e', 'n', 'g', 0, 'a', '\n', 'b'}).lyrics);
	}
}
