/*
 * Parses pay-information XML held in a string into ProductPayInfo objects using dom4j. It handles
 * either one product, from a root holding priceinfo, tradeinfo and paydate, or many products, from
 * listinfo/record elements that have the same three children. Both public entry points share
 * parseXml and the three private section readers. The readers return null for a missing section
 * and set only the fields whose child element exists. Any exception, including a number that fails
 * to parse, is caught in the public method and turns the whole result into null.
 */
package com.selnolix.konkapaymidware;

import android.util.Log;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 *  支付信息XML解析
 */
public class XmlParser
{
    private static final String TAG = "XmlParser";

    /**
     * 解析XML文本，不加载外部实体
     */
    private static Document parseXml(String data) throws DocumentException
    {
        SAXReader reader = new SAXReader();
        // Every external entity or DTD reference is answered with an empty reader. The document is
        // therefore parsed without the parser opening the referenced systemId.
        reader.setEntityResolver(new EntityResolver()
        {
            @Override
            public InputSource resolveEntity(String publicId, String systemId)
            {
                return new InputSource(new StringReader(""));
            }
        });
        // Malformed or empty text throws DocumentException here. Both callers catch it and return
        // null.
        return reader.read(new StringReader(data));
    }

    /**
     * 解析单个产品的支付信息（priceinfo、tradeinfo、paydate）
     *
     * @param data 内容
     * @return 解析失败或内容为空时返回null
     */
    public static ProductPayInfo getProductPayInfo(String data)
    {
        ProductPayInfo productPayInfo = null;
        // A null argument is logged and rejected before parsing. An empty string is not caught
        // here; it fails in parseXml and also ends as null.
        if (data == null)
        {
            Log.d(TAG, "productPayInfo xmlData is null");
            return null;
        }
        try
        {
            Document giftDoc = parseXml(data);
            // 获取根元素
            Element root = giftDoc.getRootElement();
            // Any of these may be null when the root lacks that child. The helpers then return
            // null for that section, but a ProductPayInfo is still returned.
            Element priceInfoNode = root.element("priceinfo");
            Element tradeListInfoNode = root.element("tradeinfo");
            Element payDateNode = root.element("paydate");
            productPayInfo = new ProductPayInfo();

            PriceInfo priceInfo = getPriceInfo(priceInfoNode);
            productPayInfo.setPriceInfo(priceInfo);
            List<PayRecordInfo> tradeList = getPayRecordInfoList(tradeListInfoNode);
            productPayInfo.setPayRecordList(tradeList);
            List<Date> payDateList = getPayDateList(payDateNode);
            productPayInfo.setPayDateList(payDateList);
        }
        catch (Exception e)
        {
            Log.d(TAG, "parse productPayInfo failed");
            e.printStackTrace();
            // Fields already set on the object are discarded, so callers get either a complete
            // result or null, never a partial one.
            productPayInfo = null;
        }
        return productPayInfo;
    }

    /**
     * 解析业务支付信息：listinfo下的每个record为一个产品的支付信息
     *
     * @param data 内容
     * @return 解析失败或内容为空时返回null
     */
    public static List<ProductPayInfo> getBusinessPayInfo(String data)
    {
        List<ProductPayInfo> businessPayInfo = null;
        if (data == null)
        {
            Log.d(TAG, "businessPayInfo xmlData is null");
            return null;
        }
        try
        {
            // The list is created before parsing, so a listinfo with no record elements yields an
            // empty list rather than null.
            businessPayInfo = new ArrayList<ProductPayInfo>();
            Document giftDoc = parseXml(data);
            // 获取根元素
            Element root = giftDoc.getRootElement();
            // If the root has no listinfo, this is null and the next line throws
            // NullPointerException. The catch below turns that into a null result.
            Element listInfoNode = root.element("listinfo");
            List<Element> elements = listInfoNode.elements("record");
            Log.d(TAG, "priceInfo:size=" + elements.size());
            // Each record becomes one ProductPayInfo in document order. A single record with a bad
            // number throws out of the loop and discards the whole list.
            for (Element record : elements)
            {
                Element priceInfoNode = record.element("priceinfo");
                Element tradeListInfoNode = record.element("tradeinfo");
                Element payDateNode = record.element("paydate");
                ProductPayInfo productPayInfo = new ProductPayInfo();

                PriceInfo priceInfo = getPriceInfo(priceInfoNode);
                productPayInfo.setPriceInfo(priceInfo);
                List<PayRecordInfo> tradeList = getPayRecordInfoList(tradeListInfoNode);
                productPayInfo.setPayRecordList(tradeList);
                List<Date> payDateList = getPayDateList(payDateNode);
                productPayInfo.setPayDateList(payDateList);
                businessPayInfo.add(productPayInfo);
            }
        }
        catch (Exception e)
        {
            Log.d(TAG, "parse businessPayInfo failed");
            e.printStackTrace();
            businessPayInfo = null;
        }
        return businessPayInfo;
    }

