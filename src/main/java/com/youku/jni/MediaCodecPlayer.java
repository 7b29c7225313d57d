/*
 * Wraps a single shared MediaCodec decoder in static state so callers can feed encoded video
 * samples and get presentation times back. The expected order is createByCodecName to create the
 * decoder, setSurface to choose the render target, and ConfigureMediaCodec to apply size and codec
 * config data. Then start fetches the buffer arrays, addSample runs repeatedly, flush discards
 * queued data and Close releases everything. Decoder, format, surface and buffer arrays are static
 * fields shared by all these calls. Close resets them to null so the sequence can begin again.
 */
package com.youku.jni;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Environment;
import android.view.Surface;

import com.youku.player.base.logger.LG;

import java.io.IOException;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class MediaCodecPlayer {
	private static final String TAG = "MediaCodecPlayer";

	private static final String SAMPLE = Environment
			.getExternalStorageDirectory() + "/2.f4v";
	private static MediaFormat format = null;
	private static MediaCodec decoder = null;
	private static Surface mSurface = null;
	/**
	 * Filled by start; addSample indexes these with the codec's buffer indices, and outputBuffers
	 * is refreshed when the codec reports its buffers changed.
	 */
	static ByteBuffer[] inputBuffers = null;
	static ByteBuffer[] outputBuffers = null;

	public native void Start();

	/**
	 * Only logs and returns true.
	 */
	public static boolean Jni_Open(int codecid) {
		LG.d(TAG, "Jni_Open");
		return true;
	}

	/**
	 * Must run after createByCodecName and setSurface, since it configures the existing decoder
	 * and passes mSurface as output. Only the first spslength bytes of sps_pps become csd-0, while
	 * length bytes are logged, so length must not exceed the array size.
	 */
	public static boolean ConfigureMediaCodec(int width, int height,
			byte[] sps_pps, int length, int spslength) {
		LG.d(TAG, "ConfigureMediaCodec width=" + width + ",height=" + height
				+ ",data=" + sps_pps + ",length=" + length + ",spslength="
				+ spslength);
		format = MediaFormat.createVideoFormat("video/avc", width, height);
		for (int i = 0; i < length; i++) {
			LG.d(TAG, "data[" + i + "]=" + sps_pps[i]);
		}
		ByteBuffer buffer = ByteBuffer.wrap(sps_pps, 0, spslength);
		format.setByteBuffer("csd-0", buffer);
		decoder.configure(format, mSurface, null, 0);
		LG.d(TAG, "format = " + format);
		return true;
	}

	/**
	 * Queues one sample if an input buffer frees up within 10 ms, then polls output once for up to
	 * 10 ms. Returns -1 unless a decoded frame was rendered, else that frame's time divided by
	 * 1000. Since pts is multiplied by 1000 on input, pts 40 goes in as 40000 and comes back as
	 * 40. Needs start to have filled inputBuffers.
	 */
	public static long addSample(byte[] yuv, int length, long pts) {
		LG.d(TAG, "addSample length=" + length + ",pts=" + pts
				+ ",data.length=" + yuv.length);
		long value = -1;
		// A null decoder or empty sample returns -1 without touching the codec.
		if (decoder == null || length == 0) {
			return value;
		}
		int inIndex = decoder.dequeueInputBuffer(10000);
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		LG.d(TAG, "inIndex =" + inIndex);
		if (inIndex >= 0) {

			ByteBuffer buffer = inputBuffers[inIndex];
			buffer.clear();

			int buflength = buffer.capacity();
			int sampleSize = length - 0;

			LG.d(TAG, "InputBuffer sampleSize=" + sampleSize + ",buflength="
					+ buflength);

			// Reached only for a negative length, which queues an empty end-of-stream buffer
			// instead of data.
			if (sampleSize < 0) {
				LG.d(TAG, "InputBuffer BUFFER_FLAG_END_OF_STREAM");

				decoder.queueInputBuffer(inIndex, 0, 0, 0,
						MediaCodec.BUFFER_FLAG_END_OF_STREAM);
			} else {
				// The buffer was cleared just above, so the length bytes are written from its
				// start.
				buffer.put(yuv, 0, sampleSize);
				decoder.queueInputBuffer(inIndex, 0, sampleSize, pts * 1000, 0);
			}
		}
		int outIndex = decoder.dequeueOutputBuffer(info, 10000);
		LG.d(TAG, "outIndex =" + outIndex);
		// The status codes are negative; only a real buffer index reaches default, where release
		// with render true draws the frame on the configured surface.
		switch (outIndex) {
		case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:

			LG.d(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
			outputBuffers = decoder.getOutputBuffers();
			LG.d(TAG, "outputBuffers length=" + outputBuffers.length);
			LG.d(TAG, "outputBuffers[0].capacity()="
					+ outputBuffers[0].capacity());
			break;
		case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:

			format = decoder.getOutputFormat();
			LG.d(TAG, "New format " + decoder.getOutputFormat());
			break;
		case MediaCodec.INFO_TRY_AGAIN_LATER:

			LG.d(TAG, "dequeueOutputBuffer timed out!");
			break;

		default:
			LG.v(TAG,
					"We can't use this buffer but render it due to the API limit, "
							+ outputBuffers[outIndex]);
			value = info.presentationTimeUs / 1000;
			decoder.releaseOutputBuffer(outIndex, true);
			break;
		}

		if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
			LG.d(TAG, "addSample OutputBuffer BUFFER_FLAG_END_OF_STREAM");
		} else {
			LG.d(TAG, "addSample value=" + value);
		}
		return value;
	}

	public static boolean start() {
		LG.d(TAG, "Start");
		if (decoder == null) {
			LG.d(TAG, "Start error");
			return false;
		}
		decoder.start();
		inputBuffers = decoder.getInputBuffers();
		outputBuffers = decoder.getOutputBuffers();
		return true;
	}

	/**
	 * Null checks on the buffer arrays let this run even if start was never called, and the codec
	 * is flushed only once start has set inputBuffers. All static state is cleared, so a later
	 * createByCodecName starts afresh.
	 */
	public static boolean Close() {
		boolean flag = false;
		LG.d(TAG, "Close");
		if (decoder == null) {
			LG.d(TAG, "Close error");
			return flag;
		}
		for (int i = 0; inputBuffers != null && i < inputBuffers.length; i++) {
			if (inputBuffers[i] != null) {
				inputBuffers[i].clear();
			}
		}
		for (int i = 0; outputBuffers != null && i < outputBuffers.length; i++) {
			if (outputBuffers[i] != null) {
				outputBuffers[i].clear();
			}
		}
		if (inputBuffers != null) {
			decoder.flush();
		}
		decoder.stop();
		decoder.release();
		inputBuffers = null;
		outputBuffers = null;
		mSurface = null;
		decoder = null;
		flag = true;
		return flag;
	}

	/**
	 * Clears the buffer views and flushes the codec, which stays configured and started for
	 * further addSample calls. Requires start to have run, as both arrays are read directly.
	 */
	public static boolean flush() {
		boolean flag = false;
		LG.d(TAG, "flush");
		if (decoder == null) {
			LG.d(TAG, "flush error");
			return flag;
		}
		for (int i = 0; i < inputBuffers.length; i++) {
			if (inputBuffers[i] != null) {
				inputBuffers[i].clear();
			}
		}
		for (int i = 0; i < outputBuffers.length; i++) {
			if (outputBuffers[i] != null) {
				outputBuffers[i].clear();
			}
		}
		decoder.flush();
		flag = true;
		return flag;
	}

	/**
	 * Any existing decoder is closed first so only one exists. str goes to createDecoderByType, so
	 * it is a MIME type such as "video/avc", and creation may throw IOException.
	 */
	public static boolean createByCodecName(String str) throws IOException {
		LG.d(TAG, "createByCodecName str=" + str);
		if (decoder != null) {
			Close();
		}
		decoder = MediaCodec.createDecoderByType(str);
		LG.d(TAG, "createByCodecName success!!");
		return true;
	}

	/**
	 * Only stores the surface; it takes effect at the next ConfigureMediaCodec.
	 */
	static void setSurface(Surface surface) {
		LG.d(TAG, "setSurface=" + surface);
		mSurface = surface;
	}

	private native static void setYUVFrameData(byte[] data, int width,
			int height, int widthpad, int heightpad, long duration);
}
