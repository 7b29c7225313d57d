/*
 * Shows a paged grid of episodes passed in through intent extras, and opens either the player or a
 * purchase prompt when one is tapped. parseIntent splits the video list into pages of eight, one
 * four-column GridView per page, inside a ViewPager. It finishes the activity when no list is
 * given. A tap turns page and position into an absolute index. Unless Configuration.gbAllFree is
 * set or isPayAvailble returns true, indices from 3 up open a buy dialog that leads to
 * PayActivity. Otherwise play sends a copied list and the index to VideoPlayerActivity.
 */
package com.selnolix.huanggang.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolix.huanggang.Configuration;
import com.selnolix.huanggang.Constant;
import com.selnolix.huanggang.R;
import com.selnolix.huanggang.UmengWrapper;
import com.selnolix.huanggang.Utils;
import com.selnolix.huanggang.adapter.MyViewPagerAdapter;
import com.selnolix.huanggang.adapter.VideoListGridViewAdapter;
import com.selnolix.huanggang.config.Config;
import com.selnolix.huanggang.model.MyVideoInfo;
import com.selnolix.huanggang.modules.pay.PayActivity;
import com.selnolix.huanggang.modules.videoplayer.VideoPlayerActivity;
import com.umeng.analytics.MobclickAgent;

import iapp.eric.utils.base.Trace;

import java.util.ArrayList;
import java.util.List;

public class EpisodesActivity extends Activity implements View.OnClickListener {

	public final static String PLAY_LIST_EXTRA = "video_list";
	public final static String DESC_EXTRA = "desc";
	private RelativeLayout mInfoLayout = null;

