/*
 * Ad type enums and the replies that ad code sends to the game. Each reply is a JSON object built
 * by result, echoing the request's userData with a code and message, then sent through
 * NorroViaManager.JsonRpcCall under a fixed path.
 */
package cn.norrovia.base.adv;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * 广告的类型, 以及对游戏请求的回复(经NorroViaManager.JsonRpcCall)。回复带上请求里的userData。
 */
public class AdvCommon {

    public enum AdvType {
        inter, video, banner, splash, embed
    }

    public enum AdvFormat {
        interstitial, embedded
    }

    public static void sendScriptResponse(JsonValue scriptInfo, int code, String msg) {
        // The script info is read as an object so that its userData can be echoed.
        NorroViaManager.JsonRpcCall("/c/advScriptResponse", result(ULTool.asJsonObject(scriptInfo, null), code, msg));
    }

    public static void sendShowResult(JsonObject params, String advKey, int code, String msg, JsonObject data) {
        JsonObject result = result(params, code, msg);
        result.set("advKey", advKey);
        result.set("data", data);
        NorroViaManager.JsonRpcCall("/c/showAdvResult", result);
    }

    public static void sendClickResult(JsonObject params, int code, String msg) {
        NorroViaManager.JsonRpcCall("/c/clickAdvResult", result(params, code, msg));
    }

    /**
     * params {"userData":"u1"} with code 0 and msg "ok" give
     * {"userData":"u1","code":0,"msg":"ok"}; a missing userData becomes "".
     */
    private static JsonObject result(JsonObject params, int code, String msg) {
        JsonObject result = new JsonObject();
        result.set("userData", ULTool.getString(params, "userData", ""));
        result.set("code", code);
        result.set("msg", msg);
        return result;
    }
}
