/*
 * Binds a scrolling list of videos to cells that show picture, title, tags, an optional
 * watch-progress label and a free badge. Clicks and key presses are forwarded with the cell's
 * adapter position. The two-argument constructor turns progress display off and the three-argument
 * one turns it on. Nothing changes that flag afterward, so setProgressList only has an effect on
 * adapters built with progress. Each bind cancels any image request left on the recycled picture
 * view before starting a new one. Listeners are read at bind time, so they should be registered
 * before cells are bound.
 */
package com.selnolix.huanggang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.selnolix.huanggang.Configuration;
import com.selnolix.huanggang.R;
import com.selnolix.huanggang.config.Config;
import com.selnolix.huanggang.http.VolleySingleton;
import com.selnolix.huanggang.model.MyVideoInfo;
import com.selnolix.huanggang.model.RecordProgressInfo;
import com.selnolix.huanggang.ui.MarqueeTextView;

import iapp.eric.utils.base.Trace;

import java.util.List;

public class VideoListRecyclerViewAdapter extends RecyclerView.Adapter<VideoListRecyclerViewAdapter.ViewHolder>
{

    private List<MyVideoInfo> mList;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private ItemOnKeyListener mItemOnKeyListener;
    private List<RecordProgressInfo> mProgressList;
    /**
     * Set only by the constructors.
     */
    private boolean mbShowProgress;

    public VideoListRecyclerViewAdapter(Context context, List<MyVideoInfo> list) {
        mContext = context;
        mList = list;
        mbShowProgress = false;
    }

