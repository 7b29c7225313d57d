/*
 * Holds a product's price terms: version and date, price, discount with its state and dates, and
 * the unit and length of use and of trial. isDataRight checks the fields and stops at the first
 * rule that fails. print logs every field at debug level, passing dates through
 * DateFormat.toString.
 */
package com.selnolix.konkapaymidware;

import android.util.Log;

import java.util.Date;

public class PriceInfo {
	private static String TAG = "PriceInfo";
	/**
	 * 商品id
	 */
	private String productId;
	/**
	 * 商品版本号
	 */
	private int pcVersion;
	/**
	 * 商品最新更新日期
	 */
	private Date pcDate;
	/**
	 * 金额
	 */
	private float price;
	/**
	 * 折扣<br>
	 * 1 表示原价
	 */
	private float discount;
	/**
	 * 折扣状态<br>
	 */
	private int discountState;
	/**
	 * 折扣起始日期
	 */
	private Date discountBeginDate;
	/**
	 * 折扣结束日期
	 */
	private Date discountEndDate;
	/**
	 * 计时单位<br>
	 */
	private int limitUnit;
	/**
	 * 使用有效期
	 */
	private int usePeriod;
	/**
	 * 试用有效期
	 */
	private int tryPeriod;
	/**
	 * 试用有效期单位
	 */
	private int tryUnit;

	{
		// Defaults are a discount of 1 (full price), discountState 0 (FORBIDDEN) and TIME for both
		// units. Because price starts at 0, a fresh instance fails isDataRight until a price is
		// set.
		pcVersion = 0;
		price = 0;
		discount = 1;
		discountState = 0;
		limitUnit = LimitUnit.TIME;
		usePeriod = 0;
		tryPeriod = 0;
		tryUnit = LimitUnit.TIME;
	}
	
	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public int getPcVersion() {
		return pcVersion;
	}

	public void setPcVersion(int pcVersion) {
		this.pcVersion = pcVersion;
	}

	public Date getPcDate() {
		return pcDate;
	}

	public void setPcDate(Date pcDate) {
		this.pcDate = pcDate;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getDiscount() {
		return discount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public int getDiscountState() {
		return discountState;
	}

	public void setDiscountState(int discountState) {
		this.discountState = discountState;
	}

	public Date getDiscountBeginDate() {
		return discountBeginDate;
	}

	public void setDiscountBeginDate(Date discountBeginDate) {
		this.discountBeginDate = discountBeginDate;
	}

	public Date getDiscountEndDate() {
		return discountEndDate;
	}

	public void setDiscountEndDate(Date discountEndDate) {
		this.discountEndDate = discountEndDate;
	}

	public int getLimitUnit() {
		return limitUnit;
	}

	public void setLimitUnit(int limitUnit) {
		this.limitUnit = limitUnit;
	}

	public int getUsePeriod() {
		return usePeriod;
	}

	public void setUsePeriod(int usePeriod) {
		this.usePeriod = usePeriod;
	}

	public int getTryPeriod() {
		return tryPeriod;
	}

	public void setTryPeriod(int tryPeriod) {
		this.tryPeriod = tryPeriod;
	}

	public int getTryUnit() {
		return tryUnit;
	}

	public void setTryUnit(int tryUnit) {
		this.tryUnit = tryUnit;
	}
	
	/**
	 * Checks, in order, productId, pcVersion, pcDate, price, discount, discountState, limitUnit,
	 * usePeriod, tryPeriod and tryUnit, and returns false at the first failure; the discount begin
	 * and end dates are not checked.
	 */
	public boolean isDataRight(){
		boolean ret = true;
		
		if(productId == null || productId.equals("")){
			ret = false;
			if(ret == false){
				return ret;
			}
		}
		if(pcVersion<0){
			ret = false;
			if(ret == false){
				return ret;
			}
		}
		if(pcDate == null || pcDate.equals("")){
			ret = false;
			if(ret == false){
				return ret;
			}
		}
		// The price must lie between 0.01 and 100000000; for example, 0 fails and 25.5 passes.
		if(price<0.01||price>100000000){
			ret = false;
			if(ret == false){
				return ret;
			}
		}
		// The discount range applies only when the discount is ACTIVATED; with FORBIDDEN any
		// discount value passes, for example 0.
		if(discountState == DiscountState.ACTIVATED){
			if(discount<0.01||discount>100000000){
				ret = false;
				if(ret == false){
					return ret;
				}
			}
		}
		
		// Any state other than 1 or 0 fails here, for example 2, even though the discount check
		// above was skipped for it.
		if(!(discountState==DiscountState.ACTIVATED||discountState==DiscountState.FORBIDDEN)){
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
		// Zero periods pass; only negative values fail.
		if(usePeriod<0){
			ret = false;
			if(ret == false){
				return ret;
			}
		}
		if(tryPeriod<0){
			ret = false;
			if(ret == false){
				return ret;
			}
		}
		if(!(tryUnit==LimitUnit.MINUTE||tryUnit==LimitUnit.TIME
				||tryUnit==LimitUnit.DAY)){
			ret = false;
			if(ret == false){
				return ret;
			}
		}
		
		return ret;
	}
	
	public void print(){
		Log.d(TAG, ">>>PriceInfo>>>");
		Log.d(TAG,"productid:"+productId);
		Log.d(TAG,"pcVersion:"+pcVersion);
		Log.d(TAG,"pcDate:" + DateFormat.toString(pcDate));
		Log.d(TAG,"price:"+price);
		Log.d(TAG,"discount:"+discount);
		Log.d(TAG,"discountState:"+discountState);
		Log.d(TAG,"discountBeginDate:" + DateFormat.toString(discountBeginDate));
		Log.d(TAG,"discountEndDate:" + DateFormat.toString(discountEndDate));
		Log.d(TAG,"limitUnit:"+limitUnit);
		Log.d(TAG,"usePeriod:"+usePeriod);
		Log.d(TAG,"tryPeriod:"+tryPeriod);
		Log.d(TAG,"tryUnit:"+tryUnit);
		Log.d(TAG, "<<<PriceInfo<<<");
	}
	
}