    /**
     * 解析定价信息
     *
     * @param priceInfoNode priceinfo节点
     * @return 节点为空时返回null
     */
    private static PriceInfo getPriceInfo(Element priceInfoNode)
    {
        PriceInfo priceInfo = null;
        if (priceInfoNode == null)
        {
            Log.d(TAG, "priceInfoNode is null");
            return null;
        }
        // Fields whose element is absent keep whatever default PriceInfo gives them.
        priceInfo = new PriceInfo();
        Element node = priceInfoNode.element("productid");
        if (node != null)
        {
            priceInfo.setProductId(node.getText());
        }
        node = priceInfoNode.element("pcversion");
        if (node != null)
        {
            // Integer.parseInt throws NumberFormatException on blank or non-numeric text. The
            // exception is not caught here and reaches the public method's catch.
            priceInfo.setPcVersion(Integer.parseInt(node.getText()));
        }
        node = priceInfoNode.element("pcdate");
        if (node != null)
        {
            priceInfo.setPcDate(DateFormat.toDate(node.getText()));
        }
        node = priceInfoNode.element("price");
        if (node != null)
        {
            // The price and discount are parsed as floats, so text such as "12.5" is accepted for
            // either one.
            priceInfo.setPrice(Float.parseFloat(node.getText()));
        }
        node = priceInfoNode.element("discount");
        if (node != null)
        {
            priceInfo.setDiscount(Float.parseFloat(node.getText()));
        }
        node = priceInfoNode.element("pcversion");
        if (node != null)
        {
            priceInfo.setDiscountState(Integer.parseInt(node.getText()));
        }
        node = priceInfoNode.element("discount_begindate");
        if (node != null)
        {
            priceInfo.setDiscountBeginDate(DateFormat.toDate(node.getText()));
        }
        node = priceInfoNode.element("discount_enddate");
        if (node != null)
        {
            priceInfo.setDiscountEndDate(DateFormat.toDate(node.getText()));
        }
        node = priceInfoNode.element("limitunit");
        if (node != null)
        {
            priceInfo.setLimitUnit(Integer.parseInt(node.getText()));
        }
        node = priceInfoNode.element("useperiod");
        if (node != null)
        {
            priceInfo.setUsePeriod(Integer.parseInt(node.getText()));
        }
        node = priceInfoNode.element("tryperiod");
        if (node != null)
        {
            priceInfo.setTryPeriod(Integer.parseInt(node.getText()));
        }
        node = priceInfoNode.element("tryunit");
        if (node != null)
        {
            // 试用单位为空时沿用计费单位
            if (node.getText().equals(""))
            {
                // This relies on limitunit having been read above. For example, limitunit 3 with
                // an empty tryunit element gives a tryUnit of 3. Without limitunit, it copies
                // whatever default limitUnit holds.
                priceInfo.setTryUnit(priceInfo.getLimitUnit());
            }
            else
            {
                // Whitespace-only text is not equal to "", so it reaches parseInt and throws.
                priceInfo.setTryUnit(Integer.parseInt(node.getText()));
            }
        }
        return priceInfo;
    }

    /**
     * 解析支付信息
     *
     * @param tradeListNode tradeinfo节点
     * @return 节点为空时返回null
     */
    private static List<PayRecordInfo> getPayRecordInfoList(Element tradeListNode)
    {
        List<PayRecordInfo> payRecordInfoList = null;
        // A missing tradeinfo gives null, while a tradeinfo with no trade children gives an empty
        // list. Callers such as the records listener check for null before looping.
        if (tradeListNode == null)
        {
            Log.d(TAG, "tradeListNode is null");
            return null;
        }
        payRecordInfoList = new ArrayList<PayRecordInfo>();
        List<Element> elements = tradeListNode.elements("trade");
        if (elements != null)
        {
            Log.d(TAG, "trade:size=" + elements.size());
            for (Element element : elements)
            {
                // Every trade element adds one record, even if it has none of the expected
                // children. In that case all its fields keep their defaults.
                PayRecordInfo payRecordInfo = new PayRecordInfo();
                Element node = element.element("productid");
                if (node != null)
                {
                    payRecordInfo.setProductId(node.getText());
                }
                node = element.element("limitunit");
                if (node != null)
                {
                    payRecordInfo.setLimitUnit(Integer.parseInt(node.getText()));
                }
                node = element.element("used_count");
                if (node != null)
                {
                    payRecordInfo.setUsedCount(Integer.parseInt(node.getText()));
                }
                node = element.element("valid_count");
                if (node != null)
                {
                    payRecordInfo.setValidCount(Integer.parseInt(node.getText()));
                }
                node = element.element("valid_date");
                if (node != null)
                {
                    payRecordInfo.setValidDate(DateFormat.toDate(node.getText()));
                }
                payRecordInfoList.add(payRecordInfo);
            }
        }
        return payRecordInfoList;
    }

    /**
     * 解析支付日期信息
     *
     * @param payDateNode paydate节点
     * @return 节点为空时返回null
     */
    private static List<Date> getPayDateList(Element payDateNode)
    {
        List<Date> payDateList = null;
        if (payDateNode == null)
        {
            Log.d(TAG, "payDateNode is null");
            return null;
        }
        // As with trades, a missing paydate gives null and an empty paydate gives an empty list.
        payDateList = new ArrayList<Date>();
        List<Element> elements = payDateNode.elements("date");
        if (elements != null)
        {
            Log.d(TAG, "date:size=" + elements.size());
            for (Element element : elements)
            {
                // Each date element's text goes through DateFormat.toDate and is added in document
                // order, one entry per element.
                payDateList.add(DateFormat.toDate(element.getText()));
            }
        }
        return payDateList;
    }
}
