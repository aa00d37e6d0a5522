/*
 * Token dialog chosen for media type 4. It shows a two-line title and a cover image loaded
 * asynchronously from the first picture URL through ShareConfigManager's image loader. Tapping the
 * cover reports the same detail click as the title and button.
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
import com.bytedance.ug.sdk.share.impl.config.ShareConfigManager;

public class TokenDialogTikTok extends TokenDialogBase {

    private ImageView coverView;

    public TokenDialogTikTok(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.share_sdk_tiktok_login_token_dialog;
    }

    @Override
    public void bindViews() {
        if (titleView != null) {
            titleView.setMaxLines(2);
        }

        // coverView has to be assigned here, before initExtras runs, or the cover never gets its
        // click listener.
        coverView = findViewById(R.id.cover_img);
        // With a null or empty picture list no load starts, and the cover keeps whatever the
        // layout shows.
        if (dialogModel.getPics() != null && dialogModel.getPics().size() > 0) {
            String coverImageUrl = dialogModel.getPics().get(0).getUrl();
            ShareConfigManager.getInstance().loadImage(coverImageUrl, new ShareImageCallback() {
                @Override
                public void onSuccess(final Bitmap bitmap) {
                    // The callback may arrive off the main thread, so setting the bitmap is posted
                    // to the main looper. The recycled check skips a bitmap freed before the post
                    // runs.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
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
        // A layout without a cover_img view leaves coverView null, so no listener is attached.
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
