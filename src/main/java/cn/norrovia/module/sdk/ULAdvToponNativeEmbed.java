package cn.norrovia.module.sdk;

import cn.norrovia.base.adv.AdvCallbackHelper;

public class ULAdvToponNativeEmbed extends ULAdvToponNativeBase {

    public ULAdvToponNativeEmbed(String advId) {
        // The advId is built as class name, an underscore and the given id, for example
        // ULAdvToponNativeEmbed_123.
        super(advId, AdvCallbackHelper.AdvType.embed.name(), String.format("%s%s%s", ULAdvToponNativeEmbed.class.getSimpleName(), "_", advId));
        setShowType(AdvCallbackHelper.ShowType.embedded.name());
    }

}
