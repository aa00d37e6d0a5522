package com.bytedance.services.apm.api;

import org.json.JSONObject;

/** The APM's reporting entry for other modules, registered in ServiceManager when the APM starts. */
public interface IApmAgent {
    void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extraLog);

    void monitorLog(String logType, JSONObject logExtr);
}
