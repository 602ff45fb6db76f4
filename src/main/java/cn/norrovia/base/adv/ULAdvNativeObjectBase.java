/*
 * Native ad object for ads the game draws itself. It adds a native info slot, a showing flag
 * reported as nativeShown or nativeHidden through sendState, and no-op hooks for the subclass.
 */
package cn.norrovia.base.adv;

import cn.norrovia.event.EventCenter;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * 原生广告对象的基类: 游戏自己绘制广告, SDK给出广告信息并转交点击和隐藏
 */
public abstract class ULAdvNativeObjectBase extends ULAdvObjectBase {
    private JsonObject nativeInfo;
    private boolean nativeShowing;

    public ULAdvNativeObjectBase(String placementId, String advType, String advKey) {
        super(placementId, advType, advKey);
    }

    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    protected void setNativeInfo(JsonObject nativeInfo) {
        this.nativeInfo = nativeInfo;
    }

    protected void setNativeShowing(boolean nativeShowing) {
        this.nativeShowing = nativeShowing;
    }

    protected boolean isNativeShowing() {
        return nativeShowing;
    }

    /**
     * 原生广告的展示状态: nativeShown / nativeHidden
     */
    protected void notifyNativeState(JsonObject info) {
        // Reports the flag's current value, so setNativeShowing should be called first.
        sendState(nativeShowing ? "nativeShown" : "nativeHidden", null, info);
    }

    /**
     * 模块检查时, 广告信息不回复游戏, 而是作为模块检查结果发出
     */
    protected void sendModuleCheckResult(String info) {
        // The info text is dispatched as-is on EventCenter instead of going through the module
        // callback.
        EventCenter.getInstance().dispatch("eventModuleCheckResult", info);
    }

    public void prepareAdv() {
    }

    public JsonObject getAdvInfo(JsonObject params) {
        return null;
    }

    protected void hideAdv() {
    }

    public String getAdvData(String key) {
        return null;
    }

    public String getAdvExtra(String key) {
        return null;
    }

    public void handleCommand(JsonValue command) {
    }

    public String getChannelName() {
        return null;
    }
}
