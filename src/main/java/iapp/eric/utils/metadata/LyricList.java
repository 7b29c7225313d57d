/*
 * Holds one lyric search hit: the engine that produced it, album and song ids, the lyric URL,
 * artist, song and album names, each readable and replaceable through a getter and setter.
 */
package iapp.eric.utils.metadata;

import iapp.eric.utils.base.Audio;

public class LyricList {
    /**
     * The engine type that returned this hit, so a caller can send the hit back to the same
     * source.
     */
    private Audio.LyricEngineType mLet;
    private String mAlbumId,mSongId,mLrcUrl,mArtist,mSongName,mAlbumName;

    /**
     * This six-argument form leaves mAlbumName null until setAlbumName is called.
     */
    public LyricList(Audio.LyricEngineType let,String albumId, String songId, String lrcUrl, String artist, String songName) {
        this.mLet = let;
        this.mAlbumId = albumId;
        this.mSongId = songId;
        this.mLrcUrl = lrcUrl;
        this.mArtist = artist;
        this.mSongName = songName;
    }

    /**
     * Same as the six-argument form, but also sets the album name.
     */
    public LyricList(Audio.LyricEngineType let,String mAlbumId, String mSongId,
                     String mLrcUrl, String mArtist, String mSongName, String mAlbumName) {
        this.mLet = let;
        this.mAlbumId = mAlbumId;
        this.mSongId = mSongId;
        this.mLrcUrl = mLrcUrl;
        this.mArtist = mArtist;
        this.mSongName = mSongName;
        this.mAlbumName = mAlbumName;
    }

    public Audio.LyricEngineType getLet() {
        return mLet;
    }

    public void setLet(Audio.LyricEngineType let) {
        this.mLet = let;
    }

    public String getAlbumId() {
        return mAlbumId;
    }

    public void setAlbumId(String albumId) {
        this.mAlbumId = albumId;
    }

    public String getSongId() {
        return mSongId;
    }

    public void setSongId(String songId) {
        this.mSongId = songId;
    }

    public String getLrcUrl() {
        return mLrcUrl;
    }

    public void setLrcUrl(String lrcUrl) {
        this.mLrcUrl = lrcUrl;
    }

    public String getArtist() {
        return mArtist;
    }

    public void setArtist(String artist) {
        this.mArtist = artist;
    }

    public String getSongName() {
        return mSongName;
    }

    public void setSongName(String songName) {
        this.mSongName = songName;
    }

    public String getAlbumName() {
        return mAlbumName;
    }

    public void setAlbumName(String albumName) {
        this.mAlbumName = albumName;
    }
}
