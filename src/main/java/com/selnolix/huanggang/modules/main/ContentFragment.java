/*
 * Shows a filterable grid of books for one school level and moves TV-remote focus between a tab
 * bar, three filter rows, removable filter chips and the book grid. The fragment reads its level
 * from its arguments, builds the grade, subject and version rows, then posts that level's
 * preloaded list to MainHandler, which draws it. Picking or clearing a filter shows a progress
 * dialog and calls CommonMethod.getVideoList with mHandler and the current grade, subject and
 * version strings. MainHandler messages then close the dialog, commit or drop the pending chip,
 * update the row highlights and redraw the grid. The filter panel can be collapsed, which switches
 * the grid between one row of 7 and two rows of 14.
 */
package com.selnolix.huanggang.modules.main;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnolix.huanggang.Constant;
import com.selnolix.huanggang.R;
import com.selnolix.huanggang.UmengWrapper;
import com.selnolix.huanggang.adapter.BookListAdapter;
import com.selnolix.huanggang.adapter.MyAdapter;
import com.selnolix.huanggang.model.Book;
import com.selnolix.huanggang.model.CollectObj;
import com.selnolix.huanggang.modules.BookInfoActivity;
import com.selnolix.huanggang.ui.CommonUi;

import iapp.eric.utils.base.Trace;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import m.android.support.v17.leanback.widget.HorizontalGridView;

public class ContentFragment extends Fragment implements View.OnClickListener {
    /**
     * Message codes handled by MainHandler. MSG_DRAW_BOOKLIST must carry a CollectObj in obj; the
     * handler reads no payload for the other codes.
     */
    private final static int MSG_DRAW_BOOKLIST = 0;
    private final static int MSG_ALERT_TIMEOUT = 1;
    private final static int MSG_ALERT_NO_BOOK = 2;
    private final static int MSG_HIDE_CHOOSEBTN = 3;
    private final static int MSG_BOOK_FOCUS = 4;

    /**
     * Set only when the host is a MainActivity. The key listeners and MSG_BOOK_FOCUS call
     * tabRequestFocus and setSelect on it, so they need such a host.
     */
    private MainActivity activity;

    /**
     * Level taken from the fragment_type argument. The values 1, 2 and 3 pick the primary, middle
     * or high grade data, list and tab label; any other value matches no branch.
     */
    private int mType = -1;
    /**
     * Books the grid currently shows. It is replaced only when MSG_DRAW_BOOKLIST arrives, so after
     * a no-book or timeout result it still holds the previous list, which MSG_ALERT_NO_BOOK puts
     * back into the adapter.
     */
    private List<Book> mBookList = null;
    private Bundle mBundle;
    /**
     * Active filters sent with every query; an empty string means the filter is not applied. All
     * three are set together only from a draw message whose grade, subject and book are all
     * non-null, and the clear buttons reset them one at a time.
     */
    private String mConditionGrade = "";
    private String mConditionSubject = "";
    private String mConditionVersion = "";
    /**
     * Labels indexed by row position. Position 0 of each row means "no filter", so a click at
     * position p uses the label at index p. mGradeData and mGradeDataSet are filled from the same
     * constant for each level, so the adapter's positions line up with this lookup.
     */
    private String[] mGradeData = null;
    private String[] mSubjectData = null;
    private String[] mVersionData = null;
    private String[] mGradeDataSet = null;
    private CommonMethod mMethod = null;

    private HorizontalGridView mGradeRv;
    public HorizontalGridView mSubjectRv;
    private HorizontalGridView mVersionRv;
    private HorizontalGridView mBookListRv;

    private TextView mShowTab;
    private TextView mTextClearBook;
    private TextView mTextClearGrade;
    private TextView mTextClearSubject;

    /**
     * Book item last opened. onStart gives it focus again when the fragment comes back to the
     * foreground after BookInfoActivity.
     */
    private View mFocusView = null;
    private RelativeLayout mLayout;
    private RelativeLayout mClearGrade;

    private RelativeLayout mClearSubject;
    private RelativeLayout mClearBook;
    private RelativeLayout mConditionLayout;
    private RelativeLayout mChooseBtn;

    private RelativeLayout mClearAll;

    private ProgressDialog mDialog;

    /**
     * Filter chips currently shown, in the order they were committed. After a chip is cleared,
     * focus goes to the first entry left here. A non-empty list makes clear-all visible on the
     * next draw.
     */
    private List<RelativeLayout> mConditionViewList;
    /**
     * Holds at most one chip, the one for the filter just picked, because every click clears this
     * list before adding to it. The chip moves to mConditionViewList only when MSG_DRAW_BOOKLIST
     * arrives, and is dropped on timeout or no-book, so a chip appears only for a query that
     * returned books.
     */
    private List<RelativeLayout> mTempConditionList;

