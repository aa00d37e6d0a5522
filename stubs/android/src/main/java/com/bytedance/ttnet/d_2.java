package com.bytedance.ttnet;

import android.content.Context;
import android.location.Address;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Stand-in for TTNet's depend: what the host process answers TTNet, set by
 * {@link TTNetInit#setTTNetDepend}.
 */
public interface d_2 {
    /** The application context. */
    Context a();

    /** Whether TTNet may fetch its network config. */
    boolean b();

    /** Whether TTNet reports a record of each request (see {@link #a(Context, JSONObject)}). */
    boolean c();

    /** An event for the analytics log: tag, label and extra values (may be null). */
    void a(Context context, String tag, String label, JSONObject extJson);

    /** A network config arrived. */
    void a(JSONObject netConfig, boolean isHttpsEnabled);

    /** The record of one request ("api_all"); may be null. */
    void a(Context context, JSONObject extraInfo);

    /** The device's location, or null. */
    Address a(Context context);

    /** A blocking GET of the URL; requestType 0 is TTNet's config request. */
    String a(int requestType, String url) throws Exception;

    /** Classifies a failed request to one of the hosts; 0 when unknown. */
    int a(Throwable throwable, String[] ips);

    /** A monitor log of the type; the JSON may be null. */
    void a(String type, JSONObject jsonObject);

    /** Preferences: read a string, read an int, write values. */
    String a(Context context, String key, String defValue);

    int a(Context context, String key, int defValue);

    void a(Context context, Map<String, ?> map);

    /** The hosts that serve TTNet's network config, in order of preference. */
    String[] d();

    /** The domain suffix of the SDK's hosts. */
    String e();

    /** The host prefix of the main API host. */
    String f();

    /** An extra host, or null. */
    String g();

    /** Host to short name. */
    Map<String, String> h();

    /** The base domain. */
    String i();

    /** Called when TTNet's config was applied. */
    void j();

    /** Extra hosts to pre-resolve, or null. */
    ArrayList<String> k();

    /** The app id. */
    int l();
}
