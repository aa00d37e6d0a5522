package com.bytedance.ug.sdk.share.api.entity;

import com.bytedance.ug.sdk.share.impl.report.ShareReporter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a share's result code: 10000 when a share is launched, 100xx for the reason it was not.
 * record, report and reportError are one report under the names their callers use.
 */
public final class ShareStatistics {
    private ShareStatistics() {
    }

    public static void report(int code, ShareContent shareContent) {
        JSONObject category = ShareReporter.category(shareContent);
        try {
            category.put("event", "share_status");
            category.put("status", code);
        } catch (JSONException ignored) {
        }
        ShareReporter.monitor(category, null);
    }

    public static void record(int code, ShareContent shareContent) {
        report(code, shareContent);
    }

    public static void reportError(int code, ShareContent shareContent) {
        report(code, shareContent);
    }
}
