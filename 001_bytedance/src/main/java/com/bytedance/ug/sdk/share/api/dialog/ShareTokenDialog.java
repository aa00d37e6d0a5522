/*
 * Interface for a dialog showing a received token: bind hands over a TokenDialogModel and a
 * listener that reports each click with its type, flag and model, or a dismiss.
 */
package com.bytedance.ug.sdk.share.api.dialog;

import com.bytedance.ug.sdk.share.api.entity.ShareClickType;
import com.bytedance.ug.sdk.share.api.entity.TokenDialogModel;

/**
 * The dialog that shows a received share token.
 */
public interface ShareTokenDialog {
    void bind(TokenDialogModel model, ShareTokenDialogListener listener);

    void show();

    void dismiss();

    boolean isShowing();

    interface ShareTokenDialogListener {
        void onClick(boolean isDismissDialog, ShareClickType clickType, TokenDialogModel model);

        void onDismiss();
    }
}
