// Stand-in for the TapTap SDK (not served by any registry), used for builds and tests:
// answers through the callbacks it is given, as the service would.
package com.taptap.sdk;

import android.app.Activity;
import android.content.Context;

public class TapLoginHelper {

    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken token);

        void onLoginError(AccountGlobalError error);

        void onLoginCancel();
    }

    public static String clientId;
    public static TapLoginResultCallback callback;
    public static int loginScreens;
    public static Profile profile;

    public static void init(Context context, String clientId) {
        TapLoginHelper.clientId = clientId;
    }

    public static void registerLoginCallback(TapLoginResultCallback cb) {
        callback = cb;
    }

    // Opens the login screen; the person's answer comes later through the registered callback.
    public static void startTapLogin(Activity activity, String... permissions) {
        // Shows nothing and ignores the permissions, unlike the SDK, which opens TapTap login.
        loginScreens++;
    }

    public static Profile getCurrentProfile() {
        return profile;
    }

    // Test controls: what the person does on the login screen.

    public static void finishLogin(Profile p) {
        profile = p;
        if (callback != null) {
            callback.onLoginSuccess(new AccessToken("token-" + (p == null ? "" : p.getOpenid())));
        }
    }

    public static void cancelLogin() {
        if (callback != null) {
            callback.onLoginCancel();
        }
    }

    public static void failLogin(String error) {
        if (callback != null) {
            callback.onLoginError(new AccountGlobalError(error));
        }
    }
}
