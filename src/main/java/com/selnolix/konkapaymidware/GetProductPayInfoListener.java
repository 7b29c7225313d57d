/*
 * Receives one product's pay info; errorCode 0 means success, otherwise the info is null.
 */
package com.selnolix.konkapaymidware;

public interface GetProductPayInfoListener {
	public void onFinish(int errorCode, ProductPayInfo productPayInfo);
}
