/*
 * Interface for a host dialog: bind gives it the share and a listener, which reports a submit with
 * a flag, or a dismiss.
 */
package com.bytedance.ug.sdk.share.api.dialog;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;

/**
 * The host's dialog that offers a token share.
 */
public interface ShareDialog {
    void bind(ShareContent shareContent, ShareDialogListener listener);

    void show();

    void dismiss();

    boolean isShowing();

    interface ShareDialogListener {
        void onSubmit(boolean isDismissDialog);

        void onDismiss();
    }
}
