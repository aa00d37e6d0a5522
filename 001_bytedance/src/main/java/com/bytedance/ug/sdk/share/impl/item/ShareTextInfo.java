/*
 * Tagged title and subtitle pair, set only in the constructor; getText picks one string to show.
 */
package com.bytedance.ug.sdk.share.impl.item;

import android.text.TextUtils;

public class ShareTextInfo {

    private String tag;
    private String title;
    private String subtitle;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public ShareTextInfo(String tag, String title, String subtitle){
        this.tag = tag;
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getTag(){
        return this.tag;
    }

    public String getText() {
        // A non-empty title wins, then a non-empty subtitle; when both are null or empty, the
        // result is "" rather than null. For example, title "" and subtitle "Hi" gives "Hi".
        String text = "";
        if (!TextUtils.isEmpty(title)) {
            text = title;
        }else if(!TextUtils.isEmpty(subtitle)){
            text = subtitle;
        }

        return text;
    }
}
