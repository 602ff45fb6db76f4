/*
 * Loads one native ad through ATNative for a placement id and reports the result to an
 * AdvStatusListener. On success it wraps the loaded ad in a NativeAdvObject bound to the
 * activity's content view. That object's click and release calls go straight to the ad.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.view.ViewGroup;

import cn.norrovia.base.Logger;
import cn.norrovia.base.adv.AdvAdapter;
import cn.norrovia.base.adv.AdvStatusListener;
import cn.norrovia.base.adv.NativeAdvObject;

import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

/**
 * Topon原生广告的一次加载。加载好的广告展示在activity的内容区里(原生开屏的布局就在那里)。
 */
public class ToponNativeAdapter implements AdvAdapter {
    private static final String TAG = "ToponNativeAdapter";

    private final Activity activity;
    private final String toponId;
    private final String toponName;
    private final AdvStatusListener listener;
    private ATNative atNative;

    public ToponNativeAdapter(Activity activity, String toponId, String toponName, AdvStatusListener listener) {
        this.activity = activity;
        this.toponId = toponId;
        this.toponName = toponName;
        this.listener = listener;
    }

    @Override
    public void load() {
        Logger.info(TAG, "load:" + toponName + ":" + toponId);
        // atNative is assigned before makeAdRequest, so the load callback can read the loaded ad
        // back from it.
        atNative = new ATNative(activity, toponId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                final CustomNativeAd ad = atNative.getNativeAd();
                listener.onLoadSuccess(new NativeAdvObject(ad, (ViewGroup) activity.findViewById(android.R.id.content)) {
                    @Override
                    public void performClick() {
                        ad.performClick();
                    }

                    @Override
                    public void release() {
                        ad.destroy();
                    }
                });
            }

            @Override
            public void onNativeAdLoadFail(AdError error) {
                // A failure reaches the listener as the value of ULAdvTopon.getErrorInfo(error).
                listener.onLoadFailed(ULAdvTopon.getErrorInfo(error));
            }
        });
        atNative.makeAdRequest();
    }

    @Override
    public void destroy() {
        // Does nothing if load never ran or no ad has been loaded yet.
        if (atNative != null && atNative.getNativeAd() != null) {
            atNative.getNativeAd().destroy();
        }
    }
}
