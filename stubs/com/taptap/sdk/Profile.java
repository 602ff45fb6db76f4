// Stand-in for the TapTap SDK (not served by any registry), used for builds and tests:
// answers through the callbacks it is given, as the service would.
package com.taptap.sdk;

public class Profile {
    private final String unionid;
    private final String openid;
    private final String name;
    private final String avatar;

    public Profile(String unionid, String openid, String name, String avatar) {
        this.unionid = unionid;
        this.openid = openid;
        this.name = name;
        this.avatar = avatar;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getOpenid() {
        return openid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
