/*
 * Reads three flags from the first three bytes, each true only when that byte is the character
 * '1'; missing bytes leave a flag false, so the bytes 10 set just hasLYR.
 */
package iapp.eric.utils.custom.model.lyrics3v2;

public class IND {
	public boolean hasLYR=false;
	public boolean useTimestamp=false;
	public boolean isInhibitedTracks=false;
	public IND(byte[] data){
		if(data.length>0 && '1'==data[0])
			hasLYR=true;
		if(data.length>1 && '1'==data[1])
			useTimestamp=true;
		if(data.length>2 && '1'==data[2])
			isInhibitedTracks=true;
	}
}
