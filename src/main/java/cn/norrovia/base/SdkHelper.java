/*
 * Base for helper modules, with a static entry point that turns an anti-addiction outcome into a
 * "/c/antiAddictionResult" reply to the game.
 */
package cn.norrovia.base;

import com.eclipsesource.json.JsonObject;

/**
 * 辅助模块(如适龄提示)的基类, 也是渠道模块告知防沉迷结果的地方
 */
public abstract class SdkHelper extends ULModuleBaseSdk {
    private static final String TAG = "SdkHelper";

    public static void init() {
        Logger.info(TAG, "init");
    }

    /**
     * 防沉迷结果(succ / fail / skip)回复给游戏
     */
    public static void setAntiAddictionResult(String result) {
        Logger.info(TAG, "setAntiAddictionResult:" + result);
        JsonObject params = new JsonObject();
        // The game receives {"result": result}, for example {"result":"succ"}.
        params.set("result", result);
        NorroViaManager.JsonRpcCall("/c/antiAddictionResult", params);
    }
}
