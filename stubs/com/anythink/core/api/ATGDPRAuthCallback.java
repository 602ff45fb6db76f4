// Stand-in for the Topon ad SDK (not served by any registry), used for builds and tests: answers through the listeners it is given, as the ad service would.
package com.anythink.core.api;

public interface ATGDPRAuthCallback {
    void onAuthResult(int level);

    void onPageLoadFail();
}
