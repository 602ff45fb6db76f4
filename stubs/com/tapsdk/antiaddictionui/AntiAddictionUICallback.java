// Stand-in for the TapTap SDK (not served by any registry), used for builds and tests:
// answers through the callbacks it is given, as the service would.
package com.tapsdk.antiaddictionui;

import java.util.Map;

public interface AntiAddictionUICallback {
    void onCallback(int code, Map<String, Object> data);
}
