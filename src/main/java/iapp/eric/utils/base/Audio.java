/*
 * Finds lyric candidates from three engines, saves a chosen lyric to a temporary .lrc file, and
 * parses LRC text into timed sentences. searchSongInfo calls searchLyric, wraps each candidate as
 * a Lyric and asks getAlbumCover for a cover. downloadLyric picks the engine from the type stored
 * in the Lyric. parseLyric feeds each line to parseLyricLine, which fills a map ordered by time.
 * It then chains the entries so that each sentence ends where the next one starts, and the last
 * one ends at the length of the .mp3 with the same base name.
 */
package iapp.eric.utils.base;

import iapp.eric.utils.custom.Gecimi;
import iapp.eric.utils.custom.Tencent;
import iapp.eric.utils.enhance.CharsetInfo;
import iapp.eric.utils.metadata.AlbumCover;
import iapp.eric.utils.metadata.Lyric;
import iapp.eric.utils.metadata.LyricInfo;
import iapp.eric.utils.metadata.LyricList;
import iapp.eric.utils.metadata.LyricSentence;
import iapp.eric.utils.metadata.SongInfo;
import iapp.eric.utils.provider.BaiduLyricEngine;
import iapp.eric.utils.provider.GCMLyricEngine;
import iapp.eric.utils.provider.TencentLyricEngine;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Header;

/**
 * <pre>
 * 功能描述: 音频操作工具类
 * 
 * 详细描述: 音频操作有：
 * 1）下载音频歌词；
 * 2）解析音频歌词；
 * </pre>
 */
public class Audio {

	/**
	 * Keys under which searchLyric passes the song name and the artist to every engine's search.
	 */
	public static final String LYRIC_SEARCH_KEY_1 = "songName";
	public static final String LYRIC_SEARCH_KEY_2 = "artist";

	/**
	 * Tags each result with its source engine, and toString gives the display name. No switch in
	 * this class has a case for LET_ALL, so it falls to default.
	 */
	public enum LyricEngineType {
		LET_GCM("歌词迷引擎"),
		LET_BD("百度引擎"),
		LET_TT("腾讯引擎"),
		LET_ALL("所有引擎"),
		;

		private String displayName;

		private LyricEngineType(String displayName) {
			this.displayName = displayName;
		}

		@Override
		public String toString() {
			return displayName;
		}
	}

	/**
	 * 把mm:ss.ss或mm:ss格式的时间转为毫秒数
	 * @param time 给定的时间
	 * @return
	 */
	private long convertToLong(String time) {
		// In "mm:ss.xx" the fraction is hundredths, hence the multiplication by 10: "01:02.50"
		// gives 60000 + 2000 + 500 = 62500 ms. "04:49" gives 289000 ms. A string without ':' is
		// logged and yields 0, and parts that are not numbers throw NumberFormatException.
		long l = 0L;
		if (time.contains(":") && time.contains(".")) {
			String[] temp = time.split(":");
			int minute = Integer.parseInt(temp[0]);
			temp = temp[1].split("\\.");
			int seconds = Integer.parseInt(temp[0]);
			int millsecond = Integer.parseInt(temp[1]);
			l = minute * 60 * 1000 + seconds * 1000 + millsecond * 10;
		} else if (time.contains(":")) {
			String[] temp = time.split(":");
			int minute = Integer.parseInt(temp[0]);
			int seconds = Integer.parseInt(temp[1]);
			l = minute * 60 * 1000 + seconds * 1000 + 0;
		} else {
			Constant.commmonTrace("wrong time format：" + time);
		}
		return l;
	}

	/**
	 * 解析行内容，放入Map结构
	 * @param lyricInfo
	 * @param lyricMap
	 * @param line
	 */
	private void parseLyricLine(LyricInfo lyricInfo, TreeMap<Long, String> lyricMap, String line) {
		// substring(4, length-1) drops the "[xx:" prefix and the final character, which assumes
		// the tag ends with ']': "[ti:bitch]" gives "bitch".
		if (line.startsWith("[ti:")) {
			lyricInfo.tag.ti = line.substring(4, line.length() - 1);
			Constant.innerTrace(lyricInfo.tag.ti);
		} else if (line.startsWith("[ar:")) {
			lyricInfo.tag.ar = line.substring(4, line.length() - 1);
			Constant.innerTrace(lyricInfo.tag.ar);
		} else if (line.startsWith("[al:")) {
			lyricInfo.tag.al = line.substring(4, line.length() - 1);
			Constant.innerTrace(lyricInfo.tag.al);
		} else {
			// 歌词出现的时间点和内容
			long curTime = 0L;
			String curContent = "";
	
			// 支持如下两种写法：
			// [04:49]
			// [04:49.00]
			String reg="\\[(\\d{2}:\\d{2}\\.\\d{2}|\\d{2}:\\d{2})\\]";
			Pattern pattern = Pattern.compile(reg);
			Matcher matcher = pattern.matcher(line);
			// Each time tag on a line adds its own entry, so "[00:14.03][01:20.00]text" stores the
			// same text under 14030 and 80000.
			while(matcher.find()){
				matcher.group();
				matcher.start();
				matcher.end();
	
				// 时间信息在第1组
				int groupCount = matcher.groupCount();
				// Group 1 is the time without its brackets. Group 0, which includes the brackets,
				// is skipped.
				for (int i = 0; i <= groupCount; i++){
					String time = matcher.group(i);
					if (i == 1) {
						curTime = convertToLong(time);
					}
				}
	
				// 取时间标签后的歌词内容
				String[] content = pattern.split(line);
				for (int i = 0; i < content.length; i++) {
					if (i == content.length -1) {
						curContent = content[i];
					}
				}
	
				lyricMap.put(curTime, curContent);
				Constant.innerTrace("curTime=" + curTime + "\n" + "curContent="+ curContent);
			}
		}
	}

