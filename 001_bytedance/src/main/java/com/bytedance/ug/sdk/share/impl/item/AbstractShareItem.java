/*
 * Base for share panel items. It stores an optional title and icon resource that subclasses prefer
 * over configured defaults. It also gives item views a press effect by dimming them while they are
 * touched.
 */
package com.bytedance.ug.sdk.share.impl.item;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.ug.sdk.share.api.model.IShareItem;

public abstract class AbstractShareItem implements IShareItem {
    protected int iconRes;
    protected String title;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    @Override
    public void bindTouchFeedback(final View view, ImageView ivIcon, TextView tvTitle) {

        if (view == null) {
            return;
        }
        // Alpha is captured once at bind time. A view at 0.8 dims to 0.4 on press and returns to
        // 0.8, not to 1.
        final float alpha = view.getAlpha();
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setAlpha(alpha * 0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        view.setAlpha(alpha);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's normal click handling
                // still runs.
                return false;
            }
        });
    }
}
