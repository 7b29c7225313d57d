/*
 * Plain record of one segment: its url, position and length in seconds.
 */
package com.youku.m3u8;

class M3u8Seg {
    public String url;
    public int index = 0;
    public int seconds = 0;
}
