/*
 * Handles the confirm button of the update dialog: it takes the activity and app id from the
 * version check's WebPageClient and passes them to TapGameUtil.updateGameAndFailToWebInTapTap.
 */
package cn.norrovia.module.sdk;

import android.view.View;

import com.tds.common.utils.TapGameUtil;

import cn.norrovia.utils.DialogHelper;

class UpdateClickListener implements DialogHelper.DialogClickListener {
    final VersionCheckCallback versionCheckCallback;

    UpdateClickListener(VersionCheckCallback callback) {
        versionCheckCallback = callback;
    }

    @Override
    public void onClick(View v) {
        WebPageClient client = versionCheckCallback.webPageClient;
        TapGameUtil.updateGameAndFailToWebInTapTap(client.activity, client.appId);
    }
}
