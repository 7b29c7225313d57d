/*
 * Reads MP3 metadata and playing time through byte-range reads from FileOperations, which serve
 * both local paths and online URLs. The constructor checks offset 0 for an ID3v2 header and parses
 * the tag when one is found. In tag-only mode it reads the 128-byte ID3v1 trailer if the ID3v2
 * artist or album is missing, and then stops. Otherwise it skips zero padding to the first audio
 * frame, checks its sync bits, and takes the duration from a Xing/Info/VBRI frame count or from
 * file size and bitrate. getTagLyrics3V2 parses the Lyrics3v2 block lazily, after hasLyrics3V2
 * refreshes fileSize.
 */
package iapp.eric.utils.metadata;

import iapp.eric.utils.base.Constant;
import iapp.eric.utils.base.FileOperations;
import iapp.eric.utils.base.FormatConversion;
import iapp.eric.utils.custom.model.lyrics3v2.Lyrics3V2Tag;

public class Mp3 {
    private Mp3AudioFrame audioFrameList;
    private ID3V2Tag tagID3V2 = null;
    private ID3V1Tag tagID3V1 = null;
    private Lyrics3V2Tag tagLyrics3V2 = null;
    private String url;
    private boolean isOnline;
    private long fileSize;
    /**
     * Milliseconds per audio frame, from calculateFrameHoldTime; multiplied by the VBR frame count
     * to give the duration.
     */
    private long eachFrameHoldTime;
    /**
     * The 18 bytes read after the frame header and side info; this is enough for the frame count
     * at bytes 8–11 (Xing/Info) and at bytes 14–17 (VBRI).
     */
    private byte[] VBRRawData;
    /**
     * Playing time in milliseconds; it stays 0 in tag-only mode or when no sync frame is found.
     */
    private long duration;

