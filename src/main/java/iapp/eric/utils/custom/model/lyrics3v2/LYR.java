/*
 * Keeps the given byte array itself as raw, without copying or decoding it.
 */
package iapp.eric.utils.custom.model.lyrics3v2;

public class LYR {
	public byte[] raw;
	public LYR(byte[] data){
		raw=data;
	}
}
