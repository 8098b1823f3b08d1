// Stand-in for the mobile-ads SDK, which is an ad service and is not rebuilt here: only the
// members that the app calls, enough to let its code run.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {

    /** Network-error code handed to AdListener.onAdFailedToLoad. */
    static final int ERROR_CODE_NETWORK_ERROR = 2;

    public static void initialize(Context context, String applicationCode) {
    }

    /** An ad loads when the device has a connected network. */
    static boolean online(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Ad callbacks come on the main thread, after the call that asked for them has returned. */
    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
