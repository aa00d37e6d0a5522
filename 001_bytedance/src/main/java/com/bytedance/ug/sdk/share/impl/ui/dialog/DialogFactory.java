/*
 * Chooses which token share dialog to build for a TokenDialogModel from its picture count, picture
 * list and media type. Callers reach one shared factory through getInstance. The dialog returned
 * here is only constructed: binding the model and showing it are left to the caller.
 */
package com.bytedance.ug.sdk.share.impl.ui.dialog;

import android.app.Activity;

import com.bytedance.ug.sdk.share.api.dialog.ShareTokenDialog;
import com.bytedance.ug.sdk.share.api.entity.TokenDialogModel;
import com.bytedance.ug.sdk.share.impl.ui.dialog.token.TokenDialogNoPic;
import com.bytedance.ug.sdk.share.impl.ui.dialog.token.TokenDialogTikTok;
import com.bytedance.ug.sdk.share.impl.ui.dialog.token.TokenDialogVideo;
import com.bytedance.ug.sdk.share.impl.ui.dialog.token.TokenDialogWithPic;

/**
 * Token分享弹窗工厂类
 */
public class DialogFactory {

    // Token的类型
    private static final int TYPE_TEXT = 0;
    // 文章类型
    private static final int TYPE_ARTICLE = 1;
    // 含封面
    private static final int TYPE_ARTICLE_COVER = 2;
    // 视频
    private static final int TYPE_VIDEO = 3;
    // 抖音
    private static final int TYPE_TIKTOK = 4;
    // 纯文的兜底
    private static final int TYPE_TEXT_FALLBACK = 5;


    private DialogFactory() {

    }

    /**
     * The nested holder class creates the instance the first time this is called, and class
     * initialisation ensures it is created once.
     */
    public static DialogFactory getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static DialogFactory instance = new DialogFactory();
    }

    /**
     * A model reporting fewer than one picture always gets the text dialog, whatever its type. For
     * example, picCnt 0 with media type 3 gives TokenDialogNoPic, and picCnt 1 with type 3 gives
     * TokenDialogVideo. A type outside 0 to 5, such as 6, matches no case and the method returns
     * null, so callers must handle a null dialog.
     */
    public ShareTokenDialog createDialog(Activity activity, TokenDialogModel model) {
        int type = model.getMediaType();
        //兼容cover_img 为空的情况
        if (model.getPicCnt() >= 1 && (model.getPics() == null || model.getPics().size() >= 1)) {
            switch (type) {
                case TYPE_TEXT:
                case TYPE_TEXT_FALLBACK:
                    return new TokenDialogNoPic(activity);
                case TYPE_VIDEO:
                    return new TokenDialogVideo(activity);
                case TYPE_TIKTOK:
                    return new TokenDialogTikTok(activity);
                case TYPE_ARTICLE:
                case TYPE_ARTICLE_COVER:
                    return new TokenDialogWithPic(activity);
            }
        } else {
            return new TokenDialogNoPic(activity);
        }
        return null;
    }
}
