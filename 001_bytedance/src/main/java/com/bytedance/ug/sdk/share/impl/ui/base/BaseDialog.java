package com.bytedance.ug.sdk.share.impl.ui.base;

import android.app.Activity;
import android.app.Dialog;

/**
 * The share SDK's dialogs: an activity's dialog in a share theme.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }
}
