/*
 * Reads a small JPEG's dimensions, size, type and EXIF tags through PictureExifInfo. A tag the
 * photo lacks gives "". A file that is not a picture still reports its suffix as its type.
 */
package iapp.eric.utils.enhance;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PictureExifInfoTest {

	@Test
	public void readsExifAndSize() {
		PictureExifInfo p = new PictureExifInfo("src/test/resources/iapp/photo.jpg");
		assertEquals("4x3", p.getAttrDimension());
		// The size is formatted with a unit, here bytes.
		assertEquals("724 B", p.getAttrSize());
		assertEquals("jpg", p.getAttrType());
		assertEquals("StandIn", p.getTagMake());
		assertEquals("Cam-1", p.getTagModel());
		assertEquals("2014-06-01 10-20-30", p.getTagDatetimeoriginal());
		assertEquals("", p.getTagArtist());

		PictureExifInfo none = new PictureExifInfo("stubs/data/iapp/10023.lrc");
		assertEquals("", none.getTagMake());
		assertEquals("lrc", none.getAttrType());
	}
}