    /**
     * 
     * @param mp3Url the mp3 file path or net url
     * @param _isOnline the switch for jude if the file is online or not.
     * @param onlyTag just need the tag data or not.
     */
    public Mp3(String mp3Url, boolean _isOnline, boolean onlyTag) {
        this.url = mp3Url;
        this.isOnline = _isOnline;
        boolean getFileSizeDone = false;

        Constant.commmonTrace("url=" + mp3Url);

        // This local object shadows the field and only reaches the field in the ID3v2 branch, but
        // its size and padding are still used below for frame offsets and for CBR length when no
        // tag exists.
        ID3V2Tag tagID3V2 = new ID3V2Tag();
        long start = 0L;
        // The ID3v2 marker is in bytes 0–2 of this buffer and the tag size is in bytes 6–9.
        byte[] dataBuffer = new byte[10];

        /**
         * 读取前10个字节以读取确定ID3tag大小。
         */
        FileOperations.getBytes(url, start, start + 10L, dataBuffer, isOnline);
        if (!isID3V2Tag(dataBuffer)) {
            Constant.innerTrace("no ID3V2 tag");
            start = 0L;
            setTagID3V2(null);
        } else {
            Constant.innerTrace("find id3v2 tag!");
            tagID3V2.setTagHeader(new String(subBytes(dataBuffer, 0, 3)));
            byte[] tagSize = subBytes(dataBuffer, 6, 4);
            // The tag size excludes the 10-byte header, which is why the audio offset below adds
            // 10: a size of 4086 puts start at 4096.
            tagID3V2.setSize(tagID3V2.calculateTagSize(tagSize));

            /**
             * 指向audio frame的起点位置
             */
            start = start + (tagID3V2.getSize() + 10L);
            /**
             * 因为首地址已经读取过了，所以此处需要再读取回来。
             */
            long end = 0L + start;
            // The buffer runs from offset 0 to the end of the tag, so the header is read again
            // along with the body and parseTag sees the whole tag.
            byte[] rawData = new byte[(int) end];

            Constant.innerTrace("start to get length=" + (end - 0L));
            FileOperations.getBytes(url, 0L, end - 0L, rawData, isOnline);

            tagID3V2.setRawData(rawData);
            tagID3V2.parseTag();
            setTagID3V2(tagID3V2);
        }
        /**
         * 如果前10个字节都无法读取到正确的ID3V2的tag,则从后往前读取ID3V1的tag信息。
         */
        if (onlyTag) {
            // ID3v1 is consulted only when ID3v2 is absent or lacks a non-empty TPE1 (artist) or
            // TALB (album) frame; otherwise the constructor returns at once.
            if (getTagID3V2() == null || getTagID3V2().getTagFrame() == null
                    || getTagID3V2().getTagFrame().get("TPE1") == null
                    || getTagID3V2().getTagFrame().get("TALB") == null
                    || "".equals(((ID3V2Frame) getTagID3V2().getTagFrame().get("TPE1")).toString())
                    || "".equals(((ID3V2Frame) getTagID3V2().getTagFrame().get("TALB")).toString())) {
                this.fileSize = FileOperations.getFileSize(url, _isOnline);
                Constant.innerTrace("this.fileSize=" + this.fileSize);

                /**
                 * 如果此艺术家或此专辑为空，则确定后128个字节是否可以读取到正确的ID3V1的tag信息。
                 */
                if (fileSize < 0)
                    return;

                byte[] rawData2 = new byte[128];
                // ID3v1 is the fixed 128-byte block at the end of the file and must begin with
                // "TAG".
                FileOperations.getBytes(url, this.fileSize - 128L, 128L, rawData2, this.isOnline);
                if (!(rawData2[0] == 'T' && rawData2[1] == 'A' && rawData2[2] == 'G')) {
                    Constant.innerTrace("no ID3V1 tag");
                    setTagID3V1(null);
                } else {
                    Constant.innerTrace("find id3v1 tag!");
                    setTagID3V1(new ID3V1Tag(rawData2));
                }
                // Both tag-only paths return here, before any audio frame is read, so duration and
                // eachFrameHoldTime stay 0.
                return;
            } else {
                return;
            }
        }
        /**
         * 计算开始读取audio frame的位置。
         */
        Mp3AudioFrame audioFrame = new Mp3AudioFrame();
        byte[] audioFrameHeader = new byte[4];
        // Zero bytes between the tag and the first frame are counted and added, so the 4-byte
        // header is read at the first non-zero byte.
        tagID3V2.setPaddingSize(skipPadding(url, start, isOnline));
        long frameStart = start + tagID3V2.getPaddingSize();
        FileOperations.getBytes(url, frameStart, 4L, audioFrameHeader, isOnline);
        audioFrame.setHeader(audioFrameHeader);

        Constant.innerTrace("audio frame header----------->" + audioFrameHeader[0] + "#" + audioFrameHeader[1] + "#" + audioFrameHeader[2] + "#"
                + audioFrameHeader[3] + "#");

        // Without a valid sync word there is no trustworthy header to decode, so the method
        // returns and duration stays 0.
        if (audioFrame.isSynchronousFrame()) {
            eachFrameHoldTime = calculateFrameHoldTime(audioFrame);

            Constant.innerTrace("eachFrameHoldTime=" + eachFrameHoldTime);

            // soundMode is the top two bits of header byte 3 and version is bits 4–3 of byte 1;
            // together they index Matrix.sideLength for the side-info size that sits before the
            // VBR block.
            int soundMode = (audioFrame.getHeader()[3] >> 6) & 0x03;
            int version = (audioFrame.getHeader()[1] >> 3) & 0x03;

            /**
             * 计算MPEG Audio 头之后的VBR块的起始字节位置。
             */
            start += audioFrame.getHeader().length + Matrix.sideLength[version][soundMode];
            long end = start + 18L;

            VBRRawData = new byte[(int) (end - start)];

            Constant.innerTrace("version=" + version);
            Constant.innerTrace("soundMode=" + soundMode);

            FileOperations.getBytes(url, start, end - start, VBRRawData, isOnline);
            for (int i = 0; i < VBRRawData.length; i++) {
                Constant.innerTrace(VBRRawData[i] + "#");
            }

            // For VBR the duration is frames × frame time: 10000 frames at 26 ms give 260000 ms.
            if (isVBR(VBRRawData)) {
                Constant.innerTrace("VBR block found!");
                Constant.innerTrace("歌曲时长VBR:" + getTotalFrameCount(VBRRawData) * eachFrameHoldTime);
                this.duration = getTotalFrameCount(VBRRawData) * eachFrameHoldTime;
            } else {
                /**
                 * VBR块已经找不到，开始计算CBR文件时长。
                 */
                if (!getFileSizeDone) {
                    this.fileSize = FileOperations.getFileSize(url, isOnline);
                    Constant.innerTrace("this.fileSize=" + this.fileSize);
                }
                Constant.innerTrace("歌曲时长CBR:" + getAllFrameSize(tagID3V2) * 8 * 1000 / getBitrate(audioFrame));
                // For CBR the duration is audio bytes × 8 × 1000 / bitrate; with 4,000,000 bytes
                // and a bitrate value of 128000 this gives 250000 ms.
                this.duration = getAllFrameSize(tagID3V2) * 8 * 1000 / getBitrate(audioFrame);
            }
        } else {
            Constant.innerTrace("not a Synchronous Frame");
            return;
        }
    }

