package com.bytedance.ttgame.framework.module.applog;

import android.content.Context;

/** Reaches the registered {@link IAppLogService} for code that can't depend on AppLog itself. */
public final class AppLogContext {
    private static final AppLogContext INSTANCE = new AppLogContext();

    private AppLogContext() {
    }

    public static AppLogContext getInstance() {
        return INSTANCE;
    }

    /** The channel written into the package, or null while no AppLog service is registered. */
    public String getPangoLinkChannel(Context context) {
        IAppLogService service = AppLogServiceRegistry.getInstance().get(IAppLogService.class);
        return service == null ? null : service.getPangoLinkChannel(context);
    }
}
