/*
 * Contract for a lyric source: search candidates, download a lyric's text, and parse that text
 * into LyricInfo.
 */
package iapp.eric.utils.metadata;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class LyricEngine {
    public abstract ArrayList<LyricList> search(HashMap<String, String> extras);

    public abstract String download(Lyric lyric);

    public abstract LyricInfo parse(String lrc);
}
