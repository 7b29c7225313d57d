/*
 * Shows the details of one show whose id comes from the launching intent, and lets the user play
 * it, list all episodes, mark it as a favourite, add it to weekdays of a course table, or buy
 * access. onCreate builds the views and the handler, reads stored watch progress and the last
 * watched video, then fetches book info and the video list on a worker thread. The worker sends
 * the main-thread handler either a redraw message or a failure message that ends the screen. After
 * a successful load, each resume posts a delayed message that rereads local progress and redraws.
 */
package com.selnolix.huanggang.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.selnolix.huanggang.Configuration;
import com.selnolix.huanggang.Constant;
import com.selnolix.huanggang.R;
import com.selnolix.huanggang.UmengWrapper;
import com.selnolix.huanggang.Utils;
import com.selnolix.huanggang.adapter.VideoListRecyclerViewAdapter;
import com.selnolix.huanggang.config.Config;
import com.selnolix.huanggang.db.CourseTableUtils;
import com.selnolix.huanggang.db.FavTableUtils;
import com.selnolix.huanggang.db.RecordUtils;
import com.selnolix.huanggang.http.BookUtils;
import com.selnolix.huanggang.http.VolleySingleton;
import com.selnolix.huanggang.model.Book;
import com.selnolix.huanggang.model.BookDetailInfo;
import com.selnolix.huanggang.model.BookInfo;
import com.selnolix.huanggang.model.MyVideoInfo;
import com.selnolix.huanggang.model.RecordProgressInfo;
import com.selnolix.huanggang.model.VideoList;
import com.selnolix.huanggang.modules.pay.PayActivity;
import com.selnolix.huanggang.modules.videoplayer.VideoPlayerActivity;
import com.selnolix.huanggang.ui.CommonUi;
import com.umeng.analytics.MobclickAgent;

import iapp.eric.utils.base.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import m.android.support.v17.leanback.widget.HorizontalGridView;

public class BookInfoActivity extends Activity implements View.OnClickListener, View.OnKeyListener {

	/**
	 * Message codes for mMyHandler; the loader thread sends the first two, and onResume sends the
	 * third.
	 */
	private static final int CMD_UPDATE_UI = 1000;
	private static final int CMD_LOAD_DATA_FAILED = 1001;
	private static final int CMD_UPDATE_PROGRESS = 1002;
	/**
	 * Intent key for the show id; it is read in parseIntent and also set on the player and episode
	 * intents.
	 */
	public static final String EXTRA_SHOW_ID = "show_id";
	private static final int VIDEOLIST_CAPACITY = 4;

	/**
	 * Static, so it is shared by every instance of this screen; buildBuyHintDialog replaces it on
	 * each call.
	 */
	private static ConfirmDialog mDialog = null;

	private RelativeLayout mInfoLayout = null;
	private Button mBackBtn = null;
	private ImageView mAvatarImg = null;
	private TextView mShowNameTxt = null;
	private TextView mReleaseTxt = null;
	private TextView mTotalTxt = null;
	private TextView mCategoryTxt = null;
	private TextView mOdshowTxt = null;
	private TextView mShowDescTxt = null;
	private Button mPlayBtn = null;
	private Button mAllBtn = null;
	private Button mAddBtn = null;
	private Button mCollectBtn = null;
	private Button mBuyBtn = null;
	private TextView mProgressTxt = null;
	private TextView mEncourageTxt = null;
	private HorizontalGridView mRecyclerView = null;

	private String mShowId = null;
	private String mThumbUrl = null;
	private BookInfo mBookInfo = null;
	/**
	 * Starts as an empty list so that initView can build the adapter before any data arrives; the
	 * loader thread replaces it, and the new value can be null.
	 */
	private VideoList mVideoListStatus = new VideoList();
	private List<RecordProgressInfo> mProgressList = new ArrayList<RecordProgressInfo>();
	private VideoListRecyclerViewAdapter mAdapter = null;
	/**
	 * Index of the video the play button opens; updateUI sets it to the last watched video when
	 * that video is in the list, otherwise it keeps its old value (0 at first).
	 */
	private int miCurrentIndex = 0;
	private String mLastVideo = null;
	/**
	 * The loader thread clears this only after a successful load, so onResume refreshes progress
	 * only once data exists.
	 */
	private boolean isFirst = true;
	private TextView mDate = null;

	private FavTableUtils mDB;

