/*
 * Describes one playable stream: URI, quality, stream type, file type and an optional list of
 * segment URLs, set through the constructors. Duration, title and sid are public fields assigned
 * directly. Quality also converts to a single bit for hardware capability checks.
 */
package com.youku.player.manager;

import com.youku.m3u8.SegUrl;

import java.util.ArrayList;

public class MediaResource {

	private static final String TAG = "MediaResource";

	public static final int SUPPORT_BY_SYSTEM = 0;

	public static final int SUPPORT_BY_YOUKU = 1;

	public static final int SUPPORT_BY_ALL = 2;


	public enum Quality {
		UNCERTAINTY, FLUENCY, HIGH, HD2, HD1080P, HD4;

		/**
		 * Shifts 1 left by the serial minus one: UNCERTAINTY and FLUENCY give 1, HIGH 2, HD2 4,
		 * HD1080P 8 and HD4 16, so several qualities can be combined into one bit mask.
		 */
		public int getValueForHardware() {
			return 1 << (getValueSerial() - 1);
		}

		private int getValueSerial() {
			int item = 1;
			switch (this) {
				case UNCERTAINTY:
				case FLUENCY:
					item = 1;
					break;
				case HIGH:
					item = 2;
					break;
				case HD2:
					item = 3;
					break;
				case HD1080P:
					item = 4;
					break;
				case HD4:
					item = 5;
					break;
			}
			return item;
		}

	}

	public enum StreamType {
		M3U8, MPEG4, MUSIC, UNCERTAINTY
	}

	public enum FileType {
		SINGLE_NET, MULTI_NET, DOWNLOADED, LIVE, CACHED, LOCAL
	}

	public MediaResource(StreamType streamType, Quality quality, FileType fileType,
	                     String streamUri) {
		mStreamType = streamType;
		mQuality = quality;
		mFileType = fileType;
		mUri = streamUri;
	}

	public MediaResource(StreamType streamType, Quality quality, FileType fileType,
	                     String streamUri, ArrayList<SegUrl> segUrlList) {
		mStreamType = streamType;
		mQuality = quality;
		mFileType = fileType;
		mUri = streamUri;
		mSegUrlList = segUrlList;
	}

	/**
	 * Copies only the five constructor fields, and the copy shares the same segment list object;
	 * mDuration, mTitle and mSid start at 0 or null in the copy.
	 */
	public MediaResource clone() {
		return new MediaResource(this.mStreamType, this.mQuality,
				this.mFileType, this.mUri, this.mSegUrlList);
	}

	@Override
	public String toString() {
		// Prints only the URI, for example "uri:null" when none is set.
		StringBuilder builder = new StringBuilder("uri:");
		builder.append(this.mUri);
		return builder.toString();
	}

	public String mUri;

	public Quality mQuality;

	public StreamType mStreamType;

	public ArrayList<SegUrl> mSegUrlList;

	public FileType mFileType;

	public int mDuration;

	public String mTitle;

	public int mSid;
}
