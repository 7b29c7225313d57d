/*
 * Holds the playable Result entries for one video, each wrapping a MediaResource with stream type,
 * quality, file type and URI. The add methods append entries, and sort() orders them by decode
 * type, quality and stream type. The two selection methods scan the list, store their pick in
 * mCurResult and return it, and getCurResult returns that stored pick. getSupportDefinitions lists
 * the qualities that can be offered for a decode type, where decode type 0 needs an M3U8 stream.
 */
package com.youku.player.manager;

import android.text.TextUtils;

import com.youku.m3u8.SegUrl;
import com.youku.player.base.logger.LG;
import com.youku.player.base.utils.QualityConvertUtil;
import com.youku.player.manager.strategy.PlayerDefinition;
import com.youku.player.manager.strategy.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 列表
 *
 */
public class ResultList extends ArrayList<Result> {

    private static final long serialVersionUID = -3019503553816000798L;

    /**
     * The last pick of getResultByDefinition or getResultByDefinitionAndType, or null when the
     * list was empty or nothing matched.
     */
    private Result mCurResult =null;

    private static final String TAG ="ResultList";




    /**
     * 添加"Result"到视频所拥有的可播放视频地址列表
     */
    public void add(String uri, MediaResource.StreamType streamType, MediaResource.Quality quality, MediaResource.FileType fileType) {
        // An empty or null URI adds nothing and only logs a warning.
        if (TextUtils.isEmpty(uri)) {
            LG.w(TAG, "TextUtils.isEmpty(uri)");
        } else {
            MediaResource media = new MediaResource(streamType, quality, fileType, uri);
            LG.d(TAG, "add uri:" + uri);
            add(new Result(media));

        }
    }


    /**
     * 添加"Result"到视频所拥有的可播放视频地址列表
     */
    public void add(String uri, MediaResource.StreamType streamType, MediaResource.Quality quality, MediaResource.FileType fileType, ArrayList<SegUrl> segList) {
        if (TextUtils.isEmpty(uri)) {
            LG.w(TAG, "TextUtils.isEmpty(uri)");
        } else {
            // Same as the other add, except the segment list is also passed to MediaResource.
            MediaResource media = new MediaResource(streamType, quality, fileType, uri, segList);
            LG.d(TAG, "add uri:" + uri);
            add(new Result(media));

        }
    }

    /**
     * 获取当前选中的结果
     */
    public Result getCurResult() {
        return mCurResult;
    }


    /**
     * 根据清晰度获取播放结果
     */
    public Result getResultByDefinition(MediaResource.Quality quality) {
        LG.d(TAG, "getResultByDefinition:size=" + size());

        // The first entry with this exact quality wins, so calling sort() first decides which
        // duplicate is chosen.
        for (Result r : this) {
            if (r.mMediaResource.mQuality == quality) {
                mCurResult = r;
                return mCurResult;
            }
        }
        // With no quality match, this falls back to the first entry. For example, for a list [HD,
        // SD] and a request for a missing quality, the HD entry is returned. The pick is null only
        // when the list is empty.
        if (size() > 0) {
            mCurResult = get(0);
        } else {
            mCurResult = null;
        }
        return mCurResult;
    }

    /**
     * 根据清晰度和解码获取播放结果
     */
    public Result getResultByDefinitionAndType(MediaResource.Quality quality, int decodeType) {
        if (size() > 0 && null != quality) {
            // Walks the definition index down from the requested one and stops before 0, so a
            // missing definition falls back to the next lower one. If the quality maps to 3,
            // indexes 3, 2 and 1 are tried in turn, each against the whole list.
            for (int quality_index = QualityConvertUtil.quality2Definition(quality); quality_index > 0; quality_index--) {
                for (Result r : this) {
                    // Entries missing a resource or quality are skipped rather than failing the
                    // search.
                    if (null == r || null == r.mMediaResource || null == r.mMediaResource.mQuality) {
                        LG.d(TAG, "continue index : " + quality_index);
                        continue;
                    }
                    LG.d(TAG, "getResultByDefinitionAndType decodeType(in) : " + decodeType + " ,definition(in) : " + quality_index
                            + " ,quality : " + QualityConvertUtil.quality2Definition(r.mMediaResource.mQuality)
                            + " ,stream : " + r.mMediaResource.mStreamType);
                    /**
                     * 无解码时
                     */
                    if (decodeType == 0) {
                        /**精准找到该清晰度的m3u8*/
                        if (r.mMediaResource.mStreamType == MediaResource.StreamType.M3U8 && r.getDecodeType() == decodeType
                                && QualityConvertUtil.quality2Definition(r.mMediaResource.mQuality) == quality_index) {
                            // Reached only for decode type 0, when an M3U8 entry with decode type
                            // 0 has exactly the current definition index.
                            mCurResult = r;
                            LG.d(TAG, "accurate find(" + decodeType + ") ,quality : " + quality_index);
                            return mCurResult;
                        }
                    }
                    /**
                     * 有解码走清晰度匹配方式
                     * 该清晰度只有系统解码结果时,复制一份并改用当前解码
                     * */
                    else if (QualityConvertUtil.quality2Definition(r.mMediaResource.mQuality) == quality_index) {
                        // An entry that already has a nonzero decode type is returned as is, even
                        // if its type differs from the requested one.
                        if (r.getDecodeType() != 0) {
                            mCurResult = r;
                            LG.d(TAG, "accurate find(" + decodeType + ") ,quality : " + quality_index);
                            return mCurResult;
                        } else {
                            // A decode-type-0 entry is cloned and the clone takes the requested
                            // type, so the stored entry is unchanged. If clone returns null, the
                            // scan moves on.
                            Result tmpResult = r.clone();
                            if (null != tmpResult) {
                                tmpResult.setDecodeType(decodeType);
                                mCurResult = tmpResult;
                                LG.d(TAG, "tmpResult accurate find(" + decodeType + ") ,quality : " + quality_index);
                                return mCurResult;
                            }
                        }
                    }
                }
            }
            // Reached when no definition at any index matched. For decode type 0 this takes the
            // first M3U8 or local entry; for any other type it takes the first entry in the list.
            for (Result r : this) {
                if (decodeType == 0) {
                    if (r.mMediaResource.mStreamType == MediaResource.StreamType.M3U8 || r.mMediaResource.mFileType == MediaResource.FileType.LOCAL) {
                        mCurResult = r;
                        LG.d(TAG, "default, don't match definition find(" + decodeType + ")");
                        return mCurResult;
                    }
                } else {
                    // Returns on the first iteration whatever r is, so this is always the list's
                    // first entry.
                    mCurResult = get(0);
                    LG.d(TAG, "default, don't match definition find(" + decodeType + ")");
                    return mCurResult;
                }
            }
            // Only decode type 0 can get here, when the list has no M3U8 and no local entry.
            mCurResult = null;
            LG.d(TAG, "no found");
            return mCurResult;
        } else {
            // An empty list or a null quality clears the current pick.
            LG.d(TAG, "size is 0");
            mCurResult = null;
            return mCurResult;
        }
    }


