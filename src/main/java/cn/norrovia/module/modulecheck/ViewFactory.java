/*
 * Static helpers that build plain views in code for the module check screen, with a white
 * background and black text and without layout resources.
 */
package cn.norrovia.module.modulecheck;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 模块检查界面用的简单控件
 */
public class ViewFactory {

    public static LinearLayout createRootLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // The root fills its parent; ModuleCheckActivity wraps it in a ScrollView so a long list
        // can scroll.
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    public static LinearLayout createRowLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        return layout;
    }

    public static EditText createEditText(Context context, String hint, float weight, boolean singleLine) {
        EditText editText = new EditText(context);
        editText.setHint(hint);
        editText.setSingleLine(singleLine);
        // Width 0 with a weight lets a horizontal row split its free space by weight, e.g. weights
        // 1 and 2 give one third and two thirds.
        editText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
        return editText;
    }

    public static Button createButton(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        // Keeps labels as written instead of the default uppercase button text.
        button.setAllCaps(false);
        return button;
    }

    public static TextView createTextView(Context context, String text, int width, int height, float weight) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.BLACK);
        // width and height take pixel sizes or the LayoutParams constants -1 and -2; weight only
        // has an effect inside a LinearLayout.
        textView.setLayoutParams(new LinearLayout.LayoutParams(width, height, weight));
        return textView;
    }
}
