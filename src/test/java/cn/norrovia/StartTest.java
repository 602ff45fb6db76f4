/*
 * Checks start-up in two steps. First, the application hook has already logged "init sdk" under
 * tag ApplicationULAdvTopon before the game activity starts. Second, starting a plain game
 * activity loads exactly ULAdvTopon, ULTaptap and ULAgeLevelFloat, leaves the expected app id, app
 * key and client id on ATSDK and TapLoginHelper, and adds the float popup view to the game
 * activity.
 */
package cn.norrovia;

import android.app.Activity;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULModuleBaseSdk;
import cn.norrovia.utils.ResourceUtil;

import com.anythink.core.api.ATSDK;
import com.taptap.sdk.TapLoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationHookRunsAndTheGamesFirstActivityInitializesTheModules() {
        boolean hookRan = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ApplicationULAdvTopon")) {
            // |= keeps hookRan true once any log item matches.
            hookRan |= item.msg.equals("init sdk");
        }
        assertTrue(hookRan);

        Activity game = TestSupport.startGame();

        List<String> modules = new ArrayList<>();
        for (ULModuleBaseSdk module : NorroViaManager.getModules()) modules.add(module.getClass().getSimpleName());
        assertEquals(3, modules.size());
        assertTrue(modules.containsAll(java.util.Arrays.asList("ULAdvTopon", "ULTaptap", "ULAgeLevelFloat")));
        assertEquals("a_demo_appid", ATSDK.appId);
        assertEquals("demo_appkey", ATSDK.appKey);
        assertEquals("demo_client_id", TapLoginHelper.clientId);
        assertNotNull(game.findViewById(ResourceUtil.getViewId(game, "ul_float_view_pop")));
    }
}
