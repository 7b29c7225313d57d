/*
 * Receives a business's product pay infos; errorCode 0 means success, otherwise the list is null.
 */
package com.selnolix.konkapaymidware;

import java.util.List;

public interface GetBussniessPayInfoListener {
	public void onFinish(int errorCode, List<ProductPayInfo> productPayInfos);
}
