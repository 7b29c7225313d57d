/*
 * Checks FileOperations on temporary trees. This covers scanning with suffix and folder filters,
 * the Sorter modes, and recursive counting and removal. It also covers storage figures through
 * ShadowStatFs, the SD card state through ShadowEnvironment, and downloadS into a string or a file
 * with its return codes.
 */
package iapp.eric.utils.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import iapp.eric.utils.IappSites;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest {
	private final FileOperations fo = new FileOperations(Runtime.getRuntime());

	/**
	 * Makes the parent folders, so a name such as "c/d/cover.jpg" builds nested folders. The
	 * content is size zero bytes.
	 */
	private static File file(File dir, String name, int size) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), new byte[size]);
		return f;
	}

	private static String[] names(File[] files) {
		String[] n = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			n[i] = files[i].getName();
		}
		return n;
	}

	@Test
	public void scanSortCountAndRemove() throws Exception {
		File dir = Files.createTempDirectory("files").toFile();
		file(dir, "track10.mp3", 30);
		file(dir, "track2.mp3", 10);
		file(dir, "01 intro.lrc", 20);
		file(dir, "b/track1.mp3", 5);
		file(dir, "c/d/cover.jpg", 5);

		// Only ".mp3" files count and folder b is skipped, which leaves track10 and track2.
		ArrayList<File> mp3s = fo.scan(new String[] {dir.getPath()}, new String[] {".mp3"}, new String[] {"b"});
		assertEquals(2, mp3s.size());
		// Without filters, all five files are found. Folders b, c and d are not counted.
		assertEquals(5, fo.scan(new String[] {dir.getPath()}).size());
		assertEquals(5, FileOperations.getFileCountRecursion(dir));

		File[] list = dir.listFiles();
		fo.Sorter(list, FileOperations.SortordType.SORT_BY_NAME, true);
		// Folders come first. Names compare digits by value, so track2 precedes track10.
		assertArrayEquals(new String[] {"b", "c", "01 intro.lrc", "track2.mp3", "track10.mp3"}, names(list));
		fo.Sorter(list, FileOperations.SortordType.SORT_BY_NAME, false);
		// Descending reverses both groups, but folders still lead.
		assertArrayEquals(new String[] {"c", "b", "track10.mp3", "track2.mp3", "01 intro.lrc"}, names(list));
		fo.Sorter(list, FileOperations.SortordType.SORT_BY_SIZE, true);
		// Only the files at 2 to 4 are checked: sizes 10, 20 and 30 bytes.
		assertArrayEquals(new String[] {"track2.mp3", "01 intro.lrc", "track10.mp3"}, names(java.util.Arrays.copyOfRange(list, 2, 5)));
		fo.Sorter(list, FileOperations.SortordType.SORT_BY_TYPE, true);
		// By type, .lrc sorts before .mp3.
		assertEquals("01 intro.lrc", list[2].getName());

		FileOperations.removeDirRecursion(dir);
		assertFalse(dir.exists());
	}

	@Test
	public void storageAndSdCard() {
		// This registers 1024 blocks in total and 256 available. With ShadowStatFs's 4096-byte
		// blocks, that is 1024 × 4096 = 4 MB and 256 × 4096 = 1 MB.
		ShadowStatFs.registerStats("/mnt/sdcard", 1024, 512, 256);
		Map<String, String> info = FileOperations.getStorageInfo("/mnt/sdcard");
		assertEquals("4.00 MB", info.get("Total"));
		assertEquals("1.00 MB", info.get("Avail"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(FileOperations.isSDCardMounted());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertFalse(FileOperations.isSDCardMounted());
		assertTrue(fo.getSDCardPath().endsWith("/"));
	}

	@Test
	public void downloads() throws Exception {
		String site = IappSites.start();
		// With one argument, downloadS returns the body text, quotes included.
		assertEquals("\"127.0.0.1\"", fo.downloadS(site + "/apnic/cgi-bin/my-ip.php"));
		String path = Files.createTempDirectory("dl").toFile() + "/songs/rain.mp3";
		// Returns 0 and creates the missing "songs" folder. The file matches the 72104-byte MP3.
		assertEquals(0, fo.downloadS(site + "/iapp/rain.mp3", path));
		assertEquals(72104, new File(path).length());
		// The target now exists, so this gives 1. A path the server lacks gives -1.
		assertEquals(1, fo.downloadS(site + "/iapp/rain.mp3", path));
		assertEquals(-1, fo.downloadS(site + "/iapp/none.mp3", path + ".2"));
	}
}
