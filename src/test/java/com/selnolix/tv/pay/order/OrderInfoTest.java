/*
 * Checks that OrderInfo's setters reject negative, too large or too precise numbers and bad
 * merchant ids, each with its own exception type, and that submit checks its context before the
 * order. Each test runs with Locale.CHINA as the default, and the previous default is restored
 * afterwards.
 */
package com.selnolix.tv.pay.order;

import static org.junit.Assert.assertThrows;

import android.content.ContextWrapper;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class OrderInfoTest {
	private final OrderInfo order = new OrderInfo();
	private Locale locale;

	@Before
	public void chineseTv() {
		locale = Locale.getDefault();
		Locale.setDefault(Locale.CHINA);
	}

	@After
	public void restore() {
		Locale.setDefault(locale);
	}

	@Test
	public void pricesMustBeNonNegativeWithinMaxAndTwoDecimals() throws Exception {
		order.setTotalPrice(0); // zero passes: the unit price stays 0 in the orders the middleware builds
		order.setPrice(99.99f);
		assertThrows(NegativePriceException.class, () -> order.setTotalPrice(-1));
		// 2e8 is over the price limit, and 9.999 has three decimals where at most two pass.
		assertThrows(ExceedsMaxException.class, () -> order.setTotalPrice(2e8f));
		assertThrows(DecimalPriceException.class, () -> order.setTotalPrice(9.999f));
	}

	@Test
	public void quantitiesMustBeNonNegativeWithinMax() throws Exception {
		order.setQuantity(0); // zero passes: the middleware never sets a quantity
		assertThrows(NegativeQuantityException.class, () -> order.setQuantity(-1));
		// 100000001 is over the quantity limit, while 0 passes.
		assertThrows(ExceedsMaxException.class, () -> order.setQuantity(100000001));
	}

	@Test
	public void requiredTextsMustBeGivenWithinTheirLength() throws Exception {
		order.setCommodityDescription("");
		assertThrows(NullPointerException.class, () -> order.setMerchantID(null));
		assertThrows(NullDataException.class, () -> order.setMerchantID(""));
		// A 17-character merchant id is over the length limit.
		assertThrows(ExceedsMaxException.class, () -> order.setMerchantID("12345678901234567"));
		assertThrows(NullPointerException.class, () -> OrderInfo.submit(null, order));
		// A null context throws NullPointerException, whereas a wrapper with no base context
		// throws NullDataException.
		assertThrows(NullDataException.class, () -> OrderInfo.submit(new ContextWrapper(null), order));
	}
}
