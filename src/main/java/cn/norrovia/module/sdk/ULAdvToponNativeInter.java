package cn.norrovia.module.sdk;

import cn.norrovia.base.adv.AdvCommon;

/**
 * Topon原生插屏广告
 */
public class ULAdvToponNativeInter extends ULAdvToponNativeBase {

    public ULAdvToponNativeInter(String placementId) {
        // The advKey is built as class name, an underscore and the given placement id, for example
        // ULAdvToponNativeInter_123.
        super(placementId, AdvCommon.AdvType.inter.name(), String.format("%s%s%s", ULAdvToponNativeInter.class.getSimpleName(), "_", placementId));
        setAdvFormat(AdvCommon.AdvFormat.interstitial.name());
    }

}
