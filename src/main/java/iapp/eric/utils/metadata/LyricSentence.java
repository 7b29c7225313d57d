/*
 * One lyric line, holding its text with start, end and hold times.
 */
package iapp.eric.utils.metadata;

public class LyricSentence {
    public String content;
    public long startTime;
    public long endTime;
    public long holdTime;
}
