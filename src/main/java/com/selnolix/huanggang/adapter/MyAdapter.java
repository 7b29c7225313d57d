package com.selnolix.huanggang.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolix.huanggang.R;

import iapp.eric.utils.base.Trace;

/**
 * Recycler adapter showing one line of text per string in mDataset.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

	private static final String TAG = "RVAdapter";

	View view;

	private String[] mDataset;
	private OnItemClickListener mOnItemClickListener;
	/**
	 * Reuses BookListAdapter's key interface, so one listener type serves both adapters.
	 */
	private BookListAdapter.ItemOnKeyListener mItemOnKeyListener;

	/**
	 * The array is kept as given and its length sets the item count, so it must not be null.
	 */
	public MyAdapter(String[] mDataset) {
		super();
		this.mDataset = mDataset;
	}

	// Create new views (invoked by the layout manager)
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

		Log.d(TAG, "onCreateViewHolder");
		// create a new view

		view = View.inflate(viewGroup.getContext(), R.layout.item_condition, null);

		ViewHolder viewHolder = new ViewHolder(view);

		return viewHolder;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		Log.d(TAG, "onBindViewHolder" + position);
		// - get element from your dataset at this position
		// - replace the contents of the view with that element

		viewHolder.text.setText(mDataset[position]);

		//item设置点击事件
		if(mOnItemClickListener != null) {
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

				if(mItemOnKeyListener != null){
					Trace.Info("###call back");
					// With no key listener the result stays false and the key passes on.
					result = mItemOnKeyListener.itemOnKey(v,position,keyCode,event);

				}

				return result;
			}
		});
	}

	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {

		return mDataset.length;
	}

	// Provide a reference to the views for each data item
	// Complex data items may need more than one view per item, and
	// you provide access to all the views for a data item in a view
	// holder
	public static class ViewHolder extends RecyclerView.ViewHolder {

		public TextView text;
		public LinearLayout bg;

		public ViewHolder(View itemView) {
			super(itemView);

			text = (TextView) itemView.findViewById(R.id.text);
			bg = (LinearLayout) itemView.findViewById(R.id.bg);
		}
	}

	//定义OnItem点击监听事件
	public void setOnItemClickListener(OnItemClickListener listener) {

		this.mOnItemClickListener = listener;
	}

	public interface OnItemClickListener {

		void onItemClick(View view, int position);
	}


	@SuppressWarnings("unused")
	public BookListAdapter.ItemOnKeyListener getmItemOnKeyListener() {
		return mItemOnKeyListener;
	}

	public void setmItemOnKeyListener(BookListAdapter.ItemOnKeyListener mItemOnKeyListener) {
		this.mItemOnKeyListener = mItemOnKeyListener;
	}



}
