// Stand-in for the Topon ad SDK (not served by any registry), used for builds and tests: answers through the listeners it is given, as the ad service would.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {
    // Test controls.
    public static ATRewardVideoAd last;
    public static String nextLoadError;

    public final String placementId;
    private final ATAdInfo info;
    private ATRewardVideoListener listener;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
        this.info = new ATAdInfo(placementId);
        last = this;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the real SDK, this makes no network request: the result comes from nextLoadError and
     * is posted to the main looper for a later turn.
     */
    public void load() {
        final String error = nextLoadError;
        nextLoadError = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (error != null) {
                    listener.onRewardedVideoAdFailed(new AdError(error));
                } else {
                    ready = true;
                    listener.onRewardedVideoAdLoaded();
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
                listener.onRewardedVideoAdPlayStart(info);
            }
        });
    }

    // What the person does with the shown ad.
    public void click() {
        listener.onRewardedVideoAdPlayClicked(info);
    }

    public void reward() {
        listener.onRewardedVideoAdPlayEnd(info);
        listener.onReward(info);
    }

    public void close() {
        listener.onRewardedVideoAdClosed(info);
    }

    public void playFail(String msg) {
        listener.onRewardedVideoAdPlayFailed(new AdError(msg), info);
    }
}
