// Stand-in for the TapTap SDK (not served by any registry), used for builds and tests:
// answers through the callbacks it is given, as the service would.
package com.taptap.sdk;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "AccessToken{" + token + "}";
    }
}
