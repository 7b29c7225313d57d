/*
 * Pulls the text of a lyric element out of an XML stream read as UTF-8; the FileInputStream
 * overload always returns null.
 */
package iapp.eric.utils.internal;

import android.util.Xml;

import java.io.FileInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class PullTencentParser implements TencentParser {

    /**
     * 腾讯歌词为xml: <lyric><![CDATA[[ti:..][00:01.00]...]]></lyric>，返回lyric节点中的歌词文本
     */
    @Override
    public String parse(InputStream is) throws Exception {
        String lyric = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // The tag name is matched without regard to case; when several lyric elements occur
            // the last one's text wins, and with none the result stays null.
            if (eventType == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("lyric")) {
                lyric = parser.nextText();
            }
            eventType = parser.next();
        }
        return lyric;
    }

    @Override
    public String parse(FileInputStream inStream) throws Exception {
        return null;
    }

}
