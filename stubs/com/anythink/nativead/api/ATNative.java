// Stand-in for the Topon ad SDK (not served by any registry), used for builds and tests: answers through the listeners it is given, as the ad service would.
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.AdError;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

public class ATNative {
    // Test control: the ad the network serves next.
    public static CustomNativeAd nextAd;

    private final ATNativeNetworkListener listener;
    private CustomNativeAd ad;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void makeAdRequest() {
        final CustomNativeAd served = nextAd;
        nextAd = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (served != null) {
                    ad = served;
                    listener.onNativeAdLoaded();
                } else {
                    listener.onNativeAdLoadFail(new AdError("no fill"));
                }
            }
        });
    }

    public CustomNativeAd getNativeAd() {
        return ad;
    }
}
