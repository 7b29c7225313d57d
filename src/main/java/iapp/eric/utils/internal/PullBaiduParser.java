/*
 * Pull-parses a UTF-8 XML stream, reading the integer text of "count" and "lrcid" elements and
 * ignoring "result" and all other tags. If count stays positive and a nonzero lrcid was seen, it
 * builds a LyricList whose URL comes from Baidu.generateLyricUrl; otherwise it returns null. The
 * FileInputStream overload and serialize both return null.
 */
package iapp.eric.utils.internal;

import android.util.Xml;

import iapp.eric.utils.base.Audio;
import iapp.eric.utils.custom.Baidu;
import iapp.eric.utils.metadata.LyricList;

import java.io.FileInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class PullBaiduParser implements BaiduParser {

    @Override
    public LyricList parse(InputStream is) throws Exception {
        LyricList ll = null;
        int lrcid = 0;
        int count = 0;
        // Cleared once count is zero or negative, which ends the loop early and forces a null
        // result.
        boolean refine = true;
        // 生成对xml文件的解析器
        XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建,不需要dom,sax

        // 设置输入流及编码
        parser.setInput(is, "UTF-8");

        // 开始解析
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT && refine) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.END_DOCUMENT:
                    break;

                case XmlPullParser.START_TAG:
                    if (!parser.getName().equalsIgnoreCase("result")) {
                        if (parser.getName().equalsIgnoreCase("count")) {
                            // Steps to the element's text node before reading it; text that is not
                            // an integer makes parseInt throw, and that propagates to the caller.
                            parser.next();
                            count = Integer.parseInt(parser.getText());
                            if (count <= 0) {
                                refine = false;
                            }
                        } else if (parser.getName().equalsIgnoreCase("lrcid")) {
                            parser.next();
                            // If several lrcid elements appear, the last one read wins.
                            lrcid = Integer.parseInt(parser.getText());
                        }
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if (parser.getName().equalsIgnoreCase("result")) {
                    }
                    break;
            }
            eventType = parser.next(); // ......进入下一个解析状态
        }

        // Example: count 3 and lrcid 42 give a LyricList built from generateLyricUrl(42). Count 0
        // gives null even if an lrcid appeared earlier, and a missing lrcid (still 0) also gives
        // null.
        if (refine && lrcid != 0) {
            ll = new LyricList( Audio.LyricEngineType.LET_BD, "", "",
                    Baidu.generateLyricUrl(lrcid), "", "" );
        }

        return ll;
    }

    @Override
    public LyricList parse(FileInputStream inStream) throws Exception {
        return null;
    }

    @Override
    public String serialize(LyricList lyricList) throws Exception {
        return null;
    }

}
