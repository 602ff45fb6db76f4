/*
 * Shows system AlertDialogs with one or two buttons that back presses and outside touches cannot
 * dismiss, so the user has to press a button. onClick wraps each caller listener: it passes the
 * pressed Button to that listener, or does nothing when the listener is null.
 */
package cn.norrovia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * 提示框和确认框(系统AlertDialog), 按钮回调可以为空
 */
public class DialogHelper {
    private static final DialogHelper INSTANCE = new DialogHelper();

    public interface DialogClickListener {
        void onClick(View v);
    }

    public static DialogHelper getInstance() {
        return INSTANCE;
    }

    public void showAlertDialog(Activity activity, String msg, String button, DialogClickListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(button, onClick(listener))
                .show();
    }

    public void showConfirmDialog(Activity activity, String msg, String cancelButton, String confirmButton,
                                  DialogClickListener cancelListener, DialogClickListener confirmListener) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setNegativeButton(cancelButton, onClick(cancelListener))
                .setPositiveButton(confirmButton, onClick(confirmListener))
                .show();
    }

    private DialogInterface.OnClickListener onClick(final DialogClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // which is the dialog's button constant, e.g. BUTTON_POSITIVE, and getButton
                    // maps it back to that button view; the dialog closes after the click either
                    // way.
                    listener.onClick(((AlertDialog) dialog).getButton(which));
                }
            }
        };
    }
}
