package iapp.eric.utils.metadata;

/**
 * ID3V2Frame: one frame of an ID3v2 tag, its 10-byte header (id, size, flags) and its parsed content.
 */
public class ID3V2Frame {
	private byte[] header;
	private String frameId;
	private int size;
	private Object content;

	public byte[] getHeader() {
		return header;
	}

	public void setHeader(byte[] header) {
		this.header = header;
	}

	public String getFrameId() {
		return frameId;
	}

	public void setFrameId(String frameId) {
		this.frameId = frameId;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setContent(Object content) {
		this.content = content;
	}

	/** the frame size of an ID3v2.3 header: 4 bytes, big-endian */
	public static int calculateFrameSize(byte[] sizeRawData) {
		return ((sizeRawData[0] & 0xFF) << 24) + ((sizeRawData[1] & 0xFF) << 16) + ((sizeRawData[2] & 0xFF) << 8) + (sizeRawData[3] & 0xFF);
	}

	/** the text of the content */
	@Override
	public String toString() {
		return content == null ? "" : content.toString();
	}
}
