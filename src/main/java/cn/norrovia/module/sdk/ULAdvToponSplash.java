/*
 * Shows a splash ad over the splash activity through the AnyThink splash API. showAdv adds a
 * full-screen FrameLayout to ULSplashActivity.splashActivity and builds a new ATSplashAd with a
 * listener. It shows at once if the SDK reports a ready ad, and otherwise loads one. The listener
 * turns SDK callbacks into base-class notify calls and log reports; a failure or timeout removes
 * the container, and a dismiss finishes the splash activity after 500 ms. The loadTimedOut flag is
 * shared between showAdv and the callbacks. initAdv only marks the object ready and loadAdv does
 * nothing, so all loading happens inside showAdv.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import cn.norrovia.base.Logger;
import cn.norrovia.base.adv.AdvCommon;
import cn.norrovia.base.adv.AdvLogReporter;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.launch.ULSplashActivity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public class ULAdvToponSplash extends ULAdvObjectBase {
    private static final String TAG = ULAdvToponSplash.class.getSimpleName();
    private ATSplashAd splashAd;
    private FrameLayout splashContainer;
    /**
     * Set by onAdLoadTimeout so that a load finishing after the timeout is not shown; it is
     * cleared at the start of each showAdv and after each onAdLoaded.
     */
    private boolean loadTimedOut = false;

    public ULAdvToponSplash(String placementId) {
        super(placementId, AdvCommon.AdvType.splash.name(), String.format("%s%s%s", ULAdvToponSplash.class.getSimpleName(), "_", placementId));
        setSdkName(ULAdvTopon.ADV_NAME);
    }

    @Override
    protected void initAdv() {
        // Initialization needs no SDK object here: once the module is ready, setting initState to
        // 1 is the whole step, and advInitialized makes repeat calls return early.
        if (!moduleReady) return;
        if (advInitialized) return;
        advInitialized = true;
        initState = 1;
    }

    @Override
    protected void loadAdv() {

    }

    @Override
    public void showAdv(JsonObject jsonObject) {
        // The ad needs the splash activity itself; if it is already released, the show is reported
        // as failed and no container or ad is created.
        Activity activity = ULSplashActivity.splashActivity;
        if (activity == null) {
            Logger.warn(TAG, "开屏activity载体已被释放，无法展示开屏广告");
            notifyShowFailed("开屏activity载体已被释放，无法展示开屏广告");
            return;
        }
        // Each show starts without the timeout of an earlier one.
        loadTimedOut = false;
        splashContainer = new FrameLayout(activity);
        // The container needs a view id before it is used as the ad's parent; API 17 and later use
        // View.generateViewId, and older versions take one from ULAdvTopon.nextId.
        splashContainer.setId(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? View.generateViewId() : ULAdvTopon.nextId());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        activity.addContentView(splashContainer, layoutParams);
        // A new ATSplashAd and listener are created on every call, and both are captured in the
        // splashAd and splashContainer fields that the callbacks read.
        splashAd = new ATSplashAd(activity, getPlacementId(), new ATSplashAdListener() {
            @Override
            public void onAdLoaded(boolean isTimeout) {
                Logger.info(TAG, "onAdLoaded");
                AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "showAdv", "onAdLoaded", getPlacementId()));
                // The load is reported as successful even when the timeout has already reported it
                // as a failed load.
                notifyLoaded();
                // A load that already timed out is not shown
                if (!loadTimedOut) {
                    splashAd.show(activity, splashContainer);
                }
                // Clearing here means a later load on the same object is shown again unless
                // another timeout arrives first.
                loadTimedOut = false;
            }

            @Override
            public void onNoAdError(AdError adError) {
                String errorInfo = ULAdvTopon.getErrorInfo(adError);
                AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "showAdv", "onNoAdError", errorInfo, getPlacementId()));
                Logger.warn(TAG, "onNoAdError:" + errorInfo);
                removeSplashContainer();
                notifyLoadFailed(errorInfo);
                // A missing ad counts both as a failed load and as a failed show, because this
                // show request cannot go on.
                notifyShowFailed(errorInfo);
            }

            @Override
            public void onAdShow(ATAdInfo atAdInfo) {
                Logger.info(TAG, "onAdShow");
                AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "showAdv", "onAdShow", getPlacementId()));
                setAdvShowing(true);
                notifyShown(null);
                ULSplashActivity.setAdShowing(true);
            }

            @Override
            public void onAdClick(ATAdInfo atAdInfo) {
                Logger.info(TAG, "onAdClick");
                AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "showAdv", "onAdClick", getPlacementId()));
                notifyClicked(null);
            }

            @Override
            public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo atSplashAdExtraInfo) {
                Logger.info(TAG, "onAdDismiss");
                AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "showAdv", "onAdDismiss", getPlacementId()));
                notifyClosed(null);
                // Finishing waits 500 ms on the main thread, and the splash activity is finished
                // only if it is still active by then.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ULSplashActivity.isActive()) {
                            ULSplashActivity.finishSplash(true);
                        }
                    }
                }, 500);
            }

            @Override
            public void onAdLoadTimeout() {
                Logger.info(TAG, "onAdLoadTimeout");
                loadTimedOut = true;
                AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "showAdv", "onAdLoadTimeout", getPlacementId()));
                // The container is removed and both failures are reported here, so the onAdLoaded
                // check above must not put the ad into that container.
                removeSplashContainer();
                notifyLoadFailed("onAdLoadTimeout");
                notifyShowFailed("onAdLoadTimeout");
            }
        });
        // A ready ad skips loading; otherwise notifyLoading is sent first and onAdLoaded does the
        // show later.
        if (splashAd.isAdReady()) {
            splashAd.show(activity, splashContainer);
        } else {
            notifyLoading();
            splashAd.loadAd();
        }
    }
    private void removeSplashContainer() {
        // The removal is posted to the main looper so the view changes run on the main thread, and
        // the field is read only when the runnable runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (splashContainer != null) {
                    splashContainer.removeAllViews();
                    splashContainer.removeAllViewsInLayout();
                    ViewParent parent = splashContainer.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(splashContainer);
                        // The field is cleared only when the container was attached; a container
                        // without a parent keeps its reference.
                        splashContainer = null;
                    }
                }
            }
        });
    }

    @Override
    public String handleRequest(String paramsJson) {
        return null;
    }

    @Override
    public String handleQuery(String paramsJson) {
        return null;
    }

    @Override
    public String getSdkClassName() {
        return ULAdvTopon.class.getSimpleName();
    }

    @Override
    public void onInitModule() {

    }

    @Override
    public JsonObject handleJsonRequest(JsonObject jsonObject) {
        return null;
    }

    @Override
    protected void resetAdv() {

    }

    @Override
    protected void destroyAdv() {

    }

    @Override
    public void onDisposeModule() {

    }

    @Override
    public void applyConfig(JsonValue jsonValue) {

    }
}