    private Context mContext;
    private BookListAdapter mAdapter;

    /**
     * True while the filter panel is collapsed and the grid has two rows. It starts true because
     * findView sets up the two-row capacity and arrows. The choose button sets it false and both
     * collapse paths set it back.
     */
    private boolean isConditionHide = true;

    /**
     * Created as a field initializer, so it exists before any lifecycle method posts to it.
     */
    private Handler mHandler = new MainHandler(this);

    private ImageView mLeft;
    private ImageView mRight;
    private ImageView mLeft1;
    private ImageView mRight1;

    /**
     * Item view highlighted in each filter row, or null. Each new selection first unselects the
     * stored view through its row's ViewHolder, so at most one item per row shows as selected.
     */
    private View mGradeSelect = null;
    private View mSubSelect = null;
    private View mVersionSelect = null;

    /**
     * Grid capacities for the expanded panel (one row) and the collapsed panel (two rows of 7).
     * Collapsing is allowed only when the list has at least 14 books, enough to fill both rows.
     */
    private static final int BOOK_CAPACITY_ONE_ROW = 7;
    private static final int BOOK_CAPACITY_TOW_ROWS = 14;


    /**
     * Keeps the application context for toasts, adapters and animations so they do not hold the
     * activity. The MainActivity reference is stored separately because findView builds the
     * progress dialog on it.
     */
    @Override
    public void onAttach(Activity activity) {
        mContext = activity.getApplicationContext();
        if (activity instanceof MainActivity) {
            this.activity = (MainActivity) activity;
        }
        super.onAttach(activity);
    }

    /**
     * Starts with an empty list, so the key listeners' size checks see a non-null list before the
     * first draw. Also fetches the CommonMethod singleton that findView and startInitUi use.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Trace.Info("###onCreate" + ContentFragment.class.getSimpleName());
        mBookList = new ArrayList<>();
        mMethod = CommonMethod.getInstance();
        super.onCreate(savedInstanceState);
    }

    /**
     * The order matters. findView must fill the fields that setListener registers on. checkBundle
     * must set mType before drawConditionView and startInitUi branch on it. startInitUi only posts
     * the first draw, which runs after this method returns the inflated view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Trace.Info("###onCreateView");
        final View view = inflater.inflate(R.layout.fragment_content, null);
        this.findView(view);
        this.setListener();
        this.checkBundle();
        this.drawConditionView();
        this.startInitUi();
        return view;
    }

    /**
     * The clear-button key listeners get an index: 0 grade, 1 subject, 2 book, 3 clear-all.
     * ClearBtnOnKeyListener uses it to decide where left and right move focus.
     */
    private void setListener() {
        mClearGrade.setOnClickListener(this);
        mClearSubject.setOnClickListener(this);
        mClearBook.setOnClickListener(this);
        mClearAll.setOnClickListener(this);
        mChooseBtn.setOnClickListener(this);
        mChooseBtn.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Up from the choose button returns focus to the host's tab bar and consumes the
                // key; other keys keep default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    activity.tabRequestFocus();
                    return true;
                }

