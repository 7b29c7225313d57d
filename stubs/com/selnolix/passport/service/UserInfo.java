/*
 * Stand-in for the Konka passport service's AIDL interface (com.selnolix.passport.service.UserInfo,
 * on Konka TVs): only the calls the pay middleware makes. Local binder only, no cross-process proxy.
 */
package com.selnolix.passport.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface UserInfo extends IInterface {

	/** Sends a request to the Konka server as the logged-in TV; 0 and the answer in xml, or an error code. */
	int SendNetRequestWithLogin(String params, int businessId, int subBusinessId, xmlData xml) throws RemoteException;

	abstract class Stub extends Binder implements UserInfo {
		private static final String DESCRIPTOR = "com.selnolix.passport.service.UserInfo";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static UserInfo asInterface(IBinder obj) {
			return obj == null ? null : (UserInfo) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
