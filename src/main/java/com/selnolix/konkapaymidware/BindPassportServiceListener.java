/*
 * Callback telling queued requests whether binding the passport service succeeded.
 */
package com.selnolix.konkapaymidware;

public interface BindPassportServiceListener {
	public void onFinsh(boolean isSuccess);
}
