/*
 * Token dialog used for article media types 1 and 2. bind records whether the model carries share
 * user info, and getLayoutId uses that to pick the logged-in or not-logged-in layout when onCreate
 * runs. bindViews then loads the first picture as the cover on the main thread, and initExtras
 * makes the cover report detail clicks.
 */
package com.bytedance.ug.sdk.share.impl.ui.dialog.token;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.core.R;
import com.bytedance.ug.sdk.share.api.callback.ShareImageCallback;
import com.bytedance.ug.sdk.share.api.dialog.ShareTokenDialog;
import com.bytedance.ug.sdk.share.api.entity.TokenDialogModel;
import com.bytedance.ug.sdk.share.impl.config.ShareConfigManager;

public class TokenDialogWithPic extends TokenDialogBase {

    private ImageView coverView;
    /**
     * True when the bound model has a ShareUserInfo, even one with an empty name; in that case the
     * base class still hides the user line.
     */
    private boolean loggedIn;

    public TokenDialogWithPic(@NonNull Activity activity) {
        super(activity);
    }


    @Override
    public void bind(TokenDialogModel model, ShareTokenDialog.ShareTokenDialogListener listener) {
        // The superclass stores model and listener first. loggedIn is then set so it is ready
        // before onCreate asks for the layout.
        super.bind(model, listener);
        // A null model leaves loggedIn false, which selects the not-logged-in layout.
        if (model != null) {
            loggedIn = model.getShareUserInfo() != null;
        }
    }

    @Override
    public int getLayoutId() {
        // Read once, in onCreate, so a later bind cannot switch the layout of a dialog already
        // created.
        return loggedIn ? R.layout.share_sdk_article_withpic_login_token_dialog : R.layout.share_sdk_article_withpic_unlogin_token_dialog;
    }

    @Override
    public void bindViews() {
        if (titleView != null) {
            titleView.setMaxLines(2);
        }

        // Must be assigned before initExtras, which checks it for null.
        coverView = findViewById(R.id.cover_img);
        if (dialogModel.getPics() != null && dialogModel.getPics().size() > 0) {
            // Only the first picture is shown.
            String coverImageUrl = dialogModel.getPics().get(0).getUrl();
            ShareConfigManager.getInstance().loadImage(coverImageUrl, new ShareImageCallback() {
                @Override
                public void onSuccess(final Bitmap bitmap) {
                    // 保证在UI线程里进行bitmap相关展示
                    new Handler(Looper.getMainLooper())
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    // Guards against a null or already recycled bitmap by the time
                                    // the posted task runs.
                                    if (coverView != null && bitmap != null && !bitmap.isRecycled()) {
                                        coverView.setImageBitmap(bitmap);
                                    }
                                }
                            });
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    @Override
    public void initExtras() {

        // Both layouts are expected to have cover_img; if one does not, the cover simply gets no
        // listener.
        if (coverView == null) {
            return;
        }
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDetailClicked();
            }
        });
    }
}
