/*
 * Checks the small helpers of the base package: MD5 of bytes and of a file's first bytes, MIME
 * lookup by suffix, and MapSorter's key order. It also checks that Locate reads the IP pages of
 * the local server, and that Gps.findMe passes a fix from Robolectric's LocationManager to the
 * listener.
 */
package iapp.eric.utils.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import iapp.eric.utils.IappSites;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseToolsTest {

	@Test
	public void md5OfBytesAndOfAFilePrefix() throws Exception {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.get("abc".getBytes("UTF-8")));
		File f = File.createTempFile("md5", ".txt");
		// The file holds 3000 zero bytes. A limit of -1 hashes all of it, and 2000 hashes only the
		// first 2000, so both equal the digests of zero arrays of those lengths.
		Files.write(f.toPath(), new byte[3000]);
		assertEquals(MD5.get(new byte[3000]), MD5.get(f, -1));
		assertEquals(MD5.get(new byte[2000]), MD5.get(f, 2000));
	}

	@Test
	public void mimeAndMapSorter() {
		assertEquals("audio/x-mpeg", MIME.getMimeTypeBySuffix("mp3"));
		// An unknown suffix gives this message rather than null.
		assertEquals("unknown suffix", MIME.getMimeTypeBySuffix("lrc"));
		Map<Long, String> m = new HashMap<Long, String>();
		m.put(15000L, "d");
		m.put(1000L, "a");
		m.put(5500L, "b");
		// The HashMap holds its keys in no given order. The sorted map must list them ascending.
		assertArrayEquals(new Object[] {1000L, 5500L, 15000L}, MapSorter.sort(m).keySet().toArray());
	}

	@Test
	public void locateByTheIpPages() throws Exception {
		// Must come before Locate reads the site settings.
		IappSites.start();
		assertEquals("127.0.0.1", new Locate().getCurrentIP());
		assertEquals("北京市 本地网络", new Locate().getCurrentCityByIP());
	}

	@Test
	public void gpsFindMe() {
		Context context = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		final List<Location> got = new ArrayList<Location>();
		Gps.findMe(context, new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				got.add(location);
			}
		});
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.45);
		here.setLongitude(114.87);
		// The fix is only queued. Idling the main looper delivers it, so exactly one location
		// reaches the listener before the asserts.
		shadowOf(lm).simulateLocation(here);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, got.size());
		assertEquals(114.87, got.get(0).getLongitude(), 1e-9);
	}
}
