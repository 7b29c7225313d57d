/*
 * Lets the user pick books to add to, or drop from, one day of a weekly course table, filtering
 * the catalogue by stage tab, grade, subject and textbook version. Each filter change shows a
 * progress dialog and calls CommonMethod.getVideoList with mHandler, and MainHandler then applies
 * the returned CollectObj: it copies the conditions, highlights the chosen row item, shows the
 * matching clear chip and redraws the book row. Book clicks add or remove entries in mAddList and
 * mDeleteList and keep mNum under Constant.MAX_COURSE_NUM. Nothing is written to ICourseUtils
 * until the finish button is pressed, which cancels the entries in mDeleteList, then inserts those
 * in mAddList, for mWeek.
 */
package com.selnolix.huanggang.modules.course;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnolix.huanggang.Constant;
import com.selnolix.huanggang.R;
import com.selnolix.huanggang.UmengWrapper;
import com.selnolix.huanggang.Utils;
import com.selnolix.huanggang.adapter.BookListAdapter;
import com.selnolix.huanggang.adapter.ConditionListAdapter;
import com.selnolix.huanggang.adapter.MyAdapter;
import com.selnolix.huanggang.adapter.MyAdapter.ViewHolder;
import com.selnolix.huanggang.config.Config;
import com.selnolix.huanggang.config.IConfig;
import com.selnolix.huanggang.db.CourseTableUtils;
import com.selnolix.huanggang.db.ICourseUtils;
import com.selnolix.huanggang.model.Book;
import com.selnolix.huanggang.model.CollectObj;
import com.selnolix.huanggang.modules.ConfirmDialog;
import com.selnolix.huanggang.modules.main.CommonMethod;
import com.selnolix.huanggang.ui.CommonUi;
import com.umeng.analytics.MobclickAgent;

import iapp.eric.utils.base.Trace;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import m.android.support.v17.leanback.widget.HorizontalGridView;

public class AddCourseActivity extends Activity implements View.OnClickListener {
	private HorizontalGridView mSubjectRv, mVersionRv, mBookListRv;
	private TextView mShowTab, mShowGrade, mTextClearBook, mTextClearSubject;
	private RelativeLayout mClearSubject, mClearBook, mClearAll;
	/**
	 * mConditionViewList holds the clear chips now shown, in the order they appeared;
	 * mTempConditionList stages at most one chip (it is cleared before each add) until MainHandler
	 * knows whether the request succeeded.
	 */
	private List<RelativeLayout> mConditionViewList, mTempConditionList;
	private ProgressDialog mDialog;
	private IConfig mConfig = null;
	private List<Book> mBookList = null;
	/**
	 * Filter conditions; an empty string means "all". Subject, version and grade are only updated
	 * from the CollectObj in MainHandler, not when the user clicks.
	 */
	private String mConditionTab = "";
	private String mConditionGrade = "";
	private String mConditionSubject = "";
	private String mConditionVersion = "";
	private TextView mTextTab, mTextGrade, mWeekText;
	private String[] mGradeData = null;
	private String[] mSubjectData = null;
	private String[] mVersionData = null;
	private ListView mWeekListView;
	private RelativeLayout mChooseTab, mChooseGrade;
	private BookListAdapter mAdapter = null;
	/**
	 * msg.what values that MainHandler switches on.
	 */
	private static final int MSG_DRAW_BOOKLIST = 0;
	private static final int MSG_ALERT_TIMEOUT = 1;
	private static final int MSG_ALERT_NO_BOOK = 2;
	private PopupWindow mPopupWindow;
	/**
	 * Day of the week as a 1-based numeric string taken from the intent, used both as a label
	 * index and as the key for course table writes.
	 */
	private String mWeek = null;
	private RelativeLayout mFinish = null;
	private List<Book> mAddList = null;
	private List<Book> mDeleteList = null;
	/**
	 * Number of courses the day holds counting pending changes: starts at the intent's "size",
	 * rises by one per newly selected book and falls by one per deselected one.
	 */
	private int mNum = 0;
	/**
	 * Stage code passed to getVideoList: 1, 2 or 3 for DATA_TAB[0], [1] and [2].
	 */
	private int mType = 0;
	private CommonMethod mMethod = null;
	private ICourseUtils mCourseDb;
	private ImageView mLeftArrow, mRightArrow;
	private static final int VIDEOLIST_CAPACITY = 7;
	/**
	 * Show ids already scheduled for mWeek; used by the adapter and to decide which clicks become
	 * deletions.
	 */
	private ArrayList<String> mShowIdList = null;
	/**
	 * Item views currently highlighted in the subject and version rows, or null; kept so the
	 * highlight can be turned off later.
	 */
	private View mSubSelect = null;
	private View mVersionSelect = null;
	private TextView mDate = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		Trace.Info("###onCreate");
		setContentView(R.layout.activity_add_course);
		mConfig = new Config();
		mMethod = CommonMethod.getInstance();
		mCourseDb = new CourseTableUtils();
		mAddList = new ArrayList<Book>();
		mDeleteList = new ArrayList<Book>();
		mBookList = new ArrayList<Book>();
		checkIntent();
		findView();
		setListener();

