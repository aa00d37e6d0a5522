/*
 * category builds a JSON object from a share with its content type, target package and channel
 * name, and monitor sends it as a monitor event through the APM agent. The report overloads add an
 * event name and an optional action. ShareStatistics reuses category and monitor, and ShareTimer
 * uses monitor with a duration metric.
 */
package com.bytedance.ug.sdk.share.impl.report;

import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.services.apm.api.IApmAgent;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.model.ShareChannelType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The share SDK's events, sent as monitor events of service "share_sdk" through the APM agent
 * registered in ServiceManager (nothing is sent before one is).
 */
public final class ShareReporter {
    private static final String SERVICE = "share_sdk";

    private ShareReporter() {
    }

    public static void reportSuccess(ShareContent shareContent) {
        report(shareContent, "share_success");
    }

    public static void report(ShareContent shareContent, String event) {
        report(shareContent, event, null);
    }

    public static void report(ShareContent shareContent, String event, String action) {
        JSONObject category = category(shareContent);
        try {
            category.put("event", event);
            // putOpt skips a null action, so the two-argument report sends no action key.
            category.putOpt("action", action);
        } catch (JSONException ignored) {
        }
        monitor(category, null);
    }

    /**
     * The share's channel, content type and target package, as far as they are known.
     */
    public static JSONObject category(ShareContent shareContent) {
        JSONObject category = new JSONObject();
        try {
            if (shareContent != null) {
                ShareChannelType channel = shareContent.getChannelType();
                // String.valueOf writes a null content type as the text "null" instead of dropping
                // the key.
                category.put("content_type", String.valueOf(shareContent.getContentType()));
                // putOpt drops a null package or channel, so those keys are simply absent.
                category.putOpt("target_package", shareContent.getTargetPackage());
                category.putOpt("channel", channel == null ? null : channel.name());
            }
        } catch (JSONException ignored) {
        }
        return category;
    }

    public static void monitor(JSONObject category, JSONObject metric) {
        // Looked up on every call, so events start going out once an agent is registered; the
        // metric may be null.
        IApmAgent agent = ServiceManager.getService(IApmAgent.class);
        if (agent != null) {
            agent.monitorEvent(SERVICE, category, metric, null);
        }
    }
}
