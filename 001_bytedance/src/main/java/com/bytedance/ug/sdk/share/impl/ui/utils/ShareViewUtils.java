package com.bytedance.ug.sdk.share.impl.ui.utils;

import android.view.View;

public final class ShareViewUtils {
    private ShareViewUtils() {
    }

    /**
     * Does nothing for a view the layout lacks.
     */
    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
