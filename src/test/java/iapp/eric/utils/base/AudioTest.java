/*
 * Tests Audio against the local server. searchLyric asks Baidu, Tencent and Gecimi and keeps their
 * results in that order. searchSongInfo adds album covers. downloadLyric saves each site's lyric
 * as UTF-8 text, and parseLyric turns a .lrc beside its MP3 into tags and timed sentences. setUp
 * starts the server before each test.
 */
package iapp.eric.utils.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import iapp.eric.utils.IappSites;
import iapp.eric.utils.metadata.Lyric;
import iapp.eric.utils.metadata.LyricInfo;
import iapp.eric.utils.metadata.LyricList;
import iapp.eric.utils.metadata.SongInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
	private String site;
	private final Audio audio = new Audio();

	@Before
	public void setUp() throws Exception {
		site = IappSites.start();
	}

	@Test
	public void searchLyricAsksTheThreeSites() {
		ArrayList<LyricList> ll = audio.searchLyric("小城雨后", "林晓");
		// With an artist, each site gives one hit: Baidu at 0, Tencent at 1, Gecimi at 2.
		assertEquals(3, ll.size());
		assertEquals(site + "/baidu/bdlrc/100/10023.lrc", ll.get(0).getLrcUrl());
		assertEquals(site + "/qqlyric/miniportal/static/lyric/23/10023.xml", ll.get(1).getLrcUrl());
		assertEquals("夏夜", ll.get(1).getAlbumName());
		assertEquals(site + "/gecimi/lrc/10023.lrc", ll.get(2).getLrcUrl());
		// without an artist Baidu is not asked, Tencent drops the song not for sale (price 250), Gecimi gives all
		ll = audio.searchLyric("小城雨后", null);
		assertEquals(5, ll.size());
		assertEquals("10031", ll.get(1).getSongId());
		assertEquals(Audio.LyricEngineType.LET_GCM, ll.get(4).getLet());
		// A title no site knows gives an empty list, but an empty title gives null.
		assertTrue(audio.searchLyric("无此歌", "林晓").isEmpty());
		assertNull(audio.searchLyric("", "林晓"));
	}

	@Test
	public void searchSongInfoGivesLyricsAndCovers() {
		SongInfo si = audio.searchSongInfo("小城雨后", "林晓");
		assertEquals(3, si.getLyricList().size());
		assertEquals("林晓", si.getLyricList().get(2).getArtist());
		// Tencent's cover comes first. Only Gecimi's has a separate thumbnail URL.
		assertEquals(2, si.getAcList().size());
		assertEquals(site + "/qqimg/music/photo/album/56/albumpic_2356_0.jpg", si.getAcList().get(0).url);
		assertEquals(site + "/gecimi/cover/2356.jpg", si.getAcList().get(1).url);
		assertEquals(site + "/gecimi/cover/2356_thumb.jpg", si.getAcList().get(1).thumbUrl);
	}

	@Test
	public void downloadsFromEachSiteAndParsesBesideItsMp3() throws Exception {
		// This is the expected text. Both sides are trimmed, so trailing newlines do not count.
		String lrc = new String(Files.readAllBytes(new File("stubs/data/iapp/10023.lrc").toPath()), StandardCharsets.UTF_8);
		File dir = Files.createTempDirectory("lyric").toFile();
		Files.copy(new File(IappSites.MP3).toPath(), new File(dir, "rain.mp3").toPath());
		for (Lyric l : audio.searchSongInfo("小城雨后", "林晓").getLyricList()) {
			String path = audio.downloadLyric(l);
			// GBK (Baidu), GB2312 XML (Tencent) and UTF-8 (Gecimi) all come back as the same text
			assertEquals(l.getLet().name(), lrc.trim(), new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8).trim());
			// Every pass moves to the same rain.lrc, so REPLACE_EXISTING is needed and the last
			// site's file is the one parsed.
			Files.move(new File(path).toPath(), new File(dir, "rain.lrc").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		LyricInfo li = audio.parseLyric(dir + "/rain.lrc");
		assertEquals("小城雨后", li.tag.ti);
		assertEquals("林晓", li.tag.ar);
		assertEquals("夏夜", li.tag.al);
		assertEquals(4, li.lyric.size());
		// The tag [00:05.50] gives 5 × 1000 + 50 × 10 = 5500 ms.
		assertEquals(5500, li.lyric.get(1).startTime);
		assertEquals(4700, li.lyric.get(1).holdTime);
		assertEquals("石板路上 还留着你的足迹", li.lyric.get(1).content);
		// the last sentence lasts until the song ends (18 s)
		assertEquals(15000, li.lyric.get(3).startTime);
		assertEquals(18000, li.lyric.get(3).endTime);
		// A lyric link the server does not have gives null instead of a path.
		assertNull(audio.downloadLyric(new Lyric(Audio.LyricEngineType.LET_GCM, site + "/gecimi/lrc/10024.lrc")));
	}

	@Test
	public void mp3DurationInSeconds() {
		assertEquals(18, audio.getMp3Duration(IappSites.MP3));
		// A file that is not an MP3 gives 0 rather than an exception.
		assertEquals(0, audio.getMp3Duration("stubs/data/iapp/10023.lrc"));
	}
}
