/*
 * Parses the frame area of an ID3v2 tag, held as a raw byte array, into a map from frame id to
 * ID3V2Frame. parseTag walks the bytes after the 10-byte tag header and reads each 10-byte frame
 * header. It checks the id against a fixed list, then hands the frame body to a parser chosen by
 * id: APIC, text, TXXX, URL, WXXX, USLT, or a charset-guessing fallback. rawData must be set
 * through setRawData before parseTag runs. The shared TextEncodingType table maps each frame's
 * leading encoding byte to a Java charset name.
 */
package iapp.eric.utils.metadata;

import iapp.eric.utils.base.Constant;
import iapp.eric.utils.base.FormatConversion;
import iapp.eric.utils.custom.model.APIC;
import iapp.eric.utils.custom.model.SYLT;
import iapp.eric.utils.custom.model.SYLTLyric;
import iapp.eric.utils.custom.model.TXXX;
import iapp.eric.utils.custom.model.USLT;
import iapp.eric.utils.custom.model.WXXX;
import iapp.eric.utils.enhance.CharsetInfo;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ID3V2Tag {
    private String tagHeader;//don't save
    /**
     * Whole tag including its 10-byte header; parseTag starts reading at offset 10.
     */
    private byte[] rawData;
    private long size;//size without the header and extendedheader
    private long paddingSize;

    private byte[] extendedHeader;

    /**
     * Keyed by frame id, so when a tag holds two frames with the same id only the later one is
     * kept.
     */
    private Map<String, ID3V2Frame> tagFrame = new HashMap<String, ID3V2Frame>();

    public String getTagHeader() {
        return tagHeader;
    }

    public void setTagHeader(String tagHeader) {
        this.tagHeader = tagHeader;
    }

    public byte[] getRawData() {
        return rawData;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    public Map<String, ID3V2Frame> getTagFrame() {
        return tagFrame;
    }

    public void setTagFrame(Map<String, ID3V2Frame> tagFrame) {
        this.tagFrame = tagFrame;
    }

    /**
     * Reads the first four bytes most significant first and shifts each by 7 bits per position,
     * giving a 28-bit value when every byte's top bit is clear; for example bytes 00 00 02 01 give
     * 1 + (2 << 7) = 257.
     */
    public long calculateTagSize(byte[] sizeRawData) {
        long size = ((sizeRawData[3] & 0xFF)) + ((sizeRawData[2] & 0xFF) << 7) + ((sizeRawData[1] & 0xFF) << 14) + ((sizeRawData[0] & 0xFF) << 21); //2,1,0---1,2,3
        return size;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getPaddingSize() {
        return paddingSize;
    }

    public void setPaddingSize(long paddingSize) {
        this.paddingSize = paddingSize;
    }

    /*
    * parse the tag  part of frames
    * */
    public void parseTag() {
        // Bytes not yet consumed after the tag header; it shrinks by the same amount the cursor
        // grows.
        long left = rawData.length - 10;

        // The walk also stops once cursor reaches rawData.length - 11, so a frame starting in the
        // last 11 bytes is never read.
        for (long cursor = 10; left > 0 && cursor < rawData.length - 11; ) {
            // A zero byte where a frame id should begin is treated as the start of padding and
            // ends parsing.
            if (rawData[(int) cursor] == 0) {//end flag
                break;
            }
            ID3V2Frame frame = new ID3V2Frame();
            // Of the 10 header bytes, the first 4 are taken as the id and the next 4 as the size;
            // the last 2 are not read here.
            frame.setHeader(Mp3.subBytes(rawData, (int) cursor, 10));
            frame.setFrameId(new String(Mp3.subBytes(frame.getHeader(), 0, 4)));
            // An id missing from FrameIdType ends the walk rather than skipping that frame, so
            // frames after it stay unparsed.
            if (!isFrameId(frame.getFrameId())) {
                break;
            }
            frame.setSize(ID3V2Frame.calculateFrameSize(Mp3.subBytes(frame.getHeader(), 4, 4)));

            // The body is the frame.getSize() bytes right after the frame header.
            byte[] frameContent = Mp3.subBytes(rawData, (int) (cursor + 10), frame.getSize());
            // The parser is picked in this order: APIC, then any id starting with T (TXXX handled
            // separately), any id starting with W (WXXX handled separately), then USLT, and all
            // others through a charset guess.
            if (FrameIdType.FIT_APIC.toString().equalsIgnoreCase(frame.getFrameId())) {
                frame.setContent(parseAPIC(frameContent));
            } else if (frame.getFrameId().startsWith("T")) {//text frame
                // An empty text frame gets an empty string without calling a parser, since each
                // text parser reads byte 0 as the encoding flag.
                if (frame.getSize() == 0) {
                    frame.setContent("");
                } else if (frame.getFrameId().equalsIgnoreCase(FrameIdType.FIT_TXXX.toString())) {
                    frame.setContent(parseTXXX(frameContent));
                } else {
                    Constant.innerTrace("正在解析:" + frame.getFrameId());
                    frame.setContent(parseTextInformationFrame(frameContent));
                }
            } else if (frame.getFrameId().startsWith("W")) {//url frame
                if (frame.getSize() == 0) {
                    frame.setContent("");
                } else if (frame.getFrameId().equalsIgnoreCase(FrameIdType.FIT_WXXX.toString())) {
                    frame.setContent(parseWXXX(frameContent));
                } else {
                    frame.setContent(parseUrlLinkFrame(frameContent));
                }
            } else if (frame.getFrameId().equalsIgnoreCase("USLT")) {
                frame.setContent(parseUSLT(frameContent));
            }
            else {
                // CharsetInfo guesses the charset from the body bytes; GBK is used when it returns
                // null, and an unsupported charset name leaves the content as an empty string.
                String encode = CharsetInfo.getEncode(new ByteArrayInputStream(frameContent), frame.getSize());
                if (encode == null) {
                    try {
                        frame.setContent(new String(frameContent, "GBK"));
                    } catch (UnsupportedEncodingException e) {
                        frame.setContent("");
                    }
                } else {
                    try {
                        frame.setContent(new String(frameContent, encode));
                    } catch (UnsupportedEncodingException e) {
                        frame.setContent("");
                    }
                }
            }


            tagFrame.put(frame.getFrameId(), frame);

            // For example, a frame at offset 10 with a 20-byte body moves the cursor to 40 and
            // lowers left by 30.
            cursor = cursor + 10 + frame.getSize();
            left = left - (10 + frame.getSize());
        }
    }

    //Text Encoding Type
    private static String[] TextEncodingType = {"GBK", "Unicode", "GBK", "UTF-8"};
    //MIME type must always be encoded ISO-8859-1
    private static final String MIME_ENCODING = "ISO-8859-1";
    //numeric strings and URLs must always be encoded ISO-8859-1
    private static final String NUMERIC_AND_URL_ENCODING = "ISO-8859-1";

    /**
     * Case-insensitive linear match against every FrameIdType string; a null argument never
     * matches, so it yields false.
     */
    private boolean isFrameId(String s) {
        boolean bIsFrameId = false;

        for (FrameIdType t : FrameIdType.values()) {
            if (t.toString().equalsIgnoreCase(s)) {
                bIsFrameId = true;
                break;
            }
        }
        return bIsFrameId;
    }

    /*
     * parse the text encoding flag
     * */
    private static String parseTextEncoding(byte data) {
        // Bytes 0 and 2 give GBK, 1 gives "Unicode" (a name Java resolves to UTF-16 with
        // byte-order-mark detection), and 3 gives UTF-8; negative or larger values fall back to
        // GBK.
        if (data >= 0 && data <= TextEncodingType.length - 1) {
            return TextEncodingType[data];
        }
        return TextEncodingType[0];
    }

    /**
     * Measures a terminated description at the start of data, searching at most maxLen bytes. For
     * single-byte encodings the result is the index of the first zero byte plus one, so it
     * includes the terminator: "ab" then 00 gives 3. When no zero is found within range, the
     * result is 0.
     */
    private static int parseDescriptionLength(byte[] data, int maxLen, String textEncoding) {
        int descriptionLen = 0;
        if (!textEncoding.equalsIgnoreCase(TextEncodingType[1])) {//not utf 16
            for (int i = 0; i < data.length && i < maxLen; i++) {
                if (data[i] == 0) {
                    descriptionLen = i + 1;
                    break;
                }
            }
        } else {//utf 16
            // For Unicode, only text that starts with a byte-order mark is measured; without one
            // the result stays 0.
            if ((data[0] == (byte) 0xff && data[1] == (byte) 0xfe) || (data[0] == (byte) 0xfe && data[1] == (byte) 0xff)) {//have bom
                // After the mark, the search steps two bytes at a time, counting both i++
                // increments, and looks for a 00 00 pair at i+2 and i+3. The result is i+2, which
                // covers the mark and the text but not the terminator: FF FE 61 00 00 00 gives 4.
                if (!(data[2] == 0 && data[3] == 0)) {
                    //look for the two-byte terminator after the bom
                    for (int i = 0; i < data.length && i < maxLen; i++) {
                        if (data[i + 2] == 0 && data[i + 3] == 0) {
                            descriptionLen = i + 2;
                            break;
                        }
                        i++;
                    }
                } else {
                    // A byte-order mark followed directly by 00 00 is an empty description,
                    // counted as just the 2 mark bytes.
                    descriptionLen = 2;
                }
            }
        }
        return descriptionLen;
    }

    /**
     * Splits an APIC body into an encoding byte, a MIME string ended by a zero byte, one
     * picture-type byte and a description. The remaining bytes become picture data, or a URL when
     * the MIME string is "-->".
     */
    private static APIC parseAPIC(byte[] data) {
        String mimeType = "image/";
        byte[] pictureData = null;
        String url = null;

        // index is the read position; i scans for the zero that ends the MIME string, starting at
        // byte 1 right after the encoding byte.
        int index = 0, i = 1;
        //1: Text Encoding
        String textEncoding = parseTextEncoding(data[index++]);

        //2: MIME type must always be encoded ISO-8859-1
        for (int j = 0; j < data.length && i < data.length; j++) {
            // j counts MIME bytes scanned and is bumped once more at the terminator. Example:
            // encoding byte, "image/png", 00 gives j = 10, a 9-byte mimeType read from offset 1,
            // and index 11, the picture-type byte.
            if (data[i] == 0) {//end of the string
                j++;

                // A zero right after the encoding byte means an empty MIME string: mimeType keeps
                // its default "image/" and index just steps over the terminator.
                if (j == 1) {//if mimetype don't have content,it's a embedded pic
                    index++;
                } else {
                    try {
                        mimeType = new String(data, index, j - 1, MIME_ENCODING);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    index = j + 1;
                }
                break;
            } else {
                i++;
            }
        }

        //3: Picture type
        int pictureType = data[index++];

        //4: Description ti must start from textEncoding flag
        int descriptionLen = parseDescriptionLength(Mp3.subBytes(data, index, data.length - index), 64, textEncoding);
        String description;
        // Both branches decode the description with the platform default charset rather than
        // textEncoding. For Unicode the read starts 2 bytes further on, and the position moves by
        // descriptionLen plus those 2.
        if (textEncoding.equalsIgnoreCase(TextEncodingType[1])) {
            description = new String(data, index + 2, descriptionLen);

            index = index + 2 + descriptionLen;
        } else {
            description = new String(data, index, descriptionLen);

            index = index + descriptionLen;
        }

        //5: Picture data or picture link
        if (mimeType.equalsIgnoreCase("-->")) {//data is a url
            try {
                url = new String(data, index, data.length - index, NUMERIC_AND_URL_ENCODING);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            pictureData = Mp3.subBytes(data, index, data.length - index);
        }

        APIC apic = new APIC(textEncoding, mimeType, pictureType, description, pictureData, url);

        return apic;
    }

    /*
     * parse the text information frame
     * */
    private static String parseTextInformationFrame(byte[] data) {
        String s = "";
        int index = 0;

        //1: Text Encoding
        String textEncoding = parseTextEncoding(data[index++]);

        //2: Information
        try {
            // Offset 1 with length data.length - 1 covers exactly the bytes after the encoding
            // flag; an unsupported charset leaves the empty string.
            s = new String(data, index, data.length - 1, textEncoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return s;
    }

    /*
     * parse the TXXX attached info
     * */
    private static TXXX parseTXXX(byte[] data) {
        // A TXXX body is an encoding byte, a terminated description, then the value running to the
        // end of the body.
        String description, value;
        int index = 0;

        //1: Text Encoding
        String textEncoding = parseTextEncoding(data[index++]);

        //2: Description must start from textEncoding flag
        int descriptionLen = parseDescriptionLength(Mp3.subBytes(data, index, data.length - 1), data.length - 1, textEncoding);
        // For Unicode the description is decoded in textEncoding from offset 1, and the value
        // starts descriptionLen + 3 bytes in. Otherwise the value starts at descriptionLen + 1,
        // right after the terminator. Example: 00 6B 00 76 gives descriptionLen 2, and the value
        // starts at 3, reading "v".
        if (textEncoding.equalsIgnoreCase(TextEncodingType[1])) {
            try {
                description = new String(data, 1, descriptionLen, textEncoding);
            } catch (UnsupportedEncodingException e) {
                description = "";
            }

            index = descriptionLen + 2 + 1;
        } else {
            description = new String(data, index, descriptionLen);

            index = descriptionLen + 1;
        }

        //3: Value
        try {
            value = new String(data, index, data.length - index, textEncoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

            value = "";
        }

        return new TXXX(textEncoding, description, value);
    }

    /*
     * parse the url frame
     * */
    private static String parseUrlLinkFrame(byte[] data) {
        // Decodes the whole body as ISO-8859-1, ignoring any encoding byte; a body whose first
        // byte is zero yields the empty string.
        String linkUrl = "";

        //always encoded in ISO-8859-1
        if (data[0] != 0) {
            //parse the text unconditionally using ISO-8859-1 encoding
            try {
                linkUrl = new String(data, 0, data.length, NUMERIC_AND_URL_ENCODING);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return linkUrl;
    }

    /*
     * parse the WXXX attached info
     * */
    private static WXXX parseWXXX(byte[] data) {
        // Follows the same layout and offset rules as parseTXXX, except that the part after the
        // description is a link decoded in ISO-8859-1, whatever the encoding byte says.
        String description, url;
        int index = 0;

        //1: Text Encoding
        String textEncoding = parseTextEncoding(data[index++]);

        //2: Description must start from textEncoding flag
        int descriptionLen = parseDescriptionLength(Mp3.subBytes(data, index, data.length - 1), data.length - 1, textEncoding);
        if (textEncoding.equalsIgnoreCase(TextEncodingType[1])) {
            try {
                description = new String(data, 1, descriptionLen, textEncoding);
            } catch (UnsupportedEncodingException e) {
                description = "";
            }

            index = descriptionLen + 2 + 1;
        } else {
            description = new String(data, index, descriptionLen);

            index = descriptionLen + 1;
        }

        //3: url link
        try {
            url = new String(data, index, data.length - index, NUMERIC_AND_URL_ENCODING);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

            url = "";
        }

        return new WXXX(textEncoding, description, url);
    }

    /*
     * parse the SYLT
     * */
    private static SYLT parseSYLT(byte[] data) {
        // Reads the encoding byte, a 3-byte language, the timestamp format and the content type. A
        // SYLT object is built only when the content type equals SYLT.ContentType[1]; any other
        // type returns null.
        SYLT sylt = null;
        int index = 0;

        //1: Text Encoding
        String textEncoding = parseTextEncoding(data[index++]);

        //2: language
        String language = new String(data, index, 3);
        index += 3;

        //3: time stamp format
        SYLT.SYLTTimestampFormatType timestampFormat;
        // Format byte 1 means MPEG frames; 2 and every other value are read as milliseconds.
        if (data[index] == (byte) 0x01) {
            timestampFormat = SYLT.SYLTTimestampFormatType.STFT_MPEG_FRAME;
        } else if (data[index] == (byte) 0x02) {
            timestampFormat = SYLT.SYLTTimestampFormatType.STFT_MILLISECONDS;
        } else {
            timestampFormat = SYLT.SYLTTimestampFormatType.STFT_MILLISECONDS;
        }
        index++;

        //4: content type
        String ct;
        // A content-type byte outside SYLT.ContentType becomes "unknown", which skips lyric
        // parsing.
        if (data[index] >= 0 && data[index] < SYLT.ContentType.length) {
            ct = SYLT.ContentType[data[index]];
        } else {
            ct = "unknown";
        }

        //we don't support "other" type now
        if (ct.equalsIgnoreCase(SYLT.ContentType[1])) {
            //5: content descriptor must start from textEncoding flag
            int descriptionLen = parseDescriptionLength(Mp3.subBytes(data, index, data.length - 5), data.length - 5, textEncoding);
            String contentDescriptor;
            if (textEncoding.equalsIgnoreCase(TextEncodingType[1])) {
                contentDescriptor = new String(data, 7, descriptionLen);

                // The lyric start is descriptionLen plus the 5 fixed leading bytes (encoding,
                // three language bytes, format), with 2 more for Unicode.
                index = (descriptionLen + 2 + 5);
            } else {
                contentDescriptor = new String(data, index, descriptionLen);

                index = (descriptionLen + 5);
            }

            //create a SYLT object and set parameters
            sylt = new SYLT(textEncoding, language, timestampFormat, contentDescriptor);

            //6: content of lyrics/text in synchronised form
            int line = 1;
            int s = index;
            for (; s < data.length; ) {
                // Each line-feed byte raises the line number given to later entries.
                if (data[s] == (byte) 0x0A) {
                    line++;
                    s++;
                } else if (data[s] == 0) {//now the byte is current the end of lyric
                    String content;
                    try {
                        content = new String(data, index, s, textEncoding);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }

                    byte t[] = {data[s], data[s + 1]};
                    // The two bytes starting at the zero byte are turned into the timestamp by
                    // FormatConversion.bytes2long.
                    long timestamp = FormatConversion.bytes2long(t);
                    //update index to next lyric start point
                    index += (s + 2);

                    // Entries are keyed by timestamp, so a repeated timestamp replaces the earlier
                    // lyric.
                    SYLTLyric l = new SYLTLyric(content, timestamp, line);
                    //put the parsed SYLT lyric data into container
                    sylt.contents.put(timestamp, l);
                } else {
                    s++;
                }
            }
        }

        return sylt;
    }

    /*
     * parse the USLT
     * */
    public static USLT parseUSLT(byte[] data) {
        // A USLT body is an encoding byte, a 3-byte language, a terminated descriptor, then lyrics
        // text that is split into one list entry per line feed.
        USLT uslt;
        int index = 0;

        //1: Text Encoding
        String textEncoding = parseTextEncoding(data[index++]);

        //2: language
        String language = new String(data, index, 3);
        index += 3;

        //3: content descriptor must start from textEncoding flag
        int descriptionLen = parseDescriptionLength(Mp3.subBytes(data, index, data.length - 4), data.length - 4, textEncoding);
        String contentDescriptor;
        if (textEncoding.equalsIgnoreCase(TextEncodingType[1])) {
            contentDescriptor = new String(data, 6, descriptionLen);

            // Lyrics start after the 4 fixed bytes plus descriptionLen, with 2 more for Unicode.
            index = (descriptionLen + 2 + 4);
        } else {
            contentDescriptor = new String(data, index, descriptionLen);

            index = (descriptionLen + 4);
        }

        //create a uslt object and set parameters
        uslt = new USLT(textEncoding, language, contentDescriptor);

        //4: string lyrics/text
        int s = index;
        for (; s < data.length; ) {
            // Each entry runs from index through the 0x0A byte, so the line feed stays in the
            // string, and then index and s jump past it. Example: "ab\nc" at index 10 gives len 3,
            // then index 13.
            if (data[s] == (byte) 0x0A) {//now the byte is current the end of lyric
                int len = s - index + 1;

                String content;
                try {
                    content = new String(data, index, len, textEncoding);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A decoding failure stops the splitting; the bytes from index onward are then
                    // tried once more below as a single entry.
                    break;
                }

                index += len;

                //put the parsed USLT lyric data into container
                s = index;
                uslt.lyrics.add(content);
            } else {
                s++;
            }
        }
        // Bytes after the last line feed, if any, become a final entry; if decoding them fails,
        // the error is printed and no entry is added.
        if (index < data.length) {
            try {
                uslt.lyrics.add(new String(data, index, data.length - index, textEncoding));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return uslt;
    }


    /**
     * These are the ids isFrameId accepts; toString returns the four-letter id, which parseTag
     * compares case-insensitively.
     */
    private enum FrameIdType {FIT_AENC("AENC"), FIT_APIC("APIC"), FIT_COMM("COMM"), FIT_COMR("COMR"), FIT_ENCR("ENCR"), FIT_EQUA("EQUA"),
        FIT_ETCO("ETCO"), FIT_GEOB("GEOB"), FIT_GRID("GRID"), FIT_IPLS("IPLS"), FIT_LINK("LINK"), FIT_MCDI("MCDI"), FIT_MLLT("MLLT"),
        FIT_OWNE("OWNE"), FIT_PRIV("PRIV"), FIT_PCNT("PCNT"), FIT_POPM("POPM"), FIT_POSS("POSS"), FIT_RBUF("RBUF"), FIT_RVAD("RVAD"),
        FIT_RVRB("RVRB"), FIT_SYLT("SYLT"), FIT_SYTC("SYTC"), FIT_TALB("TALB"), FIT_TBPM("TBPM"), FIT_TCOM("TCOM"), FIT_TCON("TCON"),
        FIT_TCOP("TCOP"), FIT_TDAT("TDAT"), FIT_TDLY("TDLY"), FIT_TENC("TENC"), FIT_TEXT("TEXT"), FIT_TFLT("TFLT"), FIT_TIME("TIME"),
        FIT_TIT1("TIT1"), FIT_TIT2("TIT2"), FIT_TIT3("TIT3"), FIT_TKEY("TKEY"), FIT_TLAN("TLAN"), FIT_TLEN("TLEN"), FIT_TMED("TMED"),
        FIT_TOAL("TOAL"), FIT_TOFN("TOFN"), FIT_TOLY("TOLY"), FIT_TOPE("TOPE"), FIT_TORY("TORY"), FIT_TOWN("TOWN"), FIT_TPE1("TPE1"),
        FIT_TPE2("TPE2"), FIT_TPE3("TPE3"), FIT_TPE4("TPE4"), FIT_TPOS("TPOS"), FIT_TPUB("TPUB"), FIT_TRCK("TRCK"), FIT_TRDA("TRDA"),
        FIT_TRSN("TRSN"), FIT_TRSO("TRSO"), FIT_TSIZ("TSIZ"), FIT_TSRC("TSRC"), FIT_TSSE("TSSE"), FIT_TYER("TYER"), FIT_TXXX("TXXX"),
        FIT_UFID("UFID"), FIT_USER("USER"), FIT_USLT("USLT"), FIT_WCOM("WCOM"), FIT_WCOP("WCOP"), FIT_WOAF("WOAF"), FIT_WOAR("WOAR"),
        FIT_WOAS("WOAS"), FIT_WORS("WORS"), FIT_WPAY("WPAY"), FIT_WPUB("WPUB"), FIT_WXXX("WXXX");

        private String str;

        private FrameIdType(String s) {
            str = s;
        }

        public String toString() {
            return str;
        }
    }

    ;
}
