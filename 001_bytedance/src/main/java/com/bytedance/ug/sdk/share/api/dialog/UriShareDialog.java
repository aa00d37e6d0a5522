package com.bytedance.ug.sdk.share.api.dialog;

import android.net.Uri;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;

import java.util.ArrayList;

/**
 * The host's dialog that offers to share a list of uris.
 */
public interface UriShareDialog {
    void bind(ShareContent shareContent, ArrayList<Uri> uriList, UriShareDialogListener listener);

    void show();

    void dismiss();

    boolean isShowing();

    interface UriShareDialogListener {
        void onSubmit(boolean isDismissDialog, ArrayList<Uri> uriList);

        void onDismiss();
    }
}
