/*
 * Holds a payment order's fields, checks each one on assignment and sends the order to a
 * separately installed payment app. Each setter runs its check before storing, so a rejected value
 * leaves the old one in place. submit repeats the checks, confirms the payment package is
 * installed, computes a digest over the joined fields and starts that app's Main activity with the
 * parcelled order and the digest. writeToParcel and CREATOR share one field order, and CREATOR
 * rebuilds through the setters.
 */
package com.selnolix.tv.pay.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.NumberFormat;

/**
 * 订单信息
 *
 */
public class OrderInfo implements Parcelable {

	/**
	 * Intent extra key under which submit stores the parcelled order.
	 */
	public static final String ORDER_KEY = "ORDER";
	
	/**
	 * Limits for the check helpers; they are instance fields, so checkParameter reads them through
	 * the order reference.
	 */
	final int MAX_COMMODITYORDERNO_LENGTH = 64;
	final int MAX_MERCHANT_LENGTH = 16;
	final int MAX_COMMODITYNAME_LENGTH = 256;
	final int MAX_COMMODITYDESCRIPTION_LENGTH = 1000;
	final float MAX_PRICE = 100000000;
	final int MAX_DECIMAL = 2;
	final int MAX_QUANTITY = 100000000;
	final int MAX_NOTIFYURL_LENGTH = 400;
	final int MAX_ERRORURL_LENGTH = 400;
	final int MAX_RETURN_PARAMETER_LENGTH = 100;
	final int MAX_SHOWURL_LENGTH = 400;
	
	public OrderInfo() {
	}

	/**
	 * Required-string rule: null gives NullPointerException, the empty string NullDataException,
	 * and more than MAX_LENGTH chars ExceedsMaxException; exactly MAX_LENGTH chars passes.
	 */
	void mustStringCheck(String str, int MAX_LENGTH)
			throws NullPointerException, NullDataException,
			ExceedsMaxException {
		if (str == null)
			throw new NullPointerException();

		if (str.equals(""))
			throw new NullDataException();

		if (str.length() > MAX_LENGTH)
			throw new ExceedsMaxException();
	}

	/**
	 * Same as mustStringCheck except that the empty string passes; null is still rejected.
	 */
	void optionalStringCheck(String str, int MAX_LENGTH)
			throws NullPointerException, ExceedsMaxException {
		if (str == null)
			throw new NullPointerException();

		if (str.length() > MAX_LENGTH)
			throw new ExceedsMaxException();
	}
	
	// 商户订单号
	private String mCommodityOrderNo = "";

	/**
	 * Assigns only after the check passes; because the default is empty, submit rejects an order
	 * that never called this setter.
	 */
	public void setCommodityOrderNo(String commodityOrderNo)
			throws NullPointerException, NullDataException,
			ExceedsMaxException {
		mustStringCheck(commodityOrderNo, MAX_COMMODITYORDERNO_LENGTH);
		mCommodityOrderNo = commodityOrderNo;
	}

	public String getCommodityOrderNo() {
		return mCommodityOrderNo;
	}

	// 商户ID
	private String mMerchantID = "";

	public void setMerchantID(String merchantID)
			throws NullPointerException, NullDataException,
			ExceedsMaxException {
		mustStringCheck(merchantID, MAX_MERCHANT_LENGTH);
		mMerchantID = merchantID;
	}

	public String getMerchantID() {
		return mMerchantID;
	}

	// 商品名称
	private String mCommodityName = "";

	public void setCommodityName(String commodityName)
			throws NullPointerException, NullDataException,
			ExceedsMaxException {
		mustStringCheck(commodityName, MAX_COMMODITYNAME_LENGTH);
		mCommodityName = commodityName;
	}

	public String getCommodityName() {
		return mCommodityName;
	}

	// 商品描述
	private String mCommodityDescription = "";

	/**
	 * Empty text is accepted, but null throws NullPointerException, which is unchecked and absent
	 * from the throws clause.
	 */
	public void setCommodityDescription(String commodityDescription)
			throws ExceedsMaxException {
		optionalStringCheck(commodityDescription, MAX_COMMODITYDESCRIPTION_LENGTH);
		mCommodityDescription = commodityDescription;
	}

	public String getCommodityDescription() {
		return mCommodityDescription;
	}

	/**
	 * Accepts 0 to MAX_PRICE with at most two decimals, counted on the default NumberFormat text:
	 * 9.99f formats as 9.99 and passes, while 9.999f formats as 9.999 and throws
	 * DecimalPriceException.
	 */
	private void floatCheck(float price)
			throws NegativePriceException, DecimalPriceException,
			ExceedsMaxException, ZeroPriceException {
		if(price < 0)
			throw new NegativePriceException();
		if(price > MAX_PRICE)
			throw new ExceedsMaxException();
			
		NumberFormat nf = NumberFormat.getInstance();
		String strPrice = nf.format(price);
		int index = strPrice.indexOf(".");
		// With no point the price is a whole number, so there are no decimals to count.
		if (index > 0) {
			String decimal = strPrice.substring(index + 1);
			if (decimal.length() > MAX_DECIMAL) 
				throw new DecimalPriceException();
		}
	}
	
