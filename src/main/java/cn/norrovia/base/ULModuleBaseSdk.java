/*
 * Abstract base for SDK modules, with no-op defaults for the activity lifecycle from
 * ActivityLifecycleListener and for module hooks. ULApplication creates subclasses by reflection,
 * calls initModule once and forwards the lifecycle in priority order. exitGame closes the game by
 * finishing the activity NorroViaManager recorded.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import cn.norrovia.base.lifecycle.ActivityLifecycleListener;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * 模块基类。程序按配置创建模块(cn.norrovia.module.sdk.<模块名>), 在游戏的第一个activity创建时调用initModule,
 * 之后把activity的生命周期转给模块。下面的钩子默认什么都不做。
 */
public abstract class ULModuleBaseSdk implements ActivityLifecycleListener {

    /**
     * 模块的优先级, 生命周期按 primary、secondary 从高到低转给各模块
     */
    protected final Priority priority = new Priority();

    /**
     * Entry point called by ULApplication; subclasses put their setup in onInitModule.
     */
    public void initModule() {
        onInitModule();
    }

    public void onInitModule() {
    }

    public void onDisposeModule() {
    }

    public void onModuleReady() {
    }

    /**
     * The request and query hooks below return null unless a subclass overrides them.
     */
    public String handleRequest(String paramsJson) {
        return null;
    }

    public String handleQuery(String paramsJson) {
        return null;
    }

    public JsonObject handleJsonRequest(JsonObject params) {
        return null;
    }

    public JsonObject onJsonRequest(JsonObject data) {
        return null;
    }

    public String getViewValue(String viewId) {
        return null;
    }

    public String getCallbackValue(String callbackId) {
        return null;
    }

    public void applyConfig(JsonValue config) {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * 退出游戏: 结束游戏的activity
     */
    public void exitGame(ExitMode mode, JsonObject data) {
        Logger.info(getClass().getSimpleName(), "exitGame:" + mode);
        // The mode and data are only logged. Finishing the recorded activity leads ULApplication
        // to forward onDestroy and then call onDisposeModule on every module.
        Activity activity = NorroViaManager.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Both values default to 0; the fields are package-private so that ULApplication's sort can
     * read them.
     */
    public static class Priority {
        int primary;
        int secondary;

        public void setPrimary(int primary) {
            this.primary = primary;
        }

        public void setSecondary(int secondary) {
            this.secondary = secondary;
        }
    }

    /**
     * Empty types used as parameters in SdkInterface.
     */
    public static class ModuleInfo {
    }

    public static class Command {
    }

    public enum ExitMode {
        exitConfirm
    }
}
