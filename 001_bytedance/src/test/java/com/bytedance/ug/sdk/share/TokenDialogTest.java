/*
 * Robolectric tests of the token dialog. Models are built by filling a JSON template and parsing
 * it with Gson, and DialogFactory picks a dialog class from the model. open() binds a listener
 * that records each click type, and a final "dismiss", into heard before showing the dialog. One
 * test checks the layout chosen per media type, picture count and user info. Another loads a cover
 * from a local server and checks text, colours and click routing, and the last checks that parsed
 * fields survive Java serialization.
 */
package com.bytedance.ug.sdk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.ttgame.core.R;
import com.bytedance.ug.sdk.share.api.dialog.ShareTokenDialog;
import com.bytedance.ug.sdk.share.api.entity.ShareClickType;
import com.bytedance.ug.sdk.share.api.entity.ShareTokenInfo;
import com.bytedance.ug.sdk.share.api.entity.TokenDialogModel;
import com.bytedance.ug.sdk.share.impl.config.ShareConfigManager;
import com.bytedance.ug.sdk.share.impl.ui.dialog.DialogFactory;
import com.bytedance.ug.sdk.share.impl.ui.dialog.token.TokenDialogBase;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class TokenDialogTest {
    /**
     * The slots, in order, are media_type, pic_cnt, the single picture's URL, and an optional
     * fragment placed before open_url. USER ends with a comma, so the JSON stays valid either way.
     */
    private static final String TOKEN_JSON = "{\"title\":\"Raid tonight\",\"button_text\":\"Join\",\"media_type\":%d,"
            + "\"pic_cnt\":%d,\"pics\":[{\"url\":\"%s\"}],%s\"open_url\":\"game://raid\",\"token\":\"T1\","
            + "\"log_info\":{\"group_id\":\"7\",\"log_pb\":{\"impr_id\":\"abc\",\"n\":[1,2]}}}";
    /**
     * The user_id is above the int range, so reading it checks that the id is kept as a long.
     */
    private static final String USER = "\"share_user_info\":{\"name\":\"Alice\",\"user_id\":12345678901},";

    private Activity activity;
    /**
     * Holds ShareClickType values and the string "dismiss", in the order the listener heard them.
     */
    private final List<Object> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ShareTestSupport.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static TokenDialogModel model(int mediaType, int picCnt, String picUrl, boolean user) {
        return new Gson().fromJson(String.format(TOKEN_JSON, mediaType, picCnt, picUrl, user ? USER : ""), TokenDialogModel.class);
    }

    private ShareTokenDialog open(TokenDialogModel model) {
        ShareTokenDialog dialog = DialogFactory.getInstance().createDialog(activity, model);
        dialog.bind(model, new ShareTokenDialog.ShareTokenDialogListener() {
            @Override
            public void onClick(boolean isDismissDialog, ShareClickType clickType, TokenDialogModel m) {
                heard.add(clickType);
            }

            @Override
            public void onDismiss() {
                heard.add("dismiss");
            }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void eachTokenOpensTheDialogWithItsLayout() {
        // Each row is {media_type, pic_cnt, user info 1 or 0} and is matched by index to layouts.
        // For example, row {3, 0, 1} has media type 3 but no pictures and expects the no-picture
        // layout, not the one for row {3, 1, 1}.
        int[][] cases = {{0, 1, 1}, {3, 1, 1}, {4, 1, 1}, {1, 1, 1}, {2, 1, 0}, {3, 0, 1}};
        int[] layouts = {R.layout.share_sdk_article_nopic_login_token_dialog,
                R.layout.share_sdk_video_login_token_dialog, R.layout.share_sdk_tiktok_login_token_dialog,
                R.layout.share_sdk_article_withpic_login_token_dialog, R.layout.share_sdk_article_withpic_unlogin_token_dialog,
                R.layout.share_sdk_article_nopic_login_token_dialog};
        for (int i = 0; i < cases.length; i++) {
            // The cover URL is never awaited here; only the layout and views are checked.
            TokenDialogBase dialog = (TokenDialogBase) open(model(cases[i][0], cases[i][1], "http://127.0.0.1:1/c.png", cases[i][2] == 1));
            assertTrue(dialog.isShowing());
            assertEquals("case " + i, layouts[i], dialog.getLayoutId());
            assertEquals("Raid tonight", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
            // Of these layouts, only the no-picture one has no cover view.
            assertEquals(layouts[i] != R.layout.share_sdk_article_nopic_login_token_dialog, dialog.findViewById(R.id.cover_img) != null);
            dialog.dismiss();
        }
        // Media type 9 matches no dialog, so the factory returns null.
        assertNull(DialogFactory.getInstance().createDialog(activity, model(9, 1, "", false)));
    }

    @Test
    public void dialogShowsTitleCoverUserAndColouredButtonAndPassesClicks() throws Exception {
        // A 4x4 PNG made in memory is what the local server returns for the cover.
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        HttpServer server = ShareTestSupport.serve(png.toByteArray());
        // Set before open(), so the button checks below see these colours.
        ShareConfigManager.getInstance().setButtonColor(0xFF2255AA);
        ShareConfigManager.getInstance().setButtonTextColor(0xFFFFFFFF);
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cover.png";
            TokenDialogBase dialog = (TokenDialogBase) open(model(3, 1, url, true));
            ImageView cover = dialog.findViewById(R.id.cover_img);
            // Waits, pumping the main looper, until the cover image has been set on the view.
            ShareTestSupport.waitFor(() -> cover.getDrawable() != null);

            assertEquals("此分享来自Alice", ((TextView) dialog.findViewById(R.id.share_user_info)).getText().toString());
            Button button = dialog.findViewById(R.id.token_btn);
            assertEquals("Join", button.getText().toString());
            assertEquals(0xFF2255AA, ((GradientDrawable) button.getBackground()).getColor().getDefaultColor());
            assertEquals(0xFFFFFFFF, button.getCurrentTextColor());

            // The expected list below shows how each view maps to a click type: the button and the
            // cover both give DETAIL. onDismiss is heard only once, after dismiss().
            dialog.findViewById(R.id.close_icon).performClick();
            button.performClick();
            dialog.findViewById(R.id.share_user_info_layout).performClick();
            cover.performClick();
            dialog.dismiss();
            assertEquals(Arrays.asList(ShareClickType.CLICK_TYPE_CLOSE, ShareClickType.CLICK_TYPE_DETAIL,
                    ShareClickType.CLICK_TYPE_USER_DETAIL, ShareClickType.CLICK_TYPE_DETAIL, "dismiss"), heard);
        } finally {
            // Runs even when an assertion failed; stop(0) does not wait for exchanges to finish.
            server.stop(0);
        }
    }

    @Test
    public void gsonModelsReadATokenThatStaysSerializable() throws Exception {
        TokenDialogModel token = model(1, 2, "http://img.example/a.png", true);
        assertEquals("game://raid", token.getOpenUrl());
        // pic_cnt is read as written (2), though the pics array holds one entry.
        assertEquals(2, token.getPicCnt());
        assertEquals("http://img.example/a.png", token.getPics().get(0).getUrl());
        assertEquals(12345678901L, token.getShareUserInfo().getUserId());
        assertEquals("abc", token.getLogInfo().getLogPb().get("impr_id"));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(token);
        }
        // Read back as ShareTokenInfo, which the Gson model is. Its nested log info must survive
        // the round trip.
        ShareTokenInfo copy = (ShareTokenInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("abc", copy.getLogInfo().getLogPb().get("impr_id"));
        assertEquals("7", copy.getLogInfo().getGroupId());
    }
}
