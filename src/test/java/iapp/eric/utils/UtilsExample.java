/*
 * Runs the library end to end against the local server that IappSites.start launches, printing
 * instead of asserting. Mp3 reads the song's tags over HTTP. Audio uses the ID3v2 title and ID3v1
 * artist to find lyric links and covers. The first lyric is fetched, placed beside a downloaded
 * copy of the song, parsed into timed sentences, and Locate reports the IP and city.
 */
package iapp.eric.utils;

import iapp.eric.utils.base.Audio;
import iapp.eric.utils.base.FileOperations;
import iapp.eric.utils.base.Locate;
import iapp.eric.utils.metadata.ID3V1Tag;
import iapp.eric.utils.metadata.Lyric;
import iapp.eric.utils.metadata.LyricInfo;
import iapp.eric.utils.metadata.LyricSentence;
import iapp.eric.utils.metadata.Mp3;
import iapp.eric.utils.metadata.SongInfo;
import iapp.eric.utils.custom.model.lyrics3v2.Lyrics3V2Tag;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An example of iapp.eric.utils: reads an online MP3's tags, then finds, fetches and parses its lyric,
 * all through the stand-in server. Run: mvn -q test-compile surefire:test@default-test -Dtest=UtilsExample
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsExample {

	@Test
	public void run() throws Exception {
		// The site settings are set here, ahead of the first Mp3, Audio or Locate.
		String site = IappSites.start();
		String url = site + "/iapp/rain.mp3";

		Mp3 mp3 = new Mp3(url, true, false);
		String title = mp3.getTagID3V2().getTagFrame().get("TIT2").toString();
		System.out.println("MP3 " + url + ": " + mp3.getFileSize() + " bytes, " + mp3.getDuration() + " ms, ID3v2 title " + title);
		// A read with the last flag false gives no ID3v1 tag, as Mp3Test asserts, so a second read
		// with it true supplies the artist used in the search below.
		ID3V1Tag v1 = new Mp3(url, true, true).getTagID3V1();
		System.out.println("ID3v1: " + v1.title + " / " + v1.artist + " / " + v1.album + " / " + v1.year);
		Lyrics3V2Tag l3 = mp3.getTagLyrics3V2();
		System.out.println("Lyrics3v2: artist " + l3.ear.text + ", lyric\n" + new String(l3.lyr.raw, "UTF-8"));

		Audio audio = new Audio();
		SongInfo si = audio.searchSongInfo(title, v1.artist);
		for (Lyric l : si.getLyricList()) {
			System.out.println("found on " + l.getLet() + ": " + l.getLrcUrl());
		}
		for (int i = 0; i < si.getAcList().size(); i++) {
			System.out.println("album cover: " + si.getAcList().get(i).url);
		}
		// the song and its lyric side by side in one folder, as a player keeps them
		File dir = new File(System.getProperty("java.io.tmpdir"), "iapp-example");
		// Clears an earlier run. downloadS returns 1 without writing when the target exists, and 0
		// after creating the missing folders.
		FileOperations.removeDirRecursion(dir);
		FileOperations fo = new FileOperations(Runtime.getRuntime());
		fo.downloadS(url, dir + "/" + title + ".mp3");
		String path = dir + "/" + title + ".lrc";
		// downloadLyric returns the path of the fetched file. get(0) throws if the search found no
		// lyric.
		fo.getLinuxShell().doMv(audio.downloadLyric(si.getLyricList().get(0)), path);
		// The .lrc shares the .mp3's base name, which AudioTest relies on when the last sentence
		// ends at the song's length.
		LyricInfo li = audio.parseLyric(path);
		System.out.println("lyric of " + li.tag.ti + " by " + li.tag.ar + " (" + li.tag.al + "), " + path + ":");
		for (LyricSentence s : li.lyric) {
			System.out.println("  [" + s.startTime + " ms, " + s.holdTime + " ms] " + s.content);
		}
		Locate locate = new Locate();
		System.out.println("IP " + locate.getCurrentIP() + ", city " + locate.getCurrentCityByIP());
	}
}
