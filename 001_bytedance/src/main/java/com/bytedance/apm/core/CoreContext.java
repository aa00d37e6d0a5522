package com.bytedance.apm.core;

import java.util.Map;

/** What the host app tells the APM about the current user and session, read on each upload. */
public interface CoreContext {
    long getUid();

    Map<String, String> getCommonParams();

    String getSessionId();
}
