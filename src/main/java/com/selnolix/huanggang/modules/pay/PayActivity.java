/*
 * Shows three subscription offers (month, year and half-year) with prices taken from the stored
 * pay info, and starts a purchase through PayManager when one is tapped. onCreate binds the views
 * and listeners and builds the Config, and every onResume redraws the screen through showUi. A
 * purchase's outcome arrives in onActivityResult. On success it shows a progress dialog and asks
 * CommonMethod to reload pay info with mHandler. mHandler treats message 0 as the signal to close
 * the dialog and call showUi again, so the buttons reflect the new purchase state.
 */
package com.selnolix.huanggang.modules.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnolix.huanggang.Constant;
import com.selnolix.huanggang.R;
import com.selnolix.huanggang.UmengWrapper;
import com.selnolix.huanggang.Utils;
import com.selnolix.huanggang.config.Config;
import com.selnolix.huanggang.config.IConfig;
import com.selnolix.huanggang.model.PayInfo;
import com.selnolix.huanggang.modules.main.CommonMethod;
import com.selnolix.huanggang.ui.CommonUi;
import com.umeng.analytics.MobclickAgent;

import iapp.eric.utils.base.Trace;

public class PayActivity extends Activity implements View.OnClickListener {

	/**
	 * The three tappable rows; their view ids select which product onClick buys.
	 */
	private RelativeLayout mMonthBuyAgain;
	private RelativeLayout mYearBuyAgain;
	private RelativeLayout mHalfYearBuyAgain;
	/**
	 * Shown only while a purchase is active, holding the purchase date and the validity date from
	 * the pay info.
	 */
	private TextView mMonthBuyTime;
	private TextView mMonthValidityTime;

	/**
	 * Shared helper used after a successful payment to reload pay info and report back through
	 * mHandler.
	 */
	private CommonMethod mMethod;
	/**
	 * Created in onCreate and queried again on each redraw and click, so prices and purchase state
	 * are not cached in the activity.
	 */
	private IConfig mConfig = null;
	/**
	 * Built in findViews, shown on a successful payment and dismissed by mHandler.
	 */
	private ProgressDialog mDialog = null;

	/**
	 * Background and label of each buy button, switched between buy-now and continue-buy in
	 * showUi.
	 */
	private ImageView mMonthBuyBg;
	private TextView mMonthBuyText;

	private ImageView mYearBuyBg;
	private TextView mYearBuyText;

	private ImageView mHalfBuyBg;
	private TextView mHalfBuyText;

