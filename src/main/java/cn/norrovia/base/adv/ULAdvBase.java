/*
 * Base for ad modules that turns game events into calls on per-type ad objects. registerAdvEvent
 * listens on EventCenter, filters by the request's type, and creates or reuses an object from a
 * class named after the module class plus the type, in the module's package. Objects created
 * before the SDK is ready are held until setModuleInitialized(true) calls setModuleReady, and so
 * initAdv, on each of them. onDisposeModule destroys and discards them all.
 */
package cn.norrovia.base.adv;

import cn.norrovia.base.Logger;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULModuleBaseSdk;
import cn.norrovia.event.Event;
import cn.norrovia.event.EventCenter;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告模块基类。游戏通过注册的事件请求广告: {"type":"Inter", "action":"show|close|click|hide", ...},
 * 模块按需创建广告对象(模块类名+type, 例如 ULAdvToponInter), 广告位id取自配置 o_sdk_adv_ids。
 */
public abstract class ULAdvBase extends ULModuleBaseSdk {
    private static final String TAG = "ULAdvBase";

    /**
     * Lets objects created after initialization get setModuleReady at once.
     */
    private boolean moduleInitialized;
    /**
     * Keyed by class name, so each ad class has at most one object per module.
     */
    private final Map<String, ULAdvObjectBase> advObjects = new HashMap<>();

    public void registerEvents() {
    }

    /**
     * 广告回调: 广告对象的状态(json文本)由模块发出
     */
    protected void sendShowAdvCallback(String info) {
    }

    protected void registerAdvEvent(String eventName, String... types) {
        final List<String> typeList = Arrays.asList(types);
        EventCenter.getInstance().addListener(eventName, 0, new Event.EventListener() {
            @Override
            public void onEvent(Event event) {
                JsonObject params = ULTool.asJsonObject((JsonValue) event.data, new JsonObject());
                String type = ULTool.getString(params, "type", "");
                // Requests of other types are not marked handled, so other listeners can take
                // them.
                if (!typeList.contains(type)) return;
                event.markHandled();
                // For module ULAdvTopon and {"type":"Inter"} the object comes from class
                // ULAdvToponInter.
                handleAdvRequest(getAdvObject(ULAdvBase.this.getClass().getSimpleName() + type), params);
            }
        });
    }

    private void handleAdvRequest(ULAdvObjectBase adv, JsonObject params) {
        // Any action on an ad that is not yet initialized is answered with showFailed.
        if (!adv.advInitialized) {
            adv.notifyShowFailed("adv not ready");
            return;
        }
        String action = ULTool.getString(params, "action", "show");
        if ("close".equals(action)) {
            adv.closeAdv(params);
        } else if ("click".equals(action)) {
            adv.onNativeAdvClick(params);
        } else if ("hide".equals(action)) {
            adv.onNativeAdvHide(params);
        } else {
            adv.showAdv(params);
        }
    }

    /**
     * 取得(没有时创建)这个模块的广告对象, className 例如 ULAdvToponSplash; 类不存在时返回null
     */
    public ULAdvObjectBase getAdvObject(String className) {
        ULAdvObjectBase adv = advObjects.get(className);
        if (adv == null) {
            // The placement id comes from o_sdk_adv_ids under the class name, and is "" when not
            // configured.
            String placementId = ULTool.getString(ULTool.getJsonObject(ULConfig.getConfig(), "o_sdk_adv_ids", null), className, "");
            try {
                // Concrete ad classes need a public constructor that takes the placement id as its
                // only String argument.
                adv = (ULAdvObjectBase) Class.forName(getClass().getPackage().getName() + "." + className)
                        .getConstructor(String.class).newInstance(placementId);
            } catch (Exception e) {
                Logger.error(TAG, "getAdvObject:" + className + ":" + e);
                return null;
            }
            // Set before setModuleReady, because initAdv may report state and sendState needs the
            // module.
            adv.module = this;
            advObjects.put(className, adv);
            if (moduleInitialized) adv.setModuleReady();
        }
        return adv;
    }

    /**
     * SDK初始化完成后, 已创建的广告对象开始初始化
     */
    protected void setModuleInitialized(boolean initialized) {
        moduleInitialized = initialized;
        if (initialized) {
            // Each call with true runs setModuleReady, and so initAdv, again on every existing
            // object.
            for (ULAdvObjectBase adv : advObjects.values()) adv.setModuleReady();
        }
    }

    @Override
    public void onDisposeModule() {
        for (ULAdvObjectBase adv : advObjects.values()) adv.onDestroy();
        // Cleared so that later requests create fresh objects.
        advObjects.clear();
    }
}
