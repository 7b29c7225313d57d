package com.selnolix.huanggang.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.selnolix.huanggang.R;
import com.selnolix.huanggang.http.VolleySingleton;
import com.selnolix.huanggang.model.Book;

import iapp.eric.utils.base.Trace;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycler adapter over a Book list. mFlag 0 hides the selection mark; mFlag 1 shows it, and books
 * whose showid is in mShowIdList start out marked.
 */
public class BookListAdapter extends RecyclerView.Adapter<BookListAdapter.ViewHolder> {

	private static final String TAG = "RVAdapter";
	private List<Book> mList;
	private ImageLoader mImgLoader;
	private int mFlag = 0;
	private List<String> mShowIdList = null;

	View view;

	private OnItemClickListener mOnItemClickListener;
	private ItemOnKeyListener mItemOnKeyListener;

	/**
	 * The list is stored by reference, so the caller's later edits show up once it notifies the
	 * adapter.
	 */
	public BookListAdapter(List<Book> list, Context ctx, int flag, ArrayList<String> showidlist) {

		mList = list;
		mImgLoader = VolleySingleton.getInstance(ctx).getImageLoader();
		mFlag = flag;
		mShowIdList = showidlist;
	}

	// Create new views (invoked by the layout manager)
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

		Log.d(TAG, "onCreateViewHolder");
		// create a new view

		view = View.inflate(viewGroup.getContext(), R.layout.item_booklist, null);

		ViewHolder viewHolder = new ViewHolder(view);

		return viewHolder;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		Log.d(TAG, "onBindViewHolder" + position);
		// - get element from your dataset at this position
		// - replace the contents of the view with that element

		//初始化每个Item
		viewHolder.iv.setDefaultImageResId(R.drawable.default_book);
		viewHolder.iv.setImageUrl(mList.get(position).getShow_vthumburl_hd(), mImgLoader);

		// Held final so the click callback below hands this row's mark view to the listener.
		final ImageView check = viewHolder.select;
		if (mFlag == 0) {
			check.setVisibility(View.GONE);
		} else if (mFlag == 1) {

			// This only ever sets the flag to true, so a book whose id is in the list shows as
			// selected on every rebind.
			if (mShowIdList != null && mShowIdList.contains(mList.get(position).getShowid())) {
				mList.get(position).setSelect(true);
			}

			if (mList.get(position).isSelect()) {
				check.setImageResource(R.drawable.course_select);
			} else {
				check.setImageResource(R.drawable.course_no_select);
			}

		}

		//设置item的点击事件
		if (mOnItemClickListener != null) {
			// Bound at bind time, so a listener set after rows are bound reaches them only when
			// they rebind.
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mOnItemClickListener.onItemClick(v, position, check);
				}
			});

		}


		//item设置按键事件
		viewHolder.itemView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;

				if (mItemOnKeyListener != null) {
					Trace.Info("###call back");
					// The key listener is read on each key event, so it may be set after binding.
					// With none set, the key is not consumed.
					result = mItemOnKeyListener.itemOnKey(v, position, keyCode, event);

				}

				return result;
			}
		});
	}

	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {

		return mList.size();
	}

	// Provide a reference to the views for each data item
	// Complex data items may need more than one view per item, and
	// you provide access to all the views for a data item in a view
	// holder
	public static class ViewHolder extends RecyclerView.ViewHolder {

		public NetworkImageView iv;
		public ImageView select;


		public ViewHolder(View itemView) {
			super(itemView);

			iv = (NetworkImageView) itemView.findViewById(R.id.iv);
			select = (ImageView) itemView.findViewById(R.id.select);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {

		this.mOnItemClickListener = listener;
	}

	public interface OnItemClickListener {

		// 单击事件
		void onItemClick(View view, int position, ImageView select);
	}


	@SuppressWarnings("unused")
	public ItemOnKeyListener getmItemOnKeyListener() {
		return mItemOnKeyListener;
	}

	public void setmItemOnKeyListener(ItemOnKeyListener mItemOnKeyListener) {
		this.mItemOnKeyListener = mItemOnKeyListener;
	}


	public interface ItemOnKeyListener {

		/**
		 * Return true to consume the key event.
		 */
		boolean itemOnKey(View view,int positon, int keyCode, KeyEvent event);
	}

	public List<Book> getmList() {
		return mList;
	}

	public void setmList(List<Book> mList) {
		// Swaps the reference only; the caller must notify the adapter to redraw.
		this.mList = mList;
	}
}