    public ID3V2Tag getTagID3V2() {
        return tagID3V2;
    }

    public void setTagID3V2(ID3V2Tag tagID3V2) {
        this.tagID3V2 = tagID3V2;
    }

    public ID3V1Tag getTagID3V1() {
        return tagID3V1;
    }

    public void setTagID3V1(ID3V1Tag tagID3V1) {
        this.tagID3V1 = tagID3V1;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }


    public String getUrl() {
        return url;
    }

    public Lyrics3V2Tag getTagLyrics3V2() {
        // The parsed tag is cached, so the file is read only on the first call that finds a
        // Lyrics3v2 block.
        if (tagLyrics3V2 == null) {
            if (!hasLyrics3V2(url, isOnline)) {
                return null;
            }
            tagLyrics3V2 = new Lyrics3V2Tag();
            byte[] lyrics3V2CharacterStringB = new byte[6];
            // hasLyrics3V2 has just refreshed fileSize; the six size digits sit 15 bytes before
            // the ID3v1 trailer, at fileSize − 143.
            FileOperations.getBytes(url, this.fileSize - 128L - 9L - 6L, 6L, lyrics3V2CharacterStringB, this.isOnline);
            int lyric3V2TagLength = Integer.parseInt(new String(lyrics3V2CharacterStringB));
            byte[] lyric3V2RawData = new byte[lyric3V2TagLength];
            // The block body begins tagLength bytes before the size field: with fileSize 5,000,000
            // and length 1000, it is read from 4,998,857.
            FileOperations.getBytes(url, this.fileSize - 128L - 9L - 6L - lyric3V2TagLength, lyric3V2TagLength, lyric3V2RawData, isOnline);
            tagLyrics3V2.parseTag(lyric3V2RawData);
        }
        return tagLyrics3V2;
    }

    /**
     * Returns the bitrate table entry for the header's version, layer and bitrate index, or −1 for
     * a null frame.
     */
    public int getBitrate(Mp3AudioFrame synchronousFrame) {
        int version, layer, bitrateIndex, rate = -1;
        byte frameHead[];
        if (synchronousFrame == null) {
            rate = -1;
        } else {
            frameHead = synchronousFrame.getHeader();
            version = (frameHead[1] >> 3) & 0x03;
            layer = (frameHead[1] >> 1) & 0x03;
            // The 0x0f mask undoes sign extension: header byte 0x90 (−112) shifted right 4 gives
            // −7, and masking gives index 9.
            bitrateIndex = (frameHead[2] >> 4) & 0x0f;
            Constant.innerTrace("frameHead[2]=" + frameHead[2]);
            Constant.innerTrace("version=" + version + ",layer=" + layer + ",bitrateIndex=" + bitrateIndex);
            int start = 0;

            // Version 3 (MPEG-1) uses rows 0–2 for layer values 3, 2 and 1; other versions use row
            // 3 for layer 3 and row 4 for layers 1 and 2. A layer value of 0 leaves row 0.
            if (version == 3) {
                switch (layer) {
                    case 1:
                        start = 2;
                        break;
                    case 2:
                        start = 1;
                        break;
                    case 3:
                        start = 0;
                        break;
                }
            } else {
                switch (layer) {
                    case 1:
                    case 2:
                        start = 4;
                        break;
                    case 3:
                        start = 3;
                        break;
                }
            }
           
            // This trace indexes the table by version and layer, not by the row used below, so it
            // may show a different entry.
            Constant.innerTrace("bit rate=" + Matrix.bitrate[version][layer]);
            rate = Matrix.bitrate[start][bitrateIndex];
        }
        return rate;
    }

