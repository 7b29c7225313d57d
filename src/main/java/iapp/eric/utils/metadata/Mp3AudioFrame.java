package iapp.eric.utils.metadata;

import iapp.eric.utils.base.Constant;

public class Mp3AudioFrame {
    private byte[] header = new byte[4];

    private int size;

    private byte[] body;

    /**
     * Values in a "Check" field are only 0s or 1s, bits 0 through 7 (byte 1) of this field are always set to 1. bits 0,1,2 (byte 2) of this field is always set to 0. So the top 11 bits form a synchronization word for the mpeg file.
     */
    private byte[] check = new byte[2];

    public boolean isSynchronousFrame() {
        Constant.innerTrace("audio frame header:" + header[0] + "#" + header[1] + "#" + header[2] + "#" + header[3] + "#");
        // -1 is 0xFF and -32 is 0xE0. Together they check the 11 set sync bits.
        return header[0] == -1 && (header[1] & -32) == -32;
    }

    public byte[] getHeader() {
        return header;
    }

    /**
     * Keeps the given array, not a copy.
     */
    public void setHeader(byte[] header) {
        this.header = header;
    }
}
