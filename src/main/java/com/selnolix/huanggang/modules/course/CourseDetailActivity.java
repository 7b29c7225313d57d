/*
 * Shows one weekday's saved courses as tiles in a six-column GridView, the only page of a
 * ViewPager, and lets a D-pad user open, add, delete or reorder them. Courses load from
 * ICourseUtils in onStart; below Constant.MAX_COURSE_NUM a blank Book with a null show id is
 * appended so the last tile acts as the add button. Three flags form a mode machine: MENU puts a
 * delete/move overlay on the selected tile, UP and DOWN switch its highlight, and OK on move
 * starts a move mode where a floating tile copy follows the arrows. Each step swaps two tiles'
 * images and two list entries, and finishMove rewrites the week in the database.
 */
package com.selnolix.huanggang.modules.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.selnolix.huanggang.Constant;
import com.selnolix.huanggang.R;
import com.selnolix.huanggang.UmengWrapper;
import com.selnolix.huanggang.Utils;
import com.selnolix.huanggang.adapter.CourseDetailListGridViewAdapter;
import com.selnolix.huanggang.adapter.CourseDetailListGridViewAdapter.ViewHolder;
import com.selnolix.huanggang.adapter.MyViewPagerAdapter;
import com.selnolix.huanggang.db.CourseTableUtils;
import com.selnolix.huanggang.db.ICourseUtils;
import com.selnolix.huanggang.http.VolleySingleton;
import com.selnolix.huanggang.model.Book;
import com.selnolix.huanggang.modules.BookInfoActivity;
import com.umeng.analytics.MobclickAgent;

import iapp.eric.utils.base.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles the back button and the empty-week add button through onClick; grid tiles get their own
 * listeners in loadCourseList.
 */
public class CourseDetailActivity extends Activity implements OnClickListener {
    /**
     * Container that the back button animates out just before finish.
     */
    private RelativeLayout mInfoLayout = null;
    /**
     * 返回按钮
     */
    private Button mBackBtn = null;

    /**
     * Courses of the week in display order: the list the grid shows and the one that move steps
     * reorder. When the week is not full, its last element is a placeholder Book whose show id is
     * null. The click, selection and add-course code all rely on that null to recognise the add
     * tile.
     */
    private List<Book> mRecordList = null;

    private ViewPager viewPager;
    /**
     * Holds the single GridView page given to MyViewPagerAdapter; key and animation code reach the
     * grid as array.get(0).
     */
    private ArrayList<GridView> array;
    private MyViewPagerAdapter mViewPagerAdapter;

    /**
     * Weekday number as a string from the intent extra "week"; it is parsed as a 1-based index
     * into Constant.DATA_WEEK and passed to every database call.
     */
    private String mWeek;

    private TextView mBackText;
    private RelativeLayout mEmptyView;
    private RelativeLayout mAddButton;

    /**
     * View of the currently selected tile, or null when the selection is the placeholder add tile;
     * MENU takes it as the overlay target.
     */
    private View mSelectView = null;
    /**
     * Tile that currently carries the delete/move overlay; hideDelete, showDelete and showMove act
     * on it.
     */
    private View mDeleteView = null;

    /**
     * True while the overlay is shown with the delete button highlighted; OK then deletes the
     * course at the clicked position.
     */
    private boolean isDelete = false;
    /**
     * True while the overlay is shown with the move button highlighted; OK then starts move mode
     * on the clicked tile.
     */
    private boolean isMove = false;
    /**
     * True while a tile is being moved; arrows move the floating tile, and OK or BACK end the move
     * and save the order.
     */
    private boolean isMoveModel = false;

    /**
     * Last selected grid position, used by the MENU fallback when no tile view was recorded.
     */
    private int mPosition = 0;
    /**
     * Index in mRecordList of the tile being moved; every move step updates it to the destination.
     * Indices 0 to 5 form the first row and 6 and 7 the second, matching the 198 and 578 pixel top
     * margins used for the floating tile.
     */
    private int mMovePosition = 0;

    /**
     * Recreated on each loadCourseList call and kept for the later delete, clear and insert calls.
     */
    private ICourseUtils mDB;

    /**
     * Floating tile shown over the grid in move mode; it is positioned with absolute pixel margins
     * and translated 262 pixels per column and 380 per row.
     */
    private RelativeLayout mMove1;
    private NetworkImageView mMoveBook1;
    /**
     * Made visible only when the week holds exactly Constant.MAX_COURSE_NUM courses.
     */
    private LinearLayout mFullAlert;

    private ImageLoader mImgLoader;

    /**
     * Created by the first loadCourseList that finds courses; later loads and finishMove only hand
     * it a list and notify it.
     */
    private CourseDetailListGridViewAdapter mAdapter;

    /**
     * Shows today's weekday name, unlike mBackText, which names the week being edited.
     */
    private TextView mDate = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same slide-in pair is requested again in onPause.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        Trace.Info("###onCreate");
        setContentView(R.layout.activity_course_detail);
        // mWeek must be read before initView, which parses it for the title.
        checkIntent();

