// Stand-in for the Topon ad SDK (not served by any registry), used for builds and tests: answers through the listeners it is given, as the ad service would.
package com.anythink.banner.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATBannerView extends FrameLayout {
    // Test controls.
    public static ATBannerView last;
    public static String nextLoadError;

    public boolean destroyed;
    private String placementId;
    private ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
        last = this;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final String error = nextLoadError;
        nextLoadError = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (error != null) {
                    listener.onBannerFailed(new AdError(error));
                } else {
                    listener.onBannerLoaded();
                    listener.onBannerShow(new ATAdInfo(placementId));
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    // What the person does with the shown banner.
    public void click() {
        listener.onBannerClicked(new ATAdInfo(placementId));
    }

    public void close() {
        listener.onBannerClose(new ATAdInfo(placementId));
    }
}
