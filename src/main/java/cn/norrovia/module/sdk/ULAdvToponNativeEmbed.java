package cn.norrovia.module.sdk;

import cn.norrovia.base.adv.AdvCommon;

public class ULAdvToponNativeEmbed extends ULAdvToponNativeBase {

    public ULAdvToponNativeEmbed(String placementId) {
        // The advKey is built as class name, an underscore and the given placement id, for example
        // ULAdvToponNativeEmbed_123.
        super(placementId, AdvCommon.AdvType.embed.name(), String.format("%s%s%s", ULAdvToponNativeEmbed.class.getSimpleName(), "_", placementId));
        setAdvFormat(AdvCommon.AdvFormat.embedded.name());
    }

}