                return false;
            }
        });
        mClearGrade.setOnKeyListener(new ClearBtnOnKeyListener(0));
        mClearSubject.setOnKeyListener(new ClearBtnOnKeyListener(1));
        mClearBook.setOnKeyListener(new ClearBtnOnKeyListener(2));
        mClearAll.setOnKeyListener(new ClearBtnOnKeyListener(3));
    }

    /**
     * Arguments must be set. A missing fragment_type reads as 0. The flag value is only logged.
     */
    private void checkBundle() {
        mBundle = getArguments();
        mType = mBundle.getInt("fragment_type");
        Trace.Info("###" + mType);

        String flag = mBundle.getString("flag", "");
        Trace.Info("###flag" + flag);
    }

    private void findView(View root) {
        mGradeRv = root.findViewById(R.id.rv_grade);
        mSubjectRv = root.findViewById(R.id.rv_subject);
        mVersionRv = root.findViewById(R.id.rv_version);
        mBookListRv = root.findViewById(R.id.rv_booklist);

        mShowTab = root.findViewById(R.id.text_show_tab);
        mTextClearBook = root.findViewById(R.id.text_clear_book);
        mTextClearGrade = root.findViewById(R.id.text_clear_grade);
        mTextClearSubject = root.findViewById(R.id.text_clear_subject);

        mClearGrade = root.findViewById(R.id.clear_grade);
        mClearSubject = root.findViewById(R.id.clear_subject);
        mClearBook = root.findViewById(R.id.clear_book);

        mClearAll = root.findViewById(R.id.clear_condition);


        // Built on the activity rather than mContext, so onAttach must have run first. It is shown
        // before each filter query and dismissed by MainHandler.
        mDialog = new ProgressDialog(activity, R.style.progressDialog_holo);
        mDialog.setMessage(getResources().getString(R.string.wait));

        mTempConditionList = new ArrayList<>();

        mConditionViewList = new ArrayList<>();

        mLayout = root.findViewById(R.id.layout);
        mChooseBtn = root.findViewById(R.id.choose_button);
        mConditionLayout = root.findViewById(R.id.condition_layout1);

        mRight = root.findViewById(R.id.right);
        mRight1 = root.findViewById(R.id.right1);
        mLeft = root.findViewById(R.id.left);
        mLeft1 = root.findViewById(R.id.left1);

        // The entry animation is chosen by CommonMethod's shared flag: 1 plays the left-in
        // animation, 2 the right-in one, and any other value plays none. onDestroyView uses the
        // same flag for the matching exit.
        if (mMethod.getAnimFlag() == 1) {
            mLayout.startAnimation(mMethod.getmLeftAnimIn());
        } else if (mMethod.getAnimFlag() == 2) {
            mLayout.startAnimation(mMethod.getmRightAnimIn());

        }
        // Starts in the collapsed state: two rows, capacity 14 and the mLeft1/mRight1 arrow pair,
        // matching isConditionHide = true.
        mBookListRv.setMyOnscrollListener(mLeft1, mRight1);
        mBookListRv.setRecyclerCapacity(BOOK_CAPACITY_TOW_ROWS);
    }


    @Override
    public void onDestroy() {
        Trace.Info("###onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Trace.Info("###onDetach");
        super.onDetach();

    }

    /**
     * Plays the exit animation that matches the one findView started, picked by the same flag.
     */
    @Override
    public void onDestroyView() {
        Trace.Info("###onDestroyView");
        if (mMethod.getAnimFlag() == 1) {
            mLayout.startAnimation(mMethod.getmLeftAnimOut());
        } else if (mMethod.getAnimFlag() == 2) {
            mLayout.startAnimation(mMethod.getmRightAnimOut());
        }
        super.onDestroyView();
    }

    /**
     * Restores focus to the book that was opened when coming back from BookInfoActivity. On the
     * first start mFocusView is null and nothing is requested.
     */
    @Override
    public void onStart() {
        Trace.Info("###onStart");
        if (null != mFocusView) {
            mFocusView.requestFocus();
        }
        super.onStart();
    }

    /**
     * Resets to the level's default list held by CommonMethod, with no query and no progress
     * dialog. The list is posted as a draw message rather than drawn directly, so both paths go
     * through MainHandler. Clear-all also calls this method.
     */
    private void startInitUi() {
        if (mType == 1) {
            mGradeData = Constant.DATA_PRIMART;
            mBookList = mMethod.getmPrimaryList();
            mShowTab.setText(R.string.primary);
        } else if (mType == 2) {
            mGradeData = Constant.DATA_MIDDLE;
            mBookList = mMethod.getmMiddleList();
            mShowTab.setText(R.string.middle);
        } else if (mType == 3) {
            mGradeData = Constant.DATA_HIGH;
            mBookList = mMethod.getmHighList();
            mShowTab.setText(R.string.high);
        }
        mSubjectData = Constant.DATA_SUBJECT;
        mVersionData = Constant.DATA_BOOK;

        Message msg = mHandler.obtainMessage();
        CollectObj obj = new CollectObj();
        obj.setList(mBookList);
        msg.what = MSG_DRAW_BOOKLIST;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    /**
     * Holds the fragment through a WeakReference and drops any message that arrives after the
     * fragment has been collected. Query results and the delayed focus moves are all applied here,
     * on the looper of the thread that created the fragment.
     */
    static class MainHandler extends Handler {
        WeakReference<ContentFragment> mActivityReference;

        public MainHandler(ContentFragment activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ContentFragment activity = mActivityReference.get();
            if (null == activity) {
                return;
            }
            switch (msg.what) {
                case MSG_DRAW_BOOKLIST:
                    // Each of these result cases closes the dialog that was opened before the
                    // query.
                    if (activity.mDialog.isShowing()) {
                        activity.mDialog.dismiss();
                    }
                    //add to mConditionViewList
                    if (activity.mTempConditionList.size() != 0) {
                        // The pending chip is committed only now that the query has returned
                        // books. contains() keeps a row picked twice from listing its chip twice:
                        // picking a second grade just updates mClearGrade's text and visibility.
                        RelativeLayout view = activity.mTempConditionList.get(0);
                        if (!activity.mConditionViewList.contains(view)) {
                            activity.mConditionViewList.add(view);
                        }
                        view.setVisibility(View.VISIBLE);
                        activity.mTempConditionList.clear();
                    }

                    //control the clearAll
                    if (activity.mConditionViewList.size() > 0) {
                        // Clear-all is visible whenever at least one chip is committed.
                        activity.mClearAll.setVisibility(View.VISIBLE);
                    } else {
                        activity.mClearAll.setVisibility(View.INVISIBLE);
                    }

                    CollectObj obj = (CollectObj) msg.obj;
                    //conditions are only present on results of a condition query
                    if (obj.getGrade() != null && obj.getSubject() != null && obj.getBook() != null) {
                        // The filter strings are committed only when all three come back non-null;
                        // otherwise the previous filters stay.
                        activity.mConditionGrade = obj.getGrade();
                        activity.mConditionSubject = obj.getSubject();
                        activity.mConditionVersion = obj.getBook();
                    }

                    if (obj.getConditionView() != null && obj.getCondition() != null) {
                        // Writes the picked label onto the chip's text view, for example a subject
                        // name onto mTextClearSubject.
                        obj.getConditionView().setText(obj.getCondition());
                    }
                    // The type names the row that was clicked: 0 grade, 1 subject, 2 version. The
                    // value -1, which the clear buttons send, leaves every highlight alone.
                    int type = obj.getConditionType();


                    if (type != -1) {
                        if (type == 0) {
                            if (activity.mGradeSelect != null) {
                                // Unselects the previous item through the row's own view holder
                                // before storing and selecting the new one. The clicked row is
                                // read from the CollectObj (getGradeRv for type 0), which is the
                                // only row the grade click handler passes.
                                MyAdapter.ViewHolder holderGrade = (MyAdapter.ViewHolder) activity.mGradeRv.getChildViewHolder(activity.mGradeSelect);
                                holderGrade.bg.setSelected(false);
                            }
                            activity.mGradeSelect = obj.getSelectView();
                            MyAdapter.ViewHolder holder = (MyAdapter.ViewHolder) obj.getGradeRv().
                                    getChildViewHolder(obj.getSelectView());
                            holder.bg.setSelected(true);

                        } else if (type == 1) {
                            if (activity.mSubSelect != null) {
                                MyAdapter.ViewHolder holderSub = (MyAdapter.ViewHolder) activity.mSubjectRv.getChildViewHolder(activity.mSubSelect);
                                holderSub.bg.setSelected(false);
                            }
                            activity.mSubSelect = obj.getSelectView();
                            MyAdapter.ViewHolder holder = (MyAdapter.ViewHolder) obj.getSubRv().
                                    getChildViewHolder(obj.getSelectView());
                            holder.bg.setSelected(true);

                        } else if (type == 2) {
                            if (activity.mVersionSelect != null) {
                                MyAdapter.ViewHolder holderVersion = (MyAdapter.ViewHolder) activity.mVersionRv.getChildViewHolder(activity.mVersionSelect);
                                holderVersion.bg.setSelected(false);
                            }
                            activity.mVersionSelect = obj.getSelectView();
                            MyAdapter.ViewHolder holder = (MyAdapter.ViewHolder) obj.getVersionRv().
                                    getChildViewHolder(obj.getSelectView());
                            holder.bg.setSelected(true);

                        }
                    }
                    // Adopts the new list before drawing, because drawBookListView's refresh path
                    // and its item click listener read mBookList rather than the argument.
                    activity.mBookList = obj.getList();
                    activity.drawBookListView(activity.mBookList);
                    break;
                case MSG_ALERT_TIMEOUT:
                    if (activity.mDialog.isShowing()) {
                        activity.mDialog.dismiss();
                    }
                    // Drops the pending chip so a failed query shows no chip for its filter.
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
                    // Puts the previous list back into the adapter and refreshes it, leaving the
                    // grid as it was before the query.
                    if (activity.mAdapter != null) {
                        activity.mAdapter.setmList(activity.mBookList);
                        activity.mAdapter.notifyDataSetChanged();
                    }
                    CommonUi.getInstance().showToast(activity.mContext, "当前条件下没有书籍", Toast.LENGTH_SHORT);
                    break;
                case MSG_HIDE_CHOOSEBTN:
                    // Runs 300 ms after the choose button is clicked. It focuses the first grade
                    // item, which must exist, then hides the button.
                    activity.mGradeRv.getChildAt(0).requestFocus();
                    activity.mChooseBtn.setVisibility(View.INVISIBLE);
                    break;

                case MSG_BOOK_FOCUS:
                    // Runs 300 ms after the panel starts collapsing. It tells the host to update
                    // its selection, then focuses the first book, which must exist.
                    activity.activity.setSelect();
                    activity.mBookListRv.getChildAt(0).requestFocus();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Shows the same text as the empty-list toast in drawBookListView.
     */
    private void showTimeOutToast() {
        CommonUi.getInstance().showToast(mContext, "网络超时，请稍后再试", Toast.LENGTH_SHORT);
    }

    /**
     * Builds the three filter rows. Each click handler either turns position 0 into an empty
     * filter and removes its chip, or looks up the label and queues the chip as pending; it then
     * shows the dialog and queries with the other two filters unchanged. The key listeners chain
     * focus vertically: tab bar, grade, subject, version, then clear-all or the collapsed grid.
     */
    private void drawConditionView() {
        if (mType == 1) {
            mGradeDataSet = Constant.DATA_PRIMART;
        } else if (mType == 2) {
            mGradeDataSet = Constant.DATA_MIDDLE;
        } else if (mType == 3) {
            mGradeDataSet = Constant.DATA_HIGH;
        }

        MyAdapter adapter1 = new MyAdapter(mGradeDataSet);
        adapter1.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String grade;
                // Position 0 clears the grade and hides mClearGrade at once. Position 3, for
                // example, uses mGradeData[3] and waits for the result before the chip shows.
                if (position == 0) {
                    grade = "";
                    mClearGrade.setVisibility(View.GONE);
                    mConditionViewList.remove(mClearGrade);
                } else {
                    grade = mGradeData[position];
                    mTempConditionList.clear();
                    mTempConditionList.add(mClearGrade);
                }
                mDialog.show();
                // The arguments after mType are the chip's text view and its label, the clicked
                // view, row type 0 and only the grade row, which is what MainHandler reads back
                // for type 0. It passes grade, not mConditionGrade, because the new filter is
                // stored only when the result arrives.
                mMethod.getVideoList(mContext, mHandler, grade, mConditionSubject,
                        mConditionVersion, mType,
                        mTextClearGrade, grade, view, 0, mGradeRv, null, null);
            }
        });
        adapter1.setmItemOnKeyListener(new BookListAdapter.ItemOnKeyListener() {
            @Override
            public boolean itemOnKey(View v, int position, int keycode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keycode == KeyEvent.KEYCODE_DPAD_UP) {
                        Trace.Info("####KEYCODE_DPAD_UP");
                        activity.tabRequestFocus();
                        return true;
                    } else if (keycode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // Down jumps to the first subject item rather than the item below, and
                        // consumes the key.
                        mSubjectRv.getChildAt(0).requestFocus();
                        return true;
                    }

                }
                return false;
            }
        });
        mGradeRv.setAdapter(adapter1);
        MyAdapter adapter2 = new MyAdapter(Constant.DATA_SUBJECT);
        adapter2.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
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
                // Same pattern as the grade row, with row type 1 and only the subject row passed.
                mMethod.getVideoList(mContext, mHandler, mConditionGrade, subject,
                        mConditionVersion, mType,
                        mTextClearSubject, subject, view, 1, null, mSubjectRv, null);
            }
        });
        adapter2.setmItemOnKeyListener(new BookListAdapter.ItemOnKeyListener() {
            @Override
            public boolean itemOnKey(View v, int position, int keycode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keycode == KeyEvent.KEYCODE_DPAD_UP) {
                        Trace.Info("####KEYCODE_DPAD_UP");
                        mGradeRv.getChildAt(0).requestFocus();
                        return true;
                    } else if (keycode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        mVersionRv.getChildAt(0).requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });
        mSubjectRv.setAdapter(adapter2);
        MyAdapter adapter3 = new MyAdapter(Constant.DATA_BOOK);
        adapter3.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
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
                // Same pattern again, with row type 2 and only the version row passed.
                mMethod.getVideoList(mContext, mHandler, mConditionGrade, mConditionSubject,
                        version, mType,
                        mTextClearBook, version, view, 2, null, null, mVersionRv);
            }
        });
        adapter3.setmItemOnKeyListener(new BookListAdapter.ItemOnKeyListener() {
            @Override
            public boolean itemOnKey(View v, int position, int keycode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keycode == KeyEvent.KEYCODE_DPAD_UP) {
                        Trace.Info("####KEYCODE_DPAD_UP");
                        mSubjectRv.getChildAt(0).requestFocus();
                        return true;
                    } else if (keycode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // Down from the version row goes to clear-all if it is visible. Otherwise
                        // the panel collapses only when there are at least 14 books: with 20 books
                        // it collapses, with 10 the key falls through to default focus.
                        if (mClearAll.getVisibility() == View.VISIBLE) {
                            mClearAll.requestFocus();
                            return true;
                        } else if (mBookList.size() >= BOOK_CAPACITY_TOW_ROWS) {
                            final Animation anim = AnimationUtils.loadAnimation(mContext,
                                    R.anim.condition_hide_anim);
                            anim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The panel is removed and the grid switched to two rows only
                                    // when the hide animation ends, so the panel stays laid out
                                    // while it animates.
                                    mConditionLayout.setVisibility(View.GONE);
                                    mBookListRv.setNumRows(2);
                                }
                            });
                            mConditionLayout.startAnimation(anim);
                            // The arrows and capacity switch to the two-row setup at once. Focus
                            // goes to the tab bar now, and MSG_BOOK_FOCUS moves it to the first
                            // book 300 ms later.
                            mLeft.setVisibility(View.INVISIBLE);
                            mRight.setVisibility(View.INVISIBLE);
                            mBookListRv.setMyOnscrollListener(mLeft1, mRight1);
                            mBookListRv.setRecyclerCapacity(BOOK_CAPACITY_TOW_ROWS);
                            activity.tabRequestFocus();

                            isConditionHide = true;
                            mChooseBtn.setVisibility(View.VISIBLE);
                            mHandler.sendEmptyMessageDelayed(MSG_BOOK_FOCUS, 300);

                            return true;
                        }
                    }
                }
                return false;
            }
        });
        mVersionRv.setAdapter(adapter3);
    }

    /**
     * A null or empty list shows the timeout toast and leaves the grid untouched. The first call
     * creates the adapter with its listeners and attaches it; later calls swap mBookList into it
     * and reset the selection to the first item.
     */
    private void drawBookListView(List<Book> list) {
        if (list == null || list.size() == 0) {
            CommonUi.getInstance().showToast(mContext, "网络超时，请稍后再试", Toast.LENGTH_SHORT);
            return;
        }
        Trace.Info("###list.size()" + list.size());
        if (mAdapter == null) {
            mAdapter = new BookListAdapter(list, mContext, 0, null);
            mAdapter.setOnItemClickListener(new BookListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, ImageView check) {
                    Trace.Info("###position" + position);
                    // Looks the book up by position in mBookList, which MainHandler keeps in step
                    // with the adapter's list.
                    String showId = mBookList.get(position).getShowid();
                    Intent intent = new Intent(activity, BookInfoActivity.class);
                    intent.putExtra("show_id", showId);
                    startActivity(intent);

                    mFocusView = view;

                }
            });
            mAdapter.setmItemOnKeyListener(new BookListAdapter.ItemOnKeyListener() {
                @Override
                public boolean itemOnKey(View v, int position, int keycode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        Trace.Info("###pisition:" + position + "size" + mBookList.size());
                        if (keycode == KeyEvent.KEYCODE_DPAD_UP) {
                            // Only even positions take the up key; odd positions return false and
                            // use default focus search. Position 4, for example, goes up to
                            // clear-all, the first version item or the choose button, depending on
                            // what is shown; position 5 does not.
                            if(position%2!=1){
                                Trace.Info("####KEYCODE_DPAD_UP");
                                if (mClearAll.getVisibility() == View.VISIBLE) {
                                    mClearAll.requestFocus();
                                } else if(!isConditionHide){
                                    mVersionRv.getChildAt(0).requestFocus();
                                }else {
                                    mChooseBtn.requestFocus();
                                }
                                return true;
                            }

                        } else if (position == mBookList.size() - 1 && keycode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            return true;
                        } else if (position == 0&&keycode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            return true;
                        }
                    }
                    return false;
                }
            });

            mBookListRv.setAdapter(mAdapter);
        } else {
            mAdapter.setmList(mBookList);
            mAdapter.notifyDataSetChanged();
            mBookListRv.setSelectedPosition(0);
        }
    }

    /**
     * Lets the host give this fragment focus. The null checks let it be called before the views
     * exist.
     */
    public void request() {
        Trace.Info("###request");
        if (mChooseBtn != null && mChooseBtn.getVisibility() == View.VISIBLE) {
            mChooseBtn.requestFocus();
        } else if (mGradeRv != null && mGradeRv.getChildAt(0) != null) {
            mGradeRv.getChildAt(0).requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Expands the filter panel: a one-row grid with capacity 7 and the mLeft/mRight
            // arrows. After 300 ms, MSG_HIDE_CHOOSEBTN moves focus to the grades and hides the
            // button. The statistics event is sent first.
            case R.id.choose_button:
                Map<String, String> map = new HashMap<>();
                map.put("platform", Constant.sCurPlatform);
                map.put("activity", ContentFragment.class.getSimpleName());
                map.put("versionCode", Constant.sVersionCode);
                UmengWrapper.sendStatistics(mContext, "CLICK_CHOOSE", map);
                mConditionLayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.condition_show_anim));

                mConditionLayout.setVisibility(View.VISIBLE);
                mBookListRv.setNumRows(1);
                isConditionHide = false;
                mLeft1.setVisibility(View.INVISIBLE);
                mRight1.setVisibility(View.INVISIBLE);
                mBookListRv.setMyOnscrollListener(mLeft, mRight);
                mBookListRv.setRecyclerCapacity(BOOK_CAPACITY_ONE_ROW);
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_CHOOSEBTN, 300);
                break;

            case R.id.clear_grade:
                // Clears one filter and re-queries with row type -1 and no views, so MainHandler
                // leaves chip text and highlights as they are. Focus goes to the first remaining
                // chip. With none left, it goes to the choose button when the panel is hidden, or
                // to the first version item when the panel is shown.
                mConditionGrade = "";
                mDialog.show();
                mMethod.getVideoList(mContext, mHandler, mConditionGrade, mConditionSubject,
                        mConditionVersion, mType,
                        null, null, null, -1, null, null, null);
                if (mConditionViewList.contains(mClearGrade)) {
                    mConditionViewList.remove(mClearGrade);
                }
                if (mConditionViewList.size() == 0) {
                    if (mConditionLayout.getVisibility() != View.VISIBLE) {
                        mChooseBtn.requestFocus();
                    } else {
                        mVersionRv.getChildAt(0).requestFocus();
                    }
                } else {
                    mConditionViewList.get(0).requestFocus();
                }
                // The grade highlight is removed here because a type -1 result leaves it alone.
                if (mGradeSelect != null) {
                    MyAdapter.ViewHolder holder = (MyAdapter.ViewHolder) mGradeRv.getChildViewHolder(mGradeSelect);
                    holder.bg.setSelected(false);
                    mGradeSelect = null;
                }
                mClearGrade.setVisibility(View.GONE);
                break;

            case R.id.clear_subject:
                // Same steps as clear_grade, applied to the subject filter, chip and highlight.
                mConditionSubject = "";
                mDialog.show();
                mMethod.getVideoList(mContext, mHandler, mConditionGrade, mConditionSubject,
                        mConditionVersion, mType,
                        null, null, null, -1, null, null, null);
                if (mConditionViewList.contains(mClearSubject)) {
                    mConditionViewList.remove(mClearSubject);
                }
                if (mConditionViewList.size() == 0) {
                    if (mConditionLayout.getVisibility() != View.VISIBLE) {
                        mChooseBtn.requestFocus();
                    } else {
                        mVersionRv.getChildAt(0).requestFocus();
                    }

                } else {
                    mConditionViewList.get(0).requestFocus();
                }
                if (mSubSelect != null) {
                    MyAdapter.ViewHolder holder = (MyAdapter.ViewHolder) mSubjectRv.getChildViewHolder(mSubSelect);
                    holder.bg.setSelected(false);
                    mSubSelect = null;
                }


                mClearSubject.setVisibility(View.GONE);
                break;

            case R.id.clear_book:
                // Same steps as clear_grade, applied to the version filter, chip and highlight.
                mConditionVersion = "";
                mDialog.show();
                mMethod.getVideoList(mContext, mHandler, mConditionGrade, mConditionSubject,
                        mConditionVersion, mType,
                        null, null, null, -1, null, null, null);
                if (mConditionViewList.contains(mClearBook)) {
                    mConditionViewList.remove(mClearBook);
                }
                if (mConditionViewList.size() == 0) {
                    if (mConditionLayout.getVisibility() != View.VISIBLE) {
                        mChooseBtn.requestFocus();
                    } else {
                        mVersionRv.getChildAt(0).requestFocus();
                    }
                } else {
                    mConditionViewList.get(0).requestFocus();
                }
                if (mVersionSelect != null) {
                    MyAdapter.ViewHolder holder = (MyAdapter.ViewHolder) mVersionRv.getChildViewHolder(mVersionSelect);
                    holder.bg.setSelected(false);
                    mVersionSelect = null;
                }
                mClearBook.setVisibility(View.GONE);
                break;

            case R.id.clear_condition:
                // Clears all three filters without a query; startInitUi reposts the level's
                // default list. Focus is moved before the chip list is emptied, and afterwards
                // each row's highlight is removed.
                mConditionSubject = "";
                mConditionGrade = "";
                mConditionVersion = "";
                for (RelativeLayout view : mConditionViewList) {
                    view.setVisibility(View.GONE);
                }
                if (mConditionLayout.getVisibility() != View.VISIBLE) {
                    mChooseBtn.requestFocus();
                } else {
                    mVersionRv.getChildAt(0).requestFocus();
                }
                mClearAll.setVisibility(View.GONE);
                mConditionViewList.clear();
                startInitUi();

                if (mVersionSelect != null) {
                    MyAdapter.ViewHolder holder = (MyAdapter.ViewHolder) mVersionRv.getChildViewHolder(mVersionSelect);
                    holder.bg.setSelected(false);
                    mVersionSelect = null;
                }
                if (mSubSelect != null) {
                    MyAdapter.ViewHolder holder = (MyAdapter.ViewHolder) mSubjectRv.getChildViewHolder(mSubSelect);
                    holder.bg.setSelected(false);
                    mSubSelect = null;
                }
                if (mGradeSelect != null) {
                    MyAdapter.ViewHolder holder = (MyAdapter.ViewHolder) mGradeRv.getChildViewHolder(mGradeSelect);
                    holder.bg.setSelected(false);
                    mGradeSelect = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Key handling for the chips and clear-all, with flag as set in setListener. Down collapses
     * the panel when it is open and there are at least 14 books. Left moves toward the chips
     * before this one, with the grade chip as the left edge. Right is handled only on clear-all,
     * where it moves toward the choose button.
     */
    class ClearBtnOnKeyListener implements View.OnKeyListener {
        int flag = 0;

        public ClearBtnOnKeyListener(int i) {
            flag = i;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // Same collapse steps as the version row's down key, but done only when the
                    // panel is open.
                    if (!isConditionHide && mBookList.size() >= BOOK_CAPACITY_TOW_ROWS) {
                        final Animation anim = AnimationUtils.loadAnimation(mContext,
                                R.anim.condition_hide_anim);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mConditionLayout.setVisibility(View.GONE);
                                mBookListRv.setNumRows(2);

                            }
                        });
                        mConditionLayout.startAnimation(anim);
                        mLeft.setVisibility(View.INVISIBLE);
                        mRight.setVisibility(View.INVISIBLE);
                        mBookListRv.setMyOnscrollListener(mLeft1, mRight1);
                        mBookListRv.setRecyclerCapacity(BOOK_CAPACITY_TOW_ROWS);
                        activity.tabRequestFocus();

                        isConditionHide = true;
                        mChooseBtn.setVisibility(View.VISIBLE);
                        mHandler.sendEmptyMessageDelayed(MSG_BOOK_FOCUS, 300);
                        return true;
                    } else {
                        return false;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // On clear-all, right is consumed even when the choose button is hidden, so
                    // focus does not leave the row.
                    if (flag == 3) {
                        if (mChooseBtn.getVisibility() == View.VISIBLE) {
                            mChooseBtn.requestFocus();
                        }
                        return true;
                    }
                    return false;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // Left on the grade chip is consumed because it is the leftmost. The subject
                    // chip moves to the grade chip if visible; the book chip moves to the subject
                    // chip, else the grade chip. All three consume the key even when nothing gets
                    // focus, while clear-all returns false.
                    if (flag == 0) {
                        return true;
                    } else if (flag == 1) {
                        if (mClearGrade.getVisibility() == View.VISIBLE) {
                            mClearGrade.requestFocus();
                        }
                        return true;
                    } else if (flag == 2) {
                        if (mClearSubject.getVisibility() == View.VISIBLE) {
                            mClearSubject.requestFocus();
                        } else if (mClearGrade.getVisibility() == View.VISIBLE) {
                            mClearGrade.requestFocus();
                        }
                        return true;
                    }
                    return false;
                } else {
                    return false;
                }
            }
            return false;
        }
    }
}
