/*
 * Home-screen fragment that shows shortcut tiles (learning record, favourites, payment, course
 * table) and up to three book covers. On each start it reads today's courses from the local course
 * table. If any exist, it sends them to MainHandler as a MSG_DRAW_BOOKLIST message. Otherwise it
 * reloads the last saved grade, subject and book and calls CommonMethod.getVideoList with the same
 * handler; MSG_ALERT_NO_BOOK fills the covers from CommonMethod's primary list instead. The
 * handler stores the list in mBookList, and onClick later indexes it to open a book. The lifecycle
 * order matters: onAttach sets mContext, onCreate builds the helpers from it, onCreateView finds
 * the views, and onStart uses all of them.
 */
package com.selnolix.huanggang.modules.main;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.selnolix.huanggang.Configuration;
import com.selnolix.huanggang.Constant;
import com.selnolix.huanggang.R;
import com.selnolix.huanggang.UmengWrapper;
import com.selnolix.huanggang.Utils;
import com.selnolix.huanggang.config.Config;
import com.selnolix.huanggang.config.IConfig;
import com.selnolix.huanggang.db.CourseTableUtils;
import com.selnolix.huanggang.db.ICourseUtils;
import com.selnolix.huanggang.http.VolleySingleton;
import com.selnolix.huanggang.model.Book;
import com.selnolix.huanggang.model.CollectObj;
import com.selnolix.huanggang.modules.BookInfoActivity;
import com.selnolix.huanggang.modules.FavActivity;
import com.selnolix.huanggang.modules.LearnRecordActivity;
import com.selnolix.huanggang.modules.course.CourseActivity;
import com.selnolix.huanggang.modules.course.CourseDetailActivity;
import com.selnolix.huanggang.modules.pay.PayActivity;

