/*
 * Lyric header values in short-named string fields, plus an integer offset.
 */
package iapp.eric.utils.metadata;

public class LyricTag {
    public String ar;
    public String ti;
    public String al;
    public String by;
    public int offset;
    public String re;
    public String ve;
}
