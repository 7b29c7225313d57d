/*
 * Parses the body of a Lyrics3 v2 tag into typed fields. parseTag skips the start marker, then
 * reads fields in turn, each a 3-byte id, a 5-digit ASCII size and that many content bytes,
 * storing IND, LYR, AUT, EAL, EAR and ETT in public fields. Any malformed or unknown field ends
 * parsing early, leaving the fields read so far in place.
 */
package iapp.eric.utils.custom.model.lyrics3v2;

import iapp.eric.utils.base.Constant;
import iapp.eric.utils.metadata.Mp3;

import java.util.ArrayList;

public class Lyrics3V2Tag {
	public static final int START_TAG_BYTES = 11;// 歌词3v2开始标识的字节数
	public static final int END_TAG_BYTES = 9;// 歌词3v2结尾标识的字节数
	public static final int TAG_LENGTH_BYTES = 6;// 表示歌词3v2长度的字节数
	public static final int FIELD_ID_LENGTH_BYTES = 3;// fieldID的长度
	public static final int FIELD_CONTENT_SIZE_BYTES = 5;// fieldContentSize占5个字节
	public static final String TAG_START = "LYRICSBEGIN";// 歌词3v2开始标识
	public static final String TAG_END = "LYRICS200";// 歌词3v2结尾标识

	/**
	 * Known field ids, each with the largest content size it may have; toString gives the id
	 * matched against the bytes.
	 */
	private enum FieldIdType {
		FIT_IND("IND", 3), FIT_LYR("LYR", 99999), FIT_INF("INF", 99999), FIT_AUT(
				"AUT", 250), FIT_EAL("EAL", 250), FIT_EAR("EAR", 250), FIT_ETT(
				"ETT", 250), FIT_IMG("IMG", 99999);

		private FieldIdType(String str, int max) {
			this.str = str;
			this.max = max;
		}

		private String str;
		private int max;

		@Override
		public String toString() {
			return str;
		}

		public int maxLength() {
			return max;
		}
	}

	/**
	 * Each stays null until parseTag meets its field.
	 */
	public IND ind=null;
	public AUT aut=null;
	public EAL eal=null;
	public EAR ear=null;
	public ETT ett=null;
	public ArrayList<IMG> imgList=null;
	public LYR lyr=null;


	public void parseTag(byte[] tagBytes) {
		// tagBytes must begin with the 11-byte start marker, which is skipped without being
		// checked; tagBytesLength counts the bytes still unread.
		int tagBytesLength = tagBytes.length - START_TAG_BYTES;
		int startIndex = START_TAG_BYTES;
		String fieldId;
		int fieldContentSize;
		while (tagBytesLength > 0) {
			// Fewer than 8 bytes left cannot hold an id and a size, so parsing stops.
			if (tagBytesLength < FIELD_ID_LENGTH_BYTES + FIELD_CONTENT_SIZE_BYTES) {
				Constant.commmonTrace("parse lyric3v2 error!");
				return;
			}
			fieldId = new String(tagBytes, startIndex, FIELD_ID_LENGTH_BYTES);
			startIndex += FIELD_ID_LENGTH_BYTES;
			tagBytesLength -= FIELD_ID_LENGTH_BYTES;
			try {
				// The size is five ASCII decimal digits, e.g. 00003 for 3; anything
				// Integer.parseInt rejects ends parsing.
				fieldContentSize = Integer.parseInt(new String(Mp3.subBytes(tagBytes,
						startIndex, FIELD_CONTENT_SIZE_BYTES)));
			} catch (NumberFormatException e) {
				Constant.commmonTrace("parse lyric3v2 error!");
				return;
			}
			startIndex += FIELD_CONTENT_SIZE_BYTES;
			tagBytesLength -= FIELD_CONTENT_SIZE_BYTES;
			// Rejects a negative size, or one running past the end of the data, before any bytes
			// are copied.
			if (fieldContentSize < 0 || fieldContentSize > tagBytesLength) {
				Constant.commmonTrace("parse lyric3v2 error!");
				return;
			}
			// Ids match case-insensitively; each branch first checks the size against that field
			// type's limit.
			if (FieldIdType.FIT_IND.toString().equalsIgnoreCase(fieldId)) {
				if(fieldContentSize>FieldIdType.FIT_IND.maxLength()){
					Constant.commmonTrace("parse lyric3v2 error!");
					return;
				}
				// Example: IND00003110 gives size 3 and content 110, so hasLYR and useTimestamp
				// are true.
				ind = new IND(Mp3.subBytes(tagBytes,startIndex, fieldContentSize));
			} else if (FieldIdType.FIT_EAL.toString().equalsIgnoreCase(fieldId)) {
				if(fieldContentSize>FieldIdType.FIT_EAL.maxLength()){
					Constant.commmonTrace("parse lyric3v2 error!");
					return;
				}
				eal = new EAL(Mp3.subBytes(tagBytes,startIndex, fieldContentSize));
			} else if (FieldIdType.FIT_INF.toString().equalsIgnoreCase(fieldId)) {
				if(fieldContentSize>FieldIdType.FIT_INF.maxLength()){
					Constant.commmonTrace("parse lyric3v2 error!");
					return;
				}
			} else if (FieldIdType.FIT_LYR.toString().equalsIgnoreCase(fieldId)) {
				if(fieldContentSize>FieldIdType.FIT_LYR.maxLength()){
					Constant.commmonTrace("parse lyric3v2 error!");
					return;
				}
				lyr = new LYR(Mp3.subBytes(tagBytes,startIndex, fieldContentSize));
			} else if (FieldIdType.FIT_AUT.toString().equalsIgnoreCase(fieldId)) {
				if(fieldContentSize>FieldIdType.FIT_AUT.maxLength()){
					Constant.commmonTrace("parse lyric3v2 error!");
					return;
				}
				aut = new AUT(Mp3.subBytes(tagBytes,startIndex, fieldContentSize));
			} else if (FieldIdType.FIT_EAR.toString().equalsIgnoreCase(fieldId)) {
				if(fieldContentSize>FieldIdType.FIT_EAR.maxLength()){
					Constant.commmonTrace("parse lyric3v2 error!");
					return;
				}
				ear = new EAR(Mp3.subBytes(tagBytes,startIndex,fieldContentSize));
			} else if (FieldIdType.FIT_ETT.toString().equalsIgnoreCase(fieldId)) {
				if(fieldContentSize>FieldIdType.FIT_EAL.maxLength()){
					Constant.commmonTrace("parse lyric3v2 error!");
					return;
				}
				ett = new ETT(Mp3.subBytes(tagBytes,startIndex, fieldContentSize));
			} else if (FieldIdType.FIT_IMG.toString().equalsIgnoreCase(fieldId)) {
				if(fieldContentSize>FieldIdType.FIT_IMG.maxLength()){
					Constant.commmonTrace("parse lyric3v2 error!");
					return;
				}
				Mp3.subBytes(tagBytes,startIndex, fieldContentSize);
			} else {
				// An unknown id ends parsing and is logged through innerTrace rather than
				// commmonTrace.
				Constant.innerTrace("parse lyric3v2 error!maybe a higher or lower version");
				return;
			}
			// Advances past the content to the next field's id; the loop ends once every byte has
			// been consumed.
			startIndex+=fieldContentSize;
			tagBytesLength -= fieldContentSize;
		}
	}

}
