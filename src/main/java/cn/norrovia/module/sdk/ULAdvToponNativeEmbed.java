package cn.norrovia.module.sdk;

import cn.norrovia.base.adv.AdvCommon;

public class ULAdvToponNativeEmbed extends ULAdvToponNativeBase {

    public ULAdvToponNativeEmbed(String advId) {
        // The advId is built as class name, an underscore and the given id, for example
        // ULAdvToponNativeEmbed_123.
        super(advId, AdvCommon.AdvType.embed.name(), String.format("%s%s%s", ULAdvToponNativeEmbed.class.getSimpleName(), "_", advId));
        setShowType(AdvCommon.ShowType.embedded.name());
    }

}
