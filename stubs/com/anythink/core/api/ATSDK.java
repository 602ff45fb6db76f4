// Stand-in for the Topon ad SDK (not served by any registry), used for builds and tests: answers through the listeners it is given, as the ad service would.
package com.anythink.core.api;

import android.content.Context;

public class ATSDK {
    // Test controls and recorded calls.
    public static boolean networkLogDebug;
    public static boolean globalSDK;
    public static boolean euTraffic;
    public static ATGDPRAuthCallback gdprPage;
    public static Integer gdprLevel;
    public static String appId;
    public static String appKey;
    public static int initCount;
    public static boolean integrationChecked;

    public static void integrationChecking(Context c) {
        integrationChecked = true;
    }

    public static String getSDKVersionName() {
        return "6.2.0-stub";
    }

    public static void setNetworkLogDebug(boolean b) {
        networkLogDebug = b;
    }

    public static boolean isCnSDK() {
        return !globalSDK;
    }

    public static boolean isEUTraffic(Context c) {
        return euTraffic;
    }

    public static void showGdprAuth(Context c, ATGDPRAuthCallback cb) {
        gdprPage = cb;
    }

    public static void setGDPRUploadDataLevel(Context c, int level) {
        gdprLevel = level;
    }

    public static void init(Context c, String id, String key) {
        appId = id;
        appKey = key;
        initCount++;
    }

    // The person answers the GDPR page.
    public static void answerGdpr(int level) {
        ATGDPRAuthCallback cb = gdprPage;
        gdprPage = null;
        cb.onAuthResult(level);
    }

    // The GDPR page could not be loaded.
    public static void failGdprPage() {
        ATGDPRAuthCallback cb = gdprPage;
        gdprPage = null;
        cb.onPageLoadFail();
    }
}