	private LinearLayout mWeekLayout;
	private LinearLayout mWaitingLayout;
	private ImageView mLeftArrow;
	private ImageView mRightArrow;
	private Button mSundayBtn;
	private Button mSaturdayBtn;
	private Button mFridayBtn;
	private Button mThursdayBtn;
	private Button mWednesdayBtn;
	private Button mTuesdayBtn;
	private Button mMondayBtn;
	private ImageView mSundayIcon;
	private ImageView mSaturdayIcon;
	private ImageView mFridayIcon;
	private ImageView mThursdayIcon;
	private ImageView mWednesdayIcon;
	private ImageView mTuesdayIcon;
	private ImageView mMondayIcon;

	/**
	 * Built in initHandle with no Looper argument, so it is bound to the main thread, where
	 * onCreate runs; worker threads use it to get back to the UI.
	 */
	private Handler mMyHandler;
	private PopupWindow mWeekWindow;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: parseIntent starts a thread that posts to mMyHandler and calls
		// showloading, so the views and the handler must exist first.
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		setContentView(R.layout.book_info);

		mDB = new FavTableUtils();

		initView();
		initHandle();
		parseIntent();

        // Today's weekday is parsed as a 1-based number, so a value of 1 selects index 0 of
        // DATA_WEEK.
        mDate.setText(Constant.DATA_WEEK[Integer.parseInt(Utils.getWeekToday()) - 1]);

