/*
 * Runs a home screen of four focusable tabs (main, primary, middle, high) whose selection swaps
 * the fragment in a content container. A focus change posts a delayed MSG_CHANGE_TAB to mHandler,
 * which resets tab styling, slides tabs left or right by 410 pixels and calls switchFragment.
 * switchFragment replaces the content only when the requested tab differs from mFragmentType. The
 * flags isPrimaryAnim, isMiddleAnim and isHighAnim are shared by all handler branches and record
 * which tabs sit in their shifted-left spot. onCreate must bind views and listeners first, then
 * checks the network, loads data through CommonMethod, starts PayManager and schedules a platform
 * check.
 */
package com.selnolix.huanggang.modules.main;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.selnolix.huanggang.Configuration;
import com.selnolix.huanggang.Constant;
import com.selnolix.huanggang.R;
import com.selnolix.huanggang.UmengWrapper;
import com.selnolix.huanggang.Utils;
import com.selnolix.huanggang.modules.ConfirmDialog;
import com.selnolix.huanggang.modules.pay.PayManager;
import com.selnolix.huanggang.ui.CommonUi;
import com.umeng.analytics.MobclickAgent;

import iapp.eric.utils.base.Trace;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends Activity implements OnClickListener,OnFocusChangeListener {
	
	
	/**
	 * Message codes handled by mHandler; MSG_CHANGE_TIME is only logged.
	 */
	private static final int MSG_CHANGE_TAB= 1;
	private static final int MSG_CHANGE_TIME = 2;
	private static final int MSG_CHECK_PLATFORM = 3;
	/**
	 * Each tab has a container, a selection marker and a label, always kept in the order main,
	 * primary, middle, high, matching indexes 0 to 3 in mFlag and in the handler.
	 */
	private RelativeLayout mMain,mPrimary,mMiddle,mHigh;
	private ImageView mMainSelect,mPrimarySelect,mMiddleSelect,mHighSelect;
	private TextView mMainText,mPrimaryText,mMiddleText,mHighText,mDate,mVersion;
	/**
	 * Most recent ContentFragment; switchFragment builds a new one on every switch to primary,
	 * middle or high, so TabOnkeyListener compares it with mCurFragment to tell whether a content
	 * tab is showing.
	 */
	private ContentFragment mContentFragment;
	private MainFragment mMainFragment;
	/**
	 * A fresh transaction is started for every switch and committed right away.
	 */
	private FragmentTransaction mFt;
	private Fragment mCurFragment = null;
	private TextView mEncourageTxt;
	/**
	 * Tab currently shown; null until the first switchFragment call in onCreate, and
	 * tabRequestFocus reads its ordinal, so it needs that call to have run.
	 */
	private Constant.TAB_TYPE mFragmentType = null;
	/**
	 * True while the matching tab sits 410 pixels left of its resting spot. Focusing tab k leaves
	 * the tabs up to k shifted and those after k unshifted: main none, primary only primary,
	 * middle primary and middle, high all three.
	 */
	private boolean isPrimaryAnim = false,isMiddleAnim = false,isHighAnim = false;//判断是否需要移动页卡
	private CommonMethod mMethod = null;
	/**
	 * Index of the tab last chosen through focus (0 main, 1 primary, 2 middle, 3 high), set from
	 * msg.arg1 in the handler and read by setSelect.
	 */
	private int mFlag = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Trace.Info("###onCreate" + MainActivity.class.getSimpleName());
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		setContentView(R.layout.activity_main);
		findViews();
		setListener();
		// The weekday string minus one indexes Constant.DATA_WEEK, so a result of "1" picks the
		// first entry; a non-numeric string makes parseInt throw.
		mDate.setText(Constant.DATA_WEEK[Integer.parseInt(Utils.getWeekToday()) - 1]);
		// When offline only a dialog appears; the rest of startup still runs beneath it.
		if (!isConnectingToInternet()) {
			showNetDialog();
		}
        // Must come before the mMethod calls below, because it is what assigns mMethod.
        init();
        PayManager.getInstance().init(getApplicationContext());
        // Showing the main tab first also sets mFragmentType, which later switches compare
        // against.
        switchFragment(Constant.TAB_TYPE.TAB_MAIN);
        mMethod.getAllGradeList();//预加载
        // Payment info is fetched only when Configuration.gbAllFree is false.
        if(!Configuration.gbAllFree){
        	mMethod.getAllPayInfo(getApplicationContext(),null);
        }
        // The platform check runs 500 ms later through the handler, after creation has finished.
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_PLATFORM, 500);
        
        
        //友盟统计：平台与版本号
        Map<String,String> map = new HashMap<String,String>();
        // Platform and version code go with the START_APP event so each launch is counted with
        // them.
        map.put("platform", Constant.sCurPlatform);
        map.put("versionCode", Constant.sVersionCode);
        UmengWrapper.sendStatistics(MainActivity.this, "START_APP", map);
	
	}
	
	/**
	 * Confirm dismisses and finishes the activity; cancel only dismisses, leaving the app open
	 * without a network.
	 */
	private void showNetDialog() {
		String title = getString(R.string.alert_title);
		String note = getString(R.string.alert_no_net);
		String confirm = getString(R.string.alert_exit);
		String cancel = getString(R.string.alert_cancel);
	    // Declared final so the anonymous listener can dismiss this same dialog.
	    final ConfirmDialog dialog =new ConfirmDialog(MainActivity.this,title,note,confirm,cancel,1);
	    dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
	    	
	        @Override
	        public void doConfirm() {
	        	dialog.dismiss();
	            finish();
	        }
	 
	        @Override
	        public void doCancel() {
	            dialog.dismiss();
	        }
	    });
	    dialog.show(); 
	}

	/**
	 * Same choices as the network dialog, but setCancelable(false) means it can only be closed
	 * through its two buttons.
	 */
	private void showNotSelnolixDialog() {
		String title = getString(R.string.alert_title);
	    String note = getString(R.string.alert_no_selnolix);
	    String confirm = getString(R.string.alert_exit);
	    String cancel = getString(R.string.alert_cancel);
	    
	    final ConfirmDialog dialog = new ConfirmDialog(MainActivity.this,title,note,confirm,cancel,1);
	    dialog.setCancelable(false);
	    dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {

		    @Override
		    public void doConfirm() {
		    	dialog.dismiss();
		    	finish();
		    }
		 
		    @Override
		    public void doCancel() {
		    	dialog.dismiss();
		    }
	    });
	    dialog.show(); 
	}

	/**
     * check whether network is connected
     */
    public boolean isConnectingToInternet()
    {
        ConnectivityManager connectivity =
                             (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, so the null test has to come
        // first to short-circuit before isConnected.
        return connectivity.getActiveNetworkInfo() != null
        		&& connectivity.getActiveNetworkInfo().isConnected();
    }
	
	
	private void init(){
		// Shared CommonMethod instance; loadAnim gets the application context rather than the
		// activity.
		mMethod = CommonMethod.getInstance();
		mMethod.loadAnim(getApplicationContext());
	}
	
	
	/**
	 * Has to run before setListener, setSelect and the handler, all of which use these fields
	 * without null checks.
	 */
	private void findViews(){
			mMain = (RelativeLayout) findViewById(R.id.main);
			mPrimary = (RelativeLayout) findViewById(R.id.primary);
			mMiddle = (RelativeLayout) findViewById(R.id.middle);
			mHigh = (RelativeLayout) findViewById(R.id.high);
		
			mMainSelect = (ImageView) findViewById(R.id.main_select);
			mPrimarySelect = (ImageView) findViewById(R.id.primary_select);
			mMiddleSelect = (ImageView) findViewById(R.id.midele_select);
			mHighSelect = (ImageView) findViewById(R.id.high_select);
			
			mMainText = (TextView) findViewById(R.id.main_text);
			mPrimaryText = (TextView) findViewById(R.id.primary_text);
			mMiddleText = (TextView) findViewById(R.id.middle_text);
			mHighText = (TextView) findViewById(R.id.high_text);
			
			mEncourageTxt = (TextView) findViewById(R.id.encourage_txt);
			
			// The encouragement text is chosen once, each time the views are bound.
			mEncourageTxt.setText(Utils.getRandomEncourageId());
			mDate = (TextView) findViewById(R.id.date);
			mVersion = (TextView) findViewById(R.id.version);
			
	}
	
	/**
	 * Each tab gets three listeners: a click switches content at once, a focus gain schedules the
	 * delayed restyle and slide, and a key listener reacts to D-pad down.
	 */
	private void setListener(){
		mMain.setOnClickListener(this);
		mPrimary.setOnClickListener(this);
		mMiddle.setOnClickListener(this);
		mHigh.setOnClickListener(this);
		
		mMain.setOnKeyListener(new TabOnkeyListener(0));
		mPrimary.setOnKeyListener(new TabOnkeyListener(1));
		mMiddle.setOnKeyListener(new TabOnkeyListener(2));
		mHigh.setOnKeyListener(new TabOnkeyListener(3));
		
		mPrimary.setOnFocusChangeListener(this);
		mMiddle.setOnFocusChangeListener(this);
		mHigh.setOnFocusChangeListener(this);
		mMain.setOnFocusChangeListener(this);
	}
	
	/**
	 * Resets all four tabs to unselected: marker hidden and label back to text_main_color.
	 */
	private void initSelect(){
		mMainSelect.setVisibility(View.INVISIBLE);
		mPrimarySelect.setVisibility(View.INVISIBLE);
		mMiddleSelect.setVisibility(View.INVISIBLE);
		mHighSelect.setVisibility(View.INVISIBLE);
		
		mMainText.setTextColor(getResources().getColorStateList(R.color.text_main_color));
		mPrimaryText.setTextColor(getResources().getColorStateList(R.color.text_main_color));
		mMiddleText.setTextColor(getResources().getColorStateList(R.color.text_main_color));
		mHighText.setTextColor(getResources().getColorStateList(R.color.text_main_color));
	}
	
	
	/**
	 * Highlights only the tab at mFlag by showing its marker and turning its label white. It
	 * clears nothing, so it relies on the handler having called initSelect; a value outside 0 to 3
	 * changes nothing.
	 */
	public void setSelect(){
			if(mFlag == 0){
				mMainSelect.setVisibility(View.VISIBLE);
				mMainText.setTextColor(getResources().getColorStateList(R.color.white));
			}else if(mFlag == 1){
				mPrimarySelect.setVisibility(View.VISIBLE);
				mPrimaryText.setTextColor(getResources().getColorStateList(R.color.white));
			}else if(mFlag == 2){
				mMiddleSelect.setVisibility(View.VISIBLE);
				mMiddleText.setTextColor(getResources().getColorStateList(R.color.white));
			}else if(mFlag == 3){
				mHighSelect.setVisibility(View.VISIBLE);
				mHighText.setTextColor(getResources().getColorStateList(R.color.white));
			}
		
	}

	@Override
	protected void onStart() {
		Trace.Info("###onStart");
		// The version text is refreshed on every start, not only on creation.
		mVersion.setText(Utils.getVersion(getApplicationContext()));
		super.onStart();
	}

	@Override
	protected void onResume() {
		Trace.Info("###onResume");
		super.onResume();
		// MobclickAgent resume and pause calls come in pairs to bound each session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		Trace.Info("###onPause");
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		Trace.Info("###onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Trace.Info("###onDestroy");
		// Releases PayManager before super, matching its init in onCreate.
		PayManager.getInstance().release(getApplicationContext());
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main:
				switchFragment(Constant.TAB_TYPE.TAB_MAIN);
				break;
				
			case R.id.high:
				switchFragment(Constant.TAB_TYPE.TAB_HIGH);
				break;
				
			case R.id.middle:
				switchFragment(Constant.TAB_TYPE.TAB_MIDDLE);
				break;
				
			case R.id.primary:
				switchFragment(Constant.TAB_TYPE.TAB_PRIMARY);
				break;

			default:
				break;
		}
	}
	
	public void switchFragment(Constant.TAB_TYPE fragmentType) {
		// Ordinals are compared so that a switch to the tab already shown is skipped; repeated
		// focus or clicks on one tab do not rebuild its fragment.
		if(mFragmentType == null || !(mFragmentType.ordinal() == fragmentType.ordinal())){
			Bundle bundle = new Bundle();  
	        // Primary, middle and high share the ContentFragment class, and this ordinal is what
	        // tells their instances apart.
	        bundle.putInt("fragment_type", fragmentType.ordinal());
	        switch (fragmentType) {
	        case TAB_MAIN:
	        		mFt = getFragmentManager().beginTransaction();
	        		mMainFragment = new MainFragment();
	        		mMainFragment.setArguments(bundle);
	        		
	        		// The tag is MainFragment for the main tab and ContentFragment for the other
	        		// three.
	        		mFt.replace(R.id.content_layout, mMainFragment, "MainFragment");
	        		mCurFragment = mMainFragment;
	        		// commitAllowingStateLoss lets a switch go through even after state was saved,
	        		// for example when a delayed handler message lands after onSaveInstanceState,
	        		// at the cost of that change being missing from the saved state.
	        		mFt.commitAllowingStateLoss();
	                mFragmentType = Constant.TAB_TYPE.TAB_MAIN;
				break;
				
				case TAB_PRIMARY:
					mFt = getFragmentManager().beginTransaction();
					mContentFragment = new ContentFragment();
					mContentFragment.setArguments(bundle);
					mFt.replace(R.id.content_layout, mContentFragment, "ContentFragment");
					//保存当前显示的fragment
					mCurFragment = mContentFragment;
					mFragmentType = Constant.TAB_TYPE.TAB_PRIMARY;
					mFt.commitAllowingStateLoss();
					break;
					
				case TAB_MIDDLE:
					mFt = getFragmentManager().beginTransaction();
					mContentFragment = new ContentFragment();
					mContentFragment.setArguments(bundle);
					mFt.replace(R.id.content_layout, mContentFragment, "ContentFragment");
					//保存当前显示的fragment
					mCurFragment = mContentFragment;
					mFragmentType = Constant.TAB_TYPE.TAB_MIDDLE;
					mFt.commitAllowingStateLoss();
					break;
					
				case TAB_HIGH:
					mFt = getFragmentManager().beginTransaction();
					mContentFragment = new ContentFragment();
					mContentFragment.setArguments(bundle);
					mFt.replace(R.id.content_layout, mContentFragment, "ContentFragment");
					//保存当前显示的fragment
					mCurFragment = mContentFragment;
					mFragmentType = Constant.TAB_TYPE.TAB_HIGH;
					mFt.commitAllowingStateLoss();
					break;

			default:
				break;
			}
		}
	}
	
	/**
     * 支付回调
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only resultCode is examined: 1 logs success, -2 logs failure, and any other value,
        // including 0 from a plain back press, is logged as cancel.
        switch (resultCode)
        {
            case 1://成功
            {
                Trace.Info("###PAY SUCESS");
                break;
            }
            case -2://错误
            {
                Trace.Info("###PAY FAIL");
                break;
            }
            default://取消
            {
            	Trace.Info("###PAY CANCEL");
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

	public RelativeLayout getmPrimary() {
		return mPrimary;
	}

	public void setmPrimary(RelativeLayout mPrimary) {
		this.mPrimary = mPrimary;
	}
	
	
	/**
	 * 切换页卡：
	 * 	
	 * */
	private static final long DELAY_MILLIS = 300;
	/**
	 * Created on the main thread, so every message runs on the UI thread and can touch views
	 * directly.
	 */
	private Handler mHandler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_CHANGE_TAB:
				// arg1 carries the tab index that onFocusChange chose for the focused view.
				mFlag = msg.arg1;
				
				// All markers are hidden here and the handler never calls setSelect, so the
				// focused tab stays unhighlighted until a D-pad down press.
				initSelect();
				// Main tab: shows the version and slides every shifted tab back right by 410
				// pixels so that none stay shifted.
				if(mFlag == 0){
					mVersion.setVisibility(View.VISIBLE);
					// The flag is 1 when no tab has to move back and 2 when at least one does.
					if(!isPrimaryAnim && !isMiddleAnim && !isHighAnim){
						mMethod.setAnimFlag(1);
					}else{
						mMethod.setAnimFlag(2);
					}
					if(isPrimaryAnim){
						// Moves 410 pixels right over 500 ms; a view animation changes only the
						// drawing, not the layout position.
						TranslateAnimation anim = new TranslateAnimation(0, 410, 0, 0);
						anim.setDuration(500);
						anim.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								// The end listener makes the move stick by setting a left margin
								// of getLeft() plus 410; clearAnimation first drops the finished
								// animation from the view.
								int left = mPrimary.getLeft()+410;
								mPrimary.clearAnimation(); 
		
								// These new params, WRAP_CONTENT wide and FILL_PARENT tall with
								// only a left margin, replace whatever params the view had.
								LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT); 
	
								layoutParams.setMargins(left, 0, 0, 0);
								mPrimary.setLayoutParams(layoutParams); 
							}
						});
						//由于动画还未结束，会导致判断条件还成立，所以在此需做判断
						if(mPrimary.getX() == 457 ){
							// 457 is 867 minus 410, the primary tab's shifted spot; the flag is
							// cleared before starting so a later message won't start the same
							// slide again.
							isPrimaryAnim = false;
							mPrimary.startAnimation(anim);
						}
						
					}
					if(isMiddleAnim){
						TranslateAnimation anim = new TranslateAnimation(0, 410, 0, 0);
						anim.setDuration(500);
						anim.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								int left = mMiddle.getLeft()+410;
								int top = mMiddle.getTop();
								int width = mMiddle.getWidth();
								int height = mMiddle.getHeight();
								mMiddle.clearAnimation(); 
		
								LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT); 
	
								layoutParams.setMargins(left, 0, 0, 0);
								mMiddle.setLayoutParams(layoutParams); 
							
							}
						});
						//由于动画还未结束，会导致判断条件还成立，所以在此需做判断
						if(mMiddle.getX() == 757 ){
							// 757 is 1167 minus 410, the middle tab's shifted spot.
							isMiddleAnim = false;
							mMiddle.startAnimation(anim);
						}
						
					}
					
					if(isHighAnim){
						TranslateAnimation anim = new TranslateAnimation(0, 410, 0, 0);
						anim.setDuration(500);
						anim.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								int left = mHigh.getLeft()+410;
								int top = mHigh.getTop();
								int width = mHigh.getWidth();
								int height = mHigh.getHeight();
								mHigh.clearAnimation(); 
		
								LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT); 
	
								layoutParams.setMargins(left, 0, 0, 0);
								mHigh.setLayoutParams(layoutParams); 
							}
						});
						//由于动画还未结束，会导致判断条件还成立，所以在此需做判断
						if(mHigh.getX() == 1057 ){
							// 1057 is 1467 minus 410, the high tab's shifted spot.
							isHighAnim = false;
							mHigh.startAnimation(anim);
						}
						
					}
					
					
					// Content is switched right after the slides start, without waiting for them
					// to end.
					switchFragment(Constant.TAB_TYPE.TAB_MAIN);
					
				}else if(mFlag == 1){
					// Primary tab: the version is hidden, primary slides left if it is not yet
					// shifted, and middle and high slide back right if they are shifted.
					mVersion.setVisibility(View.INVISIBLE);
					// The flag is 2 only when middle or high has to come back; the primary tab's
					// own left slide does not count.
					if(!isMiddleAnim && !isHighAnim){
						mMethod.setAnimFlag(1);
					}else{
						mMethod.setAnimFlag(2);
					}
					if(!isPrimaryAnim){
						
						// Moves 410 pixels left; the end listener sets the left margin to
						// getLeft() minus 410.
						TranslateAnimation anim = new TranslateAnimation(0, -410, 0, 0);
						anim.setDuration(500);
						anim.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								int left = mPrimary.getLeft()-410;
								int top = mPrimary.getTop();
								int width = mPrimary.getWidth();
								int height = mPrimary.getHeight();
								mPrimary.clearAnimation(); 
		
								LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT); 
	
								layoutParams.setMargins(left, 0, 0, 0);
								mPrimary.setLayoutParams(layoutParams); 
							}
						});
						Trace.Info("###zuobiaoprimary"+mPrimary.getX());
						//由于动画还未结束，会导致判断条件还成立，所以在此需做判断
						if(mPrimary.getX() == 867){
							// 867 is the primary tab's resting x; after the slide it lands at 867
							// - 410 = 457, the value the main branch checks.
							isPrimaryAnim = true;
							mPrimary.startAnimation(anim);
						}
					}
					if(isMiddleAnim){
						
						TranslateAnimation anim = new TranslateAnimation(0, 410, 0, 0);
						anim.setDuration(500);
						anim.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								int left = mMiddle.getLeft()+410;
								int top = mMiddle.getTop();
								int width = mMiddle.getWidth();
								int height = mMiddle.getHeight();
								mMiddle.clearAnimation(); 
		
								LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT); 
	
								layoutParams.setMargins(left, 0, 0, 0);
								mMiddle.setLayoutParams(layoutParams); 
							}
						});
						Trace.Info("###zuobiaomidele"+mMiddle.getX());
						//由于动画还未结束，会导致判断条件还成立，所以在此需做判断
						if(mMiddle.getX() == 757){
							isMiddleAnim = false;
							mMiddle.startAnimation(anim);
						}
					}
					if(isHighAnim){
						TranslateAnimation anim = new TranslateAnimation(0, 410, 0, 0);
						anim.setDuration(500);
						anim.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								int left = mHigh.getLeft()+410;
								int top = mHigh.getTop();
								int width = mHigh.getWidth();
								int height = mHigh.getHeight();
								mHigh.clearAnimation(); 
		
								LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT); 
	
								layoutParams.setMargins(left, 0, 0, 0);
								mHigh.setLayoutParams(layoutParams); 
							}
						});
						
						//由于动画还未结束，会导致判断条件还成立，所以在此需做判断
						if(mHigh.getX() == 1057){
							isHighAnim = false;
							mHigh.startAnimation(anim);
						}
					}
					
					// Switching to primary content follows the slides, just as the main branch
					// switches to main content.
					switchFragment(Constant.TAB_TYPE.TAB_PRIMARY);
					
				}else if(mFlag == 2){
					// Middle tab: middle slides left, high comes back right if shifted, and
					// primary also slides left, which covers focus arriving from main.
					mVersion.setVisibility(View.INVISIBLE);
					// The flag is 2 only when high has to come back.
					if(!isHighAnim){
						mMethod.setAnimFlag(1);
					}else{
						mMethod.setAnimFlag(2);
					}
					if(!isMiddleAnim){
						
						TranslateAnimation anim = new TranslateAnimation(0, -410, 0, 0);
						anim.setDuration(500);
						anim.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								int left = mMiddle.getLeft()-410;
								int top = mMiddle.getTop();
								int width = mMiddle.getWidth();
								int height = mMiddle.getHeight();
								mMiddle.clearAnimation(); 
		
								LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT); 
	
								layoutParams.setMargins(left, 0, 0, 0);
								mMiddle.setLayoutParams(layoutParams); 
							}
						});
						//由于动画还未结束，会导致判断条件还成立，所以在此需做判断
						if(mMiddle.getX() == 1167){
							// 1167 is the middle tab's resting x; 1167 - 410 = 757 is the x
							// checked when sliding it back.
							isMiddleAnim = true;
							mMiddle.startAnimation(anim);
						}
					}
					if(isHighAnim){
						
						TranslateAnimation anim = new TranslateAnimation(0, 410, 0, 0);
						anim.setDuration(500);
						anim.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								int left = mHigh.getLeft()+410;
								int top = mHigh.getTop();
								int width = mHigh.getWidth();
								int height = mHigh.getHeight();
								mHigh.clearAnimation(); 
		
								LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT); 
	
								layoutParams.setMargins(left, 0, 0, 0);
								mHigh.setLayoutParams(layoutParams); 
							}
						});
						//由于动画还未结束，会导致判断条件还成立，所以在此需做判断
						if(mHigh.getX() == 1057){
							isHighAnim = false;
							mHigh.startAnimation(anim);
						}
					}
					
					// Primary must also be shifted whenever middle is focused, so it is moved here
					// if it was still resting.
					if(!isPrimaryAnim){
						TranslateAnimation anim = new TranslateAnimation(0, -410, 0, 0);
						anim.setDuration(500);
						anim.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								int left = mPrimary.getLeft()-410;
								int top = mPrimary.getTop();
								int width = mPrimary.getWidth();
								int height = mPrimary.getHeight();
								mPrimary.clearAnimation(); 
		
								LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT); 
	
								layoutParams.setMargins(left, 0, 0, 0);
								mPrimary.setLayoutParams(layoutParams); 
							}
						});
						//由于动画还未结束，会导致判断条件还成立，所以在此需做判断
						if(mPrimary.getX() == 867){
							isPrimaryAnim = true;
							mPrimary.startAnimation(anim);
						}
					}
					
					switchFragment(Constant.TAB_TYPE.TAB_MIDDLE);
					
				}else if(mFlag == 3){
					// High tab: all three tabs end up shifted left and none come back, so the flag
					// is always 1.
					mVersion.setVisibility(View.INVISIBLE);
					mMethod.setAnimFlag(1);
					if(!isHighAnim){
						
						TranslateAnimation anim = new TranslateAnimation(0, -410, 0, 0);
						anim.setDuration(500);
						anim.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								int left = mHigh.getLeft()-410;
								int top = mHigh.getTop();
								int width = mHigh.getWidth();
								int height = mHigh.getHeight();
								mHigh.clearAnimation(); 
		
								LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT); 
	
								layoutParams.setMargins(left, 0, 0, 0);
								mHigh.setLayoutParams(layoutParams); 
							}
						});
						//由于动画还未结束，会导致判断条件还成立，所以在此需做判断
						if(mHigh.getX() == 1467){
							// 1467 is the high tab's resting x; 1467 - 410 = 1057 is the x checked
							// when sliding it back.
							isHighAnim = true;
							mHigh.startAnimation(anim);
						}
					}
					if(!isMiddleAnim){
						TranslateAnimation anim = new TranslateAnimation(0, -410, 0, 0);
						anim.setDuration(500);
						anim.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								int left = mMiddle.getLeft()-410;
								int top = mMiddle.getTop();
								int width = mMiddle.getWidth();
								int height = mMiddle.getHeight();
								mMiddle.clearAnimation(); 
		
								LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT); 
	
								layoutParams.setMargins(left, 0, 0, 0);
								mMiddle.setLayoutParams(layoutParams); 
							}
						});
						//由于动画还未结束，会导致判断条件还成立，所以在此需做判断
						if(mMiddle.getX() == 1167){
							isMiddleAnim = true;
							mMiddle.startAnimation(anim);
						}
					}
					if(!isPrimaryAnim){
						TranslateAnimation anim = new TranslateAnimation(0, -410, 0, 0);
						anim.setDuration(500);
						anim.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								int left = mPrimary.getLeft()-410;
								int top = mPrimary.getTop();
								int width = mPrimary.getWidth();
								int height = mPrimary.getHeight();
								mPrimary.clearAnimation(); 
		
								LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT); 
	
								layoutParams.setMargins(left, 0, 0, 0);
								mPrimary.setLayoutParams(layoutParams); 
							}
						});
						//由于动画还未结束，会导致判断条件还成立，所以在此需做判断
						if(mPrimary.getX() == 867){
							isPrimaryAnim = true;
							mPrimary.startAnimation(anim);
						}
					}
				
					// Switches to high content after the three left slides start.
					switchFragment(Constant.TAB_TYPE.TAB_HIGH);
				}
				
				
				break;
			case MSG_CHANGE_TIME:
				Trace.Info("###show time");
				break;
			case MSG_CHECK_PLATFORM:
				// The non-cancelable dialog shows only when both Selnolix checks fail.
				if(!Utils.isSelnolixMiddleware() && !Utils.isSelnolixTv(getApplicationContext())){
					showNotSelnolixDialog();
				}
				
				break;

			default:
				break;
			}
			super.handleMessage(msg);
			
		};
	};
	
	public void tabRequestFocus(){
		// Gives focus back to the tab whose content is showing, pairing ordinal 1, 2 and 3 with
		// primary, middle and high; on the main tab it does nothing. The focus gain then schedules
		// a restyle through onFocusChange.
		if(mFragmentType.ordinal() == 1){
			mPrimary.requestFocus();
		}else if(mFragmentType.ordinal() == 2){
			mMiddle.requestFocus();
		}else if(mFragmentType.ordinal() == 3){
			mHigh.requestFocus();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			// Dropping the pending MSG_CHANGE_TAB means rapid focus moves yield one restyle, for
			// the tab where focus rests 300 ms later; if focus passes main then primary within 300
			// ms, only arg1 = 1 is handled.
			mHandler.removeMessages(MSG_CHANGE_TAB);
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_CHANGE_TAB;
			switch (v.getId()) {
			case R.id.main:
				msg.arg1 = 0;
				mHandler.sendMessageDelayed(msg, DELAY_MILLIS);
				break;
			case R.id.high:
				msg.arg1 = 3;
				mHandler.sendMessageDelayed(msg, DELAY_MILLIS);
				break;
			case R.id.middle:
				msg.arg1 = 2;
				mHandler.sendMessageDelayed(msg, DELAY_MILLIS);
				break;
			case R.id.primary:
				msg.arg1 = 1;
				mHandler.sendMessageDelayed(msg, DELAY_MILLIS);
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * On a D-pad down press, highlights the current tab and, when a content fragment is showing,
	 * calls request on it and consumes the key; on the main tab the key is passed on.
	 */
	class TabOnkeyListener implements OnKeyListener{
		int flag = 0;
		
		private TabOnkeyListener(int flag){
			this.flag = flag;
		}
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if(event.getAction() == KeyEvent.ACTION_DOWN ){
				if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN){
					setSelect();
					// An identity check: mCurFragment equals mContentFragment only after a switch
					// to primary, middle or high.
					if(mCurFragment == mContentFragment){
						mContentFragment.request();
						return true;
					}else {
						return false;
					}
				}
			}
			return false;
		}
		
	}
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	long exitTime;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK &&
				event.getAction() == KeyEvent.ACTION_DOWN) {
			// A second back press within 2000 ms finishes the activity and ends the process; a
			// press 2500 ms later shows the toast again and restarts the window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				CommonUi.getInstance().showToast(
						getApplicationContext(), 
						"再按一次返回键，退出黄冈名师", Toast.LENGTH_SHORT);
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
