/*
 * Wraps one interstitial placement in the shared ad-object lifecycle. initAdv builds an
 * ATInterstitial bound to the current activity, attaches a listener and starts preloading. loadAdv
 * and showAdv use that object, so both must follow initAdv. The listener keeps the load status in
 * step. It sets 1 after a load, and also after a close or video error while a cached ad is still
 * ready. It sets 3 on failure, and starts a new load on failure or when nothing is cached. Scripts
 * cannot close it; a close is reported only from the SDK's close callback.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.AdvCommon;
import cn.norrovia.base.adv.AdvLogReporter;
import cn.norrovia.base.Logger;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public class ULAdvToponInter extends ULAdvObjectBase {

    private static final String TAG = ULAdvToponInter.class.getSimpleName();

    /**
     * Bound to the activity found at the first initAdv that passes its guards, and never replaced.
     */
    private ATInterstitial interstitial;

    public ULAdvToponInter(String placementId) {
        // Named like the banner, e.g. ULAdvToponInter_p1, and also marked with the interstitial
        // format.
        super(placementId, AdvCommon.AdvType.inter.name(),String.format("%s%s%s",ULAdvToponInter.class.getSimpleName(),"_",placementId));
        setSdkName(ULAdvTopon.ADV_NAME);
        setAdvFormat(AdvCommon.AdvFormat.interstitial.name());
    }

    /**
     * 初始化广告以及广告回调
     */
    @Override
    protected void initAdv() {
        Activity activity = NorroViaManager.getActivity();

        // advInitialized is set only after these checks, so an early call with no activity or
        // unready module can be repeated later.
        if (activity == null) {
            return;
        }

        if (!moduleReady) {
            return;
        }

        if (advInitialized) {
            return;
        }

        advInitialized = true;


        AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "initAdv",getPlacementId()));
        interstitial = new ATInterstitial(activity, getPlacementId());
        interstitial.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                Logger.info(TAG, "onInterstitialAdLoaded");
                AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "initAdv","onInterstitialAdLoaded",getPlacementId()));

                // 标记已经准备就绪
               setLoadStatus(1);
                // 通知广告回调
                notifyLoaded();
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                String errMsg = ULAdvTopon.getErrorInfo(adError);
                Logger.error(TAG, "onInterstitialAdLoadFail:" + errMsg);
                AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "initAdv","onInterstitialAdLoadFail",getPlacementId(),errMsg));
                // 标记加载失败
                setLoadStatus(3);

                // 报告广告失败
                notifyLoadFailed(errMsg);
                // 再次加载
                reloadAdv();
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
                Logger.info(TAG, "onInterstitialAdClicked");
                AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "initAdv","onInterstitialAdClicked",getPlacementId()));
                // 通知广告回调
                notifyClicked(null);
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                Logger.info(TAG, "onInterstitialAdShow");
                AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "initAdv","onInterstitialAdShow",getPlacementId()));

                notifyShown(null);

            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                // Closed is reported first, then the cache is checked: a ready ad means status 1
                // and no request, otherwise status 3 and preloadAdv fetches another.
                Logger.info(TAG, "onInterstitialAdClose");
                AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "initAdv","onInterstitialAdClose",getPlacementId()));

                // 通知广告回调closed
                notifyClosed(null);
                // 尝试继续加载
                if (interstitial.isAdReady()) {
                    // 如果有缓存的广告,不需要再加载
                    setLoadStatus(1);
                } else {
                    setLoadStatus(3);
                    preloadAdv();
                }
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {
                // Video start and end are only logged and reported, with no state change.
                Logger.info(TAG, "onInterstitialAdVideoStart");
                AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "initAdv","onInterstitialAdVideoStart",getPlacementId()));
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                Logger.info(TAG, "onInterstitialAdVideoEnd");
                AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "initAdv","onInterstitialAdVideoEnd",getPlacementId()));
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                String errMsg = ULAdvTopon.getErrorInfo(adError);
                Logger.error(TAG, "onInterstitialAdVideoError:" + errMsg);
                AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "initAdv","onInterstitialAdVideoError",getPlacementId(),errMsg));
                // 通知广告回调
                notifyShowFailed(errMsg);

                // After a playback error is reported as a show failure, status is settled the same
                // way as on close.
                if (interstitial.isAdReady()) {
                    // 如果有缓存的广告,不需要再加载
                    setLoadStatus(1);
                } else {
                    setLoadStatus(3);
                    preloadAdv();
                }
            }
        });
        // 开始预加载
        preloadAdv();

    }

    /**
     * 加载广告(交给子类实现)
     */
    @Override
    protected void loadAdv() {
        // 开始加载
        interstitial.load();
    }

    /**
     * 显示广告
     *
     * @param scriptInfo 脚本回调的数据
     */
    @Override
    public void showAdv(final JsonObject scriptInfo) {
        // Shows only a ready ad. Otherwise the request fails at once with "adv not ready", showing
        // is cleared and a new load starts, so a later call may succeed. Shown state is reported
        // only from onInterstitialAdShow.
        AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "showAdv",getPlacementId()));
        // 显示插屏
        if (interstitial.isAdReady()) {
            interstitial.show(NorroViaManager.getActivity());
        } else {
            Logger.error(TAG, "广告未加载就绪,直接跳过当前广告展示");
            setAdvShowing(false);
            notifyShowFailed("adv not ready");
            // 尝试重新加载
            preloadAdv();
        }
    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {

    }

    /**
     * 关闭广告
     *
     * @param scriptInfo
     */
    @Override
    public void closeAdv(JsonValue scriptInfo) {


    }




    @Override
    public void onInitModule() {
    }


    @Override
    public String getModuleName() {
        // Same value the banner returns: ULAdvTopon's simple name.
        return ULAdvTopon.class.getSimpleName();
    }


    @Override
    protected void resetAdv() {

    }

    @Override
    public JsonObject onJsonRequest(JsonObject data) {
        return null;
    }

    @Override
    public String getViewValue(String viewId) {
        return null;
    }

    @Override
    public String getCallbackValue(String callbackId) {
        return null;
    }

}
