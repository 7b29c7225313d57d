/*
 * Feeds a list or grid of course books with two kinds of row: a book cover, or an add tile used
 * for a final book whose show id is null. getItemViewType picks the kind and getViewTypeCount
 * declares two, so the framework hands getView recycled views of the matching kind only. Book rows
 * keep their child views in a tagged ViewHolder, while add rows are inflated once and never
 * rebound.
 */
package com.selnolix.huanggang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.selnolix.huanggang.R;
import com.selnolix.huanggang.http.VolleySingleton;
import com.selnolix.huanggang.model.Book;

import java.util.List;

public class CourseListAdapter extends BaseAdapter {

    public static final int TYPE_BOOK = 0;
    public static final int TYPE_ADD = 1;
    /**
     * Held by reference, not copied: getmList hands out this same list and setmList swaps it, so a
     * caller's edits change what is shown.
     */
    private List<Book> mList;
    private Context mCtx;
    private ImageLoader mImgLoader;

    public final class ViewHolder {
        public NetworkImageView iv;
        public RelativeLayout delete_btn;
        public RelativeLayout bg;
        public ImageView delete_bg;
    }

    public CourseListAdapter(Context ctx, List<Book> list) {
        mList = list;
        mCtx = ctx;
        mImgLoader = VolleySingleton.getInstance(ctx).getImageLoader();
    }

    public int getCount() {
        // mList must not be null here.
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with four books where the fourth has a null show id, position 3 is TYPE_ADD and
        // positions 0 to 2 are TYPE_BOOK.
        if (position == mList.size() - 1 && mList.get(position).getShowid()==null)
            return TYPE_ADD;
        else
            return TYPE_BOOK;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @SuppressLint({"ResourceAsColor", "InflateParams"})
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Stays null for add rows, which carry no tag and need no binding.
        ViewHolder hd = null;

        int type = getItemViewType(position);
        if (convertView == null) {

            if (type == TYPE_BOOK) {
                hd = new ViewHolder();
                convertView = LayoutInflater.from(mCtx).inflate(R.layout.courselist_item, null);
                hd.iv = (NetworkImageView) convertView.findViewById(R.id.iv);
                hd.bg = (RelativeLayout) convertView.findViewById(R.id.bg);
                hd.delete_bg = (ImageView) convertView.findViewById(R.id.delete_bg);
                hd.delete_btn = (RelativeLayout) convertView.findViewById(R.id.delete_btn);
                convertView.setTag(hd);
            } else if (type == TYPE_ADD) {

                convertView = LayoutInflater.from(mCtx).inflate(R.layout.courselist_item_add, null);
            }
        } else {

            if (type == TYPE_BOOK)
                hd = (ViewHolder) convertView.getTag();
        }
        if (type == TYPE_BOOK) {

                // Each book row resets its background, visibility and default image before loading
                // the URL, because the view may be reused from another book.
                hd.bg.setBackgroundResource(R.drawable.block_bg_selector);
                hd.iv.setVisibility(View.VISIBLE);
                hd.iv.setDefaultImageResId(R.drawable.default_book);
                hd.iv.setImageUrl(mList.get(position).getShow_vthumburl_hd(), mImgLoader);
        }
        return convertView;
    }

    public List<Book> getmList() {
        return mList;
    }

    public void setmList(List<Book> mList) {
        this.mList = mList;
    }


}