	/**
	 * Returns null when searchLyric does (empty or null songName). Otherwise it adds one Lyric per
	 * candidate in search order. A cover is added only when one is found, so acList can be shorter
	 * than lyricList and its indexes need not line up.
	 */
	public SongInfo searchSongInfo(String songName, String artist) {
		SongInfo si = null;
		ArrayList<LyricList> ll = searchLyric(songName, artist);
		if (null == ll) {
			return null;
		}

		si = new SongInfo();
		Lyric l = null;
		AlbumCover ac = null;
		for (LyricList c : ll) {
			l = new Lyric(c.getLet(), c.getLrcUrl());
			ac = this.getAlbumCover(c);

			//增加歌名和歌手
			l.setSongName(songName);
			if (null != artist) {
				l.setArtist(artist);
			}

			si.getLyricList().add(l);
			if (null != ac) {
				si.getAcList().add(ac);
			}
		}

		return si;
	}

	/**
	 * Returns null when there is no album id. LET_GCM builds the URL and fetches the cover, and
	 * LET_TT only records the URL with no data. LET_BD and any other type return null.
	 */
	private AlbumCover getAlbumCover(LyricList ll) {
		AlbumCover ac = null;
		String url = null;
		if (null == ll 
				|| null == ll.getAlbumId()
				|| ll.getAlbumId().equalsIgnoreCase("")) {
			return null;
		}

		switch (ll.getLet()) {
		case LET_GCM:
			url = Gecimi.generateCoverUrl(ll.getAlbumId());
			ac = Gecimi.getAlbumCover(url);
			break;
		case LET_BD:
			break;
		case LET_TT:
			url = Tencent.generateCoverUrl(ll.getAlbumId());
			ac = new AlbumCover(url, null);
			break;
		default:
			break;
		}
		return ac;
	}

	/**
	 * A null or empty songName returns null, not an empty list. The LET_BD engine is queried only
	 * when artist is non-empty. The other two engines are always queried, with the artist value
	 * possibly null in cond. Results are appended in the order LET_BD, LET_TT, LET_GCM.
	 */
	public ArrayList<LyricList> searchLyric(String songName, String artist) {
		ArrayList<LyricList> candidateList = new ArrayList<LyricList>();
		if (null == songName 
				|| songName.equalsIgnoreCase("")) {
			return null;
		}

		HashMap<String, String> cond = new HashMap<String, String>();
		cond.put(LYRIC_SEARCH_KEY_1, songName);
		cond.put(LYRIC_SEARCH_KEY_2, artist);

		// 参数合法性检查
		if (null != artist && !artist.equalsIgnoreCase("")) {
			BaiduLyricEngine ble = new BaiduLyricEngine();
			ArrayList<LyricList> l = null;
			l = ble.search(cond);
			if (null != l && l.size() > 0) {
				candidateList.addAll(l);
			}
		}

		TencentLyricEngine tle = new TencentLyricEngine();
		ArrayList<LyricList> l = null;
		l = tle.search(cond);
		if (null != l && l.size() > 0) {
			candidateList.addAll(l);
		}

		GCMLyricEngine gle = new GCMLyricEngine();
		l = gle.search(cond);
		if (null != l && l.size() > 0) {
			candidateList.addAll(l);
		}

		return candidateList;
	}

	/**
	 * 下载歌词
	 * @param l
	 */
	public String downloadLyric(Lyric l) {
		String filePath = null;

		switch (l.getLet()) {
		case LET_GCM:
			GCMLyricEngine gle = new GCMLyricEngine();
			filePath  = gle.download(l);
			break;
		case LET_BD:
			BaiduLyricEngine ble = new BaiduLyricEngine();
			filePath = ble.download(l);
			break;
		case LET_TT:
			TencentLyricEngine tle = new TencentLyricEngine();
			filePath = tle.download(l);
			break;
		default:
			break;
		}
		// 把歌词保存为本地文件，返回其路径，交给parseLyric解析
		String path = System.getProperty("java.io.tmpdir") + "/" + l.getLet().name() + "_" + Math.abs(l.getLrcUrl().hashCode()) + ".lrc";
		// The string returned by the engine is written as UTF-8 bytes. The path is returned only
		// if the engine returned something and the write succeeded, otherwise null, which also
		// covers LET_ALL.
		return null != filePath && new FileOperations(Runtime.getRuntime()).writeData2File(path, new ByteArrayInputStream(filePath.getBytes(StandardCharsets.UTF_8))) ? path : null;
	}

