/*
 * Shows the user's favourite books as a paged grid. Each ViewPager page is a six-column GridView
 * for up to twelve items, and every page reads from one shared list loaded from FavTableUtils. The
 * list and all pages are rebuilt on every onResume, and the arrow images show whether more pages
 * lie to the left or right. A grid position maps back to the shared list as page index times
 * twelve plus position. Pressing MENU shows a delete overlay on a cell and sets a flag, so the
 * next item click removes that favourite instead of opening BookInfoActivity; BACK or moving the
 * selection clears that mode.
 */
package com.selnolix.huanggang.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import com.selnolix.huanggang.Constant;
import com.selnolix.huanggang.R;
import com.selnolix.huanggang.UmengWrapper;
import com.selnolix.huanggang.Utils;
import com.selnolix.huanggang.adapter.FavListGridViewAdapter;
import com.selnolix.huanggang.adapter.MyViewPagerAdapter;
import com.selnolix.huanggang.db.FavTableUtils;
import com.selnolix.huanggang.model.Book;
import com.umeng.analytics.MobclickAgent;

import iapp.eric.utils.base.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavActivity extends Activity implements View.OnClickListener {

	private RelativeLayout mInfoLayout=null;
	
	private Button mBackBtn=null;
	
	private TextClock mClock =null;
	
	private LinearLayout mEmptyLayout = null;
	
	private TextView mEncourageTxt = null;
	
	private List<Book> mFavList = null;
	
	/**
	 * Kept as a float so that size / FAV_PAGE_SIZE is not integer division and Math.ceil can round
	 * a partial page up, e.g. 25 items give 25/12 = 2.08, which becomes 3 pages.
	 */
	private static final float FAV_PAGE_SIZE = 12;
	private ViewPager viewPager = null;
	private MyViewPagerAdapter mPageAdapter;
	private ArrayList<GridView> mViewArray;
	private ArrayList<FavListGridViewAdapter> mAdapterArray;
	private ImageView mLeft,mRight;
	private FavTableUtils mDB;
	/**
	 * Last selected cell of each page, keyed by the page index as a string. It holds null when the
	 * selected book has no show id, and the MENU and BACK handlers read it to pick the cell for
	 * the delete overlay.
	 */
	Map<String,View> mSelectView=null;
	/**
	 * Cell whose delete overlay was last shown by MENU; it is hidden and cleared as soon as the
	 * selection moves.
	 */
	private View mDeleteView=null;
	/**
	 * True while a delete overlay is shown; it switches item clicks from opening a book to
	 * removing it from favourites.
	 */
	private boolean isDelete =false;
	private TextView mDate=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		setContentView(R.layout.fav);
		initView();
		mSelectView=new HashMap<String, View>();
		// getWeekToday returns a number as text, which is parsed and shifted down by one to index
		// DATA_WEEK, so "1" picks element 0; a value outside 1 to the array length throws.
		mDate.setText(Constant.DATA_WEEK[Integer.parseInt(Utils.getWeekToday())-1]);
	    UmengWrapper.sendStatistics(this, "START_FAV", Constant.sVersionCode);
		
	}
	

	@Override
	public void onPause() {
		Trace.Debug("#### onPause");
		
		super.onPause();
		MobclickAgent.onPause(this);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
		
	@Override
	public void onResume() {
		Trace.Debug("#### onResume");
		
		super.onResume();
		MobclickAgent.onResume(this);
		// Loading here rather than in onCreate rebuilds the pages each time the activity comes
		// back to the foreground.
		loadFavList();
		
	}
	
	/**
	 * Rebuilds every page and adapter from scratch from a fresh read of the favourites, and closes
	 * the activity when the read returns null. It also runs after a deletion that changes the page
	 * count.
	 */
	private void loadFavList(){
		mDB = new FavTableUtils();
        mFavList = mDB.getFavBookList(this);
		if(mFavList!=null){
			if(mFavList.size()<=10){
				  mLeft.setVisibility(View.INVISIBLE);
				  mRight.setVisibility(View.INVISIBLE);
			  }else{
				  mLeft.setVisibility(View.VISIBLE);
				  mRight.setVisibility(View.VISIBLE);
			  }
			// The empty hint shows only for zero favourites; with zero items PageCount is 0 and
			// the pager gets no pages.
			mEmptyLayout.setVisibility(mFavList.size()==0?mEmptyLayout.VISIBLE:mEmptyLayout.INVISIBLE);
			int PageCount = (int)Math.ceil((mFavList.size()/FAV_PAGE_SIZE));
			
			mViewArray = new ArrayList<GridView>();
			
			mAdapterArray =new ArrayList<FavListGridViewAdapter>();
			for (int i = 0; i < PageCount; i++) {
				
				GridView favPage = new GridView(this);
				favPage.setSelector(getResources().getDrawable(R.color.transparent));
				// Every adapter gets the whole list plus its page index i, so each page can pick
				// out its own slice.
				FavListGridViewAdapter adapter = new FavListGridViewAdapter(this, mFavList, i, 0);
				
				favPage.setAdapter(adapter);
				
				favPage.setNumColumns(6);

				favPage.setHorizontalSpacing(Utils.dip2px(this, 28));
				favPage.setColumnWidth(Utils.dip2px(this, 133));
				favPage.setVerticalSpacing(Utils.dip2px(this, 40));
				favPage.setGravity(Gravity.CENTER);
				// Each listener carries its page index so it can map a position in this grid back
				// to the shared list.
				favPage.setOnItemClickListener(new ListViewOnItemClickListener(i));
				favPage.setOnItemSelectedListener(new ListViewOnItemSelectListener(i));
				
				favPage.setOnKeyListener(new ListViewOnKeyListener(i));	
				favPage.setSelected(true);
			
			    mAdapterArray.add(adapter);
				mViewArray.add(favPage);


			}
			
			// This replaces the size-based choice made above: the pager opens on page 0, so the
			// left arrow starts hidden and the right arrow shows only when a second page exists.
			if(PageCount > 1){
				mLeft.setVisibility(4);
				mRight.setVisibility(0);
				
			}else{
				mLeft.setVisibility(4);
				mRight.setVisibility(4);
			}
			
			mPageAdapter = new MyViewPagerAdapter(this, mViewArray);
			viewPager.setAdapter(mPageAdapter);
			
			// Keeps the arrows in step with the page: the first page hides left, the last page
			// hides right, a single page hides both, and middle pages show both.
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					// show the left/right arrows according to the current page
					if(position == 0 && mPageAdapter.getCount()>1){
						 mLeft.setVisibility(4);
						 mRight.setVisibility(0);
					}else if(position ==0 && mPageAdapter.getCount() <=1 ){
						mLeft.setVisibility(4);
						mRight.setVisibility(4);
					}else if(position == mPageAdapter.getCount() -1 && mPageAdapter.getCount()>1){
						 mLeft.setVisibility(0);
						 mRight.setVisibility(4);
					}else{
						 mLeft.setVisibility(0);
						 mRight.setVisibility(0);
					}
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}
			});
			
	        viewPager.requestFocus();
		}else {
			finish();
		}
	}

	private void initView() {
		mInfoLayout = (RelativeLayout)findViewById(R.id.info_layout);
		mBackBtn = (Button)findViewById(R.id.back);
		mClock = (TextClock)findViewById(R.id.clock);
		mEmptyLayout = (LinearLayout)findViewById(R.id.empty_layout);
		mEncourageTxt = (TextView)findViewById(R.id.encourage_txt);
		mEncourageTxt.setText(Utils.getRandomEncourageId());
		viewPager = (ViewPager) findViewById(R.id.myviewpager);
		mLeft=(ImageView)findViewById(R.id.left);
 		mRight=(ImageView)findViewById(R.id.right);
 		 mDate=(TextView)findViewById(R.id.date);
		setListener();
	}

	private void setListener() {
		mBackBtn.setOnClickListener(this);
		
	}
	
	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener{
		private int mFlag =0;
		public ListViewOnItemClickListener(int flag){
			mFlag=flag;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int pos, long id) {
			Trace.Debug("#### onItemClick....");
			if(isDelete){
				// Maps the position within this page to the shared list, e.g. page 1 position 3
				// gives 1*12+3 = 15.
				int Pos = (int)(mFlag*FAV_PAGE_SIZE+pos);
	            String showId = mFavList.get(Pos).getShowid();
	            boolean b=mDB.cancelFav(getApplicationContext(), showId);
	            Trace.Debug("#### onItemClick(): b = " + b);
	            if(b==true){
	            	isDelete=false;
	            	hideDelete(mDeleteView);
	            	mFavList = mDB.getFavBookList(FavActivity.this);
	            	// If the page count is unchanged, each adapter just takes the new list.
	            	// Otherwise the whole pager is rebuilt, e.g. 13 items dropping to 12 leave 1
	            	// page against 2 adapters. The current page is read before loadFavList
	            	// replaces the pager adapter, then restored.
	            	if (Math.ceil(mFavList.size() / FAV_PAGE_SIZE) == mAdapterArray.size()) {
	            		for (FavListGridViewAdapter adapter : mAdapterArray) {
	            			adapter.setVideoList(mFavList);
	            			adapter.notifyDataSetChanged();
	            		}
	            	} else {
	            		int current = viewPager.getCurrentItem();
	            		loadFavList();
	            		viewPager.setCurrentItem(current);
	            	}
	            	if(mFavList.size()<=10){
	      			  mLeft.setVisibility(View.INVISIBLE);
	      			  mRight.setVisibility(View.INVISIBLE);
	      		  }else{
	      			  mLeft.setVisibility(View.VISIBLE);
	      			  mRight.setVisibility(View.VISIBLE);
	      		  }
	            	mEmptyLayout.setVisibility(mFavList.size()==0?mEmptyLayout.VISIBLE:mEmptyLayout.INVISIBLE);
	            }
			}else{
				int Pos = (int)(mFlag*FAV_PAGE_SIZE+pos);
	            String showId = mFavList.get(Pos).getShowid();
				Intent intent = new Intent(FavActivity.this, BookInfoActivity.class);
				intent.putExtra("show_id", showId);
				startActivity(intent);
			}
		}
		
	}
	
	class ListViewOnItemSelectListener implements AdapterView.OnItemSelectedListener{
		private int mFlag =0;
		public ListViewOnItemSelectListener(int flag){
			mFlag=flag;
		}
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			Trace.Debug("#### onItemSelected ...");
			
			if(mDeleteView!=null){
				hideDelete(mDeleteView);
				isDelete=false;
				mDeleteView=null;
			}else{
				// With no delete view recorded, the first cell of page 0 is the one MENU falls
				// back to, so its overlay is the one hidden.
				if(mFavList.size()>0 && mViewArray!=null && mViewArray.get(0)!=null && mViewArray.get(0).getChildAt(0)!=null){
			        hideDelete(mViewArray.get(0).getChildAt(0));
			        isDelete=false;
				}
			}
			// Remembers the selected cell only when its book has a show id. Otherwise null is
			// stored, and MENU on this page then falls back to the first cell of page 0.
			if(mFavList.get((int)(mFlag*FAV_PAGE_SIZE+position)).getShowid() != null){
				mSelectView.put(mFlag+"",view);
				mViewArray.get(mFlag).smoothScrollToPosition(position);
			}else{
				mSelectView.put(mFlag+"",null);
			}


		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			Trace.Info("###onNothingSelected"+mFlag);
		}
		
	}
	
	class ListViewOnKeyListener implements View.OnKeyListener{
       private int mFlag=0;
       
       public ListViewOnKeyListener(int flag){
    	   mFlag=flag;
       }
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			Trace.Debug("#### onKey....");
	
		   // Only key-down events are handled. Returning true consumes the key, so BACK in delete
		   // mode hides the overlay instead of closing the activity.
		   if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (keyCode == KeyEvent.KEYCODE_MENU){
					// Uses the cell last selected on this page; the fallback below applies only
					// when there are favourites and page 0 already has a first child view.
					mDeleteView=mSelectView.get(mFlag+"");
					if(mDeleteView==null){
						if(mFavList.size()>0 && mViewArray!=null && mViewArray.get(0)!=null && mViewArray.get(0).getChildAt(0)!=null){
					        showDelete(mViewArray.get(0).getChildAt(0));
					        isDelete=true;
					        return true;
						}else{
							return false;
						}
					}else{
					        showDelete(mDeleteView);
					        isDelete=true;
					        return true;
					}
				}else if (keyCode == KeyEvent.KEYCODE_BACK && isDelete==true){
					mDeleteView=mSelectView.get(mFlag+"");
					if(mDeleteView==null){
						if(mFavList.size()>0 && mViewArray!=null && mViewArray.get(0)!=null && mViewArray.get(0).getChildAt(0)!=null){
					        hideDelete(mViewArray.get(0).getChildAt(0));
					        isDelete=false;
					        return true;
						}else{
							return false;
						}
					}else{
						 hideDelete(mDeleteView);
						 isDelete=false;
					     return true;
					}
						
				}

			}
			return false;

		}
		
	}
	
	
	//删除显示
    private void showDelete(View deleteView){
    	if(deleteView!=null){
    		// Cells must carry the adapter's ViewHolder as their tag; the overlay is two views
    		// made visible while the cell's normal background is removed.
    		FavListGridViewAdapter.ViewHolder holder= (FavListGridViewAdapter.ViewHolder)deleteView.getTag();
    		holder.delete_bg.setVisibility(View.VISIBLE);
        	holder.delete_btn.setVisibility(View.VISIBLE);
        	holder.bg.setBackground(null);
    	}
    }
    
    //删除隐藏
    private void hideDelete(View deleteView){
    	if(deleteView!=null){
    		FavListGridViewAdapter.ViewHolder holder= (FavListGridViewAdapter.ViewHolder)deleteView.getTag();
    		holder.delete_bg.setVisibility(View.INVISIBLE);
        	holder.delete_btn.setVisibility(View.INVISIBLE);
        	// Restores the selector background that showDelete cleared.
        	holder.bg.setBackgroundResource(R.drawable.block_bg_selector);
    		

    	}
    }

	@Override
	public void onClick(View v) {
		Animation anim = null;
		switch(v.getId()){
		case R.id.back:
			// The back animation is started on the info layout and finish() is called right after
			// it.
			anim = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
			mInfoLayout.startAnimation(anim);
			finish();
			break;
		}
	}

	
	
}