        UmengWrapper.sendStatistics(this, "START_BOOK_INFO", Constant.sVersionCode);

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
		if(!isFirst){
			// The one-second delay lets the screen return before CMD_UPDATE_PROGRESS rereads
			// progress and the last video from the records and redraws, so progress made in the
			// player shows here.
			mMyHandler.sendEmptyMessageDelayed(CMD_UPDATE_PROGRESS, 1000);
		}
	}


	/**
	 * A missing or empty id ends the screen without loading, but onCreate still runs to its end
	 * after this returns.
	 */
	private void parseIntent(){
		mShowId = getIntent().getStringExtra(EXTRA_SHOW_ID);
		if(mShowId == null || mShowId.isEmpty()){
			finish();
		}else{
			// Local records are read synchronously on the main thread before the network load
			// starts, so they are in place when updateUI first runs.
			getProgresses(this, mShowId);
			getLastVideo(this, mShowId);
			loadData();
		}
	}

	private void getProgresses(Context context, String showid){
		RecordUtils utils = new RecordUtils();
		// Replaces the list object rather than filling it, which is why updateUI hands it to the
		// adapter again with setProgressList.
		mProgressList = utils.getProgresses(context, showid);

		for(RecordProgressInfo p : mProgressList){
			Trace.Debug("#### p.getVid() = "+p.getVid());
			Trace.Debug("#### p.getProgress() = "+p.getProgress());
			Trace.Debug("#### p.getDuration() = "+p.getDuration());
		}
	}

	private void getLastVideo(Context context, String showid){
		RecordUtils utils = new RecordUtils();
		mLastVideo = utils.getLastVideo(context, showid);

		Trace.Debug("#### getLastVideo() mLastVideo = "+mLastVideo);
	}

	/**
	 * Both fields are written on the worker thread and read on the main thread only after the
	 * handler message arrives.
	 */
	private void loadData(){
		showloading();

		new Thread(new Runnable() {
			@Override
			public void run() {
				mBookInfo = BookUtils.getBookInfo(mShowId);
				mVideoListStatus = BookUtils.getVideoList(mShowId);
				// If either request returns null, the handler shows a toast and finishes the
				// screen.
				if(mBookInfo == null || mVideoListStatus == null){
					mMyHandler.sendEmptyMessage(CMD_LOAD_DATA_FAILED);
				}else{
					mMyHandler.sendEmptyMessage(CMD_UPDATE_UI);
					// Set after the message is sent, so it can flip slightly after the redraw has
					// started.
					isFirst = false;
				}
			}
		}).start();
	}

	private void initView(){
		mInfoLayout = (RelativeLayout)findViewById(R.id.info_layout);
		mBackBtn = (Button)findViewById(R.id.back);
		mAvatarImg = (ImageView)findViewById(R.id.avatar);
		mShowNameTxt = (TextView)findViewById(R.id.show_name);
		mReleaseTxt = (TextView)findViewById(R.id.release);
		mTotalTxt = (TextView)findViewById(R.id.total);
		mCategoryTxt = (TextView)findViewById(R.id.category);
		mOdshowTxt = (TextView)findViewById(R.id.odshow);
		mShowDescTxt = (TextView)findViewById(R.id.show_desc);
		mPlayBtn = (Button)findViewById(R.id.play);
		mAllBtn = (Button)findViewById(R.id.all);
		mAddBtn = (Button)findViewById(R.id.add);
		mCollectBtn = (Button)findViewById(R.id.collect);
		mBuyBtn = (Button)findViewById(R.id.buy);
		mProgressTxt = (TextView)findViewById(R.id.progress);
		mRecyclerView = (HorizontalGridView)findViewById(R.id.list);
		mEncourageTxt = (TextView)findViewById(R.id.encourage_txt);
		mEncourageTxt.setText(Utils.getRandomEncourageId());
		mWeekLayout = (LinearLayout)findViewById(R.id.week_layout);
		mSundayBtn = (Button)findViewById(R.id.sunday_btn);
		mSaturdayBtn = (Button)findViewById(R.id.saturday_btn);
		mFridayBtn = (Button)findViewById(R.id.friday_btn);
		mThursdayBtn = (Button)findViewById(R.id.thursday_btn);
		mWednesdayBtn = (Button)findViewById(R.id.wednesday_btn);
		mTuesdayBtn = (Button)findViewById(R.id.tuesday_btn);
		mMondayBtn = (Button)findViewById(R.id.monday_btn);
		mSundayIcon = (ImageView)findViewById(R.id.sunday_icon);
		mSaturdayIcon = (ImageView)findViewById(R.id.saturday_icon);
		mFridayIcon = (ImageView)findViewById(R.id.friday_icon);
		mThursdayIcon = (ImageView)findViewById(R.id.thursday_icon);
		mWednesdayIcon = (ImageView)findViewById(R.id.wednesday_icon);
		mTuesdayIcon = (ImageView)findViewById(R.id.tuesday_icon);
		mMondayIcon = (ImageView)findViewById(R.id.monday_icon);
		mLeftArrow = (ImageView)findViewById(R.id.left);
		mRightArrow = (ImageView)findViewById(R.id.right);
		mWaitingLayout = (LinearLayout)findViewById(R.id.waiting_layout);
		mDate = (TextView)findViewById(R.id.date);

		setListener();
		mPlayBtn.requestFocus();

		mAdapter = new VideoListRecyclerViewAdapter(this, mVideoListStatus.getResults(), mProgressList);
		mAdapter.setOnItemClickListener(new VideoListRecyclerViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Trace.Debug("#### onItemClick():position = "+position);
				// Unless everything is free or payment is available, only positions 0 to 2 play; a
				// tap on position 3 or later opens the buy dialog instead.
				if(!Configuration.gbAllFree){
					Config config = new Config();
					if(!config.isPayAvailble(getApplicationContext())){
						if(position >= 3 ){
							buildBuyHintDialog();
							return;
						}
					}
				}
				play(position);
			}
		});
		mAdapter.setmItemOnKeyListener(new VideoListRecyclerViewAdapter.ItemOnKeyListener() {

			@Override
			public boolean itemOnKey(View v, int position, int keycode,
					KeyEvent event) {
				// Only key-down events are handled. Up sends focus to the play button, and right
				// on the last item or left on the first item is consumed so focus cannot leave the
				// grid sideways.
				if(event.getAction() == KeyEvent.ACTION_DOWN){

					Trace.Debug("#### position:"+position+"size"+mVideoListStatus.getResults().size());

					if(keycode == KeyEvent.KEYCODE_DPAD_UP){
						Trace.Info("####KEYCODE_DPAD_UP");
						mPlayBtn.requestFocus();
						return true;
					}else if(position == (mVideoListStatus.getResults().size() -1) && keycode == KeyEvent.KEYCODE_DPAD_RIGHT){
						return true;
					}else if(position == 0 && keycode == KeyEvent.KEYCODE_DPAD_LEFT){
						return true;
					}

				}

				return false;
			}
		});
		mRecyclerView.setMyOnscrollListener(mLeftArrow, mRightArrow);
		mRecyclerView.setRecyclerCapacity(VIDEOLIST_CAPACITY);
		mRecyclerView.setAdapter(mAdapter);
	}

	private void updateUI(){
		// The book part is drawn only when the status is "success"; a failed book status still
		// lets the video list part below run.
		if(mBookInfo != null && mBookInfo.getStatus().equals("success")){
			BookDetailInfo detail = mBookInfo.getResults();

			mThumbUrl = detail.getShow_vthumburl_hd();

			loadImageByVolley(detail.getShow_vthumburl_hd());
			mShowNameTxt.setText(detail.getShowname());
			// The release date is cut at the first "-00". For example, "2015-00-00" gives index 4
			// and becomes "2015", and "2015-03-00" becomes "2015-03". When there is no match (-1)
			// or the match is at 0, the whole string is kept.
			int indexRelease = detail.getReleasedate().indexOf("-00");
			if(indexRelease <= 0){
				indexRelease = detail.getReleasedate().length();
			}
			String subRelease = detail.getReleasedate().substring(0, indexRelease);
			mReleaseTxt.setText(getResources().getString(R.string.release_date)+subRelease);
			String totalStr = String.format(getResources().getString(R.string.episode_total), detail.getEpisode_total());
			mTotalTxt.setText(totalStr);
			mCategoryTxt.setText(getResources().getString(R.string.category)+detail.getShowcategory());
			mOdshowTxt.setText(getResources().getString(R.string.pk_odshow)+detail.getPk_odshow());

			// skip the first line of the description
			int index = detail.getShowdesc().indexOf("\n");
			String subDesc = null;
			// When there is no newline, or the text starts with one, the whole text is kept;
			// "Title\nBody" becomes "Body".
			if(index <= 0){
				subDesc = detail.getShowdesc().substring(0);
			}else{
				subDesc = detail.getShowdesc().substring(index+1);
			}
			mShowDescTxt.setText(subDesc);

			// The collect button label reflects whether the show is already in the favourites
			// table.
			Boolean bFav = mDB.isFav(this, detail.getShowid());
			mCollectBtn.setText(getResources().getString(bFav?R.string.collect_cancel:R.string.collect));
		}

		if(mVideoListStatus != null){
			if(mVideoListStatus.getStatus()!=null && mVideoListStatus.getStatus().equals("success")){
				// A successful but empty list is fetched once more on a new thread. If the retry
				// fails or is empty, the screen shows a toast and finishes. If it succeeds, it
				// replaces the list and calls updateUI again, which redraws the book part too. The
				// return skips the rest until then.
				if(mVideoListStatus.getResults()==null || mVideoListStatus.getResults().size() == 0){
					Trace.Debug("重新获取视频列表数据");
					new Thread(new Runnable() {
						@Override
						public void run() {
							final VideoList list = BookUtils.getVideoList(mShowId);
							mMyHandler.post(new Runnable() {
								@Override
								public void run() {
									if(list == null || list.getStatus()==null || !list.getStatus().equals("success")
											|| list.getResults() == null || list.getResults().size() == 0){
										CommonUi.getInstance().showToast(getApplicationContext(), R.string.load_data_faile, 0);
										finish();
										return;
									}
									mVideoListStatus = list;
									updateUI();
								}
							});
						}
					}).start();
					return;
				}

				mAdapter.setVideoList(mVideoListStatus.getResults());
				mAdapter.setProgressList(mProgressList);
				mAdapter.notifyDataSetChanged();

				// Finds the last watched video by id; the first match wins. If there is no match,
				// miCurrentIndex is left as it was.
				if(mLastVideo!=null){
					for(int i = 0; i<mVideoListStatus.getResults().size();i++){
						MyVideoInfo info = mVideoListStatus.getResults().get(i);
						Trace.Debug("#### info.getVideoid()"+info.getVideoid());
						if(info.getVideoid().equals(mLastVideo)){
							miCurrentIndex = i;
							break;
						}
					}
				}

				// Focus moves to the play button only the first time it becomes visible, so later
				// progress refreshes do not pull focus away from where the user is.
				if(mPlayBtn.getVisibility()!=View.VISIBLE){
					mPlayBtn.setVisibility(View.VISIBLE);
					mPlayBtn.requestFocus();
				}

				mAllBtn.setVisibility(View.VISIBLE);
				mAddBtn.setVisibility(View.VISIBLE);
				mCollectBtn.setVisibility(View.VISIBLE);

				// The buy button appears only when the app is not all-free and payment is not
				// available, the same test that limits grid taps.
				if(Configuration.gbAllFree){
					mBuyBtn.setVisibility(View.INVISIBLE);
				}else{
					Config config = new Config();
					if(!config.isPayAvailble(getApplicationContext())){
						mBuyBtn.setVisibility(View.VISIBLE);
					}else{
						mBuyBtn.setVisibility(View.INVISIBLE);
					}
				}

				String curentVideoTitle = mVideoListStatus.getResults().get(miCurrentIndex).getTitle();

				// The first of the three leading spaces is replaced by the play icon. The bounds
				// trim 5px from the top, right and bottom, so a 40x40 icon draws in (0,5,35,35).
				SpannableString annotationTimeSpan = new SpannableString("   "+getString(R.string.play));
				Drawable d = getResources().getDrawable(R.drawable.book_info_play_icon);
				d.setBounds(0, 5, d.getIntrinsicWidth()-5, d.getIntrinsicHeight()-5);

		        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
		        annotationTimeSpan.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				mPlayBtn.setText(annotationTimeSpan);

				String progressStr = String.format(getResources().getString(R.string.progress_note), curentVideoTitle);
				mProgressTxt.setText(progressStr);

			}
		}

	}

	private void setListener(){
		mBackBtn.setOnClickListener(this);
		mPlayBtn.setOnClickListener(this);
		mAllBtn.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
		mCollectBtn.setOnClickListener(this);
		mBuyBtn.setOnClickListener(this);
		mSundayBtn.setOnClickListener(this);
		mSaturdayBtn.setOnClickListener(this);
		mFridayBtn.setOnClickListener(this);
		mThursdayBtn.setOnClickListener(this);
		mWednesdayBtn.setOnClickListener(this);
		mTuesdayBtn.setOnClickListener(this);
		mMondayBtn.setOnClickListener(this);

		mPlayBtn.setOnKeyListener(this);
		mAllBtn.setOnKeyListener(this);
		mAddBtn.setOnKeyListener(this);
		mCollectBtn.setOnKeyListener(this);
		mBuyBtn.setOnKeyListener(this);
		mSundayBtn.setOnKeyListener(this);
		mSaturdayBtn.setOnKeyListener(this);
		mFridayBtn.setOnKeyListener(this);
		mThursdayBtn.setOnKeyListener(this);
		mWednesdayBtn.setOnKeyListener(this);
		mTuesdayBtn.setOnKeyListener(this);
		mMondayBtn.setOnKeyListener(this);
	}

	@Override
	public void onClick(View v) {
		// Weekday buttons use the course table's numbering, with Sunday as 1, Monday as 2 and so
		// on up to Saturday as 7. Each button toggles its day's tick icon only when the table
		// write succeeded, so the icon matches the stored state.
		switch (v.getId()) {
		case R.id.back:
			// The slide-out animation starts on the info layout just before finish closes the
			// screen.
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
			mInfoLayout.startAnimation(anim);
			finish();
			break;
		case R.id.play:
			play(miCurrentIndex);
            UmengWrapper.sendStatistics(this, "BOOK_INFO_PLAY", Constant.sVersionCode);
			break;
		case R.id.all:
			all();
			break;
		case R.id.add:
			// The add button toggles the weekday panel: it hides the panel when it is shown and
			// shows it otherwise.
			if (mWeekLayout.getVisibility() == View.VISIBLE) {
				hideWeekLayout();
			} else {
				showWeekLayout();
			}

            UmengWrapper.sendStatistics(this, "BOOK_INFO_ADD_TO_TABLE", Constant.sVersionCode);

			break;
		case R.id.collect:
			addToFavOrCancel();
            UmengWrapper.sendStatistics(this, "BOOK_INFO_FAV", Constant.sVersionCode);
			break;
		case R.id.buy:
			openPayActivity();
			break;

		case R.id.sunday_btn:{
			boolean bSuccess = insertOrCancelCourse(this, mThumbUrl, mShowId, String.valueOf(1));
			if (bSuccess) {
				mSundayIcon.setVisibility(mSundayIcon.getVisibility()
						!= View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
			}
			break;
		}
		case R.id.saturday_btn:{
			boolean bSuccess = insertOrCancelCourse(this, mThumbUrl, mShowId, String.valueOf(7));
			if (bSuccess) {
				mSaturdayIcon.setVisibility(mSaturdayIcon.getVisibility()
						!= View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
			}
			break;
		}
		case R.id.friday_btn:{
			boolean bSuccess = insertOrCancelCourse(this, mThumbUrl, mShowId, String.valueOf(6));
			if (bSuccess) {
				mFridayIcon.setVisibility(mFridayIcon.getVisibility()
						!= View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
			}
			break;
		}
		case R.id.thursday_btn:{
			boolean bSuccess = insertOrCancelCourse(this, mThumbUrl, mShowId, String.valueOf(5));
			if (bSuccess) {
				mThursdayIcon.setVisibility(mThursdayIcon.getVisibility()
						!= View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
			}
			break;
		}
		case R.id.wednesday_btn:{
			boolean bSuccess = insertOrCancelCourse(this, mThumbUrl, mShowId, String.valueOf(4));
			if (bSuccess) {
				mWednesdayIcon.setVisibility(mWednesdayIcon.getVisibility()
						!= View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
			}
			break;
		}
		case R.id.tuesday_btn:{
			boolean bSuccess = insertOrCancelCourse(this, mThumbUrl, mShowId, String.valueOf(3));
			if (bSuccess) {
				mTuesdayIcon.setVisibility(mTuesdayIcon.getVisibility()
						!= View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
			}
			break;
		}
		case R.id.monday_btn:{
			boolean bSuccess = insertOrCancelCourse(this, mThumbUrl, mShowId, String.valueOf(2));
			if (bSuccess) {
				mMondayIcon.setVisibility(mMondayIcon.getVisibility()
						!= View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
			}
			break;
		}
		default:
			break;

		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		Trace.Debug("#### onkey():keyCode = " + keyCode);

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back on a weekday button closes the panel, returns focus to the add button and
			// consumes the key. On any other button it closes the panel but returns false, so
			// normal back handling still runs.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				switch (v.getId()) {
				case R.id.sunday_btn:
				case R.id.saturday_btn:
				case R.id.friday_btn:
				case R.id.thursday_btn:
				case R.id.wednesday_btn:
				case R.id.tuesday_btn:
				case R.id.monday_btn:
					hideWeekLayout();
					mAddBtn.requestFocus();
					return true;
				default:
					hideWeekLayout();
					break;
				}
			}

			// Left or right on a weekday button closes the panel instead of moving focus between
			// days.
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				switch (v.getId()) {
				case R.id.sunday_btn:
				case R.id.saturday_btn:
				case R.id.friday_btn:
				case R.id.thursday_btn:
				case R.id.wednesday_btn:
				case R.id.tuesday_btn:
				case R.id.monday_btn:
					hideWeekLayout();
					mAddBtn.requestFocus();
					return true;
				default:
					break;
				}
			}
			// Down closes the panel only from the Monday button; down on the other days falls
			// through to default focus movement.
			if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				switch (v.getId()) {
				case R.id.monday_btn:
					hideWeekLayout();
					mAddBtn.requestFocus();
					return true;
				default:
					break;
				}
			}
		}
		return false;
	}

	/**
	 * Returns whether the table changed, which callers use to decide whether to flip the tick
	 * icon. An added day is removed. A new day is refused with an alert, and false is returned,
	 * when that day already holds MAX_COURSE_NUM or more courses.
	 */
	private boolean insertOrCancelCourse(Context context, String url, String showId, String week) {
		boolean cancelCourse;
		CourseTableUtils cu = new CourseTableUtils();
		boolean bAdd = cu.isWeekAdded(context, showId, week);
		if (bAdd) {
			cancelCourse = cancelCourse(context, showId, week);
		} else {
			List<Book> list = cu.getCourseListByWeek(context, week);
			if (list != null && list.size() >= Constant.MAX_COURSE_NUM) {
				String title = getString(R.string.alert_title);
				String note = getString(R.string.alert_note);
				String confirm = getString(R.string.alert_confirm);
				String cancel = getString(R.string.alert_cancel);
				ConfirmDialog dialog = new ConfirmDialog(this, title, note,
						confirm, cancel, 1);
				dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {

					@Override
					public void doConfirm() {
						dialog.dismiss();
					}

					@Override
					public void doCancel() {
						dialog.dismiss();
					}
				});

				dialog.show();
				cancelCourse = false;
			} else {
				cancelCourse = insertCourse(context, url, showId, week);
			}
		}
		return cancelCourse;
	}

	private boolean insertCourse(Context context, String url, String showId, String week) {
		Trace.Debug("#### insertCourse(): " + week);
		boolean bSuccess;
		CourseTableUtils cu = new CourseTableUtils();
		bSuccess = cu.insertCourse(context, url, showId, week);
		return bSuccess;
	}

	private boolean cancelCourse(Context context, String showId, String week) {
		Trace.Debug("#### cancelCourse(): " + week);
		boolean bSuccess;
		CourseTableUtils cu = new CourseTableUtils();
		bSuccess = cu.cancelCourse(context, showId, week);
		return bSuccess;
	}

	private void play(int index){
		// Does nothing until both the book info and the video list have loaded.
		if(mBookInfo == null || mBookInfo.getResults() == null || mVideoListStatus == null || mVideoListStatus.getResults() == null){
			return;
		}

		Intent intent = new Intent(this, VideoPlayerActivity.class);
		// The player gets the start index, the show name and id, and a copy of the whole list.
		intent.putExtra("index", index);
		if(mBookInfo != null && mBookInfo.getResults() != null){
			intent.putExtra("show_name", mBookInfo.getResults().getShowname());
			intent.putExtra(EXTRA_SHOW_ID, mBookInfo.getResults().getShowid());
		}

        List<MyVideoInfo> videolist = mVideoListStatus.getResults();
        ArrayList<MyVideoInfo> videoArrayList = new ArrayList<MyVideoInfo>();

        // Each video is rebuilt as a new MyVideoInfo, created from a freshly obtained empty Parcel
        // and then filled field by field through the setters. The parcel is recycled after each
        // item. The results go into a new ArrayList, which putParcelableArrayListExtra requires.
        for (MyVideoInfo infoSrc : videolist) {
            Parcel parcel = Parcel.obtain();
            MyVideoInfo infoTarget = MyVideoInfo.CREATOR.createFromParcel(parcel);
            infoTarget.setUsername(infoSrc.getUsername());
            infoTarget.setTotal_pv(infoSrc.getTotal_pv());
            infoTarget.setShow_videostage(infoSrc.getShow_videostage());
            infoTarget.setPubdate(infoSrc.getPubdate());
            infoTarget.setTags(infoSrc.getTags());
            infoTarget.setImg_hd(infoSrc.getImg_hd());
            infoTarget.setIs_new(infoSrc.getIs_new());
            infoTarget.setShow_videoseq(infoSrc.getShow_videoseq());
            infoTarget.setTotal_down(infoSrc.getTotal_down());
            infoTarget.setTotal_up(infoSrc.getTotal_up());
            infoTarget.setDuration(infoSrc.getDuration());
            infoTarget.setImg(infoSrc.getImg());
            infoTarget.setTitle(infoSrc.getTitle());
            infoTarget.setUserid(infoSrc.getUserid());
            infoTarget.setVideoid(infoSrc.getVideoid());
            infoTarget.setState(infoSrc.getState());
            infoTarget.setCats(infoSrc.getCats());
            infoTarget.setMarkDate(infoSrc.getMarkDate());
            videoArrayList.add(infoTarget);
            parcel.recycle();
        }
        intent.putParcelableArrayListExtra("video_info_list", videoArrayList);
		startActivity(intent);

	}

	/**
	 * Sends the episode screen the show name and id, the loaded list and the full description,
	 * including the first line that updateUI hides.
	 */
	private void all(){
		if(mVideoListStatus == null || mVideoListStatus.getResults() == null ||
				mBookInfo == null || mBookInfo.getResults() == null){
			return;
		}

		Intent intent = new Intent(this, EpisodesActivity.class);

		if(mBookInfo != null && mBookInfo.getResults() != null){
			intent.putExtra("show_name", mBookInfo.getResults().getShowname());
			intent.putExtra(EXTRA_SHOW_ID, mBookInfo.getResults().getShowid());
		}

		Bundle bundle = new Bundle();
		// The cast requires getResults to return an ArrayList at runtime.
		bundle.putParcelableArrayList("video_list", (ArrayList<? extends Parcelable>) mVideoListStatus.getResults());
		bundle.putString("desc", mBookInfo.getResults().getShowdesc());
		intent.putExtras(bundle);

		startActivity(intent);
	}


	private void showWeekLayout() {
		// Does nothing without a show id or when the panel is already shown. Before the panel
		// appears, each day's tick icon is set from the course table, and focus goes to Monday.
		if (mShowId != null && mWeekLayout.getVisibility() != View.VISIBLE) {
			mWeekLayout.setVisibility(View.VISIBLE);
			CourseTableUtils cu = new CourseTableUtils();
			boolean bAdd;
			bAdd = cu.isWeekAdded(this, mShowId, String.valueOf(1));
			mSundayIcon.setVisibility(bAdd?View.VISIBLE:View.INVISIBLE);
			bAdd = cu.isWeekAdded(this, mShowId, String.valueOf(7));
			mSaturdayIcon.setVisibility(bAdd?View.VISIBLE:View.INVISIBLE);
			bAdd = cu.isWeekAdded(this, mShowId, String.valueOf(6));
			mFridayIcon.setVisibility(bAdd?View.VISIBLE:View.INVISIBLE);
			bAdd = cu.isWeekAdded(this, mShowId, String.valueOf(5));
			mThursdayIcon.setVisibility(bAdd?View.VISIBLE:View.INVISIBLE);
			bAdd = cu.isWeekAdded(this, mShowId, String.valueOf(4));
			mWednesdayIcon.setVisibility(bAdd?View.VISIBLE:View.INVISIBLE);
			bAdd = cu.isWeekAdded(this, mShowId, String.valueOf(3));
			mTuesdayIcon.setVisibility(bAdd?View.VISIBLE:View.INVISIBLE);
			bAdd = cu.isWeekAdded(this, mShowId, String.valueOf(2));
			mMondayIcon.setVisibility(bAdd?View.VISIBLE:View.INVISIBLE);

			Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
			mWeekLayout.startAnimation(anim);

			mMondayBtn.requestFocus();
		}

	}

	private void hideWeekLayout() {

		// Only a visible panel is hidden and animated, so repeated calls from onKey do nothing.
		if(mWeekLayout.getVisibility() == View.VISIBLE){
            mWeekLayout.setVisibility(View.INVISIBLE);

			Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
			mWeekLayout.startAnimation(anim);
		}
	}



	private void hideLoading() {
		if(mWaitingLayout.getVisibility() == View.VISIBLE){
			mWaitingLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The slide-in runs only when the loading layout was hidden, so repeated calls do not restart
	 * it.
	 */
	private void showloading() {
		if (mWaitingLayout.getVisibility() != View.VISIBLE) {
			mWaitingLayout.setVisibility(View.VISIBLE);

			Animation anim = AnimationUtils.loadAnimation(this, R.anim.right_in);
			mWaitingLayout.startAnimation(anim);
		}
	}

	/**
	 * After a successful write, the favourite state is read back from the table, so the label and
	 * the toast show the stored state rather than the intended one.
	 */
	private void addToFavOrCancel(){
		if(mBookInfo != null){
			String showid = mBookInfo.getResults().getShowid();
			String url = mBookInfo.getResults().getShow_vthumburl_hd();
			Boolean bSuccess = false;
			if(mDB.isFav(this, showid)){
				bSuccess = mDB.cancelFav(this, showid);
			}else{
				bSuccess = mDB.insertFav(this,	url, showid);
			}

			if(bSuccess){
				Boolean bFav = mDB.isFav(this, showid);
				mCollectBtn.setText(getResources().getString(bFav?R.string.collect_cancel:R.string.collect));
				CommonUi.getInstance().showToast(getApplicationContext(),
						bFav ? R.string.hint_collect : R.string.hint_collect_cancel, 0);
			}
		}
	}

	private void openPayActivity(){

		// The purchase event is tagged with the platform and version code before the pay screen
		// opens.
		Map<String, String> map = new HashMap<String, String>();
		map.put("platform", Constant.sCurPlatform);
		map.put("versionCode", Constant.sVersionCode);
		UmengWrapper.sendStatistics(this, "BUY_FROM_BOOK_INFO", map);

		Intent intent = new Intent(BookInfoActivity.this, PayActivity.class);
		startActivity(intent);
	}


	/**
	 * The same default image is used while loading and on error. Volley fills the avatar view
	 * through the listener, and the returned bitmap is non-null only when the image was already
	 * cached; updateUI ignores it.
	 */
	private Bitmap loadImageByVolley(String url) {
		ImageLoader imageLoader = VolleySingleton.getInstance(
				getApplicationContext()).getImageLoader();
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(mAvatarImg,
				R.drawable.default_book, R.drawable.default_book);
		ImageLoader.ImageContainer container = imageLoader.get(url, listener);
		return container.getBitmap();
	}

	private void buildBuyHintDialog(){
		Trace.Debug("#### buildBuyHintDialog()");

		String title = getString(R.string.hint);
		String note = getString(R.string.please_pay);
		String confirm = getString(R.string.buy_now);
		String cancel = getString(R.string.cancel);

		// Replaces the static mDialog. Confirm opens the pay screen and then closes the dialog,
		// and cancel only closes it.
		mDialog = new ConfirmDialog(this, title, note, confirm, cancel, 0);
		mDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {

			@Override
			public void doConfirm() {
				openPayActivity();
				mDialog.dismiss();
			}

			@Override
			public void doCancel() {
				mDialog.dismiss();
			}
		});

		mDialog.show();

        UmengWrapper.sendStatistics(this, "BOOK_INFO_BUY_DIALOG", Constant.sVersionCode);
	}


	private void showWeekWindow(View parent) {
		// show the week window once the message queue is idle
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
			@Override
			public boolean queueIdle() {
				mWeekWindow.setFocusable(true);
				if (mWeekWindow != null) {
					int dx = Utils.dip2px(BookInfoActivity.this, 0);
					int dy = Utils.dip2px(BookInfoActivity.this, -240);
					int iBtnWidth = mAddBtn.getWidth();
					int iWinWidth = mWeekWindow.getWidth();
					// Centres the window on the add button. With dx of 0, a window 300 wide over a
					// button 100 wide gives xoff 100, so the window shifts 100 left, and dy lifts
					// it by 240dp.
					int xoff = (iWinWidth-iBtnWidth)/2-dx;
					mWeekWindow.showAsDropDown(mAddBtn, -xoff, dy);
					mWeekWindow.update();
				}
				return false;
			}
		});
	}

	private void initHandle() {
		mMyHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Runs on the main thread. CMD_UPDATE_UI and CMD_LOAD_DATA_FAILED both hide the
				// loading layout first, and the failure case then shows a toast and closes the
				// screen.
				switch (msg.what) {
				case CMD_UPDATE_UI:
					hideLoading();
					updateUI();
					break;
				case CMD_LOAD_DATA_FAILED:
					hideLoading();
					CommonUi.getInstance().showToast(getApplicationContext(), R.string.hint_on_load_fail, 0);
					finish();
					break;
				
				case CMD_UPDATE_PROGRESS:
					// Progress and the last video are reread before updateUI, so the grid and the
					// play button target reflect the latest records.
					getProgresses(BookInfoActivity.this, mShowId);
					getLastVideo(BookInfoActivity.this, mShowId);
					updateUI();
					break;
				default:
					break;
				}
			}
		};
	}
}
