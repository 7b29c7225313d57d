/*
 * Supplies a grid with the book covers for one page of a larger list. The constructor copies at
 * most COURSE_PAGE_SIZE books, starting at page * COURSE_PAGE_SIZE, and getView inflates or reuses
 * a cell whose child views are kept in a ViewHolder stored as the view's tag. When the flag is 1
 * and the page's last book has no show id, that cell is drawn as an add tile with no background
 * and no cover. Every other cell shows the book's high-definition thumbnail through the shared
 * Volley image loader.
 */
package com.selnolix.huanggang.adapter;

import android.content.Context;
import android.view.KeyEvent;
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

import java.util.ArrayList;
import java.util.List;

public class CourseDetailListGridViewAdapter extends BaseAdapter {

    private Context mContext = null;
    private List<Book> mList;
    /**
     * Books per page; the constructor uses it to choose the slice of the full list.
     */
    public static final int COURSE_PAGE_SIZE = 12;
    public int mPage;
    /**
     * Holder of the cell most recently handled. getView reassigns it on every call before reading
     * it, so its value only means something within one call.
     */
    private ViewHolder mHolder;
    public final class ViewHolder {

        public RelativeLayout bg;
        public NetworkImageView img;
        public ImageView add;
        public ImageView deleteBg;
        public RelativeLayout deleteBtn;
        public RelativeLayout moveBtn;
    }

    /**
     * Only the value 1 turns on the add tile for a trailing book without a show id; any other
     * value draws every cell as a book.
     */
    private int mFlag = 0;

    public CourseDetailListGridViewAdapter(Context context,
                                           List<Book> list, int page , int flag) {//：构造函数
        this.mContext = context;
        this.mPage = page;
        this.mList = new ArrayList<Book>();
        mImgLoader = VolleySingleton.getInstance(mContext).getImageLoader();
        mFlag = flag;
        int itemStart, itemEnd;
        // Example: with 30 books, page 1 copies indices 12 to 23 and page 2 copies 24 to 29. Page
        // 3 starts at 36 and copies nothing, which leaves an empty grid.
        itemStart = page * COURSE_PAGE_SIZE;
        itemEnd = itemStart + COURSE_PAGE_SIZE;

        for (int i = itemStart; i < list.size() && i < itemEnd; i++) {
            this.mList.add(list.get(i));//截取最大程度数据
        }
    }

    public void setVideoList(List<Book> list) {

        // Stores the given list as it is, with no page slicing, and keeps the caller's reference
        // rather than a copy.
        this.mList = list;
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

    private ImageLoader mImgLoader;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.course_detail_item, null);
            mHolder = new ViewHolder();
            mHolder.img = (NetworkImageView) convertView.findViewById(R.id.img);
            mHolder.add = (ImageView) convertView.findViewById(R.id.add);

            mHolder.bg = (RelativeLayout) convertView.findViewById(R.id.bg);
            mHolder.deleteBg = (ImageView) convertView.findViewById(R.id.delete_bg);
            mHolder.deleteBtn = (RelativeLayout) convertView.findViewById(R.id.delete_btn);
            mHolder.moveBtn = (RelativeLayout) convertView.findViewById(R.id.move_btn);
            //将设置好的属性保存在缓存里
            convertView.setTag(mHolder);

        } else {
           //将相应ID的缓存数据
            mHolder = (ViewHolder) convertView.getTag();
        }
        if (mHolder != null) {

            if (mFlag == 1 && position == mList.size() - 1 && mList.get(position).getShowid() == null) {//最后一个

                // A recycled cell may last have shown a book, so the tile clears the background
                // and hides the cover explicitly.
                mHolder.bg.setBackground(null);
                mHolder.img.setVisibility(View.INVISIBLE);
                mHolder.add.setVisibility(View.VISIBLE);

            } else {
                // The background, the cover's visibility and the add icon are all reset here
                // because the recycled cell may last have been an add tile.
                mHolder.bg.setBackgroundResource(R.drawable.block_bg_selector);
                mHolder.img.setVisibility(View.VISIBLE);

                mHolder.img.setDefaultImageResId(R.drawable.default_book);
                mHolder.img.setImageUrl(mList.get(position).getShow_vthumburl_hd(), mImgLoader);
                mHolder.add.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;//：设置每个Item的视图
    }

    /**
     * 每个Item上运动时的按键监听事件
     */
    public interface ItemOnKeyListener {

        boolean onKey(View view, int position, int keyCode, KeyEvent event);
    }

}
