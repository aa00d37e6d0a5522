/*
 * Text-only token dialog: it uses the no-picture layout, lets the title wrap to three lines, and
 * adds no click targets beyond those the base class sets.
 */
package com.bytedance.ug.sdk.share.impl.ui.dialog.token;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.core.R;

public class TokenDialogNoPic extends TokenDialogBase {

    public TokenDialogNoPic(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.share_sdk_article_nopic_login_token_dialog;
    }

    @Override
    public void bindViews() {
        if (titleView != null) {
            titleView.setMaxLines(3);
        }
    }

    @Override
    public void initExtras() {

    }
}
