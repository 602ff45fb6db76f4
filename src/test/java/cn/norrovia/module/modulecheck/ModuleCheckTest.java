/*
 * Robolectric tests of ModuleCheckActivity. The helpers find views by their displayed text,
 * walking the whole decor view tree, click them, idle the looper, and read the last TextView of a
 * layout as the screen's result. One test checks that ad buttons report their callbacks there. The
 * other two open the param panel and check the config listing for each source tab and for the
 * keyword filter. Static state is reset before each test, and a test's own config override is
 * written before the activity starts.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.norrovia.TestSupport;
import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULConfig;
import cn.norrovia.utils.PrefStore;

import com.anythink.core.api.ATSDK;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ModuleCheckTest {
    private Activity a;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
    }

    private void start() {
        a = Robolectric.buildActivity(ModuleCheckActivity.class).setup().get();
        TestSupport.idle();
    }

    private void views(View v, List<TextView> out) {
        // Depth-first, each parent before its children, so find returns the first match in that
        // order.
        if (v instanceof TextView) out.add((TextView) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), out);
    }

    private TextView find(String text) {
        List<TextView> all = new ArrayList<>();
        views(a.getWindow().getDecorView(), all);
        for (TextView t : all) if (t.getText().toString().equals(text)) return t;
        // Null when no TextView has exactly this text; click needs the text to be present.
        return null;
    }

    private TextView click(String text) {
        TextView b = find(text);
        b.performClick();
        TestSupport.idle();
        return b;
    }

    /** The last TextView of the layout holding the view with this text: the screen's or the panel's result. */
    private String text(String near) {
        ViewGroup g = (ViewGroup) find(near).getParent();
        // The 关闭 button sits in a row, together with the keyword EditText, inside the panel, so
        // the panel is one level further up.
        if (near.equals("关闭")) g = (ViewGroup) g.getParent();
        return ((TextView) g.getChildAt(g.getChildCount() - 1)).getText().toString();
    }

    @Test
    public void theScreenShowsTheCheckerAndAButtonShowsTheAnswer() {
        start();
        // The checker entry shows the module name, a newline, then the SDK label with ATSDK's
        // version.
        assertNotNull(find("MCULAdvTopon\nToponAd:" + ATSDK.getSDKVersionName()));
        for (String t : new String[]{"默认", "插屏", "视频", "横幅", "原生插屏", "原生横幅", "原生嵌入"}) assertNotNull(t, find(t));
        List<String> cb = TestSupport.listen("eventShowToponAdvCallBack");
        click("插屏");
        // The first callback after the 插屏 button names the ad key ULAdvToponInter_b_inter with
        // state showFailed; the result text shows the newest callback.
        assertTrue(cb.toString(), cb.get(0).contains("ULAdvToponInter_b_inter\",\"state\":\"showFailed"));
        assertEquals(cb.get(cb.size() - 1), text("参数"));
        List<String> mc = TestSupport.listen("eventModuleCheckResult");
        click("原生插屏");
        ATNative.nextAd = new CustomNativeAd("T", "D", "Go", "", null, "", "net");
        // The first 原生插屏 click, with no nextAd, gives no module-check result; this second one,
        // with an ad, gives exactly one, which the result text then shows.
        click("原生插屏");
        assertEquals(1, mc.size());
        assertTrue(mc.get(0), mc.get(0).contains("\"title\":\"T\""));
        assertEquals(mc.get(0), text("参数"));
    }

    @Test
    public void theParamPanelShowsEachConfigAndCloses() {
        // Remote config is stored in PrefStore under ul_config/remote with game id 2 and an extra
        // key r; the override sets game id 3, and the effective id is 3.
        PrefStore.getInstance().putString(ULApplication.getContext(), "ul_config", "remote", "{\"s_sdk_game_id\":\"2\",\"r\":1}");
        TestSupport.overrideConfig("{\"s_sdk_game_id\":\"3\"}");
        start();
        assertEquals("3", ULConfig.getGameId());
        click("参数");
        // The effective tab starts selected, drawn red; clicking another tab turns that one red
        // and this one black.
        TextView eff = find("生效cop(默)");
        assertEquals(Color.RED, eff.getCurrentTextColor());
        String text = text("关闭");
        // The effective listing merges the sources: the override's game id 3, the remote-only key
        // r, and a key only the defaults hold.
        assertTrue(text, text.contains("s_sdk_game_id:3\n") && text.contains("r:1\n") && text.contains("s_sdk_taptap_client_id:demo_client_id"));
        assertEquals(Color.RED, click("默认cop").getCurrentTextColor());
        assertEquals(Color.BLACK, eff.getCurrentTextColor());
        // The default tab lists the default game id 10001.
        assertTrue(text("关闭").contains("s_sdk_game_id:10001\n"));
        click("远程cop");
        assertEquals("s_sdk_game_id:2\nr:1\n", text("关闭"));
        click("覆盖cop");
        assertEquals("s_sdk_game_id:3\n", text("关闭"));
        click("关闭");
        // After 关闭 the panel's views are gone from the tree.
        assertNull(find("生效cop(默)"));
    }

    @Test
    public void theKeywordFiltersIgnoringCaseAndAnAbsentConfigEmptiesTheText() {
        start();
        click("参数");
        // The keyword EditText is the first child of the row that holds the 关闭 button.
        EditText k = (EditText) ((ViewGroup) find("关闭").getParent()).getChildAt(0);
        // Matching ignores case: "SDK_GAME" keeps only s_sdk_game_id; each entry reads key:value
        // followed by a newline.
        k.setText("SDK_GAME");
        assertEquals("s_sdk_game_id:10001\n", text("关闭"));
        k.setText("");
        assertTrue(text("关闭").contains("debug:false\ns_sdk_game_id:10001\n"));
        click("远程cop");
        // With no remote config stored, the remote tab shows empty text.
        assertEquals("", text("关闭"));
    }
}
