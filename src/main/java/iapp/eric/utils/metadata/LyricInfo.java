/*
 * A parsed lyric: its header tags plus its timed sentences in list order.
 */
package iapp.eric.utils.metadata;

import java.util.ArrayList;

public class LyricInfo {
    public LyricTag tag = new LyricTag();
    public ArrayList<LyricSentence> lyric = new ArrayList<LyricSentence>();
}