	/**
	 * 解析音频文件的歌词
	 * @param paramPath 歌词的本地路径
	 * @return 歌词的内部表示
	 * <pre>
	   [ti:bitch]
		[04:49.00]千回百转也还在声声等你来
		[00:14.03]I know you like a little bit of mister
		[00:17.36]She’s my curious one
		[00:19.18]Daily
		[00:20.61]Can’t get enough of you
		[00:22.31]There ain’t nobody more fun
	 * </pre>
	 */
	public LyricInfo parseLyric(String paramPath) {
		LyricInfo ret = new LyricInfo();
		// Keys are kept in ascending start time, so sentences come out in time order even when the
		// file lists them out of order, as in the sample where 04:49 appears first.
		TreeMap<Long, String> lyricMap = new TreeMap<Long, String>(new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				Long l1 = (Long) o1;
				Long l2 = (Long) o2;
				return ((l1 == l2) ? 0 : ((l1 > l2) ? 1 : -1));
			}
		});

		File f = new File(paramPath);
		try {
			InputStream is = new FileInputStream(f);

			// 歌词文件的编码
			CharsetInfo ci = new CharsetInfo(paramPath);
			Constant.innerTrace("lyric file character encoding is " + ci.getCharset());
			InputStreamReader isr = new InputStreamReader(is, ci.getCharset());
			BufferedReader reader = new BufferedReader(isr);
			String temp = "";
			String line = "";
			while ((temp = reader.readLine()) != null) {
				line = temp;
				Constant.innerTrace(line);
				// 把单行的内容进行解析
				parseLyricLine(ret, lyricMap, line);
			}
			is.close();
			reader.close();

			// 把结果赋值给ret.lyric
			Map.Entry<Long, String> old = null;
			int index = 0;
			for (Map.Entry<Long, String> entry : lyricMap.entrySet()) {
				LyricSentence ls = new LyricSentence();
				ls.startTime = entry.getKey();
				ls.content = entry.getValue();
				// old only marks the first pass. Every later entry closes the previous sentence:
				// with starts 14030 and 17360, the earlier sentence gets endTime 17360 and
				// holdTime 3330.
				if (null == old) {
					old = entry;
				} else {
					LyricSentence tmp = ret.lyric.get(index - 1);
					tmp.endTime = entry.getKey();
					tmp.holdTime = tmp.endTime - tmp.startTime;
				}

				//处理最后一句歌词的结束时间
				if (index == lyricMap.size() - 1) {
					// getMp3Duration returns whole seconds, hence the ×1000. If the matching .mp3
					// can't be read it returns 0, so the last endTime becomes 0.
					ls.endTime = this.getMp3Duration(paramPath.substring(0, paramPath.lastIndexOf('.')) + ".mp3") * 1000L;
					ls.holdTime = ls.endTime - ls.startTime;
				}

				ret.lyric.add(ls);
				index++;
			}
		} catch (FileNotFoundException e) {
			// On any I/O failure the LyricInfo built so far is returned, so callers get a non-null
			// result even when it is empty.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public int getMp3Duration(String mp3) {
		int duration = 0;
		FileInputStream fis = null;
		Bitstream bt = null;
		File file = new File(mp3);
		try {
			fis = new FileInputStream(file);
			// The available() byte count, read before decoding, is the file size that total_ms
			// uses together with the first frame header to estimate the length.
			int b = fis.available();
			bt = new Bitstream(fis);
			Header h = bt.readFrame();
			duration = (int) h.total_ms(b);
			bt.close();
			fis.close();
			// Milliseconds are truncated to whole seconds: 215900 ms gives 215. Any exception
			// yields 0.
			return duration/1000;
		} catch (Exception e) {
			try {
				bt.close();
				fis.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			duration = 0;
		}
		return duration/1000;
	}

	/**
	 * <pre>
	 * 使用方法如下：
	 * LyricInfo li = new Audio().parseLyric("/mnt/usb/sda1/音乐/B小调雨后.lrc");
	 * Constant.commmonTrace(li.tag.toString());
	 * for (int i=0;i<li.lyric.size();i++){
	 *     Constant.commmonTrace("["+li.lyric.get(i).startTime +"--"+ li.lyric.get(i).endTime+"]("+li.lyric.get(i).holdTime+")"+li.lyric.get(i).content);
	 * }
	 * </pre>
	 */
	public void how2use(){
		// Usage example: parses a fixed path and logs the tags and each sentence as
		// [start--end](hold)content.
		LyricInfo li = new Audio().parseLyric("/mnt/usb/sda1/音乐/B小调雨后.lrc");
		Constant.commmonTrace(li.tag.toString());
		for (int i=0;i<li.lyric.size();i++){
			Constant.commmonTrace("["+li.lyric.get(i).startTime +"--"+ li.lyric.get(i).endTime+"]("+li.lyric.get(i).holdTime+")"+li.lyric.get(i).content);
		}
	}
}