    public long getAllFrameSize(ID3V2Tag tagID3V2) {
        // Removes the 10-byte ID3v2 header, the tag body and a 128-byte trailer; fileSize
        // 5,000,000 with a 4086-byte tag leaves 4,995,776.
        if (tagID3V2.getSize() > 0)
            return fileSize - 10 - tagID3V2.getSize() - 128;
        else
            return fileSize - 128;
    }

    /**
     * get bytes by range in a byte array.
     * @param src bytes resource
     * @param begin the first position this will byte array
     * @param count the len if you want to get
     * @return
     */
    public static byte[] subBytes(byte[] src, int begin, int count) {
        // Errors are caught instead of thrown: an out-of-range source leaves the copy partly
        // filled with zeros, and a negative count returns null.
        byte[] bs = null;
        try {
            bs = new byte[count];

            for (int i = begin; i < begin + count; i++)
                bs[i - begin] = src[i];
        } catch (Exception e) {
            Constant.commmonTrace("get bytes exception:" + count);
            e.printStackTrace();
        } catch (Error e) {
            Constant.commmonTrace("get bytes error:" + count);
            e.printStackTrace();
        }
        return bs;
    }

    /**
     * judge if there is ID3V2 tag in the first 10bytes
     * @param data
     * @return
     */
    public static boolean isID3V2Tag(byte[] data) {
        // Compares the first three bytes with the ID3v2 marker; data shorter than 3 bytes gives a
        // zero-filled header and so false.
        byte[] header = subBytes(data, 0, 3);
        return header[0] == 73 && header[1] == 68 && header[2] == 51;
    }

    /**
     * judge VBR by the header of the VBR block
     * @param VBRRawData  if the item of VBR first 4 bytes equals "XING" or "INFO" or "VBRI".
     * @return
     */
    public static boolean isVBR(byte[] VBRRawData) {
        // The comparison ignores case, so "Xing" and "Info" as written in files match.
        String VBRHeader = new String(subBytes(VBRRawData, 0, 4));
        if (VBRHeader.equalsIgnoreCase("XING") || VBRHeader.equalsIgnoreCase("INFO") || VBRHeader.equalsIgnoreCase("VBRI"))
            return true;
        return false;
    }

    /**
     * Get each frame hold time by audio frame :(1152 * 1000) / Sampling rate for MPEG 1, Layer 3 formula
     * @param synchronousFrame
     * @return
     */
    private static long calculateFrameHoldTime(Mp3AudioFrame synchronousFrame) {
        long eachFrameHoldTime = -1;
        if (synchronousFrame == null) {
            Constant.commmonTrace("null data!");
        } else {
            byte frameHead[] = synchronousFrame.getHeader();
            int version = (frameHead[1] >> 3) & 0x03;
            int layer = (frameHead[1] >> 1) & 0x03;

            Constant.innerTrace("version=" + version + "\n" + "layer=" + layer);
            Constant.innerTrace("sample count=" + Matrix.sampleCount[version][layer]);
            Constant.innerTrace("sampl rate=" + Matrix.samplingRate[version][((frameHead[2] >> 2) & 0x03) + 1]);
            // Integer division truncates: 1152 samples at 44100 Hz give 26 ms, not 26.12. The rate
            // column is the header's two sampling bits plus 1.
            eachFrameHoldTime = 1000 * Matrix.sampleCount[version][layer] / Matrix.samplingRate[version][((frameHead[2] >> 2) & 0x03) + 1];
        }
        return eachFrameHoldTime;
    }

