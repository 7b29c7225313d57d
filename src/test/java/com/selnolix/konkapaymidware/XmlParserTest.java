/*
 * Checks XmlParser on short hand-written XML: missing nodes leave fields null, an empty tryunit
 * falls back to the limitunit, a pcdate in slash form is left null, and input that is null, cut
 * off or lacking needed nodes gives null.
 */
package com.selnolix.konkapaymidware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {

	@Test
	public void missingNodesStayNullAndEmptyTryUnitTakesTheLimitUnit() {
		ProductPayInfo info = XmlParser.getProductPayInfo("<r><priceinfo><productid>p</productid>"
				+ "<limitunit>3</limitunit><tryunit></tryunit><pcdate>2015/06/01</pcdate></priceinfo><paydate/></r>");
		// The empty tryunit yields the same unit as limitunit 3, which is DAY.
		assertEquals(LimitUnit.DAY, info.getPriceInfo().getTryUnit());
		assertNull(info.getPriceInfo().getPcDate());
		// Having no record node gives a null list, while an empty paydate node gives an empty
		// list.
		assertNull(info.getPayRecordList());
		assertTrue(info.getPayDateList().isEmpty());
		assertNull(XmlParser.getProductPayInfo("<r/>").getPriceInfo());
	}

	@Test
	public void unreadablePayInfoGivesNull() {
		assertNull(XmlParser.getProductPayInfo(null));
		assertNull(XmlParser.getBusinessPayInfo(null));
		assertNull(XmlParser.getBusinessPayInfo("<r><listinfo>"));
		assertNull(XmlParser.getBusinessPayInfo("<r/>"));
		// A single record with an empty price node makes the whole business info null.
		assertNull(XmlParser.getBusinessPayInfo("<r><listinfo><record><priceinfo><price></price>"
				+ "</priceinfo></record></listinfo></r>"));
	}
}