	/**
	 * Price labels; each text is the card label string followed directly by the price.
	 */
	private TextView mShowMonth;
	private TextView mShowYear;
	private TextView mShowHalf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applies the slide-in animation when this screen opens.
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		Trace.Info("###onCreate");
		mMethod = CommonMethod.getInstance();
		setContentView(R.layout.activity_pay);
		// findViews must run before setListeners, which dereferences the row fields that findViews
		// assigns.
		findViews();
		setListeners();
		// mConfig must exist before onResume, because onResume is the first caller of showUi.
		mConfig = new Config();
		UmengWrapper.sendStatistics(PayActivity.this, "START_BUY", Constant.sVersionCode);
	}

	private void setListeners() {
		mMonthBuyAgain.setOnClickListener(this);
		mYearBuyAgain.setOnClickListener(this);
		mHalfYearBuyAgain.setOnClickListener(this);
	}

	private void findViews() {
		mMonthBuyAgain = (RelativeLayout) findViewById(R.id.month_buy_again);
		mYearBuyAgain = (RelativeLayout) findViewById(R.id.year_buy_again);
		mHalfYearBuyAgain = (RelativeLayout) findViewById(R.id.half_year_buy_again);
		mMonthBuyTime = (TextView) findViewById(R.id.month_buy_time);
		mMonthValidityTime = (TextView) findViewById(R.id.month_validity_time);
		// The dialog is only created here; it is not shown until a payment succeeds.
		mDialog = new ProgressDialog(this, R.style.progressDialog_holo);
		mDialog.setMessage(getResources().getString(R.string.wait));

		mMonthBuyBg = (ImageView) findViewById(R.id.month_buy_bg);
		mMonthBuyText = (TextView) findViewById(R.id.month_buy_text);

		mYearBuyBg = (ImageView) findViewById(R.id.year_buy_bg);
		mYearBuyText = (TextView) findViewById(R.id.year_buy_text);

		mHalfBuyBg = (ImageView) findViewById(R.id.half_year_buy_bg);
		mHalfBuyText = (TextView) findViewById(R.id.half_year_buy_text);

		mShowMonth = (TextView) findViewById(R.id.show_month);
		mShowYear = (TextView) findViewById(R.id.show_year);
		mShowHalf = (TextView) findViewById(R.id.show_half_year);

	}

	@Override
	protected void onStart() {
		Trace.Info("###onStart");
		super.onStart();
	}

	@Override
	protected void onResume() {
		Trace.Info("###onResume");
		// Redraws on every resume, so returning from the payment screen picks up changed prices or
		// purchase state.
		showUi();
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		Trace.Info("###onPause");
		super.onPause();
		MobclickAgent.onPause(this);
		// Uses the same slide animation when this screen leaves.
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	protected void onStop() {
		Trace.Info("###onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Trace.Info("###onDestroy");
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Each case fetches fresh pay info and starts a purchase only if that info is present and
		// marked successful, using a fixed product name and id plus that period's price. A false
		// return from pay is reported as the payment app not being installed; missing pay info is
		// reported as a server connection error.
		switch (v.getId()) {
		case R.id.month_buy_again:
			PayInfo payInfo = mConfig.getPayInfo(getApplicationContext());

			if (payInfo != null && payInfo.isSucess()) {
				boolean isInstall = PayManager.getInstance().pay(PayActivity.this, "黄冈教育-贵族月卡", "a05d408ad8be4702b18c54eba3130617", payInfo.getMonthPrice());
				if (!isInstall) {
					CommonUi.getInstance().showToast(getApplicationContext(), "未安装支付APK", Toast.LENGTH_SHORT);
				}
			} else {
				CommonUi.getInstance().showToast(getApplicationContext(), "服务器连接异常", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.year_buy_again:
			PayInfo payInfo2 = mConfig.getPayInfo(getApplicationContext());
			if (payInfo2 != null && payInfo2.isSucess()) {
				boolean isInstall = PayManager.getInstance().pay(PayActivity.this, "黄冈教育-学霸年卡", "7ce395647c594b2d8f4225b878d1c87a", payInfo2.getYearPrice());
				if (!isInstall) {
					CommonUi.getInstance().showToast(getApplicationContext(), "未安装支付APK", Toast.LENGTH_SHORT);
				}
			} else {
				CommonUi.getInstance().showToast(getApplicationContext(), "服务器连接异常", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.half_year_buy_again:
			PayInfo payInfo3 = mConfig.getPayInfo(getApplicationContext());
			if (payInfo3 != null && payInfo3.isSucess()) {
				boolean isInstall = PayManager.getInstance().pay(PayActivity.this, "黄冈教育-学霸半年卡", "2cf19164695a41d283ff7da8c85769d3", payInfo3.getHalfYearPrice());
				if (!isInstall) {
					CommonUi.getInstance().showToast(getApplicationContext(), "未安装支付APK", Toast.LENGTH_SHORT);
				}
			} else {
				CommonUi.getInstance().showToast(getApplicationContext(), "服务器连接异常", Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode 1 is handled as success and -2 as failure. Every other code, including a
		// cancelled payment screen, falls to default, which tells the user to restart the app once
		// the unfinished order is paid.
		switch (resultCode) {
		case 1:
			Trace.Info("###PAY SUCESS");
			CommonUi.getInstance().showToast(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT);
			// The dialog stays up until mHandler receives message 0.
			mDialog.show();
			mMethod.getAllPayInfo(getApplicationContext(), mHandler);
			break;
		case -2:
			Trace.Info("###PAY FAIL");
			CommonUi.getInstance().showToast(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT);
			break;
		default:
			Trace.Info("###PAY CANCEL");
			CommonUi.getInstance().showToast(getApplicationContext(), "您有未完成的订单，支付成功后，请重启应用", Toast.LENGTH_SHORT);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the activity,
	 * the main thread, and handleMessage may touch views. Message codes other than 0 are ignored.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				showUi();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Prices come from pay info only when it is present and successful; otherwise fixed defaults
	 * are used, for example the month label followed by 10. The button state is decided separately
	 * by isPayAvailble.
	 */
	private void showUi() {
		PayInfo pi = mConfig.getPayInfo(getApplicationContext());
		if (pi != null && pi.isSucess()) {
			mShowMonth.setText(getString(R.string.month_card) + pi.getMonthPrice());
			mShowYear.setText(getString(R.string.year_card) + pi.getYearPrice());
			mShowHalf.setText(getString(R.string.half_year_card) + pi.getHalfYearPrice());
		} else {
			// 获取价格失败，使用默认价格
			mShowMonth.setText(getString(R.string.month_card) + 10);
			mShowYear.setText(getString(R.string.year_card) + 111);
			mShowHalf.setText(getString(R.string.half_year_card) + 56);
		}

		if (mConfig.isPayAvailble(getApplicationContext())) {
			mMonthBuyBg.setBackgroundResource(R.drawable.button_continue_but);
			mMonthBuyText.setText(R.string.continue_buy);
			mYearBuyBg.setBackgroundResource(R.drawable.button_continue_but);
			mYearBuyText.setText(R.string.continue_buy);
			mHalfBuyBg.setBackgroundResource(R.drawable.button_continue_but);
			mHalfBuyText.setText(R.string.continue_buy);
			mMonthBuyTime.setVisibility(View.VISIBLE);
			// Buy time and validity are stored as times and converted to display dates by
			// Utils.getDateByTime.
			mMonthBuyTime.setText(getString(R.string.buy_time) + Utils.getDateByTime(mConfig.getPayInfo(getApplicationContext()).getBuyTime()));
			mMonthValidityTime.setVisibility(View.VISIBLE);
			long validate = mConfig.getPayInfo(getApplicationContext()).getValidityDay();
			mMonthValidityTime.setText(getString(R.string.validate_time) + Utils.getDateByTime(validate));
		} else {
			// INVISIBLE rather than GONE keeps the space these lines take, so the rows below do
			// not shift.
			mMonthBuyTime.setVisibility(View.INVISIBLE);
			mMonthValidityTime.setVisibility(View.INVISIBLE);
			mMonthBuyBg.setBackgroundResource(R.drawable.button_buynow);
			mMonthBuyText.setText(R.string.buy_now);
			mYearBuyBg.setBackgroundResource(R.drawable.button_buynow);
			mYearBuyText.setText(R.string.buy_now);
			mHalfBuyBg.setBackgroundResource(R.drawable.button_buynow);
			mHalfBuyText.setText(R.string.buy_now);
		}
	}

}
