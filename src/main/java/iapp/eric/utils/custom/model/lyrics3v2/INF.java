/*
 * Holds an array of text strings, null until a caller assigns it.
 */
package iapp.eric.utils.custom.model.lyrics3v2;

public class INF {
	public String[] texts;
}
