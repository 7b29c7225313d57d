/*
 * Shows a seven-column weekly course table, Monday through Sunday, where a remote or keyboard user
 * can browse, open, add and delete courses. Three parallel lists of views and one list of per-day
 * Book lists share the same index, 0 to 6 with Monday first, and each inner listener class stores
 * that index to reach its column. onStart reloads every day from the course store and appends a
 * blank Book as an add slot. It then builds or refreshes the adapters, empty views and downward
 * focus links. MENU puts the selected row into a delete mode kept in shared fields: a click then
 * cancels that course, while BACK, left, right or a new selection leaves the mode.
 */
package com.selnolix.huanggang.modules.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolix.huanggang.Constant;
import com.selnolix.huanggang.R;
import com.selnolix.huanggang.UmengWrapper;
import com.selnolix.huanggang.Utils;
import com.selnolix.huanggang.adapter.CourseListAdapter;
import com.selnolix.huanggang.db.CourseTableUtils;
import com.selnolix.huanggang.db.ICourseUtils;
import com.selnolix.huanggang.model.Book;
import com.selnolix.huanggang.modules.BookInfoActivity;
import com.umeng.analytics.MobclickAgent;

import iapp.eric.utils.base.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的课程
 **/
public class CourseActivity extends Activity implements View.OnClickListener {

	private RelativeLayout mMonday, mTuesday, mWednesday, mThursday, mFriday,
			mSaturday, mSunday;
	/**
	 * Monday-first day columns. Index i here matches mEmptyViewList, mWeekViewList, dataList and
	 * mAdapterList at i, and DATA_WEEK_KEY[i] in the listeners.
	 */
	private List<ListView> mViewlist = null;
	private List<CourseListAdapter> mAdapterList = null;
	/**
	 * Per-day course lists filled by getCourseList. A non-empty day may end with a blank Book
	 * whose show id is null, and a click on it is treated as the add (+) slot.
	 */
	private List<List<Book>> dataList = null;
	private RelativeLayout mEmpty1 = null;
	private RelativeLayout mEmpty2 = null;
	private RelativeLayout mEmpty3 = null;
	private RelativeLayout mEmpty4 = null;
	private RelativeLayout mEmpty5 = null;
	private RelativeLayout mEmpty6 = null;
	private RelativeLayout mEmpty7 = null;

	private ICourseUtils mCourseDb = null;
	private List<RelativeLayout> mEmptyViewList = null;
	private List<RelativeLayout> mWeekViewList = null;
	/**
	 * Row whose delete overlay was opened by MENU; isDelete is true while that overlay is up.
	 */
	private View mDeleteView = null;
	private boolean isDelete = false;
	/**
	 * True until the first onStart has moved focus to today's header.
	 */
	private boolean isFirst = true;

	/**
	 * View to refocus when the screen starts again after a header or row click opened another
	 * screen; null means focus goes to today's header.
	 */
	private View mFocusView = null;

