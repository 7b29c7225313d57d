/*
 * Stand-in for the app's fork of leanback's HorizontalGridView (m.android.support.v17.leanback.widget),
 * whose source is not in the tree: a RecyclerView of numberOfRows rows that scrolls sideways to keep
 * its focused item in view. setRecyclerCapacity gives how many items one screen shows, and
 * setMyOnscrollListener the left/right arrows it shows while there is more to that side.
 */
package m.android.support.v17.leanback.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.selnolix.huanggang.R;

/**
 * Scrolling is a plain scrollTo by whole columns of getCellWidth. The selection, the first visible
 * column and the arrows are kept in fields and refreshed on focus, layout and repopulation.
 */
public class HorizontalGridView extends RecyclerView {

	private int mSelectedPosition;
	private int mFirstColumn;
	private int mCapacity;
	private ImageView mLeft, mRight;

	public HorizontalGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.lbHorizontalGridView);
		setNumRows(a.getInt(R.styleable.lbHorizontalGridView_numberOfRows, 1));
		a.recycle();
	}

	public void setNumRows(int numRows) {
		mSpan = Math.max(1, numRows);
		requestLayout();
	}

	public void setRecyclerCapacity(int capacity) {
		mCapacity = capacity;
		showArrows();
	}

	public void setMyOnscrollListener(ImageView left, ImageView right) {
		mLeft = left;
		mRight = right;
		showArrows();
	}

	public void setSelectedPosition(int position) {
		mSelectedPosition = position;
		View child = getChildAt(position);
		if (child != null && hasFocus()) {
			child.requestFocus();
		}
		scrollToPosition(position);
	}

	@Override
	protected void onPopulated() {
		mSelectedPosition = Math.min(mSelectedPosition, Math.max(0, getChildCount() - 1));
		mFirstColumn = 0;
		scrollToPosition(mSelectedPosition);
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
		mSelectedPosition = indexOfChild(child);
		scrollToPosition(mSelectedPosition);
	}

	/** Focus entering the grid goes to its selected item. */
	@Override
	protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
		View child = getChildAt(mSelectedPosition);
		if (child != null && child.requestFocus(direction, previouslyFocusedRect)) {
			return true;
		}
		return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		scrollToPosition(mSelectedPosition);
	}

	private int visibleColumns() {
		if (mCapacity > 0) {
			return Math.max(1, mCapacity / mSpan);
		}
		int cell = getCellWidth();
		return cell == 0 ? 1 : Math.max(1, (getWidth() - getPaddingLeft() - getPaddingRight()) / cell);
	}

	private void scrollToPosition(int position) {
		int column = position / mSpan;
		int visible = visibleColumns();
		if (column < mFirstColumn) {
			mFirstColumn = column;
		} else if (column >= mFirstColumn + visible) {
			// Example: with 2 rows and capacity 8, 4 columns are visible. Position 11 is column 5,
			// so a first column of 0 moves to 5 - 4 + 1 = 2.
			mFirstColumn = column - visible + 1;
		}
		scrollTo(mFirstColumn * getCellWidth(), 0);
		showArrows();
	}

	private void showArrows() {
		if (mLeft == null || mRight == null || mCapacity <= 0) {
			return;
		}
		int columns = (getChildCount() + mSpan - 1) / mSpan;
		mLeft.setVisibility(mFirstColumn > 0 ? View.VISIBLE : View.INVISIBLE);
		mRight.setVisibility(mFirstColumn + visibleColumns() < columns ? View.VISIBLE : View.INVISIBLE);
	}
}
