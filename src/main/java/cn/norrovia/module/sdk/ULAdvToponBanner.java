/*
 * Shows one banner placement inside a frame pinned bottom-centre in a full-screen layer added to
 * the activity. initAdv must run first: it creates the layer, the frame and the listener, then
 * calls preloadAdv. loadAdv needs that frame; it puts the ATBannerView in it and starts the
 * request. What the user sees depends on frame visibility, not on loading: showAdv and closeAdv
 * toggle the frame, and a fresh load hides it unless a show is already in force. An SDK close
 * empties the frame and loads again, and a failed load retries through reloadAdv.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.AdvCommon;
import cn.norrovia.base.adv.AdvLogReporter;
import cn.norrovia.base.Logger;
import cn.norrovia.utils.ULTool;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public class ULAdvToponBanner extends ULAdvObjectBase {

    private static final String TAG = ULAdvToponBanner.class.getSimpleName();

    /**
     * Created on the first loadAdv and reused by every later load and reload.
     */
    private ATBannerView bannerView;

    private FrameLayout container;

    private ATBannerListener bannerListener;
    /**
     * Static: built once with the activity current at the first initAdv, and shared by every
     * banner instance, each adding its own container to it.
     */
    private static RelativeLayout contentLayout;

    public ULAdvToponBanner(String placementId) {
        // The object name joins class name and placement id with an underscore, e.g.
        // ULAdvToponBanner_p1 for placement p1.
        super(placementId, AdvCommon.AdvType.banner.name(),String.format("%s%s%s",ULAdvToponBanner.class.getSimpleName(),"_",placementId));
        setSdkName(ULAdvTopon.ADV_NAME);
    }


    /**
     * 初始化广告以及广告回调
     */
    @Override
    protected void initAdv() {
        Activity activity = NorroViaManager.getActivity();

        // Each guard returns quietly. advInitialized is set only after the activity and module
        // checks pass, so a later call can still initialise once they hold.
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

        // 添加content
        if (contentLayout == null) {
            contentLayout = new RelativeLayout(activity);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            activity.addContentView(contentLayout, layoutParams);
        }
        // 添加容器
        addContainer(NorroViaManager.getActivity());

        bannerListener = new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
                Logger.info(TAG, "onBannerLoaded");
                AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "initAdv","onBannerLoaded",getPlacementId()));

                // 通知广告回调
                notifyLoaded();
                // 标记已经准备就绪
                setLoadStatus(1);
                if (container != null && !isAdvShowing()) {
                    // A loaded banner stays hidden until showAdv makes the container visible, so
                    // loading never shows an ad by itself; one already asked for stays visible.
                    container.setVisibility(View.GONE);
                }

            }

            @Override
            public void onBannerFailed(AdError adError) {
                String errMsg = ULAdvTopon.getErrorInfo(adError);
                Logger.error(TAG, "onBannerFailed:" + errMsg);
                AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "initAdv","onBannerFailed",getPlacementId(),errMsg));
                // 关闭广告
                setAdvShowing(false);
                // 报告广告失败
                notifyLoadFailed(errMsg);
                // 再次加载
                reloadAdv();
            }

            @Override
            public void onBannerClicked(ATAdInfo entity) {
                Logger.info(TAG, "onBannerClicked");
                AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "initAdv","onBannerClicked",getPlacementId()));
                // 通知广告回调
                notifyClicked(null);
            }

            @Override
            public void onBannerShow(ATAdInfo entity) {
                Logger.info(TAG, "onBannerShow");
                AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "initAdv","onBannerShow",getPlacementId()));
            }

            @Override
            public void onBannerClose(ATAdInfo entity) {
                Logger.info(TAG, "onBannerClose");
                AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "initAdv","onBannerClose",getPlacementId()));
                // The emptied frame leaves bannerView without a parent, so the next loadAdv adds
                // it back before loading.
                setAdvShowing(false);
                // 通知广告回调closed
                notifyClosed(null);
                // 清空和移除容器
                clearContainer();
                // 尝试继续加载
                preloadAdv();
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo entity) {
                Logger.info(TAG, "onBannerAutoRefreshed");
                AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "initAdv","onBannerAutoRefreshed",getPlacementId()));
            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                String errMsg = ULAdvTopon.getErrorInfo(adError);
                Logger.error(TAG, "onBannerAutoRefreshFail:" + errMsg);
                AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "initAdv","onBannerAutoRefreshFail",getPlacementId(),errMsg));
                // A refresh failure keeps the current banner on screen: the error is stored in
                // lastError and reported, with no reload.
                lastError = errMsg;
                // 通知广告回调
                notifyAdvError("onBannerAutoRefreshFail:" + errMsg);
            }
        };
        // 开始预加载
        preloadAdv();

    }

    /**
     * 加载广告(交给子类实现)
     */
    @Override
    protected void loadAdv() {
        // The view is made once, but its placement id and listener are set again on every load;
        // container must already exist from initAdv.
        if (bannerView == null) {
            bannerView = new ATBannerView(NorroViaManager.getActivity());
        }

        bannerView.setPlacementId(getPlacementId());
        bannerView.setBannerAdListener(bannerListener);

        // Height is always 60 dp in pixels, e.g. 180 px at density 3.0. Width wraps the banner in
        // portrait. In landscape it is getBannerWidthDp times density, e.g. 320 dp at 3.0 gives
        // 960 px.
        float scale = NorroViaManager.getActivity().getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, (int) (60 * scale));
        if(ULTool.isLandscape(NorroViaManager.getActivity())){
            layoutParams = new FrameLayout.LayoutParams((int) (ULTool.getBannerWidthDp(NorroViaManager.getActivity())*scale), (int) (60 * scale));
        }

        //把Banner添加到ViewGroup里面，然后显示到app页面中。
        // After a failed load the banner is still in the container, and a reload keeps it there.
        if (bannerView.getParent() == null) container.addView(bannerView, layoutParams);
        // 开始加载
        bannerView.loadAd();

    }

    /**
     * 显示广告
     *
     * @param scriptInfo 脚本回调的数据
     */
    @Override
    public void showAdv(final JsonObject scriptInfo) {

        // Only makes the frame visible; a banner not yet loaded appears when onBannerLoaded finds
        // the ad marked showing and leaves the frame alone.
        AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "showAdv",getPlacementId()));
        // 显示容器
        showContainer();
    }


    /**
     * 关闭广告
     *
     * @param scriptInfo
     */
    @Override
    public void closeAdv(JsonValue scriptInfo) {

        // The banner is hidden, not destroyed, so a later showAdv shows it again without a new
        // load. Scripts get status 1 with a fixed message.
        AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "closeAdv",getPlacementId()));
        // 隐藏容器
        hideContainer();

        notifyClosed(null);
        AdvCommon.sendScriptResponse(scriptInfo, 1, "关闭广告");
    }




    /**
     * 添加容器
     *
     * @param context
     */
    private void addContainer(Context context) {

        // A new frame on each call; it starts VISIBLE, and onBannerLoaded hides it after a load
        // unless a show is in force.
        container = new FrameLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        container.setVisibility(View.VISIBLE);
        contentLayout.addView(container, layoutParams);
    }


    /**
     * 显示容器
     */
    private void showContainer() {
        // Raising the shared layer keeps banners above content views added to the activity later.
        // Showing is set before notifyShown, even when no banner has loaded yet.
        contentLayout.bringToFront();
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
        setAdvShowing(true);
        // 报告广告显示
        notifyShown(null);
    }

    /**
     * 关闭容器
     */
    private void hideContainer() {
        setAdvShowing(false);
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    private void clearContainer()
    {
        // Goes through runOnUiThread, which runs at once on the UI thread and posts otherwise;
        // needs a non-null current activity.
        NorroViaManager.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (container != null) {
                    container.removeAllViews();
                    container.removeAllViewsInLayout();
                }
            }
        });
    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        // Empties the frame and then destroys the banner view; the shared layer and the frame
        // itself stay attached.
        clearContainer();
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    @Override
    public void onInitModule() {

    }

    @Override
    public String getModuleName() {
        // Returns ULAdvTopon's name rather than this class's, the same value the interstitial
        // class returns.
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
