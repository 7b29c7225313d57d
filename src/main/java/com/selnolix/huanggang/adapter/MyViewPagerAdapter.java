/*
 * Gives a ViewPager pages that already exist as GridViews in a list. A page is added to the
 * container when the pager asks for it and removed when the pager drops it, and the GridView
 * itself serves as the page's key object.
 */
package com.selnolix.huanggang.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;

/**
 * ViewPager 的每一页是一个 GridView
 */
public class MyViewPagerAdapter extends PagerAdapter {
	private ArrayList<GridView> mList;

	/**
	 * The context argument is not kept; only the list is stored.
	 */
	public MyViewPagerAdapter(Context context, ArrayList<GridView> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the GridView itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mList.get(position));
		return mList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; the GridView stays in the list and can be added again later.
		container.removeView((View) object);
	}
}
