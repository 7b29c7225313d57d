/*
 * Shows the learning record as two horizontal rows of videos. The top row holds today's records
 * or, if there are none, the records of an earlier day taken from the first of the other records;
 * the bottom row holds the next distinct earlier day. Both rows are rebuilt from RecordUtils in
 * every onStart, and each row's title is a fixed label or the date of its first item. Key
 * listeners stop focus moving into an empty row. Clicking an item starts VideoPlayerActivity with
 * a one-item list, and the clicked view is remembered so focus returns to it.
 */
package com.selnolix.huanggang.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolix.huanggang.Constant;
import com.selnolix.huanggang.R;
import com.selnolix.huanggang.UmengWrapper;
import com.selnolix.huanggang.Utils;
import com.selnolix.huanggang.adapter.VideoListAdapter;
import com.selnolix.huanggang.db.IRecordUtils;
import com.selnolix.huanggang.db.RecordUtils;
import com.selnolix.huanggang.model.MyVideoInfo;
import com.selnolix.huanggang.model.Record;
import com.selnolix.huanggang.model.RecordInfo;
import com.selnolix.huanggang.modules.videoplayer.VideoPlayerActivity;
import com.umeng.analytics.MobclickAgent;

import iapp.eric.utils.base.Trace;

import java.util.ArrayList;
import java.util.List;

import m.android.support.v17.leanback.widget.HorizontalGridView;

/**
 * 学习记录页面
 * 
 */
public class LearnRecordActivity extends Activity implements View.OnClickListener {

	private HorizontalGridView mTodayRv; //今天列表
	private HorizontalGridView mYestodayRv; //昨天列表
	private TextView mTextToday; //今天标题
	private TextView mTextYestaday; //昨天标题
	private TextView mNoRecord; //无数据提示
	/**
	 * Given to both rows as the number of items per screen.
	 */
	private static final int VIDEOLIST_CAPACITY = 4;  //屏幕一屏停的视频个数
	private List<MyVideoInfo> mTodayList = null; //今天的数据列表
	private List<MyVideoInfo> mYestodayList = null; //昨天的数据列表
	private IRecordUtils mRecord = null; //从数据库取数据
	/**
	 * Last clicked item; it is asked for focus at the end of onStart, so returning from the player
	 * lands on it again.
	 */
	private View mFocusView = null;
	private VideoListAdapter mTodayAdapter = null;
	private VideoListAdapter mYestodayAdpapter = null;
	/**
	 * 0 means the top row holds today's list; otherwise it is the state value shared by the
	 * earlier records the top row shows.
	 */
	int mDate1 = 0; //今天 的日期数
	/**
	 * State value of the records in the bottom row; the value 1 gives its title the yesterday
	 * label.
	 */
	int mDate2 = 0; //昨天的日期数
	private ImageView mTodayLeft, mTodayRight,  mYestodayLeft, mYesdayRight ; //两个列表的左右滚动标志
	private TextView mDate=null;

