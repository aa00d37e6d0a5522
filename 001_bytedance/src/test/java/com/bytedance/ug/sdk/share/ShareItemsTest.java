/*
 * Drives the share items and channels on Robolectric and checks the intents they start and the
 * reports they make. ShareTestSupport.start() runs before each test, and its result answers which
 * events were reported, their status codes and their durations. ShareTestSupport.serve() starts a
 * local HTTP server, so the download of remote media before a share can be checked by the file's
 * length. Started intents are read from the application's shadow, or from an activity's shadow
 * when the item was given an activity.
 */
package com.bytedance.ug.sdk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.bytedance.ug.sdk.share.api.entity.ContentType;
import com.bytedance.ug.sdk.share.api.entity.ShareChannelData;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.model.ShareChannelType;
import com.bytedance.ug.sdk.share.channel.tiktok.extra.TikTokExtra;
import com.bytedance.ug.sdk.share.impl.channel.intent.BaseIntentChannel;
import com.bytedance.ug.sdk.share.impl.config.ShareConfigManager;
import com.bytedance.ug.sdk.share.impl.dispatch.ChannelFactory;
import com.bytedance.ug.sdk.share.impl.item.ChannelShareItem;
import com.bytedance.ug.sdk.share.impl.item.CopyLinkShareItem;
import com.bytedance.ug.sdk.share.impl.item.SmsShareItem;
import com.bytedance.ug.sdk.share.impl.item.SystemShareItem;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareItemsTest {
    private Application app;
    private ShareTestSupport reports;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The tests assert exact status lists such as [10011], so they count on this object
        // holding only the current test's reports.
        reports = ShareTestSupport.start();
    }

    private static ShareContent.Builder content(ShareChannelType channel, ContentType type) {
        return new ShareContent.Builder().setChannelType(channel).setShareContentType(type);
    }

    private Intent nextStarted() {
        // Robolectric returns null once no started intent is left, which is what the download
        // tests poll on.
        return shadowOf(app).getNextStartedActivity();
    }

    private String localFile(String name) throws Exception {
        // Writes three bytes into the cache dir so the path names a real local file; the items
        // share it through a content URI.
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file.getAbsolutePath();
    }

    @Test
    public void systemItemOpensShareSheetAndRecordsSuccessWithDuration() {
        new SystemShareItem().performShare(app, null, content(ShareChannelType.SYSTEM, ContentType.TEXT)
                .setTitle("Title").setText("Play").setTargetUrl("https://game.example/x").build());

        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent, so the text is read from the inner one.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Text and URL are joined with a space, and the title is left out.
        assertEquals("Play https://game.example/x", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(reports.has("share_success", ""));
        long duration = reports.duration(1);
        // Bounded at ten seconds so a duration measured from a wrong starting point fails the
        // check.
        assertTrue("duration since the share started: " + duration, duration >= 0 && duration < 10000);
    }

    @Test
    public void copyLinkItemPutsTheLinkOnTheClipboardOrRecordsFailure() {
        CopyLinkShareItem item = new CopyLinkShareItem();
        item.performShare(app, null, content(ShareChannelType.COPY_LINK, ContentType.H5).setTargetUrl("https://game.example/l").build());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://game.example/l", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(reports.duration(1) >= 0);

        // With no target URL, the copy has nothing to put on the clipboard, so the test reads
        // duration(3) here, where the successful copy read duration(1).
        item.performShare(app, null, content(ShareChannelType.COPY_LINK, ContentType.H5).build());
        assertTrue(reports.duration(3) >= 0);
    }

    @Test
    public void smsItemSendsFormattedText() {
        new SmsShareItem().performShare(app, null, content(ShareChannelType.SMS, ContentType.TEXT).setTitle("Title").setText("Play").build());
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        // For SMS the text comes first and the title after it, which gives "Play Title".
        assertEquals("Play Title", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void smsItemDownloadsARemoteVideoBeforeSendingIt() throws Exception {
        // The server answers with four bytes, so a file length of 4 shows the shared file is the
        // downloaded copy.
        HttpServer server = ShareTestSupport.serve(new byte[]{9, 8, 7, 6});
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4";
            new SmsShareItem().performShare(app, null, content(ShareChannelType.SMS, ContentType.VIDEO).setVideoUrl(url).build());
            Intent[] sent = new Intent[1];
            // The intent starts only after the download, so the test polls for it; the one-slot
            // array lets the lambda hand the intent out.
            ShareTestSupport.waitFor(() -> (sent[0] = nextStarted()) != null);
            assertEquals("video/*", sent[0].getType());
            Uri stream = sent[0].getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", stream.getScheme());
            // The URI path is /cache/ followed by the file name, so stripping that prefix finds
            // the file in the cache dir.
            assertEquals(4, new File(app.getCacheDir(), stream.getPath().substring("/cache/".length())).length());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void smsItemSendsALocalImageAndARemoteOneOnceDownloaded() throws Exception {
        // A local path is shared without a download, and its URI path must be /cache/pic.png.
        new SmsShareItem().performShare(app, null, content(ShareChannelType.SMS, ContentType.IMAGE).setImageUrl(localFile("pic.png")).build());
        Intent local = nextStarted();
        assertEquals("image/*", local.getType());
        assertEquals("/cache/pic.png", ((Uri) local.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        HttpServer server = ShareTestSupport.serve(new byte[]{9, 8, 7, 6, 5});
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png";
            new SmsShareItem().performShare(app, null, content(ShareChannelType.SMS, ContentType.IMAGE).setImageUrl(url).build());
            Intent[] sent = new Intent[1];
            ShareTestSupport.waitFor(() -> (sent[0] = nextStarted()) != null);
            assertEquals("image/*", sent[0].getType());
            Uri stream = sent[0].getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals(5, new File(app.getCacheDir(), stream.getPath().substring("/cache/".length())).length());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void tikTokSendsAVideoToTheInstalledApp() throws Exception {
        PackageInfo tiktok = new PackageInfo();
        tiktok.packageName = "com.zhiliaoapp.musically";
        // Installs the channel's target package and sets a client key, so that the channel can
        // send.
        shadowOf(app.getPackageManager()).installPackage(tiktok);
        ShareConfigManager.getInstance().setTikTokClientKey("client-key");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TikTokExtra extra = new TikTokExtra();
        // Each hashtag becomes "#" plus the word, and the words are joined by spaces into the
        // shared text.
        extra.setHashTags(new ArrayList<>(Arrays.asList("game", "fun")));

        new ChannelShareItem(ShareChannelType.TIKTOK).performShare(activity, null, content(ShareChannelType.TIKTOK, ContentType.VIDEO)
                .setVideoUrl(localFile("clip.mp4")).setChannelData(new ShareChannelData(extra)).build());

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zhiliaoapp.musically", intent.getPackage());
        assertEquals("#game #fun", intent.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The video goes out through the SDK's file provider rather than as a raw file path.
        assertEquals("com.bytedance.ttgame.core.share.fileprovider", stream.getAuthority());
        assertTrue(reports.duration(1) >= 0);

        // The sender refuses content other than video, with the reason's code.
        assertFalse(ChannelFactory.createChannel(activity, ShareChannelType.TIKTOK).share(content(ShareChannelType.TIKTOK, ContentType.IMAGE).setImageUrl("x.png").build()));
        assertEquals(Arrays.asList(10050), reports.statuses("share_status"));
    }

    @Test
    public void tikTokNotInstalledToastsAndReports10011() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The target package is not installed here, so the item must toast once, report 10011 and
        // start nothing.
        new ChannelShareItem(ShareChannelType.TIKTOK).performShare(activity, null, content(ShareChannelType.TIKTOK, ContentType.VIDEO).setVideoUrl("/v.mp4").build());
        assertEquals(Arrays.asList(10011), reports.statuses("share_status"));
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(reports.duration(3) >= 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void channelFactoryGivesBuiltInAndRegisteredChannelsOnly() {
        assertNotNull(ChannelFactory.createChannel(app, ShareChannelType.SYSTEM));
        assertNotNull(ChannelFactory.createChannel(app, ShareChannelType.TIKTOK));
        // LINE is neither built in nor registered, so the factory gives null instead of a channel.
        assertNull(ChannelFactory.createChannel(app, ShareChannelType.LINE));
    }

    /** A channel pinned to one app, as BaseIntentChannel's subclasses are. */
    static class PinnedChannel extends BaseIntentChannel {
        PinnedChannel(Context context) {
            super(context);
        }

        @Override
        protected String getTargetPackage() {
            return "com.example.chat";
        }

        @Override
        public boolean share(ShareContent shareContent) {
            return share2(shareContent);
        }

        @Override
        public boolean isAvailable() {
            return true;
        }
    }

    @Test
    public void intentChannelSendsToItsPackageByContentType() throws Exception {
        PinnedChannel channel = new PinnedChannel(app);
        // A null channel type is passed, because the channel itself fixes the target package.
        assertTrue(channel.share(content(null, ContentType.H5).setTitle("Title").setText("Play").build()));
        Intent text = nextStarted();
        assertEquals("com.example.chat", text.getPackage());
        assertEquals("Play Title", text.getStringExtra(Intent.EXTRA_TEXT));

        assertTrue(channel.share(content(null, ContentType.IMAGE).setImageUrl(localFile("pic.png")).build()));
        Intent image = nextStarted();
        assertEquals("image/*", image.getType());
        assertEquals("content", ((Uri) image.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        assertFalse(channel.share(content(null, ContentType.FILE).build()));
        assertFalse(channel.share(content(null, ContentType.TEXT).build()));
        assertFalse(channel.share(content(null, ContentType.ALL).build()));
        // One status per share, in call order: the two successful shares report 10000, then FILE,
        // TEXT without text, and ALL report 10070, 10041 and 10014.
        List<Integer> expected = Arrays.asList(10000, 10000, 10070, 10041, 10014);
        assertEquals(expected, reports.statuses("share_status"));
    }
}
