/*
 * Static state shared across the SDK: the game activity ULApplication last recorded, the module
 * list it fills and sorts, and the login openId. JsonRpcCall is the single path for replies to the
 * game, which are dispatched as EventCenter events named by the path.
 */
package cn.norrovia.base;

import android.app.Activity;

import cn.norrovia.event.EventCenter;

import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK运行状态: 游戏当前的activity、已加载的模块、登录的openId, 以及给游戏的回复
 */
public class NorroViaManager {
    private static final String TAG = "NorroViaManager";

    private static Activity activity;
    private static String openId;
    /**
     * Live list returned by getModules; ULApplication adds to it and sorts it in place, and its
     * lifecycle loops iterate it.
     */
    private static final List<ULModuleBaseSdk> modules = new ArrayList<>();

    public static Activity getActivity() {
        return activity;
    }

    /**
     * Package-private so that only ULApplication updates it, from its create and resume callbacks.
     */
    static void setActivity(Activity current) {
        activity = current;
    }

    public static List<ULModuleBaseSdk> getModules() {
        return modules;
    }

    public static String getOpenId() {
        return openId;
    }

    public static void setOpenId(String id) {
        openId = id;
    }

    /**
     * 回复游戏: 以path为事件名在EventCenter上分发, 游戏监听这个事件
     */
    public static void JsonRpcCall(String path, JsonObject params) {
        Logger.info(TAG, "JsonRpcCall:" + path + ":" + params);
        EventCenter.getInstance().dispatch(path, params);
    }
}
