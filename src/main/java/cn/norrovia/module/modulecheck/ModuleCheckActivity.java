/*
 * Builds the module check screen in code. For each configured module name it loads a checker class
 * by reflection, prepares it, shows its name and SDK version, and adds one button per ad type.
 * Each button dispatches a show request through EventCenter with isModuleCheck set. One shared
 * listener writes the data of show callbacks and of eventModuleCheckResult into the result text.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.norrovia.base.ULConfig;
import cn.norrovia.event.Event;
import cn.norrovia.event.EventCenter;
import cn.norrovia.module.modulecheck.param.ParamPanel;

import com.eclipsesource.json.JsonObject;

/**
 * 模块检查界面: 为每个配置的模块创建检查器(MC<模块名>), 显示名称、SDK版本和每种广告的按钮;
 * 按钮以模块检查的方式请求广告, 回调和模块检查结果显示在下方。"参数"按钮打开参数面板。
 */
public class ModuleCheckActivity extends Activity {
    private final ParamPanel paramPanel = new ParamPanel();
    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = ViewFactory.createRootLayout(this);
        Button paramButton = ViewFactory.createButton(this, "参数");
        paramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap lays a fresh panel view from createView over the whole content.
                addContentView(paramPanel.createView(ModuleCheckActivity.this),
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
        root.addView(paramButton);
        // -1 and -2 are the LayoutParams values MATCH_PARENT and WRAP_CONTENT: full width, and as
        // tall as its text.
        resultView = ViewFactory.createTextView(this, "", -1, -2, 0.0F);
        Event.EventListener showResult = new Event.EventListener() {
            @Override
            public void onEvent(Event event) {
                resultView.setText(String.valueOf(event.data));
            }
        };
        for (String name : ULConfig.getModuleNames()) {
            final MCULAdvBase checker;
            try {
                // The checker class name is "MC" plus the module name, e.g. module ULAdvTopon maps
                // to MCULAdvTopon. A module whose class is missing, cannot be instantiated or is
                // not an MCULAdvBase is skipped and gets no section.
                checker = (MCULAdvBase) Class.forName("cn.norrovia.module.modulecheck.MC" + name).newInstance();
            } catch (Exception e) {
                continue;
            }
            // prepare runs first. initAdvTypes must run before getAdvTypes, or the list stays
            // empty and no buttons appear.
            checker.prepare();
            checker.initAdvTypes();
            root.addView(ViewFactory.createTextView(this, checker.getCheckerName() + "\n" + checker.getSdkVersion(), -1, -2, 0.0F));
            for (final String advType : checker.getAdvTypes()) {
                Button button = ViewFactory.createButton(this, advType);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JsonObject params = new JsonObject();
                        // The checker maps the button label back to the request type.
                        params.set("type", checker.getAdvTypeKey(advType));
                        params.set("isModuleCheck", true);
                        EventCenter.getInstance().dispatch("eventShow" + checker.getAdvName(), params);
                    }
                });
                root.addView(button);
            }
            EventCenter.getInstance().addListener(checker.getShowCallbackEvent(), 0, showResult);
        }
        EventCenter.getInstance().addListener("eventModuleCheckResult", 0, showResult);
        root.addView(resultView);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(root);
        setContentView(scrollView);
    }
}
