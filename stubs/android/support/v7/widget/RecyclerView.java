/*
 * Stand-in for the support library's android.support.v7.widget.RecyclerView (recyclerview-v7),
 * which no registry serves as a jar: the members the app calls. It holds one child view per
 * adapter item (no recycling) and lays them out as a horizontal grid of mSpan rows, item i in
 * row i % mSpan and column i / mSpan.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecyclerView extends ViewGroup {

	public static abstract class Adapter<VH extends ViewHolder> {
		private final List<RecyclerView> mViews = new ArrayList<RecyclerView>();

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();

		public int getItemViewType(int position) {
			return 0;
		}

		public final void notifyDataSetChanged() {
			for (RecyclerView view : new ArrayList<RecyclerView>(mViews)) {
				view.populate();
			}
		}
	}

	public static abstract class ViewHolder {
		public final View itemView;

		public ViewHolder(View itemView) {
			if (itemView == null) {
				throw new IllegalArgumentException("itemView may not be null");
			}
			this.itemView = itemView;
		}
	}

	private Adapter mAdapter;
	private final Map<View, ViewHolder> mHolders = new HashMap<View, ViewHolder>();
	protected int mSpan = 1;

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
	}

	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.mViews.remove(this);
		}
		mAdapter = adapter;
		removeAllViews();
		mHolders.clear();
		if (adapter != null) {
			adapter.mViews.add(this);
		}
		// binds on the next turn, as RecyclerView binds at layout: listeners set after setAdapter reach the items
		post(new Runnable() {
			@Override
			public void run() {
				populate();
			}
		});
	}

	public Adapter getAdapter() {
		return mAdapter;
	}

	public ViewHolder getChildViewHolder(View child) {
		ViewHolder holder = mHolders.get(child);
		if (holder == null) {
			throw new IllegalArgumentException("View " + child + " is not a child of " + this);
		}
		return holder;
	}

	/** Binds one child per adapter item, re-binding the children it has and creating the others. */
	@SuppressWarnings("unchecked")
	void populate() {
		int count = mAdapter == null ? 0 : mAdapter.getItemCount();
		if (getChildCount() > count) {
			removeViews(count, getChildCount() - count);
		}
		for (int i = 0; i < count; i++) {
			ViewHolder holder;
			if (i < getChildCount()) {
				holder = getChildViewHolder(getChildAt(i));
			} else {
				holder = mAdapter.onCreateViewHolder(this, mAdapter.getItemViewType(i));
				mHolders.put(holder.itemView, holder);
				addView(holder.itemView);
			}
			mAdapter.onBindViewHolder(holder, i);
		}
		requestLayout();
		onPopulated();
	}

	protected void onPopulated() {
	}

	/** The size of one cell: the largest child. */
	private int cell(boolean width) {
		int size = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			size = Math.max(size, width ? child.getMeasuredWidth() : child.getMeasuredHeight());
		}
		return size;
	}

	protected int getCellWidth() {
		return cell(true);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int columns = (getChildCount() + mSpan - 1) / mSpan;
		setMeasuredDimension(
				resolveSize(getPaddingLeft() + getPaddingRight() + columns * cell(true), widthSpec),
				resolveSize(getPaddingTop() + getPaddingBottom() + mSpan * cell(false), heightSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = cell(true);
		int h = cell(false);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int x = getPaddingLeft() + (i / mSpan) * w;
			int y = getPaddingTop() + (i % mSpan) * h;
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}
}
