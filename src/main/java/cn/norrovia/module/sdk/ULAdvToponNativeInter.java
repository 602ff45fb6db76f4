package cn.norrovia.module.sdk;

import cn.norrovia.base.adv.AdvCommon;

/**
 * Topon原生插屏广告
 */
public class ULAdvToponNativeInter extends ULAdvToponNativeBase {

    public ULAdvToponNativeInter(String advId) {
        // The advId is built as class name, an underscore and the given id, for example
        // ULAdvToponNativeInter_123.
        super(advId, AdvCommon.AdvType.inter.name(), String.format("%s%s%s", ULAdvToponNativeInter.class.getSimpleName(), "_", advId));
        setShowType(AdvCommon.ShowType.interstitial.name());
    }

}
