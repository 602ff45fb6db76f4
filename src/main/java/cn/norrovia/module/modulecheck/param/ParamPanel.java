/*
 * Builds a debug panel that lists configuration parameters from one of four sources, filtered by a
 * keyword. createView builds the view once and caches it in root. Each source button records its
 * code in mode, recolors the buttons and calls loadConfig, which fetches that JsonObject from
 * ConfigManager and passes it to render. Typing in the keyword box reloads the current mode, and
 * render writes one name:value line per matching member into resultView.
 */
package cn.norrovia.module.modulecheck.param;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norrovia.base.ConfigManager;
import cn.norrovia.module.modulecheck.ViewFactory;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.Iterator;

public class ParamPanel extends BasePanel {
    /**
     * Assigned only at the end of createView, so a non-null value means every view field below has
     * been created.
     */
    private View root;
    private EditText keywordInput;
    private Button defaultCopButton, remoteCopButton, overrideCopButton, effectCopButton;
    private TextView resultView;


    /**
     * String values print without JSON quotes and others in their JSON text, e.g. string "a" named
     * x gives x:a, number 3 named y gives y:3.
     */
    private void appendMember(StringBuilder stringBuilder, JsonObject.Member m) {
        JsonValue value = m.getValue();
        if (value.isString())
            stringBuilder.append(String.format("%s:%s\n", m.getName(), value.asString()));
        else
            stringBuilder.append(String.format("%s:%s\n", m.getName(), value.toString()));
    }

    /**
     * Source codes stored in mode and dispatched by loadConfig; mode starts at the effective
     * config, matching the initial button highlight.
     */
    private static final int MODE_DEFAULT = 1;
    private static final int MODE_REMOTE = 2;
    private static final int MODE_OVERRIDE = 3;
    private static final int MODE_EFFECTIVE = 4;
    private int mode = MODE_EFFECTIVE;

    /**
     * The first argument turns red and the rest black, so callers pass the chosen button first and
     * all four buttons to clear the old selection.
     */
    private void selectButton(Button... buttons) {
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setTextColor(i == 0 ? Color.RED : Color.BLACK);
        }
    }

    /**
     * Codes outside MODE_DEFAULT..MODE_EFFECTIVE return without rendering, leaving the previous
     * text on screen.
     */
    private void loadConfig(int code) {
        JsonObject jsonObject = null;
        switch (code) {
            case MODE_DEFAULT:
                jsonObject = ConfigManager.getDefaultConfig();
                break;
            case MODE_REMOTE:
                jsonObject = ConfigManager.getRemoteConfig();
                break;
            case MODE_OVERRIDE:
                jsonObject = ConfigManager.getOverrideConfig();
                break;
            case MODE_EFFECTIVE:
                jsonObject = ConfigManager.getEffectiveConfig();
                break;
            default:
                return;
        }
        // A null config from ConfigManager still reaches render, which then clears the text.
        render(jsonObject);

    }

    private void render(JsonObject jsonObject) {
        if (jsonObject != null) {
            // Both the keyword and member names are lowercased, so filtering is a case-insensitive
            // substring match; an empty keyword lists every member.
            String keyword = keywordInput.getText().toString().toLowerCase();
            Iterator<JsonObject.Member> iterator = jsonObject.iterator();
            final StringBuilder stringBuilder = new StringBuilder();
            if (keyword == null || keyword.isEmpty()) {
                while (iterator.hasNext()) {
                    JsonObject.Member member = iterator.next();
                    appendMember(stringBuilder, member);
                }
            } else {
                while (iterator.hasNext()) {
                    JsonObject.Member member = iterator.next();
                    if (member.getName().toLowerCase().contains(keyword)) {
                        appendMember(stringBuilder, member);
                    }
                }
            }
            // Each comma, including any inside string values, gets a line break after it, so
            // object and array values wrap one element per line.
            resultView.setText(stringBuilder.toString().replace(",", ",\n"));
        } else {
            resultView.setText("");
        }
    }

    @Override
    public View createView(Activity activity) {
        // Later calls return the cached view, so views and listeners are created only once.
        if (root != null) {
            return root;
        }
        LinearLayout rootView = ViewFactory.createRootLayout(activity);
        // 搜索框及关闭按钮区域
        LinearLayout inputParent = ViewFactory.createRowLayout(activity);
        keywordInput = ViewFactory.createEditText(activity, "参数关键词", 1.0F, true);
        Button closeButton = ViewFactory.createButton(activity, "关闭");
        inputParent.addView(keywordInput);
        inputParent.addView(closeButton);

        //cop 选择区域
        LinearLayout copSelectParent = ViewFactory.createRowLayout(activity);
        defaultCopButton = ViewFactory.createButton(activity, "默认cop");
        remoteCopButton = ViewFactory.createButton(activity, "远程cop");
        overrideCopButton = ViewFactory.createButton(activity, "覆盖cop");
        effectCopButton = ViewFactory.createButton(activity, "生效cop(默)");
        // Highlights the effective button first to match the initial value of mode.
        selectButton(effectCopButton, defaultCopButton, remoteCopButton, overrideCopButton);
        copSelectParent.addView(defaultCopButton);
        copSelectParent.addView(remoteCopButton);
        copSelectParent.addView(overrideCopButton);
        copSelectParent.addView(effectCopButton);

        // 显示参数的区域

        resultView = ViewFactory.createTextView(activity, "这里显示参数配置信息", -1, -1, 0.0F);

        // Must run after keywordInput and resultView exist, since render reads one and writes the
        // other; the keyword is still empty, so all members are listed.
        loadConfig(mode);
        rootView.addView(inputParent);
        rootView.addView(copSelectParent);
        rootView.addView(resultView);

        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-fetches the current source from ConfigManager and filters it
                // again.
                loadConfig(mode);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // root is set by the time a click can arrive, because listeners fire only after
                // createView has returned.
                closePanel(root);
            }
        });

        defaultCopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first argument matters for highlighting; the order of the other three
                // has no effect.
                selectButton(defaultCopButton, remoteCopButton, effectCopButton, overrideCopButton);
                mode = MODE_DEFAULT;
                loadConfig(mode);
            }
        });
        remoteCopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectButton(remoteCopButton, defaultCopButton, effectCopButton, overrideCopButton);
                mode = MODE_REMOTE;
                loadConfig(mode);
            }
        });
        overrideCopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectButton(overrideCopButton, remoteCopButton, defaultCopButton, effectCopButton);
                mode = MODE_OVERRIDE;
                loadConfig(mode);
            }
        });
        effectCopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectButton(effectCopButton, defaultCopButton, remoteCopButton, overrideCopButton);
                mode = MODE_EFFECTIVE;
                loadConfig(mode);
            }
        });
        // Caching the view here is what lets later createView calls skip rebuilding and adding
        // listeners again.
        return root = rootView;
    }
}
