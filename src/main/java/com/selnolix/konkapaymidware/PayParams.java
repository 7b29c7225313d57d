/*
 * Bean for one purchase (product id, name and total price) with a check that all three were given.
 */
package com.selnolix.konkapaymidware;

/**
 * 支付信息
 */
public class PayParams {
	/**
	 * 商品id
	 */
	private String productId;
	/**
	 * 商品名称
	 */
	private String productName;
	/**
	 * 商品总价
	 */
	private float totalPrice;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public float getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(float totalPrice) {
		this.totalPrice = totalPrice;
	}

	/**
	 * @return 商品id、名称和总价都已设置时返回true
	 */
	public boolean isDataReady() {
		// Null id or null name, or a price of 0 or below, counts as not ready. Empty strings still
		// pass.
		return productId != null && productName != null && totalPrice > 0;
	}
}