    public long getTotalFrameCount(byte[] VBRRawData) {
        String VBRHeader = new String(subBytes(VBRRawData, 0, 4));
        long totalFrameCount = 0;
        Constant.innerTrace("VBRHeader=" + VBRHeader);
        if (VBRHeader.equalsIgnoreCase("XING") || VBRHeader.equalsIgnoreCase("INFO")) {
            // In a Xing/Info block the 4-byte frame count follows the 4-byte name and 4 bytes of
            // flags.
            byte[] frameCount = subBytes(VBRRawData, 8, 4);
            Constant.innerTrace("frameCount data--->" + frameCount[0] + "#" + frameCount[1] + "#" + frameCount[2] + "#" + frameCount[3] + "#");
            totalFrameCount = FormatConversion.byteArray2Int(frameCount, 0);
        } else if (VBRHeader.equalsIgnoreCase("VBRI")) {
            byte[] frameCount = subBytes(VBRRawData, 14, 4);

            int signedByte = 0xff;

            // The top byte is widened to long before the shift, so counts of 2^31 or more stay
            // positive; bytes 00 00 27 10 give 10000.
            totalFrameCount = ((long) (frameCount[0] & signedByte) << 24) | ((frameCount[1] & signedByte) << 16)
                    | ((frameCount[2] & signedByte) << 8) | (frameCount[3] & signedByte);
        }

        // An unknown header leaves the count at 0, so the VBR duration becomes 0.
        return totalFrameCount;
    }

    /**
     * read buffer in a link of the bytes field. The flag of the tag is that the buffer equals '0'.
     * @param url path
     * @param start 
     * @param isOnline
     * @return
     */
    public long skipPadding(String url, long start, boolean isOnline) {
        // Counts consecutive zero bytes from start, reading 1024 at a time until the first
        // non-zero byte: 1500 zeros span two blocks and return 1500.
        long i = 0L;
        int judgeSize = 1024;
        boolean isEnd = false;
        byte[] judgeBuffer = new byte[judgeSize];
        do {
            // Pre-filling with −1 makes any byte a short read leaves unset count as non-zero,
            // which ends the loop instead of looping past the end of the data.
            cleanByteArray(judgeBuffer, (byte) -1);
            FileOperations.getBytes(url, start, judgeSize, judgeBuffer, isOnline);
            for (int j = 0; j < judgeBuffer.length; j++) {
                Constant.innerTrace(j + ":" + judgeBuffer[j]);

                if (judgeBuffer[j] != 0) {
                    isEnd = true;
                    break;
                } else {
                    i++;
                }
            }
            start += judgeSize;
        } while (!isEnd);

        return i;
    }

    public void cleanByteArray(byte[] array, byte defaultValue) {
        for (int j = 0; j < array.length; j++) {
            array[j] = defaultValue;
        }
    }

    public boolean hasID3V1(String url, boolean isOnline) {
        boolean result = false;

        // This also overwrites the fileSize field, which getTagLyrics3V2 relies on for its
        // offsets.
        fileSize = FileOperations.getFileSize(url, isOnline);
        // A file of 128 bytes or less cannot hold an ID3v1 tag plus audio, so it is rejected
        // before any read.
        if (fileSize <= 128)
            result = false;
        else {
            byte[] rawData = new byte[3];
            FileOperations.getBytes(url, fileSize - 128L, 3L, rawData, isOnline);
            result = (rawData[0] == 'T' && rawData[1] == 'A' && rawData[2] == 'G');
        }
        return result;
    }

    public boolean hasLyrics3V2(String url, boolean isOnline) {
        boolean hasID3V1 = hasID3V1(url, isOnline);
        if (!hasID3V1)
            return false;
        byte[] lyrics3V2CharacterString = new byte[9];
        FileOperations.getBytes(url, fileSize - 128L - 9L, 9L, lyrics3V2CharacterString, isOnline);

        // "LYRICS200" must sit in the 9 bytes just before the ID3v1 trailer.
        if (!new String(lyrics3V2CharacterString).equalsIgnoreCase("LYRICS200"))
            return false;

        byte[] lyrics3V2CharacterStringB = new byte[6];
        FileOperations.getBytes(url, fileSize - 128L - 9L - 6L, 6L, lyrics3V2CharacterStringB, isOnline);
        // Integer.parseInt throws NumberFormatException if the six bytes are not decimal digits.
        int lyric3V2TagLength = Integer.parseInt(new String(lyrics3V2CharacterStringB));
        Constant.commmonTrace("tagLength=" + lyric3V2TagLength);
        byte[] lyrics3V2CharacterStringStart = new byte[11];
        FileOperations.getBytes(url, fileSize - 128L - 9L - 6L - lyric3V2TagLength, 11L,
                lyrics3V2CharacterStringStart, isOnline);

        // The block is accepted only if "LYRICSBEGIN" sits exactly the stated length before the
        // size field.
        return new String(lyrics3V2CharacterStringStart).equalsIgnoreCase("LYRICSBEGIN");
    }
}
