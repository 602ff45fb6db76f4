/*
 * Native ad placement registered as banner type, named by class and placement id; behaviour comes
 * from ULAdvToponNativeBase.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.adv.AdvCommon;

public class ULAdvToponNativeBanner extends ULAdvToponNativeBase{

    public ULAdvToponNativeBanner(String placementId) {
        super(placementId, AdvCommon.AdvType.banner.name(),String.format("%s%s%s",ULAdvToponNativeBanner.class.getSimpleName(),"_",placementId));
    }
}
