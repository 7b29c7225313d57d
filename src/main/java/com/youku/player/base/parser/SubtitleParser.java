/*
 * Loads subtitle cues from a JSON file and looks up the cue text for a playback position in
 * seconds. initSubtitleFile reads the file and hands the text to parserSubtitle, which keeps the
 * parsed results list. getSubtitleString then scans that list and returns the first cue whose
 * start-to-end span holds the position, decoded through SubtitleUtils. Until a parse yields a
 * list, every lookup returns an empty string. The init flag is separate state that callers set and
 * read under the instance lock.
 */
package com.youku.player.base.parser;

import android.text.TextUtils;

import com.youku.player.base.logger.LG;
import com.youku.player.base.utils.FileUtil;
import com.youku.player.base.utils.SubtitleUtils;
import com.youku.player.base.utils.Util;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;

public class SubtitleParser {
    private static final String TAG = SubtitleParser.class.getSimpleName();
    /**
     * Cue list from the last parse that produced one; null means no subtitles are loaded.
     */
    private ArrayList<SubtitleEntity> subtitleContent = null;
    /**
     * Static, so shared by every instance; read through subtitleFuncIsEnable.
     */
    private static boolean mIsEnable = false;

    private boolean hasInit = false;

    public static class SubtitleInfo {
        public int total;
        public String languages;
        public String version;
        public ArrayList<SubtitleEntity> results;
    }

    public static class SubtitleEntity {
        public String start;
        public String end;
        public String text;
    }
    
    
    /**
     * Converts a cue time to whole seconds by dropping everything from the first dot, so
     * "00:01:05.300" reaches Util.getSecond as "00:01:05". A null or empty time gives -1, and a
     * time with no dot passes an empty string on.
     */
    private int getTimeSecond(String time) {
        if (TextUtils.isEmpty(time)) {
            return -1;
        }
        int indNum = time.indexOf(".");
        return Util
                .getSecond(indNum != -1 ? time.substring(0, indNum) : "");
    }

    //根据 位置 获取 字幕
    public String getSubtitleString(int position) {
		LG.d(TAG, "getSubtitleString : position : " + position);
        if (subtitleContentIsEnable()) {
            // Linear scan in list order; when cues overlap, the earliest listed one wins.
            for (SubtitleEntity entity : subtitleContent) {
                if (positionIsContain(entity, position)) {
                    LG.d(TAG, "text : " + entity.text);
                    String decodeText = SubtitleUtils.decode(entity.text);
                    LG.d(TAG, "decodeText : " + decodeText);
                    return decodeText;
                }
            }
        }
        return "";

    }

    //解析 数据
    public void parserSubtitle(String string) {
        // A null input leaves any previously loaded cues in place.
        if (null != string) {
            JSONParser<SubtitleInfo> json = new JSONParser<SubtitleInfo>(SubtitleInfo.class);
            SubtitleInfo parserInfo = null;
            try {
                parserInfo = json.parse(string);
            } catch (JSONException e) {
                // A parse failure only prints the trace; parserInfo stays null and the old cue
                // list is kept.
                e.printStackTrace();
            }
            LG.d(TAG, "parserSubtitle : ");
            if (parserInfo != null) {
                // If the JSON has no results field this stores null, which turns lookups off.
                subtitleContent = parserInfo.results;
                LG.d(TAG, "subtitleContent : " + subtitleContent);
            }
        }
    }

    //读取字幕文件
    public String readSubtitleFormFile(String filePath, String fileName) {
        String result = FileUtil.readFile(filePath, fileName, "UTF-8");
        // An unreadable file becomes an empty string, so callers always get a non-null value.
        if (result == null) {
            result = "";
        }
        return result;
    }

    //字幕功能是否开启
    public static boolean subtitleFuncIsEnable() {
        return mIsEnable;
    }
    
    public boolean positionIsContain(SubtitleEntity entity, int position) {
        // Bounds are inclusive: a cue from 5 to 8 seconds matches positions 5, 6, 7 and 8. A
        // missing end gives -1, so nothing matches; a missing start gives -1, so only the end
        // bound applies. Negative positions never match.
        if (entity != null && position >= 0) {
            int start = getTimeSecond(entity.start);
            int end = getTimeSecond(entity.end);
            if (position >= start && position <= end) {
                return true;
            }
        }
        return false;
    }

    //初始化 字幕文件
    public void initSubtitleFile(String fileDir, String fileName){
    	String value = readSubtitleFormFile(fileDir, fileName);
    	parserSubtitle(value);
    }
    
    //字幕内容是否可用
    public boolean subtitleContentIsEnable() {
        return subtitleContent != null;
    }
    
    /**
     * Synchronized so a flag set on one thread is seen by another.
     */
    public synchronized boolean hasInit() {
    	return hasInit;
    }
    
    public synchronized void setInit(boolean value) {
    	this.hasInit = value;
    }
}
