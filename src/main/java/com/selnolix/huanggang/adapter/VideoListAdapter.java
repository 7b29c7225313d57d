package com.selnolix.huanggang.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.selnolix.huanggang.R;
import com.selnolix.huanggang.http.VolleySingleton;
import com.selnolix.huanggang.model.MyVideoInfo;
import com.selnolix.huanggang.ui.MarqueeTextView;

import iapp.eric.utils.base.Trace;

import java.util.List;

/**
 * Recycler adapter for MyVideoInfo rows, each showing a cover, a marquee title and tags.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {

	private static final String TAG = "RVAdapter";
	private List<MyVideoInfo> mList;
	private ImageLoader mImgLoader;

	View view;

	private OnItemClickListener mOnItemClickListener;
	private ItemOnKeyListener mItemOnKeyListener;

	/**
	 * The list is stored by reference, so the caller's edits show up once it notifies the adapter.
	 */
	public VideoListAdapter(List<MyVideoInfo> list, Context ctx) {
		mList = list;
		mImgLoader = VolleySingleton.getInstance(ctx).getImageLoader();

	}

	// Create new views (invoked by the layout manager)
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

		Log.d(TAG, "onCreateViewHolder");
		// create a new view

		view = View.inflate(viewGroup.getContext(), R.layout.item_videolist, null);

		ViewHolder viewHolder = new ViewHolder(view);

		return viewHolder;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
		Log.d(TAG, "onBindViewHolder" + position);
		// - get element from your dataset at this position
		// - replace the contents of the view with that element

		//初始化每个Item
		viewHolder.iv.setDefaultImageResId(R.drawable.video_item_default);
		// The default image stays until the hd image arrives.
		viewHolder.iv.setImageUrl(mList.get(position).getImg_hd(), mImgLoader);
		viewHolder.title.setText(mList.get(position).getTitle());
		viewHolder.tag.setText(mList.get(position).getTags());

		//设置item的点击事件
		if (mOnItemClickListener != null) {
			// Set at bind time and only when a listener exists, so a listener added later reaches
			// rows only when they rebind.
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mOnItemClickListener.onItemClick(v, position);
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
					// The key listener is read on each key event. With none set, the key is not
					// consumed.
					result = mItemOnKeyListener.itemOnKey(v, position, keyCode, event);

				}

				return result;
			}
		});

		// The row view takes focus, not the title, so the focus state is passed on to the title.
		// It goes both through setFocuesd and as a window focus change.
		viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Trace.Debug("#### onFocusChange() hasFocus = " + hasFocus);
				viewHolder.title.setFocuesd(hasFocus);
				viewHolder.title.dispatchWindowFocusChanged(hasFocus);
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
		public MarqueeTextView title;
		public TextView tag;

		public ViewHolder(View itemView) {
			super(itemView);

			iv = (NetworkImageView) itemView.findViewById(R.id.iv);
			title = (MarqueeTextView) itemView.findViewById(R.id.title);
			tag = (TextView) itemView.findViewById(R.id.tag);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {

		this.mOnItemClickListener = listener;
	}

	public interface OnItemClickListener {

		// 单击事件
		void onItemClick(View view, int position);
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

	public List<MyVideoInfo> getmList() {
		return mList;
	}

	public void setmList(List<MyVideoInfo> mList) {
		// Swaps the reference only; the caller must notify the adapter.
		this.mList = mList;
	}
}
