package com.selnolix.huanggang.modules.pay;

import static com.selnolix.huanggang.Screens.next;
import static com.selnolix.huanggang.Screens.text;
import static com.selnolix.huanggang.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.selnolix.huanggang.Configuration;
import com.selnolix.huanggang.R;
import com.selnolix.huanggang.Screens;
import com.selnolix.huanggang.Utils;
import com.selnolix.huanggang.config.Config;
import com.selnolix.huanggang.modules.BookInfoActivity;
import com.selnolix.huanggang.modules.main.MainActivity;
import com.selnolix.passport.service.UserInfoService;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import m.android.support.v17.leanback.widget.HorizontalGridView;

/** The pay screen's job, as the code runs it with pay on (Configuration.gbAllFree false); the passport stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Returned by Screens.setUp. The purchase test adds a pay record to it.
	 */
	private UserInfoService passport;

	@Before
	public void setUp() throws Exception {
		passport = Screens.setUp();
		// gbAllFree is static. Pay is turned on here, and @After sets it back to true so later
		// tests run free.
		Configuration.gbAllFree = false;
	}

	@After
	public void free() {
		Configuration.gbAllFree = true;
	}

	/** The pay screen from home's pay tile, once the start has asked the passport service for the pay state. */
	private PayActivity openPay() {
		MainActivity main = Screens.launch();
		// The pay tile is used only once the pay state is stored.
		waitFor(() -> new Config().getPayInfo(app) != null);
		main.findViewById(R.id.pay).performClick();
		return Screens.start(PayActivity.class, next(main, PayActivity.class));
	}

	/** Unpaid: the three cards' prices from the service, Buy now; without the Konka pay app Buy says so. */
	@Test
	public void showsThePricesUnpaidAndBuyNeedsThePayApp() {
		PayActivity a = openPay();
		// Prices are floats, so 15 prints as 15.0 after the label.
		assertEquals(app.getString(R.string.month_card) + 15.0f, text(a, R.id.show_month));
		assertEquals(app.getString(R.string.year_card) + 150.0f, text(a, R.id.show_year));
		assertEquals(app.getString(R.string.buy_now), text(a, R.id.month_buy_text));
		// Unpaid, no buy time is shown.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.month_buy_time).getVisibility());
		a.findViewById(R.id.year_buy_again).performClick();
		assertEquals("未安装支付APK", Screens.toast());
	}

	/** Buy through the pay app; when it reports success the screen asks again and shows the card's buy and validity dates. */
	@Test
	public void aPurchaseShowsTheBuyAndValidityDates() {
		// Installing a package with this name makes the pay app look present.
		PackageInfo payApp = new PackageInfo();
		payApp.packageName = "com.selnolix.tv.pay";
		shadowOf(app.getPackageManager()).installPackage(payApp);
		final PayActivity a = openPay();
		a.findViewById(R.id.month_buy_again).performClick();
		Intent order = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.selnolix.tv.pay.Main", order.getComponent().getClassName());
		Date now = new Date();
		// The record goes in before the result arrives, so the re-query that follows finds it.
		passport.addPayRecord("a05d408ad8be4702b18c54eba3130617", now);
		// Result code 1 is the pay app's success.
		shadowOf(a).receiveResult(order, 1, null);
		assertEquals("支付成功", Screens.toast());
		waitFor(() -> a.findViewById(R.id.month_buy_time).getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.continue_buy), text(a, R.id.month_buy_text));
		assertEquals(app.getString(R.string.buy_time) + Utils.getDateByTime(now.getTime()), text(a, R.id.month_buy_time));
		// Validity is the buy time plus 31 days, 2,678,400,000 ms.
		assertEquals(app.getString(R.string.validate_time) + Utils.getDateByTime(now.getTime() + 31 * 24 * 3600000L),
				text(a, R.id.month_validity_time));
	}

	/** Unpaid, a book offers Buy and its first three episodes are free; the fourth asks to buy, and Buy now opens the pay screen. */
	@Test
	public void unpaidTheFourthEpisodeAsksToBuy() {
		Screens.launch();
		waitFor(() -> new Config().getPayInfo(app) != null);
		final BookInfoActivity a = Screens.start(BookInfoActivity.class,
				new Intent(app, BookInfoActivity.class).putExtra("show_id", "h1yw01"));
		waitFor(() -> a.findViewById(R.id.buy).getVisibility() == View.VISIBLE);
		HorizontalGridView strip = (HorizontalGridView) a.findViewById(R.id.list);
		// Child 2, the third episode, carries the free icon. Child 3, the fourth, does not.
		assertEquals(View.VISIBLE, strip.getChildAt(2).findViewById(R.id.free_icon).getVisibility());
		assertEquals(View.GONE, strip.getChildAt(3).findViewById(R.id.free_icon).getVisibility());
		strip.getChildAt(3).performClick();
		// The dialog's confirm is Buy now, and it opens the pay screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		next(a, PayActivity.class);
	}
}
