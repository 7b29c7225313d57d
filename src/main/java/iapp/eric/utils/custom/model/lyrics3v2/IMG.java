/*
 * Holds an image entry's timestamp, description and file name; DELIMITERS is the '|' byte.
 */
package iapp.eric.utils.custom.model.lyrics3v2;

public class IMG {
	public static final byte DELIMITERS=(byte) '|';
	public long timestamp;
	public String description;
	public String file;
}