	/**
	 * 初始化数据
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		Trace.Info("###onCreate");
		mRecord = new RecordUtils();
		mTodayList  = new ArrayList<MyVideoInfo>();
		mYestodayList  = new ArrayList<MyVideoInfo>();
		setContentView(R.layout.activity_record);
		findView();
		mDate.setText(Constant.DATA_WEEK[Integer.parseInt(Utils.getWeekToday())-1]);
	    UmengWrapper.sendStatistics(this, "START_LEARN_RECORD", Constant.sVersionCode);
	}
	

	/**
	 * 开始
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Reset on every start so both days are chosen again from the current records.
		mDate1 = 0; 
		mDate2 = 0;
		Trace.Info("###onStart");
		RecordInfo results = mRecord.getRecord(getApplicationContext());
		mTodayList = results.getTodayList();
		// With no records for today, the top row takes the state of the first other record and
		// collects every other record that shares it; e.g. states 3, 3, 5 fill it with the two
		// records of state 3.
		if(results.getTodayList().size() != 0){
			mTodayList =  results.getTodayList();
		}else if(results.getOtherList().size() !=0 ){
			mTodayList.clear();
			if(mDate1==0){
			    mDate1  = results.getOtherList().get(0).getState();
			}
			for(Record item : results.getOtherList()){
				if(item.getState() == mDate1){
					mTodayList.add(item.getVideoinfo());
				}
			}
		}
		if(results.getOtherList().size() !=0 ){
			mYestodayList.clear();
			// mDate2 becomes the first state that differs from mDate1. When today's list is in use
			// mDate1 is 0, so the first other record with a nonzero state decides; in the 3, 3, 5
			// example it is 5.
			if(mDate2 == 0){
				for(Record item : results.getOtherList()){
					if(item.getState() != mDate1){
						mDate2 = item.getState();
						break;
					}
				}
			}
			for(Record item : results.getOtherList()){
				if(item.getState() == mDate2){
					mYestodayList.add(item.getVideoinfo());
				}
			}
			
		}
	
		// With both rows empty, both titles are hidden and the no-record hint shows. Otherwise the
		// top title is the today label when mDate1 is 0, or else the first item's markDate parsed
		// as a long and formatted as a date.
		if(mTodayList.size() == 0 && mYestodayList.size() == 0){
			mTextToday.setVisibility(View.INVISIBLE);
			mTextYestaday.setVisibility(View.INVISIBLE);
			mNoRecord.setVisibility(View.VISIBLE);
		}else if(mYestodayList.size() == 0){
			mTextYestaday.setVisibility(View.INVISIBLE);
			if(mDate1 == 0){
				mTextToday.setText(R.string.today);
			}else{
				mTextToday.setText(Utils.getDateByTime(Long.parseLong(mTodayList.get(0).getMarkDate())));
			}
			mNoRecord.setVisibility(View.INVISIBLE);
		}else{
			mTextToday.setVisibility(View.VISIBLE);
			if(mDate1 == 0){
				mTextToday.setText(R.string.today);
			}else{
				mTextToday.setText(Utils.getDateByTime(Long.parseLong(mTodayList.get(0).getMarkDate())));
			}
			mTextYestaday.setVisibility(View.VISIBLE);
			if(mDate2 ==1){
				mTextYestaday.setText(R.string.yestoday);
			}else{
				mTextYestaday.setText(Utils.getDateByTime(Long.parseLong(mYestodayList.get(0).getMarkDate())));
			}
			mNoRecord.setVisibility(View.INVISIBLE);
		}
		// Adapters and their listeners are created only on the first start; later starts hand the
		// rebuilt lists to the existing adapters and refresh them.
		if(mTodayAdapter == null){
			mTodayAdapter = new VideoListAdapter(mTodayList,getApplicationContext());
			
			mTodayRv.setAdapter(mTodayAdapter);
		
			//添加点击事件
			mTodayAdapter.setOnItemClickListener(new VideoListAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View v, int pos) {
					play(mTodayList,pos);
					mFocusView = v;
				
				}
				
			});
			mTodayAdapter.setmItemOnKeyListener(new VideoListAdapter.ItemOnKeyListener() {
				@Override
				public boolean itemOnKey(View v, int position, int keycode,KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						// Consumes DOWN when the bottom row is empty, so focus cannot move from
						// the top row into it.
						if(keycode == KeyEvent.KEYCODE_DPAD_DOWN && mYestodayList.size() == 0){
					         return true;
						}
					}
					return false;
				}
			});
		}else{
			mTodayAdapter.setmList(mTodayList);
			mTodayAdapter.notifyDataSetChanged();
		}
		if(mYestodayAdpapter == null){
			mYestodayAdpapter = new VideoListAdapter(mYestodayList,getApplicationContext());
		
			mYestodayRv.setAdapter(mYestodayAdpapter);
		
			//添加点击事件
			mYestodayAdpapter.setOnItemClickListener(new VideoListAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View v, int pos) {
					play(mYestodayList,pos);
					mFocusView = v;
				
				}
				
			});
			mYestodayAdpapter.setmItemOnKeyListener(new VideoListAdapter.ItemOnKeyListener() {
				@Override
				public boolean itemOnKey(View v, int position, int keycode,KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						// Consumes UP when the top row is empty, so focus stays in the bottom row.
						if(keycode == KeyEvent.KEYCODE_DPAD_UP && mTodayList.size() == 0){
							return true;
						}
					}
					return false;
				}
			});
			
		}else{
			mYestodayAdpapter.setmList(mYestodayList);
			mYestodayAdpapter.notifyDataSetChanged();
			
		}
		// Focus goes to the top row if it has items, otherwise to the bottom row. A remembered
		// clicked item then takes focus over both.
		if(mTodayList.size() != 0){
			mTodayRv.requestFocus();
		}else if(mYestodayList.size() != 0){
			mYestodayRv.requestFocus();
		}
		if(mFocusView != null){
			Trace.Info("################################");
			mFocusView.requestFocus();
		}
	
	}
	
	/**
	 * 播放视频详情
	 * @param records
	 * @param index
	 */
	private void play (List<MyVideoInfo> records,int index) {
		// The player gets index 0 and a single-element list, so it starts on the chosen video; the
		// show id is looked up from the video id.
		Intent intent = new Intent(this, VideoPlayerActivity.class); 
		
		MyVideoInfo vInfo = records.get(index);
		String showID = mRecord.getShowIdByVid(getApplicationContext(), vInfo.getVideoid());
	
		intent.putExtra("index", 0);
		intent.putExtra("isRecord", true);
		intent.putExtra("show_name", vInfo.getTags());
		intent.putExtra("show_id", showID);
		ArrayList<MyVideoInfo> myVideoInfo = new ArrayList<MyVideoInfo>();
		// A new MyVideoInfo is built through CREATOR from an empty obtained Parcel, every field of
		// the chosen item is copied into it, and the parcel is then recycled.
		Parcel p = Parcel.obtain();
		  MyVideoInfo person = MyVideoInfo.CREATOR.createFromParcel(p);
		     person.setUsername(vInfo.getUsername());
		     person.setTotal_pv(vInfo.getTotal_pv());
		     person.setShow_videostage(vInfo.getShow_videostage());
		     person.setPubdate(vInfo.getPubdate());
		     person.setTags(vInfo.getTags());
		     person.setImg_hd(vInfo.getImg_hd());
		     person.setIs_new(vInfo.getIs_new());
		     person.setShow_videoseq(vInfo.getShow_videoseq());
		     person.setTotal_down(vInfo.getTotal_down());
		     person.setTotal_up(vInfo.getTotal_up());
		     person.setDuration(vInfo.getDuration());
		     person.setImg(vInfo.getImg());
		     person.setTitle(vInfo.getTitle());
		     person.setUserid(vInfo.getUserid());
		     person.setVideoid(vInfo.getVideoid());
		     person.setState(vInfo.getState());
		     person.setCats(vInfo.getCats());
		     person.setMarkDate(vInfo.getMarkDate());
		     myVideoInfo.add(person);
		    p.recycle();
		    intent.putParcelableArrayListExtra("video_info_list", myVideoInfo);
	     
	     startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		// MobclickAgent.onResume here and MobclickAgent.onPause below are paired for Umeng session
		// statistics.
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
	
	/**
	 * 初始化控件
	 */
	private void findView() {
		mTodayRv = (HorizontalGridView) findViewById(R.id.recyclerview_today);
    	mYestodayRv = (HorizontalGridView) findViewById(R.id.recyclerview_yestoday);
    	mTextToday = (TextView) findViewById(R.id.text_today);
    	mTextYestaday = (TextView) findViewById(R.id.text_yestoday);
    	mNoRecord = (TextView)findViewById(R.id.no_record);
    	mTodayLeft = (ImageView)findViewById(R.id.left1);
    	mTodayRight= (ImageView)findViewById(R.id.right1);
    	mYestodayLeft = (ImageView)findViewById(R.id.left);
    	mYesdayRight= (ImageView)findViewById(R.id.right);
    	mDate=(TextView)findViewById(R.id.date);
    	// Each row gets its own pair of arrow images and a capacity of VIDEOLIST_CAPACITY items.
    	mTodayRv.setMyOnscrollListener(mTodayLeft, mTodayRight);
    	mYestodayRv.setMyOnscrollListener(mYestodayLeft, mYesdayRight);
    	mTodayRv.setRecyclerCapacity(VIDEOLIST_CAPACITY);
		mYestodayRv.setRecyclerCapacity(VIDEOLIST_CAPACITY);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}
	
}
