/*
 * Robolectric tests of the token and URI share handlers, driven through HostDialog, a minimal
 * ShareDialog that records showing and hands dismissals back to the listener the handler bound.
 * setUp registers a launcher activity for TARGET so that package can be resolved and launched.
 * content() builds share content carrying token TOKEN-42, with an event callback that records
 * event types. Each test submits or dismisses through the captured listener, then checks the
 * clipboard, the stored copy, the started intent, APM reports and callback events.
 */
package com.bytedance.ug.sdk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.bytedance.ug.sdk.share.api.dialog.ShareDialog;
import com.bytedance.ug.sdk.share.api.dialog.UriShareDialog;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareEventType;
import com.bytedance.ug.sdk.share.api.entity.ShareImageInfo;
import com.bytedance.ug.sdk.share.impl.ui.tokenshare.TokenShareHandler;
import com.bytedance.ug.sdk.share.impl.ui.urishare.UriShareHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TokenShareTest {
    private static final String TARGET = "com.example.chat";
    private Activity activity;
    private ShareTestSupport reports;
    /**
     * Event types from the content's callback, in the order the SDK fired them.
     */
    private final List<ShareEventType> events = new ArrayList<>();

    /** The host's dialog: shows, and tells its listener when dismissed. */
    static class HostDialog implements ShareDialog, UriShareDialog {
        boolean showing;
        ShareDialogListener listener;
        UriShareDialogListener uriListener;

        @Override
        public void bind(ShareContent shareContent, ShareDialogListener listener) {
            this.listener = listener;
        }

        @Override
        public void bind(ShareContent shareContent, ArrayList<Uri> uriList, UriShareDialogListener listener) {
            this.uriListener = listener;
        }

        @Override
        public void show() {
            showing = true;
        }

        @Override
        public void dismiss() {
            showing = false;
            // Each test binds only one of the two listeners; the token listener is used whenever
            // it is set.
            if (listener != null) {
                listener.onDismiss();
            } else {
                uriListener.onDismiss();
            }
        }

        @Override
        public boolean isShowing() {
            return showing;
        }
    }

    @Before
    public void setUp() throws Exception {
        reports = ShareTestSupport.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers TARGET's launcher activity with the shadow package manager, so a launch intent
        // for that package resolves.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(TARGET);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = TARGET;
        info.activityInfo.name = TARGET + ".Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launcher, info);
    }

    private ShareContent content() {
        ShareImageInfo token = new ShareImageInfo();
        token.setId("TOKEN-42");
        // The token id is the text the tests expect on the clipboard.
        return new ShareContent.Builder().setTokenInfo(token).setTargetPackage(TARGET).setText("Play")
                .setEventCallBack((tokenType, eventType, contentType, c) -> events.add(eventType)).build();
    }

    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the clipboard's first item.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private String stored() {
        // Null when the SDK has stored no copied text under that key.
        return activity.getSharedPreferences("share_sdk_kv", Context.MODE_PRIVATE).getString("user_copy_content", null);
    }

    @Test
    public void tokenSubmitCopiesTheTokenAndOpensTheTargetApp() {
        HostDialog dialog = new HostDialog();
        new TokenShareHandler(activity, content(), dialog).showDialog();
        assertTrue(dialog.showing);
        // has(..., "") matches the go_share report made on show, which carries no action.
        assertTrue(reports.has("go_share", ""));

        // Submits through the bound listener, as a host dialog would.
        dialog.listener.onSubmit(true);

        assertEquals("TOKEN-42", clipboard());
        assertEquals("TOKEN-42", stored());
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals(TARGET, launched.getComponent().getPackageName());
        // Exactly one share_status report, with code 10000.
        assertEquals(Arrays.asList(10000), reports.statuses("share_status"));
        assertTrue(reports.has("go_share", "submit"));
        // The handler dismissed the dialog after submit, yet no cancel was reported and no DISMISS
        // event fired.
        assertFalse(dialog.showing);
        assertFalse(reports.has("go_share", "cancel"));
        assertEquals(Arrays.asList(ShareEventType.SHOW, ShareEventType.CLICK), events);
    }

    @Test
    public void tokenDialogDismissedWithoutSubmitReportsCancel() {
        HostDialog dialog = new HostDialog();
        new TokenShareHandler(activity, content(), dialog).showDialog();
        dialog.dismiss();
        assertTrue(reports.has("go_share", "cancel"));
        // Looks up code 2 under share_duration; -1 would mean no such report, which the range
        // check rejects.
        long duration = reports.duration(2);
        assertTrue("since the dialog showed: " + duration, duration >= 0 && duration < 10000);
        assertEquals(Arrays.asList(ShareEventType.SHOW, ShareEventType.DISMISS), events);
    }

    @Test
    public void uriSubmitSendsTheUrisToTheTargetApp() {
        HostDialog dialog = new HostDialog();
        // Two content URIs, passed both to the handler and to onSubmit.
        ArrayList<Uri> uris = new ArrayList<>(Arrays.asList(Uri.parse("content://a/1.png"), Uri.parse("content://a/2.png")));
        new UriShareHandler(activity, content(), uris, dialog).showDialog();

        dialog.uriListener.onSubmit(true, uris);

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals(TARGET, sent.getPackage());
        // The same URI list must arrive as EXTRA_STREAM.
        assertEquals(uris, sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        // The token is copied for URI shares too.
        assertEquals("TOKEN-42", clipboard());
        assertTrue(reports.has("go_share", "submit"));
        assertEquals(Arrays.asList(ShareEventType.SHOW, ShareEventType.CLICK), events);
    }
}
