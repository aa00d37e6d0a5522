package com.bytedance.services.apm.api;

/** The APM's ensure service, looked up in ServiceManager by the generated settings classes. */
public interface IEnsure {
}
