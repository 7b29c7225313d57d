/*
 * Groups a product's PriceInfo with its payment records and a list of payment dates; XmlParser
 * returns this type to the pay manager, which hands it to listeners. print logs the price info and
 * then each record, nesting their own print output.
 */
package com.selnolix.konkapaymidware;

import android.util.Log;

import java.util.Date;
import java.util.List;

public class ProductPayInfo {

	private final static String TAG = "ProductPayInfo";
	/**
	 * 商品价格信息
	 */
	private PriceInfo priceInfo;
	/**
	 * 已支付纪录
	 */
	private List<PayRecordInfo> payRecordList;
	/**
	 * 支付日期列表
	 */
	private List<Date> payDateList;
	
	public PriceInfo getPriceInfo() {
		return priceInfo;
	}
	public void setPriceInfo(PriceInfo priceInfo) {
		this.priceInfo = priceInfo;
	}
	public List<PayRecordInfo> getPayRecordList() {
		return payRecordList;
	}
	public void setPayRecordList(List<PayRecordInfo> payRecordList) {
		this.payRecordList = payRecordList;
	}
	public List<Date> getPayDateList() {
		return payDateList;
	}
	public void setPayDateList(List<Date> payDateList) {
		this.payDateList = payDateList;
	}
	
	/**
	 * A null price info or record list is logged as a message instead of being printed; the
	 * payment dates are never logged.
	 */
	public void print(){
		Log.d(TAG,">>>ProductPayInfo>>>");
		if(priceInfo != null){
			priceInfo.print();
		}else{
			Log.d(TAG,"printInfo:null");
		}
		if(payRecordList != null){
			Log.d(TAG,"payRecordList size:" + payRecordList.size());
			for(PayRecordInfo info:payRecordList){
				info.print();
			}
		}else{
			Log.d(TAG,"payRecordList is null");
		}
		Log.d(TAG,"<<<ProductPayInfo<<<");
	}
	
}
