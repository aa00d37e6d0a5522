/*
 * Token dialog chosen for media type 3. It shows a two-line title and a cover taken from the first
 * picture URL, fetched through ShareConfigManager's image loader and set on the main thread. The
 * cover is also a tap target that reports a detail click, like the title and button.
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

public class TokenDialogVideo extends TokenDialogBase {

    private ImageView coverView;

    public TokenDialogVideo(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.share_sdk_video_login_token_dialog;
    }

    @Override
    public void bindViews() {
        if (titleView != null) {
            titleView.setMaxLines(2);
        }

        // Found here rather than in initExtras so that initExtras, which runs later, can attach
        // its listener.
        coverView = findViewById(R.id.cover_img);
        // Loading starts only for a non-null, non-empty picture list; otherwise the cover stays as
        // laid out.
        if (dialogModel.getPics() != null && dialogModel.getPics().size() > 0) {
            String coverImageUrl = dialogModel.getPics().get(0).getUrl();
            ShareConfigManager.getInstance().loadImage(coverImageUrl, new ShareImageCallback() {
                @Override
                public void onSuccess(final Bitmap bitmap) {
                    // 保证在UI线程里进行bitmap相关展示
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Skips a null bitmap, and one recycled between loading and this
                            // posted run.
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
        // Without a cover_img view in the layout, findViewById returned null and there is nothing
        // to make clickable.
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
