// Stand-in for the Topon ad SDK (not served by any registry), used for builds and tests: answers through the listeners it is given, as the ad service would.
package com.anythink.core.api;

public class AdError {
    private final String msg;

    public AdError(String msg) {
        this.msg = msg;
    }

    public String getFullErrorInfo() {
        return "code:-1,desc:" + msg;
    }
}
