/*
 * Helpers for Robolectric tests of the SDK: resetting static state between tests, starting a bare
 * game activity, overriding config through PrefStore, draining the main looper, and recording
 * event payloads as strings.
 */
package cn.norrovia;

import android.app.Activity;
import android.os.Looper;

import cn.norrovia.base.ULApplication;
import cn.norrovia.event.Event;
import cn.norrovia.event.EventCenter;
import cn.norrovia.utils.PrefStore;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the SDK and the stand-ins keep process-wide static state, which a test class with
 * several tests resets before each one.
 */
public final class TestSupport {
    /**
     * resetStatics clears the static fields of each class listed here, SDK classes and library
     * classes alike; each class must be on the test classpath, or Class.forName throws.
     */
    private static final String[] STATEFUL = {
            "cn.norrovia.base.NorroViaManager", "cn.norrovia.event.EventCenter", "cn.norrovia.base.ConfigManager",
            "cn.norrovia.utils.timer.core.TimerManager", "cn.norrovia.launch.ULSplashActivity",
            "cn.norrovia.module.sdk.ULAdvTopon", "cn.norrovia.module.sdk.ULAdvToponBanner", "cn.norrovia.module.sdk.ULTaptap",
            "com.anythink.core.api.ATSDK", "com.anythink.interstitial.api.ATInterstitial",
            "com.anythink.rewardvideo.api.ATRewardVideoAd", "com.anythink.banner.api.ATBannerView",
            "com.anythink.splashad.api.ATSplashAd", "com.anythink.nativead.api.ATNative",
            "com.anythink.network.toutiao.TTATInitManager",
            "com.taptap.sdk.TapLoginHelper", "com.tapsdk.antiaddictionui.AntiAddictionUIKit", "com.tds.tapdb.sdk.TapDB"};

    public static void resetStatics() throws Exception {
        for (String name : STATEFUL) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers)) continue;
                field.setAccessible(true);
                Object value = field.get(null);
                // Final static fields cannot be reassigned, so only final collections are emptied
                // in place; other final values, such as the INSTANCE constants, are left alone.
                if (Modifier.isFinal(modifiers)) {
                    if (value instanceof Collection) ((Collection<?>) value).clear();
                } else if (field.getType() == boolean.class) {
                    field.setBoolean(null, false);
                } else if (field.getType() == int.class) {
                    field.setInt(null, 0);
                } else if (!field.getType().isPrimitive()) {
                    field.set(null, null);
                }
            }
        }
    }

    /** The host's part: the game's own activity, created and resumed. */
    public static Activity startGame() {
        // setup runs create, start and resume, giving a resumed Activity; a plain Activity carries
        // no SDK code of its own.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Overrides config keys, as the SDK keeps them on the device. */
    public static void overrideConfig(String json) {
        PrefStore.getInstance().putString(ULApplication.getContext(), "ul_config", "override", json);
    }

    public static void idle() {
        // Runs every main-looper task that is due now, such as a TimerManager post with delay 0.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Collects what is dispatched on an event: the game's answers and the ad callbacks. */
    public static List<String> listen(String eventName) {
        final List<String> received = new ArrayList<>();
        EventCenter.getInstance().addListener(eventName, 0, new Event.EventListener() {
            @Override
            public void onEvent(Event event) {
                // The listener has priority 0 and never marks the event handled, so it only
                // records payloads; the list fills as events arrive.
                received.add(String.valueOf(event.data));
            }
        });
        return received;
    }
}
