/*
 * Holds one payment record for a product: its unit, its used and remaining counts, and its expiry
 * date. isDataRight validates the fields, and print logs them at debug level, formatting the date
 * through DateFormat.toString.
 */
package com.selnolix.konkapaymidware;

import android.util.Log;

import java.util.Date;

public class PayRecordInfo {
	private static String TAG = "PayRecordInfo";
	/**
	 * 商品id
	 */
	private String productId;
	/**
	 * 计时单位<br>
	 */
	private int limitUnit;
	/**
	 * 用户已使用本电视的次数/分钟/天
	 */
	private int usedCount;
	/**
	 * 剩余天数，分钟或者次数
	 */
	private int validCount;
	/**
	 * 有效期限
	 */
	private Date validDate;
	
	{
		// These defaults pass isDataRight's unit and count checks, but productId stays null, so a
		// fresh record still fails until an id is set.
		limitUnit = LimitUnit.TIME;
		usedCount = 0;
		validCount = 0;
	}
	
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public int getLimitUnit() {
		return limitUnit;
	}
	public void setLimitUnit(int limitUnit) {
		this.limitUnit = limitUnit;
	}
	public int getUsedCount() {
		return usedCount;
	}
	public void setUsedCount(int usedCount) {
		this.usedCount = usedCount;
	}
	public int getValidCount() {
		return validCount;
	}
	public void setValidCount(int vaildCount) {
		this.validCount = vaildCount;
	}
	public Date getValidDate() {
		return validDate;
	}
	public void setValidDate(Date validDate) {
		this.validDate = validDate;
	}
	
	/**
	 * Returns false at the first rule that fails: productId null or empty, limitUnit not MINUTE,
	 * TIME or DAY, or a negative count; validDate is not checked. Example: limitUnit 4 fails even
	 * when every other field is set.
	 */
	public boolean isDataRight(){
		boolean ret = true;
		
		if(productId == null || productId.equals("")){
			ret = false;
			if(ret == false){
				return ret;
			}
		}
		if(!(limitUnit==LimitUnit.MINUTE||limitUnit==LimitUnit.TIME
				||limitUnit==LimitUnit.DAY)){
			ret = false;
			if(ret == false){
				return ret;
			}
		}
		if(usedCount<0){
			ret = false;
			if(ret == false){
				return ret;
			}
		}
		if(validCount<0){
			ret = false;
			if(ret == false){
				return ret;
			}
		}
				
		return ret;
	}
	
	public void print(){
		Log.d(TAG,">>>PayRecordInfo>>>");
		Log.d(TAG, "productid:"+productId);
		Log.d(TAG, "limitUnit:"+limitUnit);
		Log.d(TAG, "usedCount:"+usedCount);
		Log.d(TAG, "validCount:"+validCount);
		Log.d(TAG, "validDate:" + DateFormat.toString(validDate));
		Log.d(TAG,"<<<PayRecordInfo<<<");
	}
}
