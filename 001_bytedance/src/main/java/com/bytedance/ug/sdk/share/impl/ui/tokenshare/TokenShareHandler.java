/*
 * Connects a ShareDialog to share content whose token is copied to the clipboard before the target
 * app is opened. The constructor builds a listener and binds it, with the content, to the dialog.
 * showDialog shows the dialog, starts ShareTimer and reports the show. On submit the listener
 * copies the token id, stores it in ShareKvStore, launches the target app and reports the click. A
 * dismissal without a submit reports a cancel and the elapsed time. The activity is held weakly,
 * and each use checks that it is still there.
 */
package com.bytedance.ug.sdk.share.impl.ui.tokenshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.ug.sdk.share.api.dialog.ShareDialog;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareEventType;
import com.bytedance.ug.sdk.share.api.entity.ShareImageInfo;
import com.bytedance.ug.sdk.share.api.entity.ShareStatistics;
import com.bytedance.ug.sdk.share.api.entity.ShareTokenType;
import com.bytedance.ug.sdk.share.impl.report.ShareReporter;
import com.bytedance.ug.sdk.share.impl.report.ShareTimer;
import com.bytedance.ug.sdk.share.impl.item.ShareContentType;
import com.bytedance.ug.sdk.share.impl.utils.ClipboardUtils;
import com.bytedance.ug.sdk.share.impl.utils.ShareAppUtils;
import com.bytedance.ug.sdk.share.impl.utils.ShareKvStore;
import com.bytedance.ug.sdk.share.impl.utils.ShareLogger;

import java.lang.ref.WeakReference;

public class TokenShareHandler {

    private WeakReference<Activity> activityRef;
    private ShareDialog dialog;
    private ShareContent content;
    private ShareDialog.ShareDialogListener dialogListener;
    private ShareImageInfo tokenInfo;

    /**
     * Set on submit so that a later dismissal is not counted as a cancel.
     */
    private boolean submitted = false;

    public TokenShareHandler(Activity activity, ShareContent content, ShareDialog dialog) {
        this.dialog = dialog;
        this.content = content;
        this.tokenInfo = content.getTokenInfo();
        activityRef = new WeakReference<>(activity);

        dialogListener = new ShareDialog.ShareDialogListener() {

            @Override
            public void onSubmit(boolean isDismissDialog) {
                // Set before anything else so that any dismissal after this point, including the
                // one below, skips the cancel path.
                submitted = true;
                String copyContent = tokenInfo.getId();
                // With an empty token id nothing is copied or launched, but the click event and
                // the submit report still go out.
                if (!TextUtils.isEmpty(copyContent)) {
                    copyAndOpenApp(activityRef.get(), copyContent);
                    // 上报
                    ShareStatistics.report(10000, content);
                }
                if (content.getEventListener() != null) {
                    content.getEventListener().onEvent(ShareTokenType.TOKEN_NORMAL, ShareEventType.CLICK, ShareContentType.TEXT, content);
                }
                ShareReporter.report(content, "go_share", "submit");
                // The dialog is closed only when the caller asks for it; otherwise it stays open
                // after submitting.
                if (isDismissDialog) {
                    dismissDialog();
                }
            }

            @Override
            public void onDismiss() {
                // Only a dismissal with no prior submit counts as a cancel. The duration recorded
                // is milliseconds since ShareTimer.startTime, which showDialog set through
                // ShareTimer.start.
                if (!submitted) {
                    ShareReporter.report(content, "go_share", "cancel");
                    if (content != null && content.getEventListener() != null) {
                        content.getEventListener().onEvent(ShareTokenType.TOKEN_NORMAL, ShareEventType.DISMISS, ShareContentType.TEXT, content);
                    }
                    ShareTimer.record(2, System.currentTimeMillis() - ShareTimer.startTime);
                }
            }
        };

        // With a null dialog nothing is bound, and showDialog only starts the timer and reports.
        if (dialog != null) {
            dialog.bind(content, dialogListener);
        }

    }

    public void dismissDialog() {
        // Dismisses only while the activity is alive and the dialog is showing. Any throwable from
        // dismiss is swallowed, so closing never fails the caller.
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

    public void showDialog() {
        Activity activity = activityRef.get();
        // A gone or finishing activity returns before the timer starts, so no show is reported.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog != null) {
            dialog.show();
        }
        // Started after show; the cancel path in onDismiss measures from this point.
        ShareTimer.start();

        ShareReporter.report(content, "go_share");

        if (content.getEventListener() != null) {
            content.getEventListener().onEvent(ShareTokenType.TOKEN_NORMAL, ShareEventType.SHOW, ShareContentType.TEXT, content);
        }
    }

    /**
     * Copies the token with an empty clip label, stores it under "user_copy_content", maps the
     * content's target package through ShareAppUtils, and opens that app's launcher activity. If
     * the package has no launch intent, the token stays copied but nothing opens.
     */
    private void copyAndOpenApp(Context context, String token) {
        if (context == null) {
            return;
        }
        ClipboardUtils.copyText(context, "", token);
        ShareKvStore.getInstance().put("user_copy_content", token);

        String packageName = ShareAppUtils.getPackageName(content.getTargetPackage());

        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // A failed launch is only logged, so onSubmit still goes on to its event and report
            // calls.
            try {
                context.startActivity(launchIntent);
            } catch (Throwable throwable) {
                ShareLogger.error(throwable.toString());
            }
        }
    }
}
