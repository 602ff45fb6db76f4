/*
 * Gives the module-check base class the ad SDK's display name, show-callback event name, SDK class
 * name and version string. It also builds the ad type menu: initAdvTypes pairs each on-screen
 * label with a key by position and hands both to the base class.
 */
package cn.norrovia.module.modulecheck;

import cn.norrovia.module.sdk.ULAdvTopon;

import com.anythink.core.api.ATSDK;

import java.util.HashMap;

public class MCULAdvTopon extends MCULAdvBase {
    @Override
    public String getAdvName() {
        return "Topon";
    }
    @Override
    public String getShowCallbackEvent() {
        return "eventShowToponAdvCallBack";
    }

    @Override
    public String getSdkClassName() {
        return ULAdvTopon.class.getSimpleName();
    }

    @Override
    public String getSdkVersion() {
        // The SDK's own version name gets a fixed prefix so the checker output shows which SDK it
        // belongs to.
        return "ToponAd:" + ATSDK.getSDKVersionName();
    }

    @Override
    public void prepare() {

    }

    @Override
    public String getCheckerName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void initAdvTypes() {
        String[] commands = {"默认", "插屏", "视频", "横幅","原生插屏","原生横幅","原生嵌入"};
        String[] keys = {"default", "Inter","Video","Banner","NativeInter","NativeBanner","NativeEmbed"};
        HashMap<String,String> keyMaps = new HashMap<>();
        // commands and keys must keep the same length and order, since the i-th label maps to the
        // i-th key, e.g. 插屏 to Inter.
        for (int i = 0; i < commands.length; i++) {
            keyMaps.put(commands[i], keys[i]);
        }
        setAdvTypes(commands);
        setAdvTypeKeys(keyMaps);
    }
}
