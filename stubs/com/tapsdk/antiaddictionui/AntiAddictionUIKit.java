// Stand-in for the TapTap SDK (not served by any registry), used for builds and tests:
// answers through the callbacks it is given, as the service would.
package com.tapsdk.antiaddictionui;

import android.app.Activity;

import com.tapsdk.antiaddiction.Config;

public class AntiAddictionUIKit {
    public static Config config;
    public static AntiAddictionUICallback callback;
    public static String startedFor;
    public static int startups;
    public static boolean inGame;
    public static int exits;

    public static void init(Activity activity, Config config, AntiAddictionUICallback callback) {
        AntiAddictionUIKit.config = config;
        AntiAddictionUIKit.callback = callback;
    }

    // Opens the real-name window for this user; the result comes later through the callback.
    public static void startup(Activity activity, String userIdentifier) {
        // Shows no window, unlike the SDK; results arrive only through answer.
        startedFor = userIdentifier;
        startups++;
    }

    public static void enterGame() {
        inGame = true;
    }

    public static void leaveGame() {
        inGame = false;
    }

    public static void exit() {
        exits++;
        inGame = false;
    }

    // Test control: the window's result code (500 passed, 1000 logout, 1030 minor, 9002 closed...).
    public static void answer(int code) {
        if (callback != null) {
            callback.onCallback(code, null);
        }
    }
}