	private TextView mDate = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		Trace.Info("###onCreate");
		setContentView(R.layout.activity_course);
		mViewlist = new ArrayList<ListView>();
		mEmptyViewList = new ArrayList<RelativeLayout>();
		mWeekViewList = new ArrayList<RelativeLayout>();
		mCourseDb = new CourseTableUtils();
		// findViews must fill the three view lists before setListener walks them; data and
		// adapters are loaded later, in onStart.
		findViews();
		setListener();
		String date = Utils.getWeekToday();
		// getWeekToday gives a day number as a string, and subtracting one turns "1" into index 0
		// of DATA_WEEK, so the string must parse to a number from 1 up to that array's length.
		mDate.setText(Constant.DATA_WEEK[Integer.parseInt(date) - 1]);
		UmengWrapper.sendStatistics(this,
				"START_COURSE",
				Constant.sVersionCode);
	}

	private void setListener() {
		for (int i = 0; i < mWeekViewList.size(); i++) {
			mWeekViewList.get(i).setOnClickListener(new WeekOcnClickListener(i));
		}

		for (int i = 0; i < mEmptyViewList.size(); i++) {
			mEmptyViewList.get(i).setOnClickListener(new EmptyOnClickListener(i));
		}

		for (int i = 0; i < mViewlist.size(); i++) {
			mViewlist.get(i)
					.setOnItemClickListener(
							new ListViewOnItemClickListener(i));
		}

		for (int i = 0; i < mViewlist.size(); i++) {
			mViewlist.get(i).setOnItemSelectedListener(
					new ListViewOnItemSelectListener(i));
		}

		for (int i = 0; i < mViewlist.size(); i++) {
			mViewlist.get(i).setOnKeyListener(new ListViewOnKeyListener(i));
		}
	}

	/**
	 * Handles keys pressed while one day's list has focus. MENU opens delete mode on the selected
	 * row if that row carries a ViewHolder tag. Left and right jump to the neighbouring day's
	 * header and close any open overlay. Returning true for left and right stops the list's own
	 * focus search, so at Monday or Sunday focus stays where it is.
	 */
	class ListViewOnKeyListener implements View.OnKeyListener {

		private int mFlag = 0;

		public ListViewOnKeyListener(int index) {
			mFlag = index;
		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					mDeleteView = mViewlist.get(mFlag)
							.getSelectedView();
					if (mDeleteView != null) {
						// A row without a tag is not handled here, so MENU falls through to the
						// default handling.
						if (mDeleteView.getTag() != null) {
							showDelete(mDeleteView);
							isDelete = true;
							return true;
						} else {
							return false;
						}
					} else {
						return false;
					}
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					// Column 0, Monday, has no left neighbour, but the key is still consumed.
					if (mFlag != 0) {
						mWeekViewList.get(
								mFlag - 1).requestFocus();
					}
					if (mDeleteView != null) {
						if (mDeleteView.getTag() != null) {
							hideDelete(mDeleteView);
							isDelete = false;
							mDeleteView = null;
						}
					}
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					// Column 6, Sunday, is the last one, so there is no right neighbour.
					if (mFlag != 6) {
						mWeekViewList.get(
								mFlag + 1).requestFocus();
					}
					if (mDeleteView != null) {
						if (mDeleteView.getTag() != null) {
							hideDelete(mDeleteView);
							isDelete = false;
							mDeleteView = null;
						}
					}
					return true;
				}
			}
			return false;
		}

	}

	/**
	 * Fills each list in Monday-to-Sunday order; every listener index and every DATA_WEEK_KEY
	 * lookup depends on that order.
	 */
	private void findViews() {
		// 周1 - listView
		ListView lv1 = (ListView) findViewById(R.id.monday_listview);
		ListView lv2 = (ListView) findViewById(R.id.tuesday_listview);
		ListView lv3 = (ListView) findViewById(R.id.wednesday_listview);
		ListView lv4 = (ListView) findViewById(R.id.thursday_listview);
		ListView lv5 = (ListView) findViewById(R.id.friday_listview);
		ListView lv6 = (ListView) findViewById(R.id.saturday_listview);
		ListView lv7 = (ListView) findViewById(R.id.sunday_listview);

		lv1.setOverScrollMode(View.OVER_SCROLL_NEVER);
		lv2.setOverScrollMode(View.OVER_SCROLL_NEVER);
		lv3.setOverScrollMode(View.OVER_SCROLL_NEVER);
		lv4.setOverScrollMode(View.OVER_SCROLL_NEVER);
		lv5.setOverScrollMode(View.OVER_SCROLL_NEVER);
		lv6.setOverScrollMode(View.OVER_SCROLL_NEVER);
		lv7.setOverScrollMode(View.OVER_SCROLL_NEVER);

		mViewlist.add(lv1);
		mViewlist.add(lv2);
		mViewlist.add(lv3);
		mViewlist.add(lv4);
		mViewlist.add(lv5);
		mViewlist.add(lv6);
		mViewlist.add(lv7);

		// 空页面
		mEmpty1 = (RelativeLayout) findViewById(R.id.empty_view_1);
		mEmpty2 = (RelativeLayout) findViewById(R.id.empty_view_2);
		mEmpty3 = (RelativeLayout) findViewById(R.id.empty_view_3);
		mEmpty4 = (RelativeLayout) findViewById(R.id.empty_view_4);
		mEmpty5 = (RelativeLayout) findViewById(R.id.empty_view_5);
		mEmpty6 = (RelativeLayout) findViewById(R.id.empty_view_6);
		mEmpty7 = (RelativeLayout) findViewById(R.id.empty_view_7);

		mEmptyViewList.add(mEmpty1);
		mEmptyViewList.add(mEmpty2);
		mEmptyViewList.add(mEmpty3);
		mEmptyViewList.add(mEmpty4);
		mEmptyViewList.add(mEmpty5);
		mEmptyViewList.add(mEmpty6);
		mEmptyViewList.add(mEmpty7);

		// 星期标题
		mMonday = (RelativeLayout) findViewById(R.id.monday);
		mTuesday = (RelativeLayout) findViewById(R.id.tuesday);
		mWednesday = (RelativeLayout) findViewById(R.id.wednesday);
		mThursday = (RelativeLayout) findViewById(R.id.thursday);
		mFriday = (RelativeLayout) findViewById(R.id.friday);
		mSaturday = (RelativeLayout) findViewById(R.id.saturday);
		mSunday = (RelativeLayout) findViewById(R.id.sunday);

		mWeekViewList.add(mMonday);
		mWeekViewList.add(mTuesday);
		mWeekViewList.add(mWednesday);
		mWeekViewList.add(mThursday);
		mWeekViewList.add(mFriday);
		mWeekViewList.add(mSaturday);
		mWeekViewList.add(mSunday);

		// 日历
		mDate = (TextView) findViewById(R.id.date);
	}

	/**
	 * Creates one adapter per day over dataList, so getCourseList must run first; adapter i serves
	 * mViewlist at i.
	 */
	private void initAdatper() {
		mAdapterList = new ArrayList<CourseListAdapter>();
		// 周1 - 7
		CourseListAdapter adapter1 = new CourseListAdapter(getApplicationContext(),
				dataList.get(0));
		CourseListAdapter adapter2 = new CourseListAdapter(getApplicationContext(),
				dataList.get(1));
		CourseListAdapter adapter3 = new CourseListAdapter(getApplicationContext(),
				dataList.get(2));
		CourseListAdapter adapter4 = new CourseListAdapter(getApplicationContext(),
				dataList.get(3));
		CourseListAdapter adapter5 = new CourseListAdapter(getApplicationContext(),
				dataList.get(4));
		CourseListAdapter adapter6 = new CourseListAdapter(getApplicationContext(),
				dataList.get(5));
		CourseListAdapter adapter7 = new CourseListAdapter(getApplicationContext(),
				dataList.get(6));
		mAdapterList.add(adapter1);
		mAdapterList.add(adapter2);
		mAdapterList.add(adapter3);
		mAdapterList.add(adapter4);
		mAdapterList.add(adapter5);
		mAdapterList.add(adapter6);
		mAdapterList.add(adapter7);
	}

	/**
	 * Loads each day's courses, querying keys "2" to "7" for Monday to Saturday and "1" for
	 * Sunday. A non-empty day below Constant.MAX_COURSE_NUM gets a blank Book appended as the add
	 * slot. An empty day stays empty so its empty view shows, and a full day gets no slot.
	 * Example: 3 courses under the limit become 4 entries, the last with a null show id.
	 */
	private void getCourseList() {
		dataList = new ArrayList<List<Book>>();

		List<Book> list = null;

		// 周 1
		list = mCourseDb.getCourseListByWeek(
				getApplicationContext(),
				String.valueOf(2));
		if (list.size() != 0) {
			if (list.size() < Constant.MAX_COURSE_NUM) {
				list.add(new Book());
			}
		}
		dataList.add(list);

		// 周 2
		list = mCourseDb.getCourseListByWeek(
				getApplicationContext(),
				String.valueOf(3));
		if (list.size() != 0) {
			if (list.size() < Constant.MAX_COURSE_NUM) {
				list.add(new Book());
			}
		}
		dataList.add(list);

		// 周 3
		list = mCourseDb.getCourseListByWeek(
				getApplicationContext(),
				String.valueOf(4));
		if (list.size() != 0) {
			if (list.size() < Constant.MAX_COURSE_NUM) {
				list.add(new Book());
			}
		}
		dataList.add(list);

		// 周 4
		list = mCourseDb.getCourseListByWeek(
				getApplicationContext(),
				String.valueOf(5));
		if (list.size() != 0) {
			if (list.size() < Constant.MAX_COURSE_NUM) {
				list.add(new Book());
			}
		}
		dataList.add(list);

		// 周 5
		list = mCourseDb.getCourseListByWeek(
				getApplicationContext(),
				String.valueOf(6));
		if (list.size() != 0) {
			if (list.size() < Constant.MAX_COURSE_NUM) {
				list.add(new Book());
			}
		}
		dataList.add(list);

		// 周 6
		list = mCourseDb.getCourseListByWeek(
				getApplicationContext(),
				String.valueOf(7));
		if (list.size() != 0) {
			if (list.size() < Constant.MAX_COURSE_NUM) {
				list.add(new Book());
			}
		}
		dataList.add(list);

		// 周日
		list = mCourseDb.getCourseListByWeek(
				getApplicationContext(),
				String.valueOf(1));
		if (list.size() != 0) {
			if (list.size() < Constant.MAX_COURSE_NUM) {
				list.add(new Book());
			}
		}
		// Added last, so Sunday (key "1") lands at index 6 beside the Sunday column.
		dataList.add(list);

	}

	private void setAdapter() {
		for (int i = 0; i < mViewlist.size(); i++) {
			mViewlist.get(i).setAdapter(mAdapterList.get(i));
		}
	}

	/**
	 * Points each day header's down-key target at the list when the day has entries, or at its
	 * empty view otherwise. It must run again whenever a day becomes empty or filled, as after a
	 * delete.
	 */
	private void setupFocus() {
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i) == null || dataList.get(i).size() == 0) {
				mWeekViewList.get(i).setNextFocusDownId(mEmptyViewList.get(i)
						.getId());
			} else {
				mWeekViewList.get(i).setNextFocusDownId(mViewlist.get(i)
						.getId());
			}
		}
	}

	/**
	 * Runs on the first show and on each return from the detail, add or book screens, so the data
	 * is reloaded every time. The adapters are built only once; after that they are handed the new
	 * lists.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Trace.Info("###onStart");

		// 获取数据
		getCourseList();

		// 判断Adapter是否为空
		if (mAdapterList == null) {
			// 初始化Adapter
			initAdatper();

			// 设置数据显示
			setAdapter();
		} else {
			// 刷新Adapter
			for (int i = 0; i < mAdapterList.size(); i++) {
				// getCourseList built new list objects, so each adapter is given its day's new
				// list before it is told to redraw.
				mAdapterList.get(i).setmList(dataList.get(i));
				mAdapterList.get(i).notifyDataSetChanged();
			}
		}

		// 设置空页面显示
		for (int i = 0; i < dataList.size(); i++) {
			// An empty day is given its clickable empty view, which leads to the add screen.
			if (dataList.get(i) == null || dataList.get(i).size() == 0) {
				mViewlist.get(i).setEmptyView(mEmptyViewList.get(i));
			}
		}

		// 数据源有变更需要重新设置焦点
		setupFocus();

		Trace.Info("###hhee" + isFirst + "sdfsd" + mFocusView);

		// 恢复焦点
		if (isFirst || mFocusView == null) {
			String week = Utils.getWeekToday();
			if (week.equals(String.valueOf(2))) {
				mMonday.requestFocus();
			} else if (week.equals(String.valueOf(3))) {
				mTuesday.requestFocus();
			} else if (week.equals(String.valueOf(4))) {
				mWednesday.requestFocus();
			} else if (week.equals(String.valueOf(5))) {
				mThursday.requestFocus();
			} else if (week.equals(String.valueOf(6))) {
				mFriday.requestFocus();
			} else if (week.equals(String.valueOf(7))) {
				mSaturday.requestFocus();
			} else if (week.equals(String.valueOf(1))) {
				mSunday.requestFocus();
			}
			isFirst = false;
		} else {
			// Restores focus to the header or row that was clicked before leaving.
			mFocusView.requestFocus();
		}
	}

	/**
	 * Opens the add screen for an empty day, passing the day's key and the day's current entry
	 * count, and logs the add click with function "first".
	 */
	class EmptyOnClickListener implements View.OnClickListener {
		private int mFlag = 0;

		public EmptyOnClickListener(int index) {
			this.mFlag = index;
		}

		@Override
		public void onClick(View v) {
			Intent i = new Intent(CourseActivity.this, AddCourseActivity.class);
			i.putExtra("week", Constant.DATA_WEEK_KEY[mFlag]);
			i.putExtra("size", dataList.get(mFlag).size());
			startActivity(i);

			Map<String, String> map = new HashMap<String, String>();
			map.put("platform", Constant.sCurPlatform);
			map.put("activity", CourseActivity.class.getSimpleName());
			map.put("versionCode", Constant.sVersionCode);
			map.put("function", "first");
			UmengWrapper.sendStatistics(CourseActivity.this, "CLICK_ADDCOURSE", map);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Session 管理
		MobclickAgent.onResume(this);
		Trace.Info("###onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Trace.Info("###onPause");
		// Session 管理
		MobclickAgent.onPause(this);
		// Sets the same slide animation for the transition away from this screen.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Trace.Info("###onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Trace.Info("###onStop");
	}

	/**
	 * Maps each header id to its day key, "2" for Monday up to "7" for Saturday and "1" for
	 * Sunday, and opens that day's detail screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.monday:
			Intent intent1 = new Intent(CourseActivity.this,
					CourseDetailActivity.class);
			intent1.putExtra("week", String.valueOf(2));
			startActivity(intent1);
			break;
		case R.id.tuesday:
			Intent intent2 = new Intent(CourseActivity.this,
					CourseDetailActivity.class);
			intent2.putExtra("week", String.valueOf(3));
			startActivity(intent2);
			break;
		case R.id.wednesday:
			Intent intent3 = new Intent(CourseActivity.this,
					CourseDetailActivity.class);
			intent3.putExtra("week", String.valueOf(4));
			startActivity(intent3);
			break;
		case R.id.thursday:
			Intent intent4 = new Intent(CourseActivity.this,
					CourseDetailActivity.class);
			intent4.putExtra("week", String.valueOf(5));
			startActivity(intent4);
			break;
		case R.id.friday:
			Intent intent5 = new Intent(CourseActivity.this,
					CourseDetailActivity.class);
			intent5.putExtra("week", String.valueOf(6));
			startActivity(intent5);
			break;
		case R.id.saturday:
			Intent intent6 = new Intent(CourseActivity.this,
					CourseDetailActivity.class);
			intent6.putExtra("week", String.valueOf(7));
			startActivity(intent6);
			break;
		case R.id.sunday:
			Intent intent7 = new Intent(CourseActivity.this,
					CourseDetailActivity.class);
			intent7.putExtra("week", String.valueOf(1));
			startActivity(intent7);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the day's detail screen with DATA_WEEK_KEY at the column index, and remembers the
	 * header so that onStart can refocus it on return.
	 */
	class WeekOcnClickListener implements View.OnClickListener {
		private int mFlag = 0;

		public WeekOcnClickListener(int index) {
			this.mFlag = index;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(CourseActivity.this,
					CourseDetailActivity.class);
			intent.putExtra("week", Constant.DATA_WEEK_KEY[mFlag]);
			startActivity(intent);

			mFocusView = mWeekViewList.get(mFlag);
		}
	}

	/**
	 * When the selection moves within a list, any open delete overlay is closed and the list
	 * scrolls so the new row is visible.
	 */
	class ListViewOnItemSelectListener implements
			android.widget.AdapterView.OnItemSelectedListener {

		private int mFlag = 0;

		public ListViewOnItemSelectListener(int index) {
			this.mFlag = index;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			Trace.Info("###" + mFlag + "onItemSelected" + position);
			if (mDeleteView != null) {
				if (mDeleteView.getTag() != null) {
					hideDelete(mDeleteView);
					isDelete = false;
					mDeleteView = null;
				}
			}

			mViewlist.get(mFlag).smoothScrollToPosition(
					position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			Trace.Info("###onNothingSelected" + mFlag);
		}

	}

	/**
	 * In delete mode, a click cancels the clicked course in the store and updates the day's list
	 * in place. Otherwise it opens the add screen for the trailing blank slot, or the book details
	 * for a real course.
	 */
	class ListViewOnItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {

		private int mFlag = 0;

		public ListViewOnItemClickListener(int index) {
			this.mFlag = index;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Trace.Info("###position" + position);
			Trace.Info("###size" + dataList.size());

			// 判断是否进入删除状态
			if (isDelete) {
				// 获取删除课本的资料
				List<Book> list = dataList.get(mFlag);

				// 获取删除之前大小
				int size = list.size();

				// The show id, together with the day's key, identifies the course to cancel.
				String showId = list.get(position).getShowid();

				// 取消课表
				boolean isCanel = mCourseDb.cancelCourse(
						getApplicationContext(), showId,
						Constant.DATA_WEEK_KEY[mFlag]);

				if (isCanel) {

					// 状态恢复
					isDelete = false;
					hideDelete(mDeleteView);

					// A full day has no blank slot, so one is added before the removal to keep an
					// add slot afterward. Example: 2 courses plus the slot (size 3), delete
					// position 0; the last id is null so nothing is added, and the removal leaves
					// 1 course and the slot.
					if (list.get(size - 1).getShowid() != null) {
						list.add(new Book());
					}

					list.remove(position);

					// 判断是否大小为1
					if (list.size() == 1) {
						// Size 1 now means only the blank slot is left, so it is removed too and
						// the day falls back to its empty view. Example: 1 course plus the slot,
						// delete it, size 1, then 0. setupFocus then runs so the header points
						// down at the right view.
						list.remove(0);

						mViewlist.get(mFlag).setEmptyView(mEmptyViewList.get(mFlag));
					}

					// 刷新List列个数量
					mAdapterList.get(mFlag).setmList(list);
					mAdapterList.get(mFlag).notifyDataSetChanged();

					// 重置焦点
					setupFocus();
				}

			} else {
				// 判断是否是 ＋号
				if (position == (dataList.get(mFlag).size() - 1)
						&& dataList.get(mFlag).get(position).getShowid() == null) {
					// The add screen gets the day key, the number of real courses (size minus the
					// slot) and their show ids.
					Intent i = new Intent(CourseActivity.this,
							AddCourseActivity.class);

					ArrayList<String> showIdList = new ArrayList<String>();

					for (int j = 0; j < dataList.get(mFlag).size(); j++) {
						// j stops before the last entry, which is the blank slot.
						if (j < dataList.get(mFlag).size() - 1) {
							showIdList.add(dataList.get(mFlag).get(j)
									.getShowid());
						}
					}

					i.putExtra("week", Constant.DATA_WEEK_KEY[mFlag]);
					i.putExtra("size", dataList.get(mFlag).size() - 1);
					i.putStringArrayListExtra("list", showIdList);
					startActivity(i);

					Map<String, String> map = new HashMap<String, String>();
					map.put("platform", Constant.sCurPlatform);
					map.put("activity", AddCourseActivity.class.getSimpleName());
					map.put("versionCode", Constant.sVersionCode);
					map.put("function", "notfirst");
					UmengWrapper.sendStatistics(CourseActivity.this, "CLICK_ADDCOURSE", map);
				} else {
					String showId = dataList.get(mFlag).get(position).getShowid();
					Intent intent = new Intent(CourseActivity.this,
							BookInfoActivity.class);
					intent.putExtra("show_id", showId);
					startActivity(intent);
				}

				// Remembered in both branches, so onStart refocuses this row on return.
				mFocusView = view;
			}
		}
	}

	/**
	 * Shows the delete background and button on a row through its ViewHolder tag and drops the
	 * row's normal background; hideDelete undoes this by restoring the selector background.
	 */
	private void showDelete(View v) {
		CourseListAdapter.ViewHolder holder = (CourseListAdapter.ViewHolder) v.getTag();

		if (holder != null) {
			holder.delete_bg.setVisibility(View.VISIBLE);
			holder.delete_btn.setVisibility(View.VISIBLE);
			holder.bg.setBackground(null);
		}

	}

	private void hideDelete(View v) {
		CourseListAdapter.ViewHolder holder = (CourseListAdapter.ViewHolder) v.getTag();

		if (holder != null) {
			holder.delete_bg.setVisibility(View.INVISIBLE);
			holder.delete_btn.setVisibility(View.INVISIBLE);
			holder.bg.setBackgroundResource(R.drawable.block_bg_selector);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * The key code is checked without the action, so the first BACK event seen in delete mode
	 * closes the overlay and is consumed. Later BACK events take the normal path.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Trace.Info("###back");
			if (isDelete) {
				hideDelete(mDeleteView);
				isDelete = false;
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
