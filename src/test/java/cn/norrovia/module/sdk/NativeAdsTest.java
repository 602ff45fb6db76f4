/*
 * Robolectric tests of the native ad formats, driven by eventShowTopon messages that carry type,
 * action, advId and an optional tag. Each test reads three channels: /c/showAdvResult for the ad
 * info the game receives, eventShowToponAdvCallBack for state callbacks, and
 * eventModuleCheckResult for module-check shows. ATNative.nextAd decides what the next load
 * returns; a null ad ends as "no fill". The tests cover shows, fallback values for empty fields,
 * clicks, hides, and the release of the ad when the game activity is destroyed.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.TestSupport;
import cn.norrovia.event.EventCenter;

import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.eclipsesource.json.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {
    private List<String> cb, res, mc;
    /**
     * JUnit makes a new test instance for each test, so each test gets its own ad, with fresh
     * click and destroy state.
     */
    private final CustomNativeAd ad = new CustomNativeAd("T", "D", "Go", "file:/m.png",
            Arrays.asList("file:/i.png"), "file:/c.png", "src");

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        cb = TestSupport.listen("eventShowToponAdvCallBack");
        res = TestSupport.listen("/c/showAdvResult");
        mc = TestSupport.listen("eventModuleCheckResult");
    }

    private static JsonObject send(String type, String action, String advId, String tag) {
        JsonObject p = new JsonObject().add("type", type).add("action", action).add("advId", advId);
        // The tag is added only when one is given; the message is returned so a test can read
        // fields the handler wrote into it.
        if (tag != null) p.add("tag", tag);
        EventCenter.getInstance().dispatch("eventShowTopon", p);
        TestSupport.idle();
        return p;
    }

    private void show(CustomNativeAd a, String type) {
        ATNative.nextAd = a;
        // Shows are always sent with advId a1 and tag t1.
        send(type, "show", "a1", "t1");
    }

    private static String info(String title, String desc, String url, String target, String source) {
        // Builds the fields in the order the code writes them, since results are matched as
        // substrings.
        return "{\"title\":\"" + title + "\",\"desc\":\"" + desc + "\",\"url\":\"" + url
                + "\",\"targetTitle\":\"" + target + "\",\"adSource\":\"" + source + "\"}";
    }

    @Test
    public void showLoadsTheNativeAdAndAnswersTheGame() {
        TestSupport.startGame();
        show(ad, "NativeInter");
        assertEquals(1, res.size());
        // The ad key is the ad object's name followed by its slot, here
        // ULAdvToponNativeInter_b_native_inter.
        assertTrue(res.get(0).contains("\"advKey\":\"ULAdvToponNativeInter_b_native_inter\""));
        assertTrue(res.get(0).contains(info("T", "D", "file:/m.png", "Go", "src")));
        // NativeInter is reported as advType inter with advFormat interstitial, first as "shown"
        // and then as "nativeShown".
        assertTrue(cb.toString().contains("\"advType\":\"inter\",\"advFormat\":\"interstitial\",\"advKey\":\"ULAdvToponNativeInter_b_native_inter\",\"state\":\"shown\",\"showing\":true"));
        assertTrue(cb.toString().contains("\"state\":\"nativeShown\""));
        assertTrue(mc.isEmpty());
    }

    @Test
    public void emptyFieldsFallBackAndTheImageFallsBackToListThenIcon() {
        TestSupport.startGame();
        // Empty or null text falls back: title to 广告, description to 哇!这个实在太棒啦!, call-to-action to
        // 查看广告, source to "". The image url takes the main image, else the first list entry, else
        // the icon.
        show(new CustomNativeAd("", null, "", "", Arrays.asList("file:/i.png"), "file:/c.png", null), "NativeBanner");
        show(new CustomNativeAd(null, "", null, null, null, "file:/c.png", "s"), "NativeBanner");
        // A list holding only null, and no icon, leaves the url empty.
        show(new CustomNativeAd("T", "D", "Go", null, Arrays.asList((String) null), null, "s"), "NativeBanner");
        assertEquals(3, res.size());
        assertTrue(res.get(0).contains(info("广告", "哇!这个实在太棒啦!", "file:/i.png", "查看广告", "")));
        assertTrue(res.get(1).contains(info("广告", "哇!这个实在太棒啦!", "file:/c.png", "查看广告", "s")));
        assertTrue(res.get(2).contains("\"url\":\"\""));
        // NativeBanner is reported with advType banner.
        assertTrue(cb.get(0).contains("\"advType\":\"banner\""));
    }

    @Test
    public void moduleCheckGetsTheInfoAndLoadFailureReachesTheGame() {
        TestSupport.startGame();
        ATNative.nextAd = ad;
        // A module-check show sends the ad info only to eventModuleCheckResult, with nothing on
        // /c/showAdvResult.
        EventCenter.getInstance().dispatch("eventShowTopon", new JsonObject().add("type", "NativeEmbed")
                .add("advId", "a1").add("isModuleCheck", true));
        TestSupport.idle();
        assertEquals(Arrays.asList(info("T", "D", "file:/m.png", "Go", "src")), mc);
        assertTrue(res.isEmpty());
        cb.clear();
        // A null ad gives one showFailed callback with "code:-1,desc:no fill" and no result;
        // NativeEmbed is reported as embed, format embedded.
        show(null, "NativeEmbed");
        assertTrue(res.isEmpty());
        assertEquals(1, cb.size());
        assertTrue(cb.get(0).contains("\"advType\":\"embed\",\"advFormat\":\"embedded\",\"advKey\":\"ULAdvToponNativeEmbed_b_native_embed\",\"state\":\"showFailed\",\"showing\":false,\"msg\":\"code:-1,desc:no fill\""));
    }

    @Test
    public void clickPerformsReportsAndReleasesOnce() {
        TestSupport.startGame();
        show(ad, "NativeInter");
        // This click carries no tag; the ad performs one click and is destroyed, and the shown
        // ad's tag t1 is written into the message.
        JsonObject p = send("NativeInter", "click", "a1", null);
        assertEquals(1, ad.clickCount);
        assertTrue(ad.destroyed);
        assertEquals("t1", p.get("tag").asString());
        // The clicked callback has showing false and carries the ad's title.
        assertTrue(cb.get(cb.size() - 1).contains("\"state\":\"clicked\",\"showing\":false,\"data\":{\"title\":\"T\"}"));
        int n = cb.size();
        // Once the ad is released, a second click neither clicks it again nor adds a callback.
        send("NativeInter", "click", "a1", "t1");
        assertEquals(1, ad.clickCount);
        assertEquals(n, cb.size());
    }

    @Test
    public void hideReportsTheNativeStateOnceAfterAShow() {
        TestSupport.startGame();
        show(ad, "NativeInter");
        int n = cb.size();
        // Of two hides only the first reports nativeHidden, so the callback count grows by one.
        send("NativeInter", "hide", "a1", null);
        send("NativeInter", "hide", "a1", null);
        assertEquals(n + 1, cb.size());
        assertTrue(cb.get(n).contains("\"state\":\"nativeHidden\",\"showing\":false,\"data\":{\"title\":\"T\"}"));
    }

    @Test
    public void destroyingTheGameDestroysTheAdapter() {
        // The game is built directly so the test holds its controller and can destroy it.
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        show(ad, "NativeInter");
        assertFalse(ad.destroyed);
        game.destroy();
        assertTrue(ad.destroyed);
    }
}