	// 商品总价
	private float mTotalPrice = (float) 0.0;

	/**
	 * No relation between total, unit price and quantity is enforced here.
	 */
	public void setTotalPrice(float totalPrice) throws NegativePriceException,
			DecimalPriceException, ExceedsMaxException, ZeroPriceException {
		floatCheck(totalPrice);
		mTotalPrice = totalPrice;
	}

	public float getTotalPrice() {
		return mTotalPrice;
	}

	// 商品单价
	private float mPrice = (float) 0.0;

	public void setPrice(float price) throws NegativePriceException,
			DecimalPriceException, ExceedsMaxException, ZeroPriceException {
		floatCheck(price);
		mPrice = price;
	}

	public float getPrice() {
		return mPrice;
	}

	/**
	 * Accepts 0 through MAX_QUANTITY inclusive; negatives throw NegativeQuantityException and
	 * larger values ExceedsMaxException.
	 */
	private void intCheck(int num) 
			throws ZeroQuantityException, NegativeQuantityException,
			ExceedsMaxException {
		if(num < 0)
			throw new NegativeQuantityException();
		if(num > MAX_QUANTITY)
			throw new ExceedsMaxException();
	}
	
	// 商品数量
	private int mQuantity = 0;

	public void setQuantity(int quantity) throws ZeroQuantityException,
			NegativeQuantityException, ExceedsMaxException {
		intCheck(quantity);
		mQuantity = quantity;
	}

	public int getQuantity() {
		return mQuantity;
	}

	// 商户通知支付成功的URL
	private String mNotifyURL = "";

	/**
	 * Required, and only emptiness and length are checked, not URL syntax; setErrorURL follows the
	 * same rule.
	 */
	public void setNotifyURL(String notifyURL)
			throws NullPointerException, NullDataException,
			ExceedsMaxException {
		mustStringCheck(notifyURL, MAX_NOTIFYURL_LENGTH);
		mNotifyURL = notifyURL;
	}

	public String getNotifyURL() {
		return mNotifyURL;
	}

	// 商户通知支付失败的URL
	private String mErrorURL = "";

	public void setErrorURL(String errorURL) throws NullPointerException,
			NullDataException, ExceedsMaxException {
		mustStringCheck(errorURL, MAX_ERRORURL_LENGTH);
		mErrorURL = errorURL;
	}

	public String getErrorURL() {
		return mErrorURL;
	}

	// 商户的自有参数
	private String mReturnParameter = "";

	public void setReturnParameter(String returnParameter)
			throws ExceedsMaxException {
		optionalStringCheck(returnParameter, 1000);
		mReturnParameter = returnParameter;
	}

	public String getReturnParameter() {
		return mReturnParameter;
	}

	// 扩展参数
	private String mExtraParameter = "";

	/**
	 * The only setter with no check, so null or text of any length is stored; checkParameter also
	 * skips this field.
	 */
	public void setExtraParameter(String extraParameter) {
		mExtraParameter = extraParameter;
	}

	public String getExtraParameter() {
		return mExtraParameter;
	}

	// 商品展示的URL
	private String mShowURL = "";

	public void setShowURL(String showURL) throws ExceedsMaxException {
		optionalStringCheck(showURL, 1000);
		mShowURL = showURL;
	}

	public String getShowURL() {
		return mShowURL;
	}