        // 初期化ImageLoader
        mImgLoader = VolleySingleton.getInstance(CourseDetailActivity.this.getApplicationContext()).getImageLoader();

        // Binds views and sets the button listeners; the grid itself is built later, in
        // loadCourseList from onStart.
        initView();

        // Utils.getWeekToday gives a number as text; subtracting 1 makes it a 0-based index, so
        // "3" picks DATA_WEEK[2].
        mDate.setText(Constant.DATA_WEEK[Integer.parseInt(Utils.getWeekToday()) - 1]);

        // UMENG 统计
        UmengWrapper.sendStatistics(CourseDetailActivity.this, "START_COURSE_DETAIL",
                Constant.sVersionCode);
    }

    /**
     * 检查(并处理)intent
     */
    private void checkIntent() {
        // initView parses this with Integer.parseInt, so the extra is required; a null value there
        // throws NumberFormatException.
        mWeek = getIntent().getStringExtra("week");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Trace.Info("###onStart");
        // Loading here rather than in onCreate re-reads the week each time the activity becomes
        // visible again, such as on return from AddCourseActivity.
        loadCourseList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Trace.Info("###onResume");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Trace.Info("###onPause");
        MobclickAgent.onPause(this);
        // Requests the push-left pair again for the transition away from this screen.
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

    /**
     * 加载课程列表
     */
    private void loadCourseList() {
        mDB = new CourseTableUtils();
        mRecordList = mDB.getCourseListByWeek(getApplicationContext(), mWeek);
        // Null and empty are handled alike: the empty view shows and the add button takes focus.
        // The grid is not built on this path, so mAdapter stays null until a load finds courses.
        if (mRecordList == null || mRecordList.size() == 0) {
            // 列表为空
            mEmptyView.setVisibility(View.VISIBLE);
            mAddButton.requestFocus();
            mFullAlert.setVisibility(View.INVISIBLE);
        } else {
            mEmptyView.setVisibility(View.INVISIBLE);
            // Below the maximum the placeholder is appended, so 3 courses become a 4-entry list
            // whose last tile is the add button. At exactly the maximum no placeholder is added
            // and the full alert appears.
            if (mRecordList.size() > 0 && mRecordList.size() < Constant.MAX_COURSE_NUM) {
                mFullAlert.setVisibility(View.INVISIBLE);
                mRecordList.add(new Book());
            } else if (mRecordList.size() == Constant.MAX_COURSE_NUM) {
                mFullAlert.setVisibility(View.VISIBLE);
            }

            // The grid, its adapter and all listeners are built once per activity instance; on
            // later loads only the adapter's list is replaced.
            if (mViewPagerAdapter == null) {
                array = new ArrayList<GridView>();
                GridView favPage = new GridView(CourseDetailActivity.this);
                favPage.setSelector(getResources().getDrawable(R.color.transparent));
                // The adapter receives the same list object that the listeners below mutate.
                mAdapter = new CourseDetailListGridViewAdapter(CourseDetailActivity.this, mRecordList, 0, 1);
                favPage.setAdapter(mAdapter);
                // Six columns give the two-row layout that the key handler hard-codes: positions 0
                // to 5 in the first row and 6 onward in the second.
                favPage.setNumColumns(6);
                favPage.setHorizontalSpacing(Utils.dip2px(CourseDetailActivity.this, 28));
                favPage.setColumnWidth(Utils.dip2px(CourseDetailActivity.this, 133));
                favPage.setVerticalSpacing(Utils.dip2px(CourseDetailActivity.this, 40));
                favPage.setGravity(Gravity.CENTER);
                // Clicks are dispatched by mode in priority order: delete, move highlight, move
                // mode, then normal open or add.
                favPage.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // In delete mode the click removes the course at the clicked position. The
                        // database delete runs first, and the list is edited only if it reports
                        // success.
                        if (isDelete) {
                            List<Book> list = mRecordList;
                            int size = list.size();
                            String showId = list.get(position).getShowid();
                            boolean b = mDB.cancelCourse(getApplicationContext(), showId, mWeek);
                            if (b) {
                                isDelete = false;
                                hideDelete(mDeleteView);
                                // A last entry with a show id means the week was full with no
                                // placeholder. One is appended so an add tile appears once the
                                // course is removed.
                                if (list.get(size - 1).getShowid() != null) {
                                    list.add(new Book());
                                    mFullAlert.setVisibility(View.INVISIBLE);
                                }
                                list.remove(position);
                                // A single remaining entry can only be the placeholder, as when A
                                // is deleted from [A, placeholder]. It is dropped too, and the
                                // empty view is shown instead of a lone add tile.
                                if (list.size() == 1) {
                                    list.remove(0);
                                    mEmptyView.setVisibility(View.VISIBLE);
                                    mAddButton.requestFocus();
                                }
                                mAdapter.setVideoList(list);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else if (isMove) {
                            // Entering move mode places the floating tile over the clicked cell
                            // and shows that course's thumbnail. The left margin is 188 plus 262
                            // per column and the top is 198 for the first row, so position 3 lands
                            // at 188 + 3*262 = 974.
                            mMovePosition = position;
                            if (mMovePosition < 6) {
                                LayoutParams ll = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                        LayoutParams.WRAP_CONTENT);
                                ll.setMargins(188 + position * 262, 198, 0, 0);
                                mMove1.setLayoutParams(ll);
                            } else {
                                LayoutParams ll = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                        LayoutParams.WRAP_CONTENT);
                                // Second-row positions use column position - 6 and top 578, so
                                // position 7 gives a left margin of 450.
                                ll.setMargins(188 + (position - 6) * 262, 578, 0, 0);
                                mMove1.setLayoutParams(ll);
                            }
                            mMove1.setVisibility(View.VISIBLE);
                            mMoveBook1.setImageUrl(mRecordList.get(position).getShow_vthumburl_hd(), mImgLoader);
                            // The overlay is hidden and isMove cleared, so further arrow keys go
                            // to the move-mode branches of the key listener.
                            hideDelete(mDeleteView);
                            isMove = false;
                            isMoveModel = true;
                        } else if (isMoveModel) {
                            // Any click while moving ends the move and saves the new order.
                            finishMove();
                        } else {
                            // The add tile is the last entry with a null show id; any other tile
                            // opens its course in BookInfoActivity by show id.
                            if (position == mRecordList.size() - 1 && mRecordList.get(position).getShowid() == null) {// 添加课程按钮
                                Intent i = new Intent(CourseDetailActivity.this, AddCourseActivity.class);
                                ArrayList<String> showIdList = new ArrayList<String>();
                                // Collects the show ids of every entry except the last, which here
                                // is the placeholder, so the add screen receives only existing
                                // courses.
                                for (int j = 0; j < mRecordList.size(); j++) {
                                    if (j < mRecordList.size() - 1) {
                                        showIdList.add(mRecordList.get(j).getShowid());
                                    }
                                }
                                i.putExtra("week", mWeek);
                                // Count of real courses, that is the list size minus the
                                // placeholder.
                                i.putExtra("size", mRecordList.size() - 1);
                                i.putStringArrayListExtra("list", showIdList);
                                CourseDetailActivity.this.startActivity(i);

                                // UMENG 统计
                                Map<String, String> map = new HashMap<>();
                                map.put("platform", Constant.sCurPlatform);
                                map.put("activity", CourseDetailActivity.class.getSimpleName());
                                map.put("versionCode", Constant.sVersionCode);
                                map.put("function", "notfirst");
                                UmengWrapper.sendStatistics(CourseDetailActivity.this, "CLICK_ADDCOURSE",
                                        map);
                            } else {
                                String showId = mRecordList.get(position).getShowid();
                                Intent intent = new Intent(CourseDetailActivity.this, BookInfoActivity.class);
                                intent.putExtra("show_id", showId);
                                CourseDetailActivity.this.startActivity(intent);
                            }
                        }
                    }

                });
                // Selection tracks the focused tile and drops any open overlay, because the
                // overlay belongs to the previously selected tile.
                favPage.setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        mPosition = position;
                        if (mDeleteView != null) {
                            hideDelete(mDeleteView);
                            isDelete = false;
                            mDeleteView = null;
                        }
                        // Selecting the placeholder clears mSelectView so that MENU does not open
                        // an overlay on the add tile.
                        if (mRecordList.get(position).getShowid() != null) {
                            mSelectView = view;
                        } else {
                            mSelectView = null;
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // Returning true consumes the key so the GridView does not move its own selection
                // while an overlay or a move is active. Returning false lets the grid navigate
                // normally.
                favPage.setOnKeyListener(new OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Only key-down events are acted on; key-up events fall through to false
                        // at the end.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (keyCode == KeyEvent.KEYCODE_MENU) { // menu
                                // MENU does nothing while any mode is active and opens the overlay
                                // only during normal browsing.
                                if (isMoveModel) {
                                } else if (isMove) {
                                } else if (isDelete) {
                                } else {// 显示
                                    mDeleteView = mSelectView;
                                    // With no recorded tile view, the first grid child is used,
                                    // but only when the remembered position is 0. At other
                                    // positions the key is passed on.
                                    if (mDeleteView == null) {
                                        if (array.get(0).getChildAt(0) == null) {
                                        } else if (mPosition == 0) {
                                            mDeleteView = array.get(0).getChildAt(0);
                                        } else {
                                            return false;
                                        }
                                    }
                                    showDelete(mDeleteView);
                                }
                                return true;
                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) { // 下
                                // DOWN on the overlay moves the highlight from move back to
                                // delete; with delete already highlighted, the key is swallowed.
                                if (isMove) {
                                    // 显示删除按钮
                                    showDelete(mDeleteView);
                                    return true;
                                } else if (isDelete) {
                                    return true;
                                } else if (isMoveModel) { // 移动
                                    // Move-mode DOWN swaps the moving course with one in the
                                    // second row. Column 0 goes to 6 and column 1 goes to 7 when
                                    // those slots hold courses. Columns 2 to 5 go to slot 7 if it
                                    // holds a course, otherwise to slot 6. The floating tile
                                    // slides 380 pixels down, plus sideways for the far columns.
                                    if (mMovePosition == 0 && mRecordList.size() >= 7
                                            && mRecordList.get(6).getShowid() != null) {
                                        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 380);
                                        anim.setDuration(100);
                                        anim.setAnimationListener(new AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {
                                                // Grid selection jumps to the destination as the
                                                // animation starts, so focus follows the floating
                                                // tile.
                                                array.get(0).setSelection(mMovePosition + 6);
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                // The translation is only visual. After clearing it,
                                                // the tile's layout margins are set to the new spot,
                                                // 380 pixels lower.
                                                int top = mMove1.getTop() + 380;
                                                mMove1.clearAnimation();
                                                LayoutParams ll = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                                        LayoutParams.WRAP_CONTENT);
                                                ll.setMargins(188, top, 0, 0);
                                                mMove1.setLayoutParams(ll);

                                                // The two tiles' images are swapped directly on the
                                                // child views for immediate feedback; the adapter is
                                                // not refreshed until finishMove.
                                                ViewHolder holder = (ViewHolder) array.get(0).getChildAt(mMovePosition).getTag();
                                                holder.img.setImageUrl(mRecordList.get(mMovePosition + 6).getShow_vthumburl_hd(), mImgLoader);

                                                holder = (ViewHolder) array.get(0).getChildAt(mMovePosition + 6).getTag();
                                                holder.img.setImageUrl(mRecordList.get(mMovePosition).getShow_vthumburl_hd(), mImgLoader);

                                                // Swap by remove and insert, traced from 0 with
                                                // courses A to G at 0 to 6. Removing A shifts G to
                                                // index 5, and inserting get(5) at 0 puts G at both
                                                // 0 and 6. Index 6 is then removed and A inserted
                                                // there, so A and G trade places.
                                                Book temp = mRecordList.get(mMovePosition);
                                                mRecordList.remove(mMovePosition);
                                                mRecordList.add(mMovePosition, mRecordList.get(mMovePosition + 5));
                                                mMovePosition = mMovePosition + 6;
                                                mRecordList.remove(mMovePosition);
                                                mRecordList.add(mMovePosition, temp);
                                            }
                                        });
                                        mMove1.startAnimation(anim);
                                    } else if (mMovePosition == 1 && mRecordList.size() >= Constant.MAX_COURSE_NUM
                                            && mRecordList.get(7).getShowid() != null) {
                                        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 380);
                                        anim.setDuration(100);
                                        anim.setAnimationListener(new AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {
                                                array.get(0).setSelection(mMovePosition + 6);
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                int top = mMove1.getTop() + 380;
                                                mMove1.clearAnimation();
                                                LayoutParams ll = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                                        LayoutParams.WRAP_CONTENT);
                                                ll.setMargins(450, top, 0, 0);
                                                mMove1.setLayoutParams(ll);

                                                ViewHolder holder = (ViewHolder) array.get(0).getChildAt(mMovePosition).getTag();
                                                holder.img.setImageUrl(mRecordList.get(mMovePosition + 6).getShow_vthumburl_hd(), mImgLoader);

                                                holder = (ViewHolder) array.get(0).getChildAt(mMovePosition + 6).getTag();
                                                holder.img.setImageUrl(mRecordList.get(mMovePosition).getShow_vthumburl_hd(), mImgLoader);

                                                Book temp = mRecordList.get(mMovePosition);
                                                mRecordList.remove(mMovePosition);
                                                mRecordList.add(mMovePosition, mRecordList.get(mMovePosition + 5));
                                                mMovePosition = mMovePosition + 6;
                                                mRecordList.remove(mMovePosition);
                                                mRecordList.add(mMovePosition, temp);
                                            }
                                        });
                                        mMove1.startAnimation(anim);
                                    } else if (mMovePosition > 1 && mMovePosition <= 5 && mRecordList.size() == Constant.MAX_COURSE_NUM
                                            && mRecordList.get(7).getShowid() != null) {
                                        // Columns 2 to 5 also move left to column 1; from 4 the x
                                        // offset is (1 - 4) * 262 = -786.
                                        TranslateAnimation anim = new TranslateAnimation(0, (1 - mMovePosition) * 262, 0, 380);
                                        anim.setDuration(100);
                                        anim.setAnimationListener(new AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {
                                                array.get(0).setSelection(7);
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                int top = mMove1.getTop() + 380;
                                                mMove1.clearAnimation();
                                                LayoutParams ll = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                                        LayoutParams.WRAP_CONTENT);
                                                ll.setMargins(450, top, 0, 0);
                                                mMove1.setLayoutParams(ll);

                                                ViewHolder holder = (ViewHolder) array.get(0).getChildAt(mMovePosition).getTag();
                                                holder.img.setImageUrl(mRecordList.get(7).getShow_vthumburl_hd(), mImgLoader);

                                                holder = (ViewHolder) array.get(0).getChildAt(7).getTag();
                                                holder.img.setImageUrl(mRecordList.get(mMovePosition).getShow_vthumburl_hd(), mImgLoader);

                                                Book temp = mRecordList.get(mMovePosition);
                                                mRecordList.remove(mMovePosition);
                                                // After removing index p (at most 5), the course at
                                                // old index 7 sits at 6. Inserting get(6) at p and
                                                // then replacing index 7 with temp swaps p and 7.
                                                mRecordList.add(mMovePosition, mRecordList.get(6));
                                                mMovePosition = 7;
                                                mRecordList.remove(mMovePosition);
                                                mRecordList.add(mMovePosition, temp);
                                            }
                                        });
                                        mMove1.startAnimation(anim);
                                    } else if (mMovePosition > 1 && mMovePosition <= 5 && mRecordList.size() == Constant.MAX_COURSE_NUM
                                            && mRecordList.get(7).getShowid() == null) {
                                        // Slot 7 is the placeholder here, so the course goes to
                                        // column 0 of the second row, with x offset -p * 262.
                                        TranslateAnimation anim = new TranslateAnimation(0, (0 - mMovePosition) * 262, 0, 380);
                                        anim.setDuration(100);
                                        anim.setAnimationListener(new AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {
                                                array.get(0).setSelection(6);
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                int top = mMove1.getTop() + 380;
                                                mMove1.clearAnimation();
                                                LayoutParams ll = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                                        LayoutParams.WRAP_CONTENT);
                                                ll.setMargins(188, top, 0, 0);
                                                mMove1.setLayoutParams(ll);

                                                ViewHolder holder = (ViewHolder) array.get(0).getChildAt(mMovePosition).getTag();
                                                holder.img.setImageUrl(mRecordList.get(6).getShow_vthumburl_hd(), mImgLoader);

                                                holder = (ViewHolder) array.get(0).getChildAt(6).getTag();
                                                holder.img.setImageUrl(mRecordList.get(mMovePosition).getShow_vthumburl_hd(), mImgLoader);

                                                Book temp = mRecordList.get(mMovePosition);
                                                mRecordList.remove(mMovePosition);
                                                // With p removed, old index 6 sits at 5; inserting
                                                // it at p and then putting temp at 6 swaps p and 6.
                                                mRecordList.add(mMovePosition, mRecordList.get(5));
                                                mMovePosition = 6;
                                                mRecordList.remove(mMovePosition);
                                                mRecordList.add(mMovePosition, temp);
                                            }
                                        });
                                        mMove1.startAnimation(anim);
                                    }
                                    // Every move-mode DOWN is consumed, including presses with no
                                    // valid destination, which leave the list and views unchanged.
                                    return true;
                                }
                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {// 上
                                if (isMove) {
                                    return true;
                                } else if (isDelete) { // 显示移动按钮
                                    // UP switches the highlight from delete to move; with move
                                    // already highlighted, the key is swallowed.
                                    showMove(mDeleteView);
                                    return true;
                                } else if (isMoveModel) { // 移动
                                    // Only second-row slots 6 and 7 can move up, each to the slot
                                    // directly above it, 0 or 1.
                                    if (mMovePosition == 6 || mMovePosition == 7) {
                                        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -380);
                                        anim.setDuration(100);
                                        anim.setAnimationListener(new AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {
                                                array.get(0).setSelection(mMovePosition - 6);
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                int top = mMove1.getTop() - 380;
                                                mMove1.clearAnimation();
                                                LayoutParams ll = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                                        LayoutParams.WRAP_CONTENT);
                                                // The left margin is recomputed from the column, so
                                                // 7 gives 188 + 1*262 = 450.
                                                ll.setMargins(188 + (mMovePosition - 6) * 262, top, 0, 0);
                                                mMove1.setLayoutParams(ll);

                                                ViewHolder holder = (ViewHolder) array.get(0).getChildAt(mMovePosition).getTag();
                                                holder.img.setImageUrl(mRecordList.get(mMovePosition - 6).getShow_vthumburl_hd(), mImgLoader);

                                                holder = (ViewHolder) array.get(0).getChildAt(mMovePosition - 6).getTag();
                                                holder.img.setImageUrl(mRecordList.get(mMovePosition).getShow_vthumburl_hd(), mImgLoader);

                                                Book temp = mRecordList.get(mMovePosition);
                                                mRecordList.remove(mMovePosition);
                                                // Index p - 6 lies before p, so removing p does not
                                                // shift it. Inserting its course at p and then
                                                // putting temp at p - 6 swaps the two.
                                                mRecordList.add(mMovePosition, mRecordList.get(mMovePosition - 6));
                                                mMovePosition = mMovePosition - 6;
                                                mRecordList.remove(mMovePosition);
                                                mRecordList.add(mMovePosition, temp);
                                            }
                                        });
                                        mMove1.startAnimation(anim);
                                    }
                                    return true;
                                }
                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) { // 左
                                if (isDelete) {
                                    return true;
                                } else if (isMove) {
                                    return true;
                                } else if (isMoveModel) {// 移动

                                    // LEFT moves one column left, except from the first column of
                                    // either row, 0 or 6.
                                    if (mMovePosition > 0 && mMovePosition != 6) {

                                        // Slot 7 keeps its current top so the tile stays in the
                                        // second row; the other branch pins the top to 198, the
                                        // first row.
                                        if (mMovePosition == 7) {
                                            TranslateAnimation anim = new TranslateAnimation(0, -262, 0, 0);
                                            anim.setDuration(100);
                                            anim.setAnimationListener(new AnimationListener() {
                                                @Override
                                                public void onAnimationStart(Animation animation) {
                                                    array.get(0).setSelection(mMovePosition - 1);
                                                }

                                                @Override
                                                public void onAnimationRepeat(Animation animation) {
                                                }

                                                @Override
                                                public void onAnimationEnd(Animation animation) {
                                                    int left = mMove1.getLeft() - 262;
                                                    int top = mMove1.getTop();
                                                    mMove1.clearAnimation();
                                                    LayoutParams ll = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                                            LayoutParams.WRAP_CONTENT);
                                                    ll.setMargins(left, top, 0, 0);
                                                    mMove1.setLayoutParams(ll);

                                                    ViewHolder holder = (ViewHolder) array.get(0).getChildAt(mMovePosition).getTag();
                                                    holder.img.setImageUrl(mRecordList.get(mMovePosition - 1).getShow_vthumburl_hd(), mImgLoader);

                                                    holder = (ViewHolder) array.get(0).getChildAt(mMovePosition - 1).getTag();
                                                    holder.img.setImageUrl(mRecordList.get(mMovePosition).getShow_vthumburl_hd(), mImgLoader);

                                                    // Removing p and reinserting at p - 1 pushes the
                                                    // course that was at p - 1 to p, an adjacent swap.
                                                    Book temp = mRecordList.get(mMovePosition);
                                                    mRecordList.remove(mMovePosition);
                                                    mMovePosition = mMovePosition - 1;
                                                    mRecordList.add(mMovePosition, temp);
                                                }
                                            });
                                            mMove1.startAnimation(anim);
                                        } else {
                                            TranslateAnimation anim = new TranslateAnimation(0, -262, 0, 0);
                                            anim.setDuration(100);
                                            anim.setAnimationListener(new AnimationListener() {
                                                @Override
                                                public void onAnimationStart(Animation animation) {
                                                    array.get(0).setSelection(mMovePosition - 1);
                                                }

                                                @Override
                                                public void onAnimationRepeat(Animation animation) {
                                                }

                                                @Override
                                                public void onAnimationEnd(Animation animation) {
                                                    int left = mMove1.getLeft() - 262;
                                                    mMove1.clearAnimation();
                                                    LayoutParams ll = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                                            LayoutParams.WRAP_CONTENT);
                                                    ll.setMargins(left, 198, 0, 0);
                                                    mMove1.setLayoutParams(ll);

                                                    ViewHolder holder = (ViewHolder) array.get(0).getChildAt(mMovePosition).getTag();
                                                    holder.img.setImageUrl(mRecordList.get(mMovePosition - 1).getShow_vthumburl_hd(), mImgLoader);

                                                    holder = (ViewHolder) array.get(0).getChildAt(mMovePosition - 1).getTag();
                                                    holder.img.setImageUrl(mRecordList.get(mMovePosition).getShow_vthumburl_hd(), mImgLoader);

                                                    Book temp = mRecordList.get(mMovePosition);
                                                    mRecordList.remove(mMovePosition);
                                                    mMovePosition = mMovePosition - 1;
                                                    mRecordList.add(mMovePosition, temp);
                                                }
                                            });
                                            mMove1.startAnimation(anim);
                                        }
                                    }

                                    return true;
                                } else {
                                    // Outside the modes, LEFT is left to the grid for normal
                                    // navigation.
                                    return false;
                                }
                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) { // 右
                                if (isDelete) {
                                    return true;
                                } else if (isMove) {
                                    return true;
                                } else if (isMoveModel) {
                                    Trace.Info("###haha" + mMovePosition);
                                    // RIGHT in the first row stops at column 5 and before the
                                    // placeholder, since size - 2 is the last course when a
                                    // placeholder ends the list. With [A, B, C, placeholder], A
                                    // and B can move right but C cannot.
                                    if (mMovePosition < 5 && mMovePosition < mRecordList.size() - 2) {
                                        TranslateAnimation anim = new TranslateAnimation(0, 262, 0, 0);
                                        anim.setDuration(100);
                                        anim.setAnimationListener(new AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {
                                                array.get(0).setSelection(mMovePosition + 1);
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                int left = mMove1.getLeft() + 262;
                                                mMove1.clearAnimation();
                                                LayoutParams ll = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                                        LayoutParams.WRAP_CONTENT);
                                                ll.setMargins(left, 198, 0, 0);
                                                mMove1.setLayoutParams(ll);

                                                ViewHolder holder = (ViewHolder) array.get(0).getChildAt(mMovePosition).getTag();
                                                holder.img.setImageUrl(mRecordList.get(mMovePosition + 1).getShow_vthumburl_hd(), mImgLoader);

                                                holder = (ViewHolder) array.get(0).getChildAt(mMovePosition + 1).getTag();
                                                holder.img.setImageUrl(mRecordList.get(mMovePosition).getShow_vthumburl_hd(), mImgLoader);

                                                Book temp = mRecordList.get(mMovePosition);
                                                mRecordList.remove(mMovePosition);
                                                mMovePosition = mMovePosition + 1;
                                                mRecordList.add(mMovePosition, temp);
                                            }
                                        });
                                        mMove1.startAnimation(anim);
                                    } else if (mMovePosition == 6 && mRecordList.get(mMovePosition + 1).getShowid() != null) {
                                        // In the second row only slot 6 can move right, and only
                                        // when slot 7 holds a course.
                                        TranslateAnimation anim = new TranslateAnimation(0, 262, 0, 0);
                                        anim.setDuration(100);
                                        anim.setAnimationListener(new AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {
                                                array.get(0).setSelection(mMovePosition + 1);
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                int left = mMove1.getLeft() + 262;
                                                int top = mMove1.getTop();
                                                mMove1.clearAnimation();
                                                LayoutParams ll = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                                        LayoutParams.WRAP_CONTENT);
                                                ll.setMargins(left, top, 0, 0);
                                                mMove1.setLayoutParams(ll);

                                                ViewHolder holder = (ViewHolder) array.get(0).getChildAt(mMovePosition).getTag();
                                                holder.img.setImageUrl(mRecordList.get(mMovePosition + 1).getShow_vthumburl_hd(), mImgLoader);

                                                holder = (ViewHolder) array.get(0).getChildAt(mMovePosition + 1).getTag();
                                                holder.img.setImageUrl(mRecordList.get(mMovePosition).getShow_vthumburl_hd(), mImgLoader);

                                                Book temp = mRecordList.get(mMovePosition);
                                                mRecordList.remove(mMovePosition);
                                                mMovePosition = mMovePosition + 1;
                                                mRecordList.add(mMovePosition, temp);
                                            }
                                        });
                                        mMove1.startAnimation(anim);
                                    }
                                    // Consumed even when no step is possible.
                                    return true;
                                } else {
                                    Trace.Info("###haha" + mMovePosition);
                                    return false;
                                }
                            }
                        }
                        return false;
                    }
                });
                array.add(favPage);
                mViewPagerAdapter = new MyViewPagerAdapter(this, array);
                viewPager.setAdapter(mViewPagerAdapter);
                // Focus goes to the ViewPager so the D-pad reaches the grid.
                viewPager.requestFocus();
            } else {
                // Reload path: the existing grid keeps its listeners and shows the freshly read
                // list, placeholder included.
                mAdapter.setVideoList(mRecordList);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initView() {
        mInfoLayout = (RelativeLayout) findViewById(R.id.info_layout);
        mBackBtn = (Button) findViewById(R.id.back);
        viewPager = (ViewPager) findViewById(R.id.myviewpager);
        mBackText = (TextView) findViewById(R.id.backtxt);

        // Title is the week's name plus a fixed suffix; mWeek "1" selects DATA_WEEK[0].
        mBackText.setText(Constant.DATA_WEEK[Integer.parseInt(mWeek) - 1] + "课程");
        mEmptyView = (RelativeLayout) findViewById(R.id.empty_view);
        mAddButton = (RelativeLayout) findViewById(R.id.add_button);
        mMove1 = (RelativeLayout) findViewById(R.id.move1);
        mMoveBook1 = (NetworkImageView) findViewById(R.id.move_book1);
        mFullAlert = (LinearLayout) findViewById(R.id.course_full_alert);

        mDate = (TextView) findViewById(R.id.date);

        setListener();
    }

    private void setListener() {
        mBackBtn.setOnClickListener(this);
        // Only these two buttons go through onClick; grid tiles use the listeners set in
        // loadCourseList.
        mAddButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            // The activity finishes right after the slide-out starts on the info layout.
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
            mInfoLayout.startAnimation(anim);
            finish();
            break;

        case R.id.add_button:
            Intent i = new Intent(CourseDetailActivity.this, AddCourseActivity.class);
            ArrayList<String> showIdList = new ArrayList<String>();
            // Same exclusion of the last entry as in the add-tile path; from the empty view the
            // list is empty and nothing is collected. Unlike that path, no "size" extra is sent,
            // and the statistics event is tagged "first" rather than "notfirst".
            for (int j = 0; j < mRecordList.size(); j++) {
                if (j < mRecordList.size() - 1) {
                    showIdList.add(mRecordList.get(j).getShowid());
                }
            }
            i.putExtra("week", mWeek);
            i.putStringArrayListExtra("list", showIdList);
            CourseDetailActivity.this.startActivity(i);

            // UMENG 统计
            Map<String, String> map = new HashMap<>();
            map.put("platform", Constant.sCurPlatform);
            map.put("activity", CourseDetailActivity.class.getSimpleName());
            map.put("versionCode", Constant.sVersionCode);
            map.put("function", "first");
            UmengWrapper.sendStatistics(CourseDetailActivity.this, "CLICK_ADDCOURSE", map);
            break;
        default:
            break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Trace.Info("onWindowFocusChanged");
        super.onWindowFocusChanged(hasFocus);
        // Keeps the add button focused on an empty week whenever window focus changes, since no
        // grid exists to take focus.
        if (mRecordList == null || mRecordList.size() == 0) {
            mAddButton.requestFocus();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key code is checked, so both the down and up events of BACK pass through here.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Trace.Info("###back");
            // BACK closes an open overlay instead of leaving the screen.
            if (isDelete || isMove) {
                hideDelete(mDeleteView);
                isDelete = false;
                isMove = false;
                return true;
            } else if (isMoveModel) {
                // In move mode BACK commits the current order, the same as OK.
                finishMove();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 结束移动状态并保存课程顺序
     */
    private void finishMove() {
        // Hides the floating tile and refreshes the adapter so the grid redraws from the reordered
        // list rather than from the images patched during moves.
        mMove1.setVisibility(View.INVISIBLE);
        mAdapter.setVideoList(mRecordList);
        mAdapter.notifyDataSetChanged();
        isMoveModel = false;
        // Saving clears every course of the week and reinserts the non-placeholder entries one by
        // one in list order, so the stored order follows mRecordList.
        mDB.deleteWeek(getApplicationContext(), mWeek);
        for (Book book : mRecordList) {
            if (book.getShowid() != null) {
                mDB.insertCourse(getApplicationContext(), book.getShow_vthumburl_hd(), book.getShowid(), mWeek);
            }
        }
    }

    /**
     * 显示删除按钮
     */
    private void showDelete(View deleteView) {
        // Expects a view whose tag is the adapter's ViewHolder. Delete gets the selector
        // background and move gets none, so delete looks highlighted; the tile's own background is
        // cleared while the overlay is up.
        ViewHolder holder = (ViewHolder) deleteView.getTag();
        holder.deleteBg.setVisibility(View.VISIBLE);
        holder.deleteBtn.setVisibility(View.VISIBLE);
        holder.deleteBtn.setBackgroundResource(R.drawable.block_bg_selector);
        holder.moveBtn.setVisibility(View.VISIBLE);
        holder.moveBtn.setBackground(null);
        holder.bg.setBackground(null);
        // Entering the delete highlight always clears the move highlight; showMove does the
        // reverse.
        isDelete = true;
        isMove = false;
    }

    /**
     * 显示移动按钮
     */
    private void showMove(View deleteView) {
        // Mirror of showDelete: the move button gets the selector background and delete gets none,
        // so the highlight is on move.
        ViewHolder holder = (ViewHolder) deleteView.getTag();
        holder.deleteBg.setVisibility(View.VISIBLE);
        holder.deleteBtn.setVisibility(View.VISIBLE);
        holder.moveBtn.setVisibility(View.VISIBLE);
        holder.moveBtn.setBackgroundResource(R.drawable.block_bg_selector);
        holder.deleteBtn.setBackground(null);
        holder.bg.setBackground(null);
        isMove = true;
        isDelete = false;
    }

    /**
     * 隐藏删除按钮
     */
    private void hideDelete(View deleteView) {
        // Removes the overlay and restores the tile's selector background; it leaves the mode
        // flags alone, so callers reset them themselves.
        ViewHolder holder = (ViewHolder) deleteView.getTag();
        holder.deleteBg.setVisibility(View.INVISIBLE);
        holder.deleteBtn.setVisibility(View.INVISIBLE);
        holder.moveBtn.setVisibility(View.INVISIBLE);
        holder.bg.setBackgroundResource(R.drawable.block_bg_selector);
    }
}
