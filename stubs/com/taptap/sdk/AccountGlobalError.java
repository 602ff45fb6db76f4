// Stand-in for the TapTap SDK (not served by any registry), used for builds and tests:
// answers through the callbacks it is given, as the service would.
package com.taptap.sdk;

public class AccountGlobalError {
    private final String error;

    public AccountGlobalError(String error) {
        this.error = error;
    }

    public String toJsonString() {
        String text = error == null ? "" : error.replace("\\", "\\\\").replace("\"", "\\\"");
        return "{\"error\":\"" + text + "\"}";
    }
}
