// Stand-in for the TapTap SDK (not served by any registry), used for builds and tests:
// answers through the callbacks it is given, as the service would.
package com.tds.tapdb.sdk;

import android.content.Context;

public class TapDB {
    public static String clientId;
    public static String channel;
    public static String user;

    public static void init(Context context, String clientId, String channel, String gameVersion, boolean isCN) {
        TapDB.clientId = clientId;
        TapDB.channel = channel;
    }

    public static void setUser(String userId) {
        user = userId;
    }
}
