// Stand-in for the Topon ad SDK (not served by any registry), used for builds and tests: answers through the listeners it is given, as the ad service would.
package com.anythink.network.toutiao;

public class TTATInitManager {
    private static final TTATInitManager instance = new TTATInitManager();
    // Recorded call: the direct download setting last given.
    public static Boolean openDirectDownload;

    public static TTATInitManager getInstance() {
        return instance;
    }

    public void setIsOpenDirectDownload(Boolean open) {
        openDirectDownload = open;
    }
}
