/*
 * Shows one fixed page of at most eight videos in a grid. The constructor takes the page's slice
 * of the full list once. getView builds or reuses a cell, binds picture, title, tags and the free
 * badge, and wires click and focus listeners. Positions passed to the click listener are mapped
 * back to the full-list index by adding mPage times the page size, so callers can use them on the
 * list they passed in. The shared mHolder field is set at the start of each getView and read by
 * loadImageByVolley, so the image load must come after the holder lookup.
 */
package com.selnolix.huanggang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.selnolix.huanggang.Configuration;
import com.selnolix.huanggang.R;
import com.selnolix.huanggang.config.Config;
import com.selnolix.huanggang.http.VolleySingleton;
import com.selnolix.huanggang.model.MyVideoInfo;
import com.selnolix.huanggang.ui.MarqueeTextView;

import iapp.eric.utils.base.Trace;

import java.util.ArrayList;
import java.util.List;

public class VideoListGridViewAdapter extends BaseAdapter
{

    /**
     * Items per page. The constructor slice, the index mapping in getView and the click callbacks
     * all depend on it.
     */
    public static final int VIDEO_PAGE_SIZE = 8;

    private List<MyVideoInfo> mList;
    private Context mContext = null;
    /**
     * Holder of the cell being bound right now. Every getView call overwrites it, so a listener
     * that runs later must not read it.
     */
    private ViewHolder mHolder;
    public int mPage;
    private OnItemClickListener mOnItemClickListener;

    public VideoListGridViewAdapter(Context context, List<MyVideoInfo> list, int pageId) {
        this.mContext = context;

        mPage = pageId;
        mList = new ArrayList<MyVideoInfo>();
        // Copies the entries from offset to offset+7 that exist. For page 2 of a 20-item list,
        // offset is 16 and items 16 to 19 are kept, so getCount returns 4. A page past the end
        // gives an empty adapter.
        int offset = pageId * VIDEO_PAGE_SIZE;
        for (int i = offset; i < list.size() && i < offset + VIDEO_PAGE_SIZE; i++) {
            mList.add(list.get(i));
        }
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.video_gridview_item, null);

            mHolder = new ViewHolder();
            mHolder.mPicImg = (ImageView)convertView.findViewById(R.id.img);
            mHolder.mFreeIcon = (ImageView)convertView.findViewById(R.id.free_icon);
            mHolder.mTitleTxt = (MarqueeTextView)convertView.findViewById(R.id.title);
            mHolder.mTagTxt = (TextView)convertView.findViewById(R.id.desc);
            // The holder goes into the view's tag so a recycled convertView can skip the
            // findViewById lookups.
            convertView.setTag(mHolder);

        } else {
            mHolder = (ViewHolder)convertView.getTag();
        }

        if (mHolder != null) {
            // Index in the full list. Position 1 on page 1 gives 9.
            int itemIdx = position + (mPage * VIDEO_PAGE_SIZE);

            // Reads mHolder.mPicImg, so this must run after mHolder points at this cell's holder.
            loadImageByVolley( mList.get(position).getImg_hd());

            mHolder.mTitleTxt.setText(mList.get(position).getTitle());
            mHolder.mTagTxt.setText(mList.get(position).getTags());
            // XXX support free play
            if(Configuration.gbAllFree) {
                mHolder.mFreeIcon.setVisibility(View.GONE);
            }else {
                Config config = new Config();
                // The badge shows only when payment is unavailable and the full-list index is
                // below 3, which means only the first three cells of page 0.
                if(!config.isPayAvailble(mContext.getApplicationContext()) && itemIdx < 3) {
                    mHolder.mFreeIcon.setVisibility(View.VISIBLE);
                }else {
                    mHolder.mFreeIcon.setVisibility(View.GONE);
                }
            }
            // Listeners are attached only if one was registered before this cell was bound.
            // Registering later does not reach cells already shown.
            if (null != mOnItemClickListener) {
                mHolder.mPicImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(v, position + (mPage * VIDEO_PAGE_SIZE));
                    }
                });

                mHolder.mTitleTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(v, position + (mPage * VIDEO_PAGE_SIZE));
                    }
                });

                mHolder.mTagTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(v, position + (mPage * VIDEO_PAGE_SIZE));
                    }
                });

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(v, position + (mPage * VIDEO_PAGE_SIZE));
                    }
                });

                // keep the holder of this item, mHolder changes with every bound view
                final ViewHolder holder = mHolder;
                convertView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        Trace.Debug("#### onFocusChange() hasFocus = " + hasFocus);
                        holder.mTitleTxt.setFocuesd(hasFocus);
                        holder.mTitleTxt.dispatchWindowFocusChanged(hasFocus);
                    }
                });
            }
        }

        return convertView;
    }

    class ViewHolder {
        public ImageView mPicImg;
        public ImageView mFreeIcon;
        public MarqueeTextView mTitleTxt;
        public TextView mTagTxt;
    }

    private Bitmap loadImageByVolley(String url) {
        ImageLoader imageLoader = VolleySingleton.getInstance(mContext).getImageLoader();
        ImageLoader.ImageListener listener =  ImageLoader.getImageListener(
                mHolder.mPicImg, (R.drawable.video_item_default), R.drawable.video_item_default);

        // Returns the bitmap only if Volley already has it cached, otherwise null. Volley's
        // listener shows the default drawable until the image arrives or fails.
        return imageLoader.get(url, listener).getBitmap();
    }

    /**
     * Uses the given list as is, with no page slicing, and does not notify the grid of the change.
     */
    public void setVideoList(List<MyVideoInfo> list) {
        mList = list;

        return;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;

        return;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