	private Button mBackBtn = null;
	private TextView mShowDescTxt = null;
	private TextView mEncourageTxt = null;
	private List<MyVideoInfo> mVideoList = null;
	private String mDesc = null;
	private TextView mDate = null;
	/**
	 * Kept as a float so size / VIDEO_PAGE_SIZE divides without truncation before Math.ceil; for
	 * example, 17 videos give ceil(2.125) = 3 pages.
	 */
	private static final float VIDEO_PAGE_SIZE = 8;
	private String mShowName;
	private String mShowID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		setContentView(R.layout.episodes);
		// initView must come first, because parseIntent uses the arrows, pager and description
		// view that initView looks up.
		initView();
		parseIntent();
		// getWeekToday is parsed as a number and lowered by one to index DATA_WEEK, so a value of
		// 1 picks the first entry.
		mDate.setText(Constant.DATA_WEEK[Integer.parseInt(Utils.getWeekToday()) - 1]);
		UmengWrapper.sendStatistics(this, "START_EPISODES", Constant.sVersionCode);
	}

	@Override
	public void onPause() {
		Trace.Debug("#### onPause");
		super.onPause();
		MobclickAgent.onPause(this);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void parseIntent() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		mVideoList = bundle.getParcelableArrayList(PLAY_LIST_EXTRA);
		mDesc = bundle.getString(DESC_EXTRA);
		// Without a list, no pages are built and the activity finishes at once.
		if (mVideoList != null) {
			if (intent.hasExtra("show_name"))
				mShowName = intent.getStringExtra("show_name");
			if (intent.hasExtra("show_id"))
				mShowID= intent.getStringExtra("show_id");
			final int PageCount = (int) Math.ceil(mVideoList.size() / VIDEO_PAGE_SIZE);
			array = new ArrayList<GridView>();
			for (int i = 0; i < PageCount; i++) {
				// A final copy of the page number, so the click listener below can turn a
				// page-local position into a list index.
				final int iCurPage = i;				
				GridView mGridView = new GridView(this);
				mGridView.setSelector(getResources().getDrawable(R.drawable.com_item_unedit));

				// Each adapter gets the whole list plus its page number i; picking that page's
				// slice is left to VideoListGridViewAdapter.
				VideoListGridViewAdapter mChannelGridViewAdapter = new VideoListGridViewAdapter(this, mVideoList, i);
				mGridView.setAdapter(mChannelGridViewAdapter);
				mGridView.setNumColumns(4);
				mGridView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						Trace.Debug("#### onItemClick(): " + arg2);
						if(!Configuration.gbAllFree){
							Config config = new Config();
							
							// Absolute index is position plus page times eight, so on page 1,
							// position 2 is index 10. Without pay availability, only indices 0 to
							// 2 play; higher ones show the buy dialog instead.
							if(!config.isPayAvailble(getApplicationContext()) && (arg2+iCurPage * VIDEO_PAGE_SIZE) >= 3)
							{
								buildBuyHintDialog();
								return;
							}
						}
						play((int) (arg2 + iCurPage * VIDEO_PAGE_SIZE));
					}
				});

				array.add(mGridView);
			}

			// The first page shows first, so the left arrow starts hidden, and the right arrow
			// appears only when more pages exist.
			if (PageCount > 1) {
				mLeftArrow.setVisibility(View.INVISIBLE);
				mRightArrow.setVisibility(View.VISIBLE);
			} else {
				mLeftArrow.setVisibility(View.INVISIBLE);
				mRightArrow.setVisibility(View.INVISIBLE);
			}

			adapter = new MyViewPagerAdapter(this, array);
			viewPager.setAdapter(adapter);
			viewPager.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0) {
					// Arrow rules: the first page hides left, the last page hides right, a single
					// page hides both, and a middle page shows both.
					if (arg0 == 0 && adapter.getCount() > 1) {
						mLeftArrow.setVisibility(View.INVISIBLE);
						mRightArrow.setVisibility(View.VISIBLE);
					} else if (arg0 == 0 && adapter.getCount() <= 1) {
						mLeftArrow.setVisibility(View.INVISIBLE);
						mRightArrow.setVisibility(View.INVISIBLE);
					} else if (arg0 == adapter.getCount() - 1 && adapter.getCount() > 1) {
						mLeftArrow.setVisibility(View.VISIBLE);
						mRightArrow.setVisibility(View.INVISIBLE);
					} else {
						mLeftArrow.setVisibility(View.VISIBLE);
						mRightArrow.setVisibility(View.VISIBLE);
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
			mShowDescTxt.setText(mDesc);
		} else {
			finish();
		}
	}

	private ImageView mLeftArrow;
	private ImageView mRightArrow;
	private ViewPager viewPager;
	private ArrayList<GridView> array;
	private MyViewPagerAdapter adapter;

	private void initView() {
		mInfoLayout = (RelativeLayout) findViewById(R.id.info_layout);
		mBackBtn = (Button) findViewById(R.id.back);
		mShowDescTxt = (TextView) findViewById(R.id.show_desc);

		mEncourageTxt = (TextView) findViewById(R.id.encourage_txt);
		mEncourageTxt.setText(Utils.getRandomEncourageId());
		mDate = (TextView) findViewById(R.id.date);
		mLeftArrow = (ImageView) findViewById(R.id.left);
		mRightArrow = (ImageView) findViewById(R.id.right);
		viewPager = (ViewPager) findViewById(R.id.myviewpager);
		setListener();
	}

	private void setListener() {
		mBackBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back:
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.push_left_out);

			mInfoLayout.startAnimation(anim);
			finish();
			break;
		default:
			break;
		}
	}

	private void openPayActivity(){
		Intent intent = new Intent(this, PayActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Static, so one field is shared across instances. buildBuyHintDialog overwrites it on every
	 * call, and its listener dismisses whichever dialog the field holds at that moment.
	 */
	private static ConfirmDialog mDialog = null;
	
	private void buildBuyHintDialog(){
		Trace.Debug("#### buildBuyHintDialog()");
		final String title = EpisodesActivity.this.getString(R.string.hint);
		final String note = EpisodesActivity.this.getString(R.string.please_pay);
		final String confirm = EpisodesActivity.this.getString(R.string.buy_now);
		final String cancel = EpisodesActivity.this.getString(R.string.cancel);
		// Type 0 keeps the normal confirm and cancel pair rather than the single-button mode.
		mDialog = new ConfirmDialog(EpisodesActivity.this, title, note, confirm, cancel,0);
		
		mDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {

			public void doConfirm() {
				openPayActivity();
				mDialog.dismiss();
			}

			public void doCancel() {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

														
	private void play(int index) {
		Intent intent = new Intent(this, VideoPlayerActivity.class);
		// Passes the absolute index, which matches the position in the full list sent below, not a
		// position within one page.
		intent.putExtra("index", index);
		// The show id is sent only together with the name, and only when a name came in with this
		// activity's intent.
		if (mShowName != null){
			intent.putExtra("show_name", mShowName);
			intent.putExtra("show_id", mShowID);
		}
		ArrayList<MyVideoInfo> videoArrayList = new ArrayList<MyVideoInfo>();

		// Each entry gets a new MyVideoInfo through CREATOR on a freshly obtained Parcel, then the
		// listed fields are copied across by setter. The order follows mVideoList, so the index
		// still lines up.
		for (MyVideoInfo person : mVideoList) {
			Parcel parcel = Parcel.obtain();
			MyVideoInfo myVideoInfo = MyVideoInfo.CREATOR.createFromParcel(parcel); 
			myVideoInfo.setUsername(person.getUsername());
			myVideoInfo.setTotal_pv(person.getTotal_pv());
			myVideoInfo.setShow_videostage(person.getShow_videostage());
			myVideoInfo.setPubdate(person.getPubdate());
			myVideoInfo.setTags(person.getTags());
			myVideoInfo.setImg_hd(person.getImg_hd());
			myVideoInfo.setIs_new(person.getIs_new());
			myVideoInfo.setShow_videoseq(person.getShow_videoseq());
			myVideoInfo.setTotal_down(person.getTotal_down());
			myVideoInfo.setTotal_up(person.getTotal_up());
			myVideoInfo.setDuration(person.getDuration());
			myVideoInfo.setImg(person.getImg());
			myVideoInfo.setTitle(person.getTitle());
			myVideoInfo.setUserid(person.getUserid());
			myVideoInfo.setVideoid(person.getVideoid());
			myVideoInfo.setState(person.getState());
			myVideoInfo.setCats(person.getCats());
			myVideoInfo.setMarkDate(person.getMarkDate());

			videoArrayList.add(myVideoInfo);

			// Recycled after each copy, so the pooled Parcel goes back before the next one is
			// obtained.
			parcel.recycle();
		}

		// Sent under video_info_list, a different key from the PLAY_LIST_EXTRA this activity
		// reads.
		intent.putParcelableArrayListExtra("video_info_list", videoArrayList);
		startActivity(intent);
	}

}
