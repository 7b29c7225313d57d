/*
 * Exercises SelnolixPayManager against a UserInfoService that Robolectric hands out on bind. The
 * manager answers through listeners that push (code, info) pairs onto a blocking queue, and
 * answer() waits on that queue after idling the main looper so the binding is delivered. The tests
 * cover business pay info with its three prices, product pay info after a purchase is added to the
 * service, and pay(), which must fail without the pay app and otherwise start it with a filled
 * OrderInfo. release runs after every test.
 */
package com.selnolix.konkapaymidware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.selnolix.passport.service.UserInfoService;
import com.selnolix.tv.pay.order.OrderInfo;

import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The middleware as the app's PayManager calls it, bound to the passport stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SelnolixPayManagerTest {
	/**
	 * The month card's product id, used both for the purchase record and for the order.
	 */
	private static final String MONTH = "a05d408ad8be4702b18c54eba3130617";
	/**
	 * Milliseconds in a day; the month card's validity is 31 * DAY.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	private final Application app = RuntimeEnvironment.getApplication();
	private final UserInfoService passport = new UserInfoService();
	/**
	 * Carries callbacks from the worker thread to the test thread in arrival order.
	 */
	private final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<Object[]>();

	@Before
	public void registerPassport() {
		// Robolectric returns this binder for any bindService to that component, so the manager
		// talks to the in-process service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.selnolix.passport",
				"com.selnolix.passport.service.UserInfoService"), passport.onBind(null));
	}

	@After
	public void release() {
		// Releases the manager from getInstance after each test, including one that failed.
		SelnolixPayManager.getInstance(app).release();
	}

	/** The listener's (code, info) once the binding is delivered and the worker thread answers. */
	private Object[] answer() throws InterruptedException {
		// Idling the main looper delivers the service connection; the poll then waits up to 10 s,
		// and a null result fails with "no answer".
		shadowOf(Looper.getMainLooper()).idle();
		Object[] answer = answers.poll(10, TimeUnit.SECONDS);
		assertTrue("no answer", answer != null);
		return answer;
	}

	@Test
	public void businessPayInfoHasPricesAndNoTradesByDefault() throws Exception {
		// True means the request was accepted; the data itself arrives later through the listener.
		assertTrue(SelnolixPayManager.getInstance(app).getBussinessPayInfo("102", new GetBussniessPayInfoListener() {
			@Override
			public void onFinish(int errorCode, List<ProductPayInfo> infos) {
				answers.add(new Object[] {errorCode, infos});
			}
		}));
		Object[] answer = answer();
		assertEquals(ResultCode.E_SYS_NET_REQUEST_SUCCESS, answer[0]);
		@SuppressWarnings("unchecked")
		List<ProductPayInfo> infos = (List<ProductPayInfo>) answer[1];
		assertEquals(3, infos.size());
		PriceInfo month = infos.get(0).getPriceInfo();
		assertEquals(MONTH, month.getProductId());
		assertEquals(15f, month.getPrice(), 0);
		assertEquals(31, month.getUsePeriod());
		// Both sides go through DateFormat.toDate, so the time zone cancels out.
		assertEquals(DateFormat.toDate("2015-06-01 00:00:00"), month.getPcDate());
		assertTrue(month.isDataRight());
		for (ProductPayInfo info : infos) {
			assertTrue(info.getPayRecordList().isEmpty());
			assertTrue(info.getPayDateList().isEmpty());
		}
	}

	@Test
	public void productPayInfoCarriesATestsOwnPurchase() throws Exception {
		Date now = new Date();
		// The purchase is dated now, so its validity must be now plus 31 days, checked within 1000
		// ms.
		passport.addPayRecord(MONTH, now);
		GetProductPayInfoListener listener = new GetProductPayInfoListener() {
			@Override
			public void onFinish(int errorCode, ProductPayInfo info) {
				answers.add(new Object[] {errorCode, info});
			}
		};
		SelnolixPayManager.getInstance(app).getProductPayInfo(MONTH, listener);
		Object[] answer = answer();
		assertEquals(0, answer[0]);
		ProductPayInfo info = (ProductPayInfo) answer[1];
		PayRecordInfo trade = info.getPayRecordList().get(0);
		assertEquals(MONTH, trade.getProductId());
		assertEquals(LimitUnit.DAY, trade.getLimitUnit());
		assertEquals(now.getTime() + 31 * DAY, trade.getValidDate().getTime(), 1000);
		assertEquals(now.getTime(), info.getPayDateList().get(0).getTime(), 1000);

		// An unknown product answers with the parameter format error code and a null info.
		SelnolixPayManager.getInstance(app).getProductPayInfo("no-such-product", listener);
		answer = answer();
		assertEquals(ResultCode.E_SYS_NET_SERVER_PARAM_FORMAT_ERROR, answer[0]);
		assertNull(answer[1]);
	}

	@Test
	public void payHandsTheOrderToKonkaPayAppOnlyWhenInstalled() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SelnolixPayManager manager = SelnolixPayManager.getInstance(activity);
		// Empty params are refused even before the pay app is checked for.
		assertFalse(manager.pay(activity, new PayParams()));

		PayParams params = new PayParams();
		params.setProductId(MONTH);
		params.setProductName("黄冈教育-贵族月卡");
		params.setTotalPrice(15f);
		assertFalse(manager.pay(activity, params)); // KonkeTvPayNotExistException

		PackageInfo payApp = new PackageInfo();
		payApp.packageName = "com.selnolix.tv.pay";
		shadowOf(app.getPackageManager()).installPackage(payApp);
		assertTrue(manager.pay(activity, params));
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// The order is started with request code 0, so the result comes back to onActivityResult
		// under that code.
		assertEquals(0, started.requestCode);
		Intent intent = started.intent;
		assertEquals("com.selnolix.tv.pay.Main", intent.getComponent().getClassName());
		OrderInfo order = intent.getParcelableExtra(OrderInfo.ORDER_KEY);
		assertEquals(MONTH, order.getCommodityOrderNo());
		assertEquals("huanggang", order.getMerchantID());
		assertEquals("黄冈教育-贵族月卡", order.getCommodityName());
		assertEquals(15f, order.getTotalPrice(), 0);
		assertEquals("http://pay.huanggang.example/notify", order.getNotifyURL());
		// The MD5 extra is checked only for its form, 32 lower-case hex digits, not for its value.
		assertTrue(intent.getStringExtra("MD5").matches("[0-9a-f]{32}"));
	}
}
