/*
 * Connects a UriShareDialog to share content plus a list of uris, with a system share as the
 * action. The constructor binds the content, the uri list and a listener to the dialog. On submit,
 * the token id is copied and stored, and ShareIntentLauncher starts a share to the target package
 * with the uris the dialog hands back. A dismissal without a submit reports a cancel and the time
 * since showDialog started ShareTimer. Events use content type TEXT_SYS_OPT to set them apart from
 * the clipboard-only token flow.
 */
package com.bytedance.ug.sdk.share.impl.ui.urishare;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.ug.sdk.share.api.dialog.UriShareDialog;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareEventType;
import com.bytedance.ug.sdk.share.api.entity.ShareImageInfo;
import com.bytedance.ug.sdk.share.api.entity.ShareTokenType;
import com.bytedance.ug.sdk.share.impl.channel.intent.ShareIntentLauncher;
import com.bytedance.ug.sdk.share.impl.report.ShareReporter;
import com.bytedance.ug.sdk.share.impl.report.ShareTimer;
import com.bytedance.ug.sdk.share.impl.item.ShareContentType;
import com.bytedance.ug.sdk.share.impl.utils.ClipboardUtils;
import com.bytedance.ug.sdk.share.impl.utils.ShareKvStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class UriShareHandler {

    private WeakReference<Activity> activityRef;
    private UriShareDialog dialog;
    private ShareContent content;
    private UriShareDialog.UriShareDialogListener dialogListener;
    private ShareImageInfo tokenInfo;

    /**
     * Becomes true on submit so that a following dismissal skips the cancel report.
     */
    private boolean submitted = false;

    public UriShareHandler(Activity activity, ShareContent content, ArrayList<Uri> uriList, UriShareDialog dialog) {
        this.dialog = dialog;
        this.content = content;
        this.tokenInfo = content.getTokenInfo();
        activityRef = new WeakReference<>(activity);

        dialogListener = new UriShareDialog.UriShareDialogListener() {

            // The launch uses the uris the dialog passes here, not the uriList given to the
            // constructor.
            @Override
            public void onSubmit(boolean isDismissDialog, ArrayList<Uri> uris) {
                // Set before the activity check, so even when the method returns early a later
                // dismissal is not reported as a cancel.
                submitted = true;
                String copyContent = tokenInfo.getId();
                if (!TextUtils.isEmpty(copyContent)) {
                    Activity activity = activityRef.get();
                    // A gone activity ends the method here, skipping the click event, the submit
                    // report and the dismissal as well as the launch.
                    if (activity == null) {
                        return;
                    }
                    ClipboardUtils.copyText(activity, "", copyContent);
                    // Stored under the same key the token handler uses for its copied token.
                    ShareKvStore.getInstance().put("user_copy_content", copyContent);
                    // 系统分享
                    ShareIntentLauncher.launch(activity, content.getTargetPackage(), UriShareHandler.this.content, uris);
                }
                // Runs even when the token id was empty and nothing was launched.
                if (UriShareHandler.this.content.getEventListener() != null) {
                    content.getEventListener().onEvent(ShareTokenType.TOKEN_NORMAL, ShareEventType.CLICK, ShareContentType.TEXT_SYS_OPT, content);
                }
                ShareReporter.report(UriShareHandler.this.content, "go_share", "submit");
                if (isDismissDialog) {
                    dismissDialog();
                }
            }

            @Override
            public void onDismiss() {
                // Cancel is reported only if no submit happened, and the timing uses the start set
                // in showDialog.
                if (!submitted) {
                    ShareReporter.report(UriShareHandler.this.content, "go_share", "cancel");
                    if (UriShareHandler.this.content != null && UriShareHandler.this.content.getEventListener() != null) {
                        UriShareHandler.this.content.getEventListener().onEvent(ShareTokenType.TOKEN_NORMAL, ShareEventType.DISMISS, ShareContentType.TEXT_SYS_OPT, content);
                    }
                    ShareTimer.record(2, System.currentTimeMillis() - ShareTimer.startTime);
                }
            }
        };

        // The constructor's uriList reaches the dialog only through this bind; a null dialog
        // leaves it unused.
        if (dialog != null) {
            dialog.bind(content, uriList, dialogListener);
        }

    }

    /**
     * Acts only while the activity is alive and the dialog is showing; exceptions from dismiss are
     * dropped.
     */
    public void dismissDialog() {
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Throwable throwable) {

                }
            }
        }
    }

    /**
     * Returns without reporting if the activity is gone or finishing; otherwise it shows the
     * dialog, starts the timer, reports, then sends the SHOW event.
     */
    public void showDialog() {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog != null) {
            dialog.show();
        }
        ShareTimer.start();

        ShareReporter.report(content, "go_share");

        if (content.getEventListener() != null) {
            content.getEventListener().onEvent(ShareTokenType.TOKEN_NORMAL, ShareEventType.SHOW, ShareContentType.TEXT_SYS_OPT, content);
        }
    }
}
