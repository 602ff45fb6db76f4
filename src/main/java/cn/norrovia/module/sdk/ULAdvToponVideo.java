/*
 * Shows rewarded video ads through the AnyThink ATRewardVideoAd API. initAdv builds one ad object
 * bound to the NorroViaManager activity found at that moment and attaches a listener. The listener
 * maps SDK callbacks to base-class notify calls and log reports. Every successful load, whether it
 * came from loadAdv or showAdv, calls show at once on that captured activity. loadAdv and showAdv
 * both use rewardVideoAd, so initAdv must have created it before either is called.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.base.Logger;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.AdvCommon;
import cn.norrovia.base.adv.AdvLogReporter;
import cn.norrovia.base.adv.ULAdvObjectBase;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public class ULAdvToponVideo extends ULAdvObjectBase {
    private static final String TAG = ULAdvToponVideo.class.getSimpleName();
    private ATRewardVideoAd rewardVideoAd;

    public ULAdvToponVideo(String placementId) {
        super(placementId, AdvCommon.AdvType.video.name(), String.format("%s%s%s", ULAdvToponVideo.class.getSimpleName(), "_", placementId));
        setSdkName(ULAdvTopon.ADV_NAME);
    }

    @Override
    protected void initAdv() {
        // Without a current activity, the method returns before setting advInitialized, so a later
        // call can try again.
        final Activity activity = NorroViaManager.getActivity();
        if (activity == null) return;
        if (!moduleReady) return;
        if (advInitialized) return;
        advInitialized = true;
        AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "initAdv", getPlacementId()));
        rewardVideoAd = new ATRewardVideoAd(activity, getPlacementId());
        rewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Logger.info(TAG, "onRewardedVideoAdLoaded");
                AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "initAdv", "onRewardedVideoAdLoaded", getPlacementId()));
                notifyLoaded();
                // Showing straight from the load callback means a load started by loadAdv also
                // plays, on the activity captured at init.
                rewardVideoAd.show(activity);
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                String errorInfo = ULAdvTopon.getErrorInfo(adError);
                Logger.warn(TAG, "onRewardedVideoAdFailed:" + errorInfo);
                AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "initAdv", "onRewardedVideoAdFailed", getPlacementId(), errorInfo));
                // Load failure is reported only as a failed load; play failures go to
                // notifyShowFailed instead.
                notifyLoadFailed(errorInfo);
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                // The ad source id of the info object is logged, so this callback relies on
                // atAdInfo being non-null.
                Logger.info(TAG, "onRewardedVideoAdPlayStart:" + atAdInfo.getAdsourceId());
                AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "initAdv", "onRewardedVideoAdPlayStart", getPlacementId()));
                notifyShown(null);
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                Logger.info(TAG, "onRewardedVideoAdPlayEnd");
                // Play end is only logged and reported; the reward and close events drive the
                // notify calls.
                AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "initAdv", "onRewardedVideoAdPlayEnd", getPlacementId()));
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                String errorInfo = ULAdvTopon.getErrorInfo(adError);
                Logger.warn(TAG, "onRewardedVideoAdPlayFailed:" + errorInfo);
                AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "initAdv", "onRewardedVideoAdPlayFailed", getPlacementId(), errorInfo));
                notifyShowFailed(errorInfo);
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                Logger.info(TAG, "onRewardedVideoAdClosed");
                AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "initAdv", "onRewardedVideoAdClosed", getPlacementId()));
                notifyClosed(null);
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                Logger.info(TAG, "onRewardedVideoAdPlayClicked");
                AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "initAdv", "onRewardedVideoAdPlayClicked", getPlacementId()));
                notifyClicked(null);
            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                Logger.info(TAG, "onReward");
                AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "initAdv", "onReward", getPlacementId()));
                // The reward is sent through its own callback, separate from close, so a closed ad
                // does not by itself mean a reward.
                notifyRewarded();
            }
        });
        // The init state becomes 1 only after the ad object exists and its listener is attached.
        setInitState(1);
    }

    @Override
    protected void loadAdv() {
        rewardVideoAd.load();
    }

    @Override
    public void showAdv(JsonObject jsonObject) {
        if (rewardVideoAd.isAdReady()) {
            // A ready ad is shown on the activity current at call time, which can differ from the
            // one captured in initAdv.
            rewardVideoAd.show(NorroViaManager.getActivity());
        } else {
            notifyLoading();
            // When no ad is ready, the show happens later in onRewardedVideoAdLoaded once this
            // load succeeds.
            rewardVideoAd.load();
        }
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
    public void onDisposeModule() {

    }

    @Override
    public void applyConfig(JsonValue jsonValue) {

    }
}
