/*
 * Stand-in for the Konka passport service (com.selnolix.passport/.service.UserInfoService on Konka TVs),
 * a billing service. It answers the pay middleware's price-and-trade queries (getpricetradebybsnsid,
 * getpricetradebyprdctid) from stubs/data/pay/products.xml, the products and prices of each business.
 * It answers unpaid (prices, no trades) unless a test's own call adds a purchase (addPayRecord).
 * A test or start registers onBind's binder with Robolectric for this component.
 */
package com.selnolix.passport.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.StandInServer;

public class UserInfoService extends Service {
	/** Konka's code for a request in a wrong form, or for no such business or product. */
	private static final int PARAM_FORMAT_ERROR = 255;
	private static final long DAY = 24 * 60 * 60 * 1000L;

	private final Map<String, List<Date>> payDates = new HashMap<String, List<Date>>();

	private final UserInfo.Stub binder = new UserInfo.Stub() {
		@Override
		public int SendNetRequestWithLogin(String params, int businessId, int subBusinessId, xmlData xml) {
			return answer(params, xml);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** A purchase of the product on that day; each adds the product's use period to its validity. */
	public synchronized void addPayRecord(String productId, Date payDate) {
		if (!payDates.containsKey(productId)) {
			payDates.put(productId, new ArrayList<Date>());
		}
		payDates.get(productId).add(payDate);
		Collections.sort(payDates.get(productId));
	}

	private synchronized int answer(String params, xmlData xml) {
		String[] request = params.split("[?=]"); // interface, key, value
		if (request.length != 3) {
			return PARAM_FORMAT_ERROR;
		}
		try {
			Element products = new SAXReader().read(StandInServer.data("pay/products.xml")).getRootElement();
			Document reply = DocumentHelper.createDocument(DocumentHelper.createElement("result"));
			boolean found = false;
			if (request[0].equals("getpricetradebybsnsid") && request[1].equals("businessid")) {
				Element list = reply.getRootElement().addElement("listinfo");
				for (Element business : children(products, "business")) {
					if (request[2].equals(business.attributeValue("id"))) {
						for (Element price : children(business, "priceinfo")) {
							addProduct(list.addElement("record"), price);
							found = true;
						}
					}
				}
			} else if (request[0].equals("getpricetradebyprdctid") && request[1].equals("productid")) {
				for (Element business : children(products, "business")) {
					for (Element price : children(business, "priceinfo")) {
						if (!found && request[2].equals(price.elementText("productid"))) {
							addProduct(reply.getRootElement(), price);
							found = true;
						}
					}
				}
			}
			if (!found) {
				return PARAM_FORMAT_ERROR;
			}
			xml.SetXmlData(reply.asXML());
			return 0;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static List<Element> children(Element parent, String name) {
		return parent.elements(name);
	}

	/** The product's price, and its trade and pay dates (newest first) when it was bought. */
	private void addProduct(Element parent, Element price) {
		parent.add(price.createCopy());
		Element trades = parent.addElement("tradeinfo");
		Element dates = parent.addElement("paydate");
		List<Date> paid = payDates.get(price.elementText("productid"));
		if (paid == null) {
			return;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		int period = Integer.parseInt(price.elementText("useperiod"));
		long valid = 0;
		for (Date date : paid) {
			valid = Math.max(valid, date.getTime()) + period * DAY;
			dates.content().add(0, DocumentHelper.createElement("date").addText(format.format(date)));
		}
		long left = Math.max(0, (valid - System.currentTimeMillis()) / DAY);
		Element trade = trades.addElement("trade");
		trade.addElement("productid").setText(price.elementText("productid"));
		trade.addElement("limitunit").setText(price.elementText("limitunit"));
		trade.addElement("used_count").setText(String.valueOf(Math.max(0, paid.size() * period - left)));
		trade.addElement("valid_count").setText(String.valueOf(left));
		trade.addElement("valid_date").setText(format.format(new Date(valid)));
	}
}