import iapp.eric.utils.base.Trace;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainFragment extends Fragment implements View.OnClickListener {
	private MainActivity mActivity;
	private Context mContext;
	private NetworkImageView mCourse1;
	private NetworkImageView mCourse2;
	private NetworkImageView mCourse3;
	private RelativeLayout mCourseLayout1;
	private RelativeLayout mCourseLayout2;
	private RelativeLayout mCourseLayout3;
	private NetworkImageView mAdd1;
	private NetworkImageView mAdd2;
	private RelativeLayout mAdd;
	private Button mShowMore;
	private ImageLoader mImgLoader;
	/**
	 * Message codes matched in MainHandler.handleMessage; MSG_ALERT_NO_BOOK is public so code
	 * outside this class can send it to the handler passed to getVideoList.
	 */
	private final static int MSG_DRAW_BOOKLIST = 0;
	public final static int MSG_ALERT_NO_BOOK = 2;
	private final static int MSG_ALERT_TIMEOUT = 1;
	
	private ICourseUtils mCourseDb = null;
	/**
	 * Written only by MainHandler; entries 0, 1 and 2 back cover slots 1, 2 and 3, and onClick
	 * reads the show id of the tapped slot from here.
	 */
	private List<Book> mBookList = null;
	private CommonMethod mMethod = null;
	
	private LinearLayout mLearnRecord;
	private LinearLayout mFav;
	private LinearLayout mPay;
	private RelativeLayout mCourse;
	
	private String mConditionGrade;
	private String mConditionSubject;
	private String mConditionBook;
	private IConfig mConfig;
	
	private RelativeLayout mLayout;
	
	
	private RelativeLayout mShowMoreView = null;
	private TextView mCourseToday;
	/**
	 * Set in onStart and read in onClick to choose where the show-more tile leads.
	 */
	private boolean isHaveCourse = false;
	
	private Handler mHandler = new MainHandler(this);
	/**
	 * Holds the fragment through a WeakReference so queued messages do not keep a destroyed
	 * fragment reachable; it runs on the looper of the thread that constructed the fragment.
	 */
	static class MainHandler extends Handler{
		WeakReference<MainFragment> mActivityReference;
		
		public MainHandler(MainFragment activity){
			mActivityReference = new WeakReference<MainFragment>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			final MainFragment activity = mActivityReference.get();
			// If the fragment was already collected, the message is dropped without touching any
			// view.
			if(activity != null){
				switch (msg.what) {
				// Fills the cover slots from msg.obj. Example: a list of 2 shows slots 1 and 2 and
				// hides slot 3; a list of 1 hides slots 2 and 3; an empty list leaves every slot
				// as it was.
				case MSG_DRAW_BOOKLIST:
					CollectObj obj = (CollectObj) msg.obj;
					activity.mBookList = obj.getList();
					Trace.Info("###course list size" + activity.mBookList.size());
					if(activity.mBookList != null && activity.mBookList.size() > 0){
						activity.mCourseLayout1.setVisibility(View.VISIBLE);
						// The default drawable stays visible until the cover URL has loaded.
						activity.mCourse1.setDefaultImageResId(R.drawable.default_book);
						activity.mCourse1.setImageUrl(activity.mBookList.get(0).getShow_vthumburl_hd(), activity.mImgLoader);
						if(activity.mBookList.size() > 1){
							activity.mCourseLayout2.setVisibility(View.VISIBLE);
							activity.mCourse2.setVisibility(View.VISIBLE);
							activity.mCourse2.setDefaultImageResId(R.drawable.default_book);
							activity.mCourse2.setImageUrl(activity.mBookList.get(1).getShow_vthumburl_hd(), activity.mImgLoader);
						}else{
							// Slot 3 is hidden here as well, because with fewer than two books the
							// later size check would also hide it.
							activity.mCourseLayout2.setVisibility(View.INVISIBLE);
							activity.mCourseLayout3.setVisibility(View.INVISIBLE);
							activity.mCourse2.setVisibility(View.INVISIBLE);
							activity.mCourse3.setVisibility(View.INVISIBLE);
						}
						if(activity.mBookList.size() > 2){
							activity. mCourseLayout3.setVisibility(View.VISIBLE);
							activity.mCourse3.setVisibility(View.VISIBLE);
							activity.mCourse3.setDefaultImageResId(R.drawable.default_book);
							activity.mCourse3.setImageUrl(activity.mBookList.get(2).getShow_vthumburl_hd(), activity.mImgLoader);
						}else{
							activity.mCourseLayout3.setVisibility(View.INVISIBLE);
							activity.mCourse3.setVisibility(View.INVISIBLE);
						}
					}
					
					break;
				case MSG_ALERT_NO_BOOK:
					// Same slot logic as MSG_DRAW_BOOKLIST, but the list comes from CommonMethod's
					// primary list rather than from the message.
					activity.mBookList = activity.mMethod.getmPrimaryList();
					if(activity.mBookList != null && activity.mBookList.size() > 0){
						activity.mCourseLayout1.setVisibility(View.VISIBLE);
						activity.mCourse1.setDefaultImageResId(R.drawable.default_book);
						activity.mCourse1.setImageUrl(activity.mBookList.get(0).getShow_vthumburl_hd(), activity.mImgLoader);
						if(activity.mBookList.size() > 1){
							activity.mCourseLayout2.setVisibility(View.VISIBLE);
							activity.mCourse2.setVisibility(View.VISIBLE);
							activity.mCourse2.setDefaultImageResId(R.drawable.default_book);
							activity.mCourse2.setImageUrl(activity.mBookList.get(1).getShow_vthumburl_hd(), activity.mImgLoader);
						}else{
							activity.mCourseLayout2.setVisibility(View.INVISIBLE);
							activity.mCourseLayout3.setVisibility(View.INVISIBLE);
							activity.mCourse2.setVisibility(View.INVISIBLE);
							activity.mCourse3.setVisibility(View.INVISIBLE);
						}
						if(activity.mBookList.size() > 2){
							activity. mCourseLayout3.setVisibility(View.VISIBLE);
							activity.mCourse3.setVisibility(View.VISIBLE);
							activity.mCourse3.setDefaultImageResId(R.drawable.default_book);
							activity.mCourse3.setImageUrl(activity.mBookList.get(2).getShow_vthumburl_hd(), activity.mImgLoader);
						}else{
							activity.mCourseLayout3.setVisibility(View.INVISIBLE);
							activity.mCourse3.setVisibility(View.INVISIBLE);
						}
					}
					break;
					
				}
				super.handleMessage(msg);
			}
		}
		
	}
	@Override
	public void onAttach(Activity activity) {
		// mActivity stays null unless the host is MainActivity; it is the Intent context in
		// onClick and the argument to getLastTab.
		if(activity instanceof MainActivity){
			mActivity = (MainActivity) activity;
		}
		// The application context feeds the image loader, database, config and statistics calls,
		// so none of them holds the activity.
		mContext = activity.getApplicationContext();
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Trace.Info("###onCreate");
		// onAttach has already run at this point, so mContext is set before VolleySingleton needs
		// it.
		mCourseDb = new CourseTableUtils();
		mConfig = new Config();
		mImgLoader =VolleySingleton.getInstance(mContext).getImageLoader();
		mMethod = CommonMethod.getInstance();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Trace.Info("###onCreateView");
		View view;
		// The free layout has no pay tile, so findView and setListener skip mPay and the advert
		// click whenever gbAllFree is true.
		if(Configuration.gbAllFree){
			view = inflater.inflate(R.layout.fragment_main_free, null);
		}else{
			view = inflater.inflate(R.layout.fragment_main, null);
		}
		findView(view);
		setListener();
		// Animation flag 2 slides the layout in from the right and 1 from the left; any other
		// value shows it without animation.
		if(mMethod.getAnimFlag() == 2){
			mLayout.startAnimation(mMethod.getmRightAnimIn());
		}else if(mMethod.getAnimFlag() == 1){
			mLayout.startAnimation(mMethod.getmLeftAnimIn());
		}
		mAdd1.setDefaultImageResId(R.drawable.default_adv);
		// The advert base address comes from the system property huanggang.adv_site and falls back
		// to the literal default when it is unset; the image path is then appended to it.
		mAdd1.setImageUrl(System.getProperty("huanggang.adv_site", "http://adv.example") + "/image/hgms/test_adv1.png",mImgLoader);
		mAdd2.setDefaultImageResId(R.drawable.default_adv);
		mAdd2.setImageUrl(System.getProperty("huanggang.adv_site", "http://adv.example") + "/image/hgms/test_adv2.png", mImgLoader);
		return view;
	}
	
	
	@Override
	public void onDestroyView() {
		// Plays the exit animation that matches the entry direction chosen in onCreateView.
		if(mMethod.getAnimFlag() == 2){
			mLayout.startAnimation(mMethod.getmRightAnimOut());
		}else if(mMethod.getAnimFlag() == 1){
			mLayout.startAnimation(mMethod.getmLeftAnimOut());
		}
		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	/**
	 * Must run before setListener and onStart, which use these fields without null checks (mPay
	 * excepted).
	 */
	private void findView(View v){
		mLearnRecord = (LinearLayout) v.findViewById(R.id.learning_record);
		mFav = (LinearLayout) v.findViewById(R.id.fav);
		if(!Configuration.gbAllFree){
			mPay = (LinearLayout) v.findViewById(R.id.pay);
		}
		mCourse = (RelativeLayout) v.findViewById(R.id.curriculum);
		mCourseToday = (TextView) v.findViewById(R.id.today);
		mShowMore = (Button) v.findViewById(R.id.main_show_more);
		
		mCourse1 = (NetworkImageView) v.findViewById(R.id.course1);
		mCourse2 =  (NetworkImageView) v.findViewById(R.id.course2);
		mCourse3 =  (NetworkImageView) v.findViewById(R.id.course3);
		mCourseLayout1 = (RelativeLayout) v.findViewById(R.id.layout_course1);
		mCourseLayout2 = (RelativeLayout) v.findViewById(R.id.layout_course2);
		mCourseLayout3 = (RelativeLayout) v.findViewById(R.id.layout_course3);
		mShowMoreView = (RelativeLayout) v.findViewById(R.id.show_more);
		mLayout = (RelativeLayout) v.findViewById(R.id.layout);
        
        mAdd = (RelativeLayout)v.findViewById(R.id.layout_adv);
        mAdd1 = (NetworkImageView) v.findViewById(R.id.add1);
        mAdd2 = (NetworkImageView) v.findViewById(R.id.add2);
	}
	
	private void setListener(){
		mLearnRecord.setOnClickListener(this);
		mFav.setOnClickListener(this);
		if(!Configuration.gbAllFree){
			mPay.setOnClickListener(this);
		}
		mCourse.setOnClickListener(this);
		mShowMoreView.setOnClickListener(this);
		mCourseLayout1.setOnClickListener(this);
		mCourseLayout2.setOnClickListener(this);
		mCourseLayout3.setOnClickListener(this);
		if(!Configuration.gbAllFree){
			mAdd.setOnClickListener(this);
		}
	}
	@Override
	public void onClick(View v) {
		// The Intent variable i is declared in the first case and reused by the later cases, since
		// a switch block forms a single scope.
		switch (v.getId()) {
		case R.id.learning_record:
			Intent i = new Intent(mActivity, LearnRecordActivity.class);
			startActivity(i);
			break;
		case R.id.fav:
			i = new Intent(mActivity, FavActivity.class);
			startActivity(i);
			break;
		case R.id.pay:
			i = new Intent(mActivity, PayActivity.class);
			startActivity(i);
			break;
		// Opens the course table and also records a course-click statistics event with the current
		// version code.
		case R.id.curriculum:
			i = new Intent(mActivity, CourseActivity.class);
			startActivity(i);
			/**
			 * 统计点击课程表
			 */
			UmengWrapper.sendStatistics(mContext, "CLICK_COURSE", Constant.sVersionCode );
			break;
		// Slot 1 is made visible only when mBookList holds at least one book, so index 0 matches
		// what the user sees.
		case R.id.layout_course1:
			String showId1 = mBookList.get(0).getShowid();
			i = new Intent(mActivity, BookInfoActivity.class);
			i.putExtra("show_id", showId1);
			startActivity(i);
			break;
		case R.id.layout_course2:
			String showId2 = mBookList.get(1).getShowid();
			i = new Intent(mActivity,BookInfoActivity.class);
			i.putExtra("show_id", showId2);
			startActivity(i);
			break;
		case R.id.layout_course3:
			String showId3 = mBookList.get(2).getShowid();
			i = new Intent(mActivity, BookInfoActivity.class);
			i.putExtra("show_id", showId3);
			startActivity(i);
			break;
		case R.id.layout_adv:
			i = new Intent(mActivity, PayActivity.class);
			startActivity(i);
			break;
		// When today has courses, this opens the detail screen for today's weekday; otherwise it
		// opens the course table. The function label records which branch was taken, either
		// "detail" or "course".
		case R.id.show_more:
			String funtion = "";
			if(isHaveCourse){
				i = new Intent(mActivity,CourseDetailActivity.class);
				i.putExtra("week", Utils.getWeekToday());
				startActivity(i);
				funtion = "detail";
			}else{
				i = new Intent(mActivity, CourseActivity.class);
				startActivity(i);
				funtion = "course";
			}
			// The event carries platform, function and version code as separate keys.
			Map<String,String> map = new HashMap<String,String>();
			map.put("platform", Constant.sCurPlatform);
			map.put("function", funtion);
			map.put("versionCode", Constant.sVersionCode);
			UmengWrapper.sendStatistics(mContext, "CLICK_MAKE_COURSE", map);
			break;
		}
	}
	
	@Override
	public void onStart() {
		// The weekday string from Utils is the key for reading today's courses from the local
		// table.
		String week = Utils.getWeekToday();
		List<Book> list = mCourseDb.getCourseListByWeek(mContext, week);
		//如果获取到本地当天的课程表数据，就绘制当天的课程表数据
		if(list != null && list.size() != 0){
			isHaveCourse = true;
			CollectObj obj = new CollectObj();
			obj.setList(list);
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_DRAW_BOOKLIST;
			msg.obj = obj;
			mHandler.sendMessage(msg);
			mCourseToday.setText(R.string.course_today);
			mShowMore.setText(R.string.show_more);
		}else{
		//如果没有数据则按上次保存的条件自动搜索
			isHaveCourse = false;
			// With no local courses, the labels switch to the favourites and make-course texts,
			// and the last saved search is run again.
			mCourseToday.setText(R.string.your_favourate);
			mShowMore.setText(R.string.make_course);
			mConditionGrade = mConfig.getLastGrade(mContext);
			mConditionSubject = mConfig.getLastSubject(mContext);
			mConditionBook = mConfig.getLastBook(mContext);
			Trace.Info("###conditon:grade" + mConditionGrade + "sub" + mConditionSubject + "book" + mConditionBook);
			// Posting defers the request until after onStart returns; the runnable reads the
			// condition fields at the moment it runs.
			mHandler.post(new Runnable(){
				@Override
				public void run() {
					//未保存年级时请求类型为1，否则使用上次的标签
					int type ;
					// When no grade was saved (empty string), request type 1 is used; otherwise
					// the tab saved with the last search is reused.
					if(mConditionGrade.equals("")){
						type = 1;
					}else{
						type = mConfig.getLastTab(mActivity);
					}
					
					// mHandler is passed along, so replies sent as messages come back to
					// MainHandler.handleMessage on this fragment.
					mMethod.getVideoList(mContext,mHandler,mConditionGrade,
							mConditionSubject,mConditionBook,type,null,
							null,null,-1,null,null,null);
				}
			});
		}
		super.onStart();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
}
