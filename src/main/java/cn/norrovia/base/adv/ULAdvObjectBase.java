/*
 * Base for one placement's ad object. It holds the load status and showing flag, schedules retries
 * on the main thread, and reports each state change as JSON through the owning ULAdvBase's
 * sendShowAdvCallback. ULAdvBase sets module and then calls setModuleReady, which runs the
 * subclass's initAdv. Subclasses then use preloadAdv or reloadAdv and the notify methods.
 */
package cn.norrovia.base.adv;

import android.os.Handler;
import android.os.Looper;

import cn.norrovia.base.ULModuleBaseSdk;
import cn.norrovia.launch.ULSplashActivity;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * 一个广告位的广告对象, 由广告模块按请求创建。构造参数: 广告位id、广告类型、对象的key(类名_广告位id)。
 * 模块就绪后initAdv; 广告状态通过模块的广告回调发出。
 */
public abstract class ULAdvObjectBase extends ULModuleBaseSdk {
    private static final int LOAD_STATUS_LOADING = 2;
    /**
     * Ten seconds between a failed load and the retry.
     */
    private static final long RELOAD_DELAY_MS = 10000;

    private final String placementId;
    private final String advType;
    private final String advKey;
    /**
     * Bound to the main looper, so scheduled reloads run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String sdkName;
    private String advFormat;
    /**
     * 0 未加载, 1 就绪, 2 加载中, 3 加载失败
     */
    private int loadStatus;
    private boolean advShowing;
    /**
     * Set by ULAdvBase.getAdvObject; it must be non-null before any state is sent.
     */
    ULAdvBase module;

    /**
     * 所属模块已就绪(SDK初始化完成)
     */
    protected boolean moduleReady;
    /**
     * ULAdvBase rejects every request until a subclass sets this to true.
     */
    protected boolean advInitialized;
    protected int initState;
    protected String lastError;

    public ULAdvObjectBase(String placementId, String advType, String advKey) {
        this.placementId = placementId;
        this.advType = advType;
        this.advKey = advKey;
    }

    protected abstract void initAdv();

    protected void loadAdv() {
    }

    public abstract void showAdv(JsonObject params);

    public void closeAdv(JsonValue params) {
    }

    protected void resetAdv() {
    }

    protected void destroyAdv() {
    }

    protected void onNativeAdvClick(JsonValue params) {
    }

    protected void onNativeAdvHide(JsonValue params) {
    }

    @Override
    public void onDestroy() {
        destroyAdv();
    }

    public String getModuleName() {
        return null;
    }

    public String getSdkClassName() {
        return null;
    }

    /**
     * Package-private so that only ULAdvBase triggers initialization, once the SDK is ready.
     */
    void setModuleReady() {
        moduleReady = true;
        initAdv();
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getAdvKey() {
        return advKey;
    }

    public String getAdvType() {
        return advType;
    }

    protected void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    protected void setAdvFormat(String advFormat) {
        this.advFormat = advFormat;
    }

    protected void setInitState(int initState) {
        this.initState = initState;
    }

    protected void setLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
    }

    protected void setAdvShowing(boolean advShowing) {
        this.advShowing = advShowing;
    }

    protected boolean isAdvShowing() {
        return advShowing;
    }

    /**
     * 加载中时不重复加载
     */
    protected void preloadAdv() {
        // A subclass must set another status when a load ends, or every later preload is skipped.
        if (loadStatus == LOAD_STATUS_LOADING) return;
        loadStatus = LOAD_STATUS_LOADING;
        loadAdv();
    }

    /**
     * 加载失败后隔一段时间再加载
     */
    protected void reloadAdv() {
        // No loading check here: each call schedules its own load.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadStatus = LOAD_STATUS_LOADING;
                loadAdv();
            }
        }, RELOAD_DELAY_MS);
    }

    /**
     * 通过模块的广告回调发出状态: sdkName、advType、advKey、state, 以及msg和data(有时)
     */
    protected void sendState(String state, String msg, JsonObject data) {
        JsonObject info = new JsonObject();
        info.set("sdkName", sdkName);
        info.set("advType", advType);
        info.set("advFormat", advFormat);
        info.set("advKey", advKey);
        info.set("state", state);
        info.set("showing", advShowing);
        if (msg != null) info.set("msg", msg);
        if (data != null) info.set("data", data);
        // loadFailed("timeout") sends state "loadFailed", the current showing flag and msg
        // "timeout", with no data member.
        module.sendShowAdvCallback(info.toString());
    }

    protected void notifyLoaded() {
        sendState("loaded", null, null);
    }

    protected void notifyLoadFailed(String msg) {
        // Kept for the subclass after the message is sent.
        lastError = msg;
        sendState("loadFailed", msg, null);
    }

    protected void notifyShown(JsonObject info) {
        sendState("shown", null, info);
    }

    protected void notifyShowFailed(String msg) {
        lastError = msg;
        sendState("showFailed", msg, null);
        // 开屏展示失败, 结束开屏回到游戏
        if (AdvCommon.AdvType.splash.name().equals(advType) && ULSplashActivity.isActive()) {
            ULSplashActivity.finishSplash(false);
        }
    }

    protected void notifyClosed(JsonObject info) {
        sendState("closed", null, info);
    }

    protected void notifyClicked(JsonObject info) {
        sendState("clicked", null, info);
    }

    protected void notifyAdvError(String msg) {
        sendState("error", msg, null);
    }

    protected void notifyLoading() {
        sendState("loading", null, null);
    }

    protected void notifyRewarded() {
        sendState("rewarded", null, null);
    }
}
