// Stand-in for the Topon ad SDK (not served by any registry), used for builds and tests: answers through the listeners it is given, as the ad service would.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATSplashAd {
    // Test controls.
    public static ATSplashAd last;
    public static boolean cached;
    public static String nextLoadError;

    public ViewGroup shownIn;
    private final ATAdInfo info;
    private final ATSplashAdListener listener;
    private boolean ready;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        this.info = new ATAdInfo(placementId);
        this.listener = listener;
        this.ready = cached;
        last = this;
    }

    public boolean isAdReady() {
        return ready;
    }

    /**
     * Unlike the real SDK, this makes no network request: the outcome is taken from nextLoadError
     * and posted to the main looper, and a success always reports a load without timeout.
     */
    public void loadAd() {
        final String error = nextLoadError;
        nextLoadError = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (error != null) {
                    listener.onNoAdError(new AdError(error));
                } else {
                    ready = true;
                    listener.onAdLoaded(false);
                }
            }
        });
    }

    public void show(Activity activity, ViewGroup container) {
        if (!ready) {
            return;
        }
        ready = false;
        shownIn = container;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onAdShow(info);
            }
        });
    }

    // What the person or the network does.
    public void click() {
        listener.onAdClick(info);
    }

    public void dismiss() {
        listener.onAdDismiss(info, new ATSplashAdExtraInfo());
    }

    public void timeout() {
        listener.onAdLoadTimeout();
    }
}
