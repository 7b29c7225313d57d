/*
 * Turns connectivity broadcasts into observer notifications. On each broadcast, NetworkObserver
 * asks NetworkUtil for the current network type and hands it to the single NetworkObservable.
 * NetworkObservable stores the value and notifies its observers only when it changes.
 */
package com.youku.player.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.youku.player.base.logger.LG;
import com.youku.player.base.utils.NetworkUtil;

import java.util.Observable;

public class PlayerNetwork {

    public static class NetworkObserver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int result = NetworkUtil.getNetworkType(context);
            LG.d("PlayerNetwork", "NetworkObserver result" + result);
            PlayerNetwork.NetworkObservable.getInstance().setCurrentNettype(result);
        }
    }

    public static class NetworkObservable extends Observable {

        private static NetworkObservable mInstance;
        /**
         * Starts at -1, so any first reported type other than -1 triggers a notification.
         */
        private int currentNettype = -1;

        private NetworkObservable() {
        }

        public static synchronized NetworkObservable getInstance() {
            if (mInstance == null) {
                mInstance = new NetworkObservable();
            }
            return mInstance;
        }

        @Override
        protected void setChanged() {
            super.setChanged();
        }

        public int getCurrentNettype() {
            return currentNettype;
        }

        public void setCurrentNettype(int currentNettype) {
            LG.d("PlayerNetwork", "setCurrentNettype" + currentNettype);
            if (this.currentNettype != currentNettype) {
                this.currentNettype = currentNettype;
                // setChanged must come before notifyObservers, since Observable skips notification
                // when the changed flag is unset; observers receive the new type as the argument.
                setChanged();
                notifyObservers(this.currentNettype);
            }
        }
    }
}
