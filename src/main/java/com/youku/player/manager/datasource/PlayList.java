/*
 * Play queue built on ArrayList, with a cursor (playOrder) and a direction (playOrderType).
 * ORDER_NORMAL steps forward and any other type steps backward. Next and previous calls move the
 * cursor only when the target index is in range. total, pageSize and currentPage record paging
 * state, so that getTotal and needLoadMore can tell whether more pages should be fetched.
 */
package com.youku.player.manager.datasource;

import java.util.ArrayList;

/**
 * Use as play queue that can get next or previous item after setting the
 * current play order of item in the list.
 * 
 */
public class PlayList<T> extends ArrayList<T> {
	/**
	 * With this order type, next is playOrder + 1; every other value reverses the direction.
	 */
	private static final int ORDER_NORMAL = 0;

	private int playOrder = 0;

	private int currentPage;

	private int total;
	private int pageSize;

	private int playOrderType;

	/**
	 * Resets the page, the cursor and the total, but keeps pageSize and playOrderType.
	 */
	@Override
	public void clear() {
		currentPage = 0;
		setPlayOrder(0);
		setTotal(0);
		super.clear();
	}

	/**
	 * Any explicit get with an in-range index that holds a non-null element also moves the cursor
	 * to that index; a null element leaves the cursor where it was.
	 */
	@Override
	public T get(int index) {
		T item = super.get(index);
		if (item != null) {
			playOrder = index;
		}
		return item;
	}

	/**
	 * get current play order item.
	 * 
	 * @return null if nothing current
	 */
	public T getCurrentItem() {
		// A negative cursor is clamped to 0 first, so on an empty list this returns null and
		// leaves playOrder unchanged.
		int tmp = Math.max(0, playOrder);
		if (tmp >= 0 && tmp < size()) {
			playOrder = tmp;
			return get(playOrder);
		}
		return null;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * For example, with playOrder 3 this returns 4 in normal order and 2 in reversed order.
	 */
	public int getNextIndex() {
		return (playOrderType == ORDER_NORMAL) ? playOrder + 1 : playOrder - 1;
	}

	public T getNextItem() {
		int tmp = getNextIndex();
		if (tmp >= 0 && tmp < size()) {
			playOrder = tmp;
			return get(playOrder);
		}
		return null;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getPlayOrder() {
		return playOrder;
	}

	public int getPlayOrderType() {
		return playOrderType;
	}

	public int getPreviousIndex() {
		return (playOrderType == ORDER_NORMAL) ? playOrder - 1 : playOrder + 1;
	}

	public T getPreviousItem() {
		int tmp = getPreviousIndex();
		if (tmp >= 0 && tmp < size()) {
			playOrder = tmp;
			return get(playOrder);
		}
		return null;
	}

	public int getTotal() {
		// A size larger than the reported total wins: with 20 items loaded and a total of 15, this
		// returns 20.
		return Math.max(size(), total);
	}

	public boolean hasNext() {
		int tmp = getNextIndex();
		return tmp >= 0 && tmp < size();
	}

	public boolean hasPreviouse() {
		int tmp = getPreviousIndex();
		return tmp >= 0 && tmp < size();
	}

	/**
	 * 剩余数据
	 */
	public int leftOver() {
		// The count of items still ahead in the play direction: with 10 items and playOrder 3,
		// this gives 6 in normal order and 3 in reversed order.
		return (playOrderType == ORDER_NORMAL) ? size() - 1 - playOrder
				: playOrder;
	}

	public boolean needLoadMore() {
		// An empty list always reports true; otherwise the answer is true only while fewer items
		// are loaded than the total recorded by setTotal.
		return size() == 0 || size() < getTotal();
	}

	public void setCurrentPage(int value) {
		this.currentPage = value;
	}

	public void setPageSize(int value) {
		this.pageSize = value;
	}

	public void setPlayOrder(int value) {
		this.playOrder = value;
	}

	public void setPlayOrderType(int value) {
		this.playOrderType = value;
	}

	public void setTotal(int value) {
		this.total = value;
	}

	private static final long serialVersionUID = 1l;
}