	/**
	 * No file descriptors are written, so no content flags are reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the twelve fields in the order createFromParcel reads them; reordering either side
	 * would shift every later value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mCommodityOrderNo);
		dest.writeString(mMerchantID);
		dest.writeString(mCommodityName);
		dest.writeString(mCommodityDescription);
		dest.writeFloat(mTotalPrice);
		dest.writeFloat(mPrice);
		dest.writeInt(mQuantity);
		dest.writeString(mNotifyURL);
		dest.writeString(mErrorURL);
		dest.writeString(mReturnParameter);
		dest.writeString(mExtraParameter);
		dest.writeString(mShowURL);
	}

	public static final Parcelable.Creator<OrderInfo> CREATOR = new Parcelable.Creator<OrderInfo>() {
		@Override
		public OrderInfo createFromParcel(Parcel in) {
			String commodityOrderNo = in.readString();
			String merchantID = in.readString();
			String commodityName = in.readString();
			String commodityDescription = in.readString();
			float totalPrice = in.readFloat();
			float price = in.readFloat();
			int quantity = in.readInt();
			String notifyURL = in.readString();
			String errorURL = in.readString();
			String returnParameter = in.readString();
			String extraParameter = in.readString();
			String showURL = in.readString();
			
			OrderInfo order = new OrderInfo();
			// Any setter failure, such as NullPointerException from a null description, is logged
			// and makes the result null instead of a partly filled order.
			try{
				order.setCommodityOrderNo(commodityOrderNo);
				order.setMerchantID(merchantID);
				order.setCommodityName(commodityName);
				order.setCommodityDescription(commodityDescription);
				order.setTotalPrice(totalPrice);
				order.setPrice(price);
				order.setQuantity(quantity);
				order.setNotifyURL(notifyURL);
				order.setErrorURL(errorURL);
				order.setReturnParameter(returnParameter);
				order.setExtraParameter(extraParameter);
				order.setShowURL(showURL);
			}catch(Exception e){
				e.printStackTrace();
				order = null;
			}
			return order;
		}

		@Override
		public OrderInfo[] newArray(int size) {
			return new OrderInfo[size];
		}
	};
	
	/**
	 * Joins the twelve fields with &-& in parcel order for submit to hash; price 9.99f and
	 * quantity 3 appear as ...&-&9.99&-&3&-&..., and an unset price as 0.0.
	 */
	String getString(){
		return mCommodityOrderNo + "&-&" 
				+ mMerchantID	  + "&-&"
				+ mCommodityName	  + "&-&"
				+ mCommodityDescription	  + "&-&"
				+ mTotalPrice	  + "&-&"
				+ mPrice	  + "&-&"
				+ mQuantity	  + "&-&"
				+ mNotifyURL	  + "&-&"
				+ mErrorURL	  + "&-&"
				+ mReturnParameter	  + "&-&"
				+ mExtraParameter	  + "&-&"
				+ mShowURL;
	}
	
	/**
	 * Returns true only when getPackageInfo returns info; any exception, such as an unknown
	 * package name, is swallowed and gives false.
	 */
	private static boolean isExist(Context context, String packageName){
		PackageInfo pi = null;
		try {
			pi = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception e) {
		}
							
		if(pi == null)
			return false;
		
		return true;
	}
	
	/**
	 * Checks every field except the extra parameter, in field order, so the first failing field
	 * decides which exception is thrown.
	 */
	private static void checkParameter(OrderInfo order) 
			throws NullPointerException, NullDataException,
				ExceedsMaxException, NegativePriceException, 
				DecimalPriceException, ZeroQuantityException, 
				NegativeQuantityException, ZeroPriceException{
		order.mustStringCheck(order.getCommodityOrderNo(), 
				order.MAX_COMMODITYORDERNO_LENGTH);
		order.mustStringCheck(order.getMerchantID(), 
				order.MAX_MERCHANT_LENGTH);
		order.mustStringCheck(order.getCommodityName(), 
				order.MAX_COMMODITYNAME_LENGTH);
		order.optionalStringCheck(order.getCommodityDescription(), 
				order.MAX_COMMODITYDESCRIPTION_LENGTH);
		order.floatCheck(order.getTotalPrice());
		order.floatCheck(order.getPrice());
		order.intCheck(order.getQuantity());
		order.mustStringCheck(order.getNotifyURL(), 
				order.MAX_NOTIFYURL_LENGTH);
		order.mustStringCheck(order.getErrorURL(), 
				order.MAX_ERRORURL_LENGTH);
		order.optionalStringCheck(order.getReturnParameter(), 
				order.MAX_RETURN_PARAMETER_LENGTH);
		order.optionalStringCheck(order.getShowURL(), 
				order.MAX_SHOWURL_LENGTH);
	}
	
	/**
	 * The context must be an Activity, since it is cast for startActivityForResult. Validation
	 * runs before the install check, so a bad order reports its parameter error even when the app
	 * is missing.
	 */
	public static void submit(Context context, OrderInfo order) 
			throws NullPointerException, NullDataException,
				ExceedsMaxException, NegativePriceException, 
				ZeroPriceException, DecimalPriceException, 
				ZeroQuantityException, NegativeQuantityException, 
				KonkeTvPayNotExistException{
		if(context == null || order == null)
			throw new NullPointerException();
		
		checkParameter(order);
		
		if(!isExist(context, "com.selnolix.tv.pay"))
			throw new KonkeTvPayNotExistException();
		
		// The digest of getString's text is sent as the MD5 extra beside the order.
		String mMD5 = MD5.getMD5(order.getString());
		Intent intent = new Intent();
		// The explicit component is the Main activity of com.selnolix.tv.pay, and the caller's
		// onActivityResult receives request code 0.
		intent.setClassName("com.selnolix.tv.pay", "com.selnolix.tv.pay.Main");
		intent.putExtra(ORDER_KEY, order);
		intent.putExtra("MD5", mMD5);
		((Activity) context).startActivityForResult(intent, 0);
	}
}