		// getWeekToday is parsed as a 1-based day, so "3" shows DATA_WEEK[2].
		mDate.setText(Constant.DATA_WEEK[Integer.parseInt(Utils.getWeekToday()) - 1]);
		UmengWrapper.sendStatistics(this, "START_ADDCOURSE", Constant.sVersionCode);
	}

	/*
	 * 获取从前个activity传值过来的数据
	 */
	private void checkIntent() {
		Intent intent = getIntent();
		if (intent.hasExtra("week")) {
			mWeek = intent.getStringExtra("week");
		}
		if (intent.hasExtra("size")) {
			mNum = intent.getIntExtra("size", 0);
			Trace.Info("###num" + mNum);
		}
		if (intent.hasExtra("list")) {
			mShowIdList = intent.getStringArrayListExtra("list");
		}

		// The stored tab is 1-based (the tab popup saves position + 1), hence the - 1 when
		// indexing DATA_TAB.
		mConditionTab = Constant.DATA_TAB[mConfig.getLastTab(getApplicationContext()) - 1];
		mConditionGrade = mConfig.getLastGrade(getApplicationContext());
	}

	@Override
	protected void onStart() {
		// Runs on every return to the screen, so the filter adapters are rebuilt and the list is
		// requested again each time.
		super.onStart();
		Trace.Info("###onStart");
		drawConditionView();
		startInitUi();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Trace.Info("###onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Trace.Info("###onPause");
		MobclickAgent.onPause(this);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Trace.Info("###onCreate");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Trace.Info("###onStop");
	}

	private void setListener(){
		// 监听点击事件
		mClearSubject.setOnClickListener(this);
		mClearBook.setOnClickListener(this);
		mClearAll.setOnClickListener(this);
		mChooseTab.setOnClickListener(this);
		mChooseGrade.setOnClickListener(this);
		mFinish.setOnClickListener(this);
	}
	/*
	 * 初始化view
	 */
	private void findView() {
		mSubjectRv = (HorizontalGridView) findViewById(R.id.rv_subject);
		mVersionRv = (HorizontalGridView) findViewById(R.id.rv_version);
		mBookListRv = (HorizontalGridView) findViewById(R.id.rv_booklist);
		mShowTab = (TextView) findViewById(R.id.text_show_tab);
		mShowGrade = (TextView) findViewById(R.id.text_show_grade);
		mTextClearBook = (TextView) findViewById(R.id.text_clear_book);
		mTextClearSubject = (TextView) findViewById(R.id.text_clear_subject);
		mClearSubject = (RelativeLayout) findViewById(R.id.clear_subject);
		mClearBook = (RelativeLayout) findViewById(R.id.clear_book);
		mClearAll = (RelativeLayout) findViewById(R.id.clear_condition);
		mDialog = new ProgressDialog(this, R.style.progressDialog_holo);
		mDialog.setMessage(getResources().getString(R.string.wait));
		mTempConditionList = new ArrayList<RelativeLayout>();
		mConditionViewList = new ArrayList<RelativeLayout>();
		mChooseTab = (RelativeLayout) findViewById(R.id.choose_tab);
		mChooseGrade = (RelativeLayout) findViewById(R.id.choose_grade);
		mTextTab = (TextView) findViewById(R.id.text_tab);
		mTextGrade = (TextView) findViewById(R.id.text_grade);
		mWeekText = (TextView) findViewById(R.id.week);
		mFinish = (RelativeLayout) findViewById(R.id.finish);
		mDate = (TextView) findViewById(R.id.date);
		mLeftArrow = (ImageView) findViewById(R.id.left);
		mRightArrow = (ImageView) findViewById(R.id.right);
		mBookListRv.setMyOnscrollListener(mLeftArrow, mRightArrow);
		mBookListRv.setRecyclerCapacity(VIDEOLIST_CAPACITY);

	}

	/*
	 * 初始化ui
	 */
	private void startInitUi() {
		// The week extra is required here: a missing or non-numeric value makes parseInt throw.
		mWeekText.setText("(" + Constant.DATA_WEEK[Integer.parseInt(mWeek) - 1] + ")");
		// Maps the tab text to its grade list and stage code; an empty or unknown first tab falls
		// back to primary. A tab matching none of the three leaves mGradeData and mType as they
		// were.
		if (mConditionTab.equals("") || mConditionTab.equals(Constant.DATA_TAB[0])) {
			mConditionTab = Constant.DATA_TAB[0];
			mGradeData = Constant.DATA_PRIMART;
			mType = 1;
		} else if (mConditionTab.equals(Constant.DATA_TAB[1])) {
			mGradeData = Constant.DATA_MIDDLE;
			mType = 2;
		} else if (mConditionTab.equals(Constant.DATA_TAB[2])){
			mType = 3;
			mGradeData = Constant.DATA_HIGH;
		}

		mTextTab.setText(mConditionTab);
		mShowTab.setText(mConditionTab);

		if (mConditionGrade.equals("")) {
			mTextGrade.setText(Constant.DATA_PRIMART[0]);
			mShowGrade.setText(Constant.DATA_PRIMART[0]);

		} else {
			mTextGrade.setText(mConditionGrade);
			mShowGrade.setText(mConditionGrade);
		}

		mSubjectData = Constant.DATA_SUBJECT;
		mVersionData = Constant.DATA_BOOK;

		mDialog.show();

		// Plain request with the current conditions: condition type -1 and null views make
		// MainHandler skip chip text and highlighting.
		mMethod.getVideoList(getApplicationContext(), mHandler, mConditionGrade, mConditionSubject, mConditionVersion, mType, null, null,
				null, -1, null, null, null);

	}

	/*
	 * 绘制筛选区ui
	 */
	private void drawConditionView() {
		// Builds both filter rows. Position 0 in each row means "all": it sends an empty value and
		// hides that row's chip at once, while any other position stages the chip so it appears
		// only after a successful reply.
		MyAdapter adapter = new MyAdapter(Constant.DATA_SUBJECT);
		adapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				String subject;
				if (position == 0) {
					subject = "";
					mClearSubject.setVisibility(View.GONE);
					mConditionViewList.remove(mClearSubject);
				} else {
					subject = mSubjectData[position];
					mTempConditionList.clear();
					mTempConditionList.add(mClearSubject);
				}
				mDialog.show();
				// Passes the chip label view and text, the clicked item and type 1 with
				// mSubjectRv, so MainHandler can label the chip and move the subject highlight.
				mMethod.getVideoList(getApplicationContext(), mHandler, mConditionGrade, subject, mConditionVersion, mType, mTextClearSubject,
						subject, view, 1, null, mSubjectRv, null);
			}
		});

		adapter.setmItemOnKeyListener(new BookListAdapter.ItemOnKeyListener() {

			@Override
			public boolean itemOnKey(View v, int position, int keyCode, KeyEvent event) {
				boolean handle = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					Trace.Info("###pisition:" + position + "size" + mBookList.size());

					// DPAD_DOWN on the subject row jumps to the first version item; the version
					// row's listener does the reverse with DPAD_UP.
					if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
						Trace.Info("####KEYCODE_DPAD_UP");

						mVersionRv.getChildAt(0).requestFocus();
						handle = true;
					}

				}

				return handle;
			}
		});
		mSubjectRv.setAdapter(adapter);
		MyAdapter adapter1 = new MyAdapter(Constant.DATA_BOOK);
		adapter1.setOnItemClickListener(new MyAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				String version;
				if (position == 0) {
					version = "";
					mClearBook.setVisibility(View.GONE);
					mConditionViewList.remove(mClearBook);
				} else {
					version = mVersionData[position];
					mTempConditionList.clear();
					mTempConditionList.add(mClearBook);
				}
				mDialog.show();
				// Same as the subject case with type 2 and mVersionRv; the version goes in the
				// version slot and the current subject is kept.
				mMethod.getVideoList(getApplicationContext(), mHandler, mConditionGrade, mConditionSubject, version, mType, mTextClearBook,
						version, view, 2, null, null, mVersionRv);
			}
		});

		adapter1.setmItemOnKeyListener(new BookListAdapter.ItemOnKeyListener() {

			@Override
			public boolean itemOnKey(View v, int position, int keyCode, KeyEvent event) {
				boolean handle = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					Trace.Info("###pisition:" + position + "size" + mBookList.size());

					if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
						Trace.Info("####KEYCODE_DPAD_UP");
						mSubjectRv.getChildAt(0).requestFocus();
						handle = true;
					}

				}

				return handle;
			}
		});
		mVersionRv.setAdapter(adapter1);
	}

	/*
	 * 网络超时的提示
	 */
	private void showTimeOutToast() {
		CommonUi.getInstance().showToast(getApplicationContext(), "网络超时，请稍后再试", Toast.LENGTH_SHORT);
	}

	/**
	 * Creates the adapter on the first call; later calls reuse it but load mBookList rather than
	 * list, which matches because every caller assigns mBookList first.
	 */
	private void drawBookListView(List<Book> list) {
		Trace.Info("###list.size()" + list.size());
		if (mAdapter == null) {
			mAdapter = new BookListAdapter(list, getApplicationContext(), 1, mShowIdList);
			mAdapter.setOnItemClickListener(new BookListAdapter.OnItemClickListener() {

				@Override
				public void onItemClick(View view, final int position, ImageView check) {
					Trace.Info("###Add position" + position);
					Book item = mBookList.get(position);
					// A book already scheduled for this day is queued for cancellation when
					// clicked; selecting it again below takes that entry back out.
					if (mShowIdList != null && mShowIdList.contains(item.getShowid())) {
						mDeleteList.add(item);

					}
					if (!item.isSelect()) {
						// The limit blocks only new selections. For example, with an intent size
						// of 4 and a limit of 5, one selection raises mNum to 5 and the next one
						// opens the dialog and changes nothing.
						if (mNum >= Constant.MAX_COURSE_NUM) {
							final String title = getString(R.string.alert_title);
							final String note = getString(R.string.alert_note);
							String confirm = getString(R.string.alert_confirm);
							String cancel = getString(R.string.alert_cancel);
							final ConfirmDialog dialog = new ConfirmDialog(AddCourseActivity.this, title, note, confirm, cancel, 1);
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

						} else {
							if (mDeleteList != null && mDeleteList.contains(item)) {
								mDeleteList.remove(item);
							}
							item.setSelect(true);
							mAdapter.setmList(mBookList);
							check.setImageResource(R.drawable.course_select);
							mAddList.add(item);
							Trace.Info("###a" + mNum);
							mNum++;
							Trace.Info("###b" + mNum);
						}
					} else {
						// Deselecting undoes a pending add and frees one slot in mNum.
						item.setSelect(false);
						mAdapter.setmList(mBookList);
						check.setImageResource(R.drawable.course_no_select);
						mAddList.remove(item);
						mNum--;
					}

				}
			});
			mBookListRv.setAdapter(mAdapter);
		} else {
			Trace.Info("##########adpter != null");
			mAdapter.setmList(mBookList);
			mAdapter.notifyDataSetChanged();

		}

	}

	/**
	 * Clears all three conditions, hides every chip and drops both highlights. Type 0 (clear all)
	 * sends focus to the first version item because the focused chip is being hidden; type 1 (tab
	 * change) leaves focus alone.
	 */
	private void resetAllCondition(int type) {
		mConditionSubject = "";
		mConditionVersion = "";
		mConditionGrade = "";

		for (RelativeLayout relativeLayout : mConditionViewList) {
			relativeLayout.setVisibility(View.GONE);
		}
		if (type == 0) {
			mVersionRv.getChildAt(0).requestFocus();
		}

		mClearAll.setVisibility(View.GONE);
		mConditionViewList.clear();
		if (mVersionSelect != null) {
			ViewHolder h2 = (ViewHolder) mVersionRv.getChildViewHolder(mVersionSelect);
			h2.bg.setSelected(false);
			mVersionSelect = null;
		}

		if (mSubSelect != null) {
			ViewHolder h1 = (ViewHolder) mSubjectRv.getChildViewHolder(mSubSelect);
			h1.bg.setSelected(false);
			mSubSelect = null;
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.choose_tab:
			// Tab popup: choosing a tab resets the filters, saves the empty subject and book, the
			// 1-based tab and an empty grade, and shows the list that CommonMethod keeps for that
			// stage without a new request.
			View view1 = getLayoutInflater().inflate(R.layout.condition_pop, null);
			mWeekListView = (ListView) view1.findViewById(R.id.week);

			final ConditionListAdapter adpter = new ConditionListAdapter(getApplicationContext(), Constant.DATA_TAB);
			mWeekListView.setAdapter(adpter);
			mWeekListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					Trace.Info("###" + position);

					resetAllCondition(1);
					mConditionTab = Constant.DATA_TAB[position];
					mConfig.setSubject(getApplicationContext(), mConditionSubject);
					mConfig.setBook(getApplicationContext(), mConditionVersion);
					mTextTab.setText(Constant.DATA_TAB[position]);
					mShowTab.setText(Constant.DATA_TAB[position]);
					if (position == 0) {
						mGradeData = Constant.DATA_PRIMART;
						mType = 1;
						mBookList = mMethod.getmPrimaryList();
					} else if (position == 1) {
						mGradeData = Constant.DATA_MIDDLE;
						mType = 2;
						mBookList = mMethod.getmMiddleList();
					} else if (position == 2) {
						mGradeData = Constant.DATA_HIGH;
						mType = 3;
						mBookList = mMethod.getmHighList();
					}
					mConfig.setTab(getApplicationContext(), position + 1);
					mConfig.setGrade(getApplicationContext(), "");
					// The grade labels show the first entry of the new grade list, matching the
					// empty saved grade.
					mTextGrade.setText(mGradeData[0]);
					mShowGrade.setText(mGradeData[0]);
					drawBookListView(mBookList);
					mPopupWindow.dismiss();
				}
			});
			// Focusable popup so it takes key input; the empty BitmapDrawable background is what
			// older PopupWindow versions need before a back press or an outside touch can dismiss
			// it.
			mPopupWindow = new PopupWindow(view1, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
			mPopupWindow.showAsDropDown(findViewById(R.id.choose_tab), Utils.dip2px(getApplicationContext(), 5), Utils.dip2px(
					getApplicationContext(), -5));
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
			break;
		case R.id.choose_grade:
			View view = getLayoutInflater().inflate(R.layout.condition_pop, null);
			mWeekListView = (ListView) view.findViewById(R.id.week);
			// Grade popup: position 0 requests all grades (empty string) while the label still
			// shows the list's first entry; mConditionGrade changes only when the reply arrives.
			ConditionListAdapter adpter1 = new ConditionListAdapter(getApplicationContext(), mGradeData);
			mWeekListView.setAdapter(adpter1);
			mWeekListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					Trace.Info("###" + position);
					mTextGrade.setText(mGradeData[position]);
					mShowGrade.setText(mGradeData[position]);
					String grade;
					if (position == 0) {
						grade = "";
					} else {
						grade = mGradeData[position];
					}
					mDialog.show();
					mMethod.getVideoList(getApplicationContext(), mHandler, grade, mConditionSubject, mConditionVersion, mType, null, null, null, -1,
							null, null, null);
					mPopupWindow.dismiss();

				}
			});
			mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
			mPopupWindow.showAsDropDown(findViewById(R.id.choose_grade), Utils.dip2px(getApplicationContext(), 5), Utils.dip2px(
					getApplicationContext(), -5));
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					Trace.Info("###hehea");
				}
			});

			break;
		case R.id.clear_subject:
			// Sends a request without the subject, then moves focus to the first remaining chip,
			// or to the version row when none remain, since the focused chip is about to be
			// hidden.
			mConditionSubject = "";
			mDialog.show();
			mMethod.getVideoList(getApplicationContext(), mHandler, mConditionGrade, mConditionSubject, mConditionVersion, mType, null, null, null,
					-1, null, null, null);

			if (mConditionViewList.contains(mClearSubject)) {
				mConditionViewList.remove(mClearSubject);
			}
			if (mConditionViewList.size() == 0) {
				mVersionRv.getChildAt(0).requestFocus();
			} else {
				mConditionViewList.remove(mClearSubject);
				RelativeLayout c = mConditionViewList.get(0);
				c.requestFocus();
			}
			if (mSubSelect != null) {
				ViewHolder h1 = (ViewHolder) mSubjectRv.getChildViewHolder(mSubSelect);
				h1.bg.setSelected(false);
				mSubSelect = null;
			}

			mClearSubject.setVisibility(View.GONE);

			break;
		case R.id.clear_book:
			// Same steps as clearing the subject, applied to the version chip and its highlight.
			mConditionVersion = "";
			mDialog.show();
			mMethod.getVideoList(getApplicationContext(), mHandler, mConditionGrade, mConditionSubject, mConditionVersion, mType, null, null, null,
					-1, null, null, null);
			if (mConditionViewList.contains(mClearBook)) {
				mConditionViewList.remove(mClearBook);
			}
			if (mConditionViewList.size() == 0) {
				mVersionRv.getChildAt(0).requestFocus();
			} else {
				mConditionViewList.remove(mClearBook);
				RelativeLayout c = mConditionViewList.get(0);
				c.requestFocus();
			}
			if (mVersionSelect != null) {
				ViewHolder h2 = (ViewHolder) mVersionRv.getChildViewHolder(mVersionSelect);
				h2.bg.setSelected(false);
				mVersionSelect = null;
			}

			mClearBook.setVisibility(View.GONE);
			break;
		case R.id.clear_condition:
			// Resets the conditions, then startInitUi requests again with the kept tab and emptied
			// grade, subject and version.
			resetAllCondition(0);
			startInitUi();
			break;
		case R.id.finish:
			// Deletions run before insertions, so a book cancelled and added again in one visit
			// ends up inserted.
			if (mAddList.size() == 0 && mDeleteList.size() == 0) {
				CommonUi.getInstance().showToast(getApplicationContext(), "您还未做任何修改", Toast.LENGTH_SHORT);
			} else {
				if (mDeleteList.size() > 0) {
					for (Book book : mDeleteList) {
						mCourseDb.cancelCourse(getApplicationContext(), book.getShowid(), mWeek);
					}

				}
				if (mAddList.size() > 0) {
					for (Book book : mAddList) {
						mCourseDb.insertCourse(getApplicationContext(), book.getShow_vthumburl_hd(), book.getShowid(), mWeek);
					}
				}
				CommonUi.getInstance().showToast(getApplicationContext(), "添加完成", Toast.LENGTH_SHORT);
				UmengWrapper.sendStatistics(this, "CLICK_ADD_FINISH", Constant.sVersionCode);
				finish();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Static handler holding the activity weakly, so queued messages do not keep a finished
	 * activity in memory; messages that arrive after it is gone are ignored.
	 */
	static class MainHandler extends Handler {
		WeakReference<AddCourseActivity> mActivityReference;

		public MainHandler(AddCourseActivity activity) {
			mActivityReference = new WeakReference<AddCourseActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final AddCourseActivity activity = mActivityReference.get();
			if (activity != null) {

				switch (msg.what) {
				case MSG_DRAW_BOOKLIST:
					if (activity.mDialog.isShowing()) {
						activity.mDialog.dismiss();
					}

					// On success the staged chip joins the shown chips once and becomes visible;
					// the clear-all button follows whether any chip is shown.
					if (activity.mTempConditionList.size() != 0) {
						RelativeLayout rl = activity.mTempConditionList.get(0);
						if (!activity.mConditionViewList.contains(rl)) {
							activity.mConditionViewList.add(rl);
						}

						rl.setVisibility(View.VISIBLE);
						activity.mTempConditionList.clear();
					}

					if (activity.mConditionViewList.size() > 0) {
						activity.mClearAll.setVisibility(View.VISIBLE);
					} else {
						activity.mClearAll.setVisibility(View.INVISIBLE);
					}

					CollectObj obj = (CollectObj) msg.obj;

					// Conditions are copied only when grade, subject and book are all non-null.
					if (obj.getGrade() != null && obj.getSubject() != null && obj.getBook() != null) {
						activity.mConditionGrade = obj.getGrade();
						activity.mConditionSubject = obj.getSubject();
						activity.mConditionVersion = obj.getBook();
					}

					if (obj.getConditionView() != null && obj.getCondition() != null) {
						obj.getConditionView().setText(obj.getCondition());
					}
					int type = obj.getConditionType();
					// Type 1 moves the highlight to the new subject item and type 2 to the new
					// version item; -1 leaves the highlights alone.
					if (type != -1) {
						if (type == 1) {
							if (activity.mSubSelect != null) {
								ViewHolder h1 = (ViewHolder) activity.mSubjectRv.getChildViewHolder(activity.mSubSelect);
								h1.bg.setSelected(false);
							}
							activity.mSubSelect = obj.getSelectView();
							activity.mSubSelect = obj.getSelectView();
							ViewHolder h1 = (ViewHolder) obj.getSubRv().getChildViewHolder(obj.getSelectView());
							h1.bg.setSelected(true);
						} else if (type == 2) {
							if (activity.mVersionSelect != null) {
								ViewHolder h2 = (ViewHolder) activity.mVersionRv.getChildViewHolder(activity.mVersionSelect);
								h2.bg.setSelected(false);
							}
							activity.mVersionSelect = obj.getSelectView();
							ViewHolder h2 = (ViewHolder) obj.getVersionRv().getChildViewHolder(obj.getSelectView());
							h2.bg.setSelected(true);
						}
					}

					activity.mBookList = obj.getList();
					activity.drawBookListView(activity.mBookList);

					break;
				case MSG_ALERT_TIMEOUT:
					if (activity.mDialog.isShowing()) {
						activity.mDialog.dismiss();
					}
					// On failure the staged chip is dropped so it never shows, and the previous
					// list and conditions stay.
					activity.mTempConditionList.clear();
					activity.showTimeOutToast();
					break;
				case MSG_ALERT_NO_BOOK:
					if (activity.mDialog.isShowing()) {
						activity.mDialog.dismiss();
					}
					if (activity.mTempConditionList.size() != 0) {
						activity.mTempConditionList.clear();
					}
					// No results: the earlier list and conditions are kept and redrawn, and only
					// the staged chip is discarded.
					if (activity.mAdapter != null) {
						activity.mAdapter.setmList(activity.mBookList);
						activity.mAdapter.notifyDataSetChanged();
					}
					CommonUi.getInstance().showToast(activity, "当前条件下没有书籍", Toast.LENGTH_SHORT);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		}
	}

	/**
	 * Created when the activity is constructed on the main thread, so messages are handled on the
	 * UI thread; it is the handler passed to every getVideoList call.
	 */
	private Handler mHandler = new MainHandler(this);

}
