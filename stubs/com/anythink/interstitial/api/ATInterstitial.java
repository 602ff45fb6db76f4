// Stand-in for the Topon ad SDK (not served by any registry), used for builds and tests: answers through the listeners it is given, as the ad service would.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATInterstitial {
    // Test controls.
    public static ATInterstitial last;
    public static String nextLoadError;

    public final String placementId;
    private final ATAdInfo info;
    private ATInterstitialListener listener;
    private boolean ready;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
        this.info = new ATAdInfo(placementId);
        last = this;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the real SDK, this makes no network request: the result comes from nextLoadError and
     * is posted to the main looper, so it arrives only when the looper runs.
     */
    public void load() {
        final String error = nextLoadError;
        nextLoadError = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (error != null) {
                    listener.onInterstitialAdLoadFail(new AdError(error));
                } else {
                    ready = true;
                    listener.onInterstitialAdLoaded();
                }
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onInterstitialAdShow(info);
                listener.onInterstitialAdVideoStart(info);
            }
        });
    }

    // What the person does with the shown ad.
    public void click() {
        listener.onInterstitialAdClicked(info);
    }

    public void close() {
        listener.onInterstitialAdClose(info);
    }

    public void videoError(String msg) {
        listener.onInterstitialAdVideoError(new AdError(msg));
    }
}
