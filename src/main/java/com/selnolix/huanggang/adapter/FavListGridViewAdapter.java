/*
 * Shows one page of favourite books in a grid, twelve per page. setVideoList copies that page's
 * slice out of the full list, and getView inflates or reuses a cell whose child views are kept in
 * a ViewHolder set as the view's tag. A last entry on the page with a null show id becomes an add
 * tile. Other cells load their high-definition thumbnail through loadImageByVolley, which reads
 * the shared mHolder field. When a click listener has been set, they also report taps on the cover
 * along with the cell's position.
 */
package com.selnolix.huanggang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.selnolix.huanggang.R;
import com.selnolix.huanggang.http.VolleySingleton;
import com.selnolix.huanggang.model.Book;

import java.util.ArrayList;
import java.util.List;

public class FavListGridViewAdapter extends BaseAdapter {

    private Context mContext = null;
    private List<Book> mList;
    public static final int FAV_PAGE_SIZE = 12;
    /**
     * Zero-based page index. setVideoList reads it, so it has to be set before any slicing.
     */
    public int mPage;
    /**
     * Shared scratch holder. getView assigns it before binding and loadImageByVolley targets its
     * image, so the image call must come after that assignment within the same getView call.
     */
    private ViewHolder mHolder;
    public class ViewHolder {

        public RelativeLayout bg;
        public ImageView img;
        public ImageView add;
        public ImageView delete_bg;
        public RelativeLayout delete_btn;
    }

    private int mFlag = 0;

    public FavListGridViewAdapter(Context context,
                                  List<Book> list, int page , int flag) {//：构造函数
        this.mContext = context;
        this.mPage = page;
        mFlag = flag;
        // Runs after mPage is assigned, because the slice depends on it.
        setVideoList(list);
    }

    /** keeps this page's part of the list */
    public void setVideoList(List<Book> list) {
        // A new list on each call, so later additions to or removals from the caller's list do not
        // reach this page.
        this.mList = new ArrayList<Book>();
        int itemStart, itemEnd;
        itemStart = mPage * FAV_PAGE_SIZE;
        // Example: 13 favourites with a null show id on the last one give page 0 indices 0 to 11,
        // all books. Page 1 gets index 12 alone, which becomes the add tile.
        itemEnd = itemStart + FAV_PAGE_SIZE;

        for (int i = itemStart; i < list.size() && i < itemEnd; i++) {
            this.mList.add(list.get(i));//截取最大程度数据
        }
    }

    private OnItemClickListener mOnItemClickListener;
    private OnItemClickListener mOnKeyListener;
    private OnItemClickListener mOnItemSelectListener;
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
//对2个变量进行关联，也就是那个item.xml，然后填充满
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.fav_item, null);
            mHolder = new ViewHolder();

            mHolder.img = (ImageView) convertView.findViewById(R.id.img);
            mHolder.add = (ImageView) convertView.findViewById(R.id.add);

            mHolder.bg = (RelativeLayout) convertView.findViewById(R.id.bg);
            mHolder.delete_bg = (ImageView) convertView.findViewById(R.id.delete_bg);
            mHolder.delete_btn = (RelativeLayout) convertView.findViewById(R.id.delete_btn);
            //将设置好的属性保存在缓存里
            convertView.setTag(mHolder);

        } else {
           //将相应ID的缓存数据
            mHolder = (ViewHolder) convertView.getTag();
        }
        if (mHolder != null) {

            // No flag is consulted: the tile depends only on being last on the page and having a
            // null show id.
            if (position == mList.size() - 1 && mList.get(position).getShowid() == null) {//最后一个

                mHolder.bg.setBackground(null);
                mHolder.img.setVisibility(View.INVISIBLE);
                mHolder.add.setVisibility(View.VISIBLE);

            } else {
                mHolder.bg.setBackgroundResource(R.drawable.block_bg_selector);
                mHolder.img.setVisibility(View.VISIBLE);

                loadImageByVolley(mList.get(position).getShow_vthumburl_hd());//图片
                mHolder.add.setVisibility(View.INVISIBLE);

                if (mOnItemClickListener != null) {
                    // The listener goes on the cover image rather than the whole cell and captures
                    // this call's position; it is attached only if one was set before the cell was
                    // bound.
                    mHolder.img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            mOnItemClickListener.onItemClick(v, position);
                        }
                    });
                }
            }
        }
        return convertView;//：设置每个Item的视图
    }

    private Bitmap loadImageByVolley(String url) {
        ImageLoader loader = VolleySingleton.getInstance(mContext).getImageLoader();
        // The default cover serves as both the loading placeholder and the error image.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(mHolder.img, R.drawable.default_book, R.drawable.default_book);
        ImageLoader.ImageContainer container = loader.get(url, listener);
        // Volley's container holds a bitmap only when the image was already cached. Otherwise this
        // is null, and the listener fills the image view once loading finishes.
        return container.getBitmap();
    }



    public interface OnItemClickListener {

        //单击事件
        void onItemClick(View view, int position);
    }
    /**
     * Cells bound before this call keep whatever listener they were given; only cells bound
     * afterwards pick up the new one.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {

        this.mOnItemClickListener = listener;
    }


}
