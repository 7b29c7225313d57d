/*
 * Holds a lyrics record with its text encoding, language, timestamp format and content descriptor,
 * plus lyric entries keyed by a Long.
 */
package iapp.eric.utils.custom.model;

import java.util.HashMap;
import java.util.Map;

public class SYLT {
	public enum SYLTTimestampFormatType {
		STFT_MPEG_FRAME,
		STFT_MILLISECONDS
	}
	/**
	 * Labels for content types, looked up by position starting at 0.
	 */
	public final static String[] ContentType = {"other","lyrics","text transcription" ,"movement/part name"
		,"events","chord","trivia/'pop up' information" ,};
	public String  textEncoding;
	public String  language;
	public SYLTTimestampFormatType  timestampFormat;
	public String  ContentDescriptor;
	/**
	 * A HashMap, so iteration does not follow key order; starts empty.
	 */
	public Map<Long,SYLTLyric> contents=new HashMap<Long, SYLTLyric>();
	public SYLT(String textEncoding,String language,SYLTTimestampFormatType timestampFormat,String  ContentDescriptor){
		this.textEncoding=textEncoding;
		this.language=language;
		this.timestampFormat=timestampFormat;
		this.ContentDescriptor=ContentDescriptor;
	}
}