    public VideoListRecyclerViewAdapter(Context context, List<MyVideoInfo> list, List<RecordProgressInfo> progressList) {
        mContext = context;
        mList = list;
        mProgressList = progressList;
        mbShowProgress = true;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.video_recyclerview_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        loadImageByVolley(viewHolder.mPicImg, mList.get(position).getImg_hd());

        viewHolder.mTitleTxt.setText(mList.get(position).getTitle());
        viewHolder.mTagTxt.setText(mList.get(position).getTags());

        Trace.Debug("#### mList.get(" +position+  ").getTitle() = " + mList.get(position).getTitle());
        Trace.Debug("#### mList.get(" +position+  ").getTags() = " + mList.get(position).getTags());

        // XXX show video watching progress feature.
        viewHolder.mProgressTxt.setVisibility(mbShowProgress ? View.VISIBLE : View.INVISIBLE);

        // Set when any record's vid matches this video. If none matches, or progress is off, the
        // label falls back to not played below.
        boolean bEqual = false;
        if(mbShowProgress && mProgressList != null) {
            // Every record is checked and each match overwrites the label, so with duplicate ids
            // the last matching record wins.
            for (RecordProgressInfo p : mProgressList) {
                if(p.getVid().equals(mList.get(position).getVideoid())) {
                    bEqual = true;
                    // Progress equal to a positive duration counts as finished.
                    if(p.getProgress() > 0 && p.getProgress() == p.getDuration()) {
                        viewHolder.mProgressTxt.setText(R.string.hint_played);
                    }else if(p.getProgress() > 0 && p.getProgress() < p.getDuration()) {
                        // Runs only when 0 < progress < duration, so duration is never zero here.
                        // Integer division truncates: 45 of 60 gives 75, shown as 75%; 595 of 600
                        // gives 99 and counts as played; 5 of 1000 gives 0 and counts as not
                        // played.
                        int percentage = p.getProgress()*100/p.getDuration();
                        if(percentage >= 99) {
                            viewHolder.mProgressTxt.setText(R.string.hint_played);
                        }else if(percentage == 0) {
                            viewHolder.mProgressTxt.setText(R.string.hint_not_played);
                        }else {
                            // The percentage text, such as 75%, fills the placeholder in the
                            // hint_played_percentage string.
                            String progressStr = String.format(mContext.getResources().getString(R.string.hint_played_percentage), (percentage+""+"%"));
                            viewHolder.mProgressTxt.setText(progressStr);
                        }
                    }else if(p.getProgress() == 0) {
                        viewHolder.mProgressTxt.setText(R.string.hint_not_played);
                    }
                }
            }
        }

        if(!bEqual) {
            viewHolder.mProgressTxt.setText(R.string.hint_not_played);
        }
        // XXX support free play.
        if(Configuration.gbAllFree) {
            viewHolder.mFreeIcon.setVisibility(View.GONE);
        }else {
            Config config = new Config();
            // Here position is the adapter position, so when payment is unavailable the badge
            // marks the first three cells of the list.
            if(!config.isPayAvailble(mContext.getApplicationContext()) && position < 3) {
                viewHolder.mFreeIcon.setVisibility(View.VISIBLE);
            }else {
                viewHolder.mFreeIcon.setVisibility(View.GONE);
            }
        }

        if (null != mOnItemClickListener) {
            // The click reports the position captured at bind time. A cell rebound to another item
            // gets a new listener with the new position.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            });
        }

        if(null != mItemOnKeyListener) {
            // Returns what the registered listener returns, so the listener decides whether the
            // key event is consumed.
            viewHolder.itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    Trace.Info("###call back");
                    return mItemOnKeyListener.itemOnKey(v, position, keyCode, event);
                }
            });
        }

        // Set on every bind whether or not other listeners exist; it passes the cell's focus state
        // to the marquee title.
        viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                Trace.Debug("#### onFocusChange() hasFocus = " + hasFocus);
                viewHolder.mTitleTxt.setFocuesd(hasFocus);
                viewHolder.mTitleTxt.dispatchWindowFocusChanged(hasFocus);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mPicImg;
        public ImageView mFreeIcon;
        public MarqueeTextView mTitleTxt;
        public TextView mTagTxt, mProgressTxt;

        public ViewHolder(View itemView) {
            super(itemView);

            mPicImg = (ImageView)itemView.findViewById(R.id.img);
            mFreeIcon = (ImageView)itemView.findViewById(R.id.free_icon);
            mTitleTxt = (MarqueeTextView)itemView.findViewById(R.id.title);
            mTagTxt = (TextView)itemView.findViewById(R.id.desc);
            mProgressTxt = (TextView)itemView.findViewById(R.id.progress);
        }
    }

    private Bitmap loadImageByVolley(ImageView imageview, String url) {
        Trace.Debug("#### url = " + url);
        ImageLoader imageLoader = VolleySingleton.getInstance(mContext).getImageLoader();
        ImageLoader.ImageListener listerner = ImageLoader.getImageListener(
                imageview, (R.drawable.video_item_default), R.drawable.video_item_default);
        // The last request for this view is kept in its tag under R.id.img. Cancelling it stops a
        // late image from an earlier item landing in a recycled view.
        Object previous = imageview.getTag(R.id.img);
        if (previous instanceof ImageLoader.ImageContainer) {
            ((ImageLoader.ImageContainer) previous).cancelRequest();
        }
        ImageLoader.ImageContainer container = imageLoader.get(url, listerner);
        imageview.setTag(R.id.img, container);
        // Non-null only when the image was already cached. Otherwise the listener shows the
        // default drawable and sets the image when it arrives.
        return container.getBitmap();
    }

    public void setVideoList(List<MyVideoInfo> list) {
        mList = list;

        return;
    }

    /**
     * Replaces the progress records without notifying the list; they are read on the next bind.
     */
    public void setProgressList(List<RecordProgressInfo> progressList) {
        mProgressList = progressList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;

        return;
    }

    public ItemOnKeyListener getmItemOnKeyListener() {
        return mItemOnKeyListener;
    }

    /**
     * Only cells bound after this call get the key listener.
     */
    public void setmItemOnKeyListener(ItemOnKeyListener mItemOnKeyListener) {
        this.mItemOnKeyListener = mItemOnKeyListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface ItemOnKeyListener{
        boolean itemOnKey(View view, int position, int keyCode, KeyEvent event);
    }
}
