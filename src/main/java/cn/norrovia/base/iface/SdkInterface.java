/*
 * Contract that channel SDK modules implement, covering enter and leave, messages, commands, exit
 * and data passing, using ULModuleBaseSdk's nested types.
 */
package cn.norrovia.base.iface;

import cn.norrovia.base.ULModuleBaseSdk;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * 渠道SDK模块的接口
 */
public interface SdkInterface {
    void onEnter();

    void onLeave();

    void handleMessage(JsonValue v);

    String getChannelOrderId(String srcChannelOrderId);

    String getExtraInfo(String string);

    String getSdkVersion();

    ULModuleBaseSdk.ModuleInfo getModuleInfo();

    /**
     * 在data里填写渠道商店信息
     */
    JsonObject fillStoreInfo(JsonObject data);

    void onCommand(ULModuleBaseSdk.Command cmd);

    void onExit(ULModuleBaseSdk.ExitMode cmd);

    void receiveData(JsonValue data);

    void trackData(JsonValue data);
}
