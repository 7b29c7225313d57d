/*
 * Plain mutable bean holding a purchase time, a type code, a validity value, month, half-year and
 * year prices, and two status flags. Each field is read and written only through its own getter
 * and setter, with no range or sign checks.
 */
package com.selnolix.huanggang.model;

public class PayInfo {

	
	private long buyTime;
	private int type;
	private long validityDay;
	private float monthPrice;
	private float yearPrice;
	/**
	 * A new instance reports success as true and paid as false until the setters change them.
	 */
	private boolean isSucess = true;
	private boolean isPay = false;
	private float halfYearPrice;
	
	public long getBuyTime() {
		return buyTime;
	}
	public void setBuyTime(long buyTime) {
		this.buyTime = buyTime;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public long getValidityDay() {
		return validityDay;
	}
	public void setValidityDay(long validityDay) {
		this.validityDay = validityDay;
	}
	public float getMonthPrice() {
		return monthPrice;
	}
	public void setMonthPrice(float monthPrice) {
		this.monthPrice = monthPrice;
	}
	public float getYearPrice() {
		return yearPrice;
	}
	public void setYearPrice(float yearPrice) {
		this.yearPrice = yearPrice;
	}
	public boolean isSucess() {
		return isSucess;
	}
	public void setSucess(boolean isSucess) {
		this.isSucess = isSucess;
	}
	public boolean isPay() {
		return isPay;
	}
	public void setPay(boolean isPay) {
		this.isPay = isPay;
	}
	public float getHalfYearPrice() {
		return halfYearPrice;
	}
	public void setHalfYearPrice(float halfYearPrice) {
		this.halfYearPrice = halfYearPrice;
	}
	
	
}
