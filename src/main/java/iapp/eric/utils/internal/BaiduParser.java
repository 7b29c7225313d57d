/*
 * Contract for reading a LyricList from a stream and for serializing one back to a String; every
 * method may throw.
 */
package iapp.eric.utils.internal;

import iapp.eric.utils.metadata.LyricList;

import java.io.FileInputStream;
import java.io.InputStream;

public interface BaiduParser {

    public LyricList parse(InputStream is) throws Exception;

    public LyricList parse(FileInputStream inStream) throws Exception;

    public String serialize(LyricList lyricList) throws Exception;
}