    /**
     * 根据解码类型获取当前可用的清晰度列表
     */
    public List<MediaResource.Quality> getSupportDefinitions(int currentDecodeType) {
        LG.d(TAG, "getSupportDefinitions currentDecodeType :  " + currentDecodeType);
        List<MediaResource.Quality> array = new ArrayList<MediaResource.Quality>();
        // Holds the decode type PlayerDefinition assigns to each quality, based on the player
        // types fetched in PlayerDecodeType.
        int tmpDecodeType = 0;
        /**无解码时*/
        if (currentDecodeType == 0) {
            // For decode type 0, only qualities with an M3U8 entry are listed, each once, in list
            // order.
            for (Result r : this) {
                if (!array.contains(r.mMediaResource.mQuality) && r.mMediaResource.mStreamType == MediaResource.StreamType.M3U8) {
                    array.add(r.mMediaResource.mQuality);
                    LG.d(TAG, "StreamType m3u8 add ");
                }
            }
        } else {
            for (Result r : this) {
                if (!array.contains(r.mMediaResource.mQuality)) {
                    tmpDecodeType = PlayerDefinition.getPlayerDecodeByDefinition(r.mMediaResource.mQuality, AppContext.getInstance().playParams.mPlayerTypes);
                    LG.d(TAG, "tmpDecodeType : " + tmpDecodeType);
                    /**该清晰度走系统解码时,需存在m3u8*/
                    if (tmpDecodeType == 0) {
                        // A quality mapped to decode type 0 is offered only if some M3U8 entry
                        // exists for it.
                        if (systemResultIsExist(r.mMediaResource.mQuality)) {
                            array.add(r.mMediaResource.mQuality);
                            LG.d(TAG, "StreamType MPEG4 m3u8 add ");
                        }
                    } else {
                        array.add(r.mMediaResource.mQuality);
                        LG.d(TAG, "StreamType MPEG4 add ");
                    }

                }
            }
        }
        // Order follows list order, so after sort() the qualities come out in ascending enum
        // order.
        return array;

    }


    /**
     * 该分辨率下的m3u8是否存在
     */
    private boolean systemResultIsExist(MediaResource.Quality qu) {
        if (null != qu) {
            for (Result r : this) {
                if (qu.ordinal() != r.mMediaResource.mQuality.ordinal()) {
                    continue;
                }
                // True as soon as any entry of this quality is an M3U8 stream, whatever its decode
                // type.
                if (r.mMediaResource.mStreamType == MediaResource.StreamType.M3U8) {
                    LG.e(TAG, "systemResultIsExist quality is find, true ");
                    return true;
                }
            }
            LG.e(TAG, "systemResultIsExist quality not found, false ");
            return false;
        } else {
            LG.e(TAG, "systemResultIsExist quality is null, false ");
            return false;
        }
    }

    /**
     * 结果按优先级排序
     */
    public void sort() {
        LG.d(TAG, "before sort:");
        for (Result r : this) {
            LG.d(TAG, "DecodeType:" + r.getDecodeType() + "|quality:" + r.mMediaResource.mQuality + "|" + r.mMediaResource);
        }
        // Collections.sort is stable, so entries that compare equal keep their insertion order.
        Collections.sort(this, new DefaultComparator());
        LG.d(TAG, "after sort:");
        for (Result r : this) {
            LG.d(TAG, "DecodeType:" + r.getDecodeType() + "|quality:" + r.mMediaResource.mQuality + "|" + r.mMediaResource);
        }
    }

    /**
     * 默认的匹配规则,先按解码类型降序,再按清晰度,最后按流类型降序
     */
    private class DefaultComparator implements Comparator<Result> {

        @Override
        public int compare(Result lhs, Result rhs) {
            // Higher decode types come first: comparing decode type 0 with decode type 2 gives 2 -
            // 0 = 2, which places the type-0 entry after the other. Ties are ordered by quality in
            // ascending enum order, then by stream type in descending enum order.
            int tmp = rhs.getDecodeType() - lhs.getDecodeType();
            if (tmp == 0) {
                tmp = lhs.mMediaResource.mQuality.compareTo(rhs.mMediaResource.mQuality);
                if (tmp == 0) {
                    tmp = rhs.mMediaResource.mStreamType.compareTo(lhs.mMediaResource.mStreamType);
                }
            }
            return tmp;
        }
    }

}
