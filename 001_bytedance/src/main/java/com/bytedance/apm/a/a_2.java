package com.bytedance.apm.a;

import android.net.Uri;
import android.util.Log;

import com.bytedance.apm.ApmCore;
import com.bytedance.apm.config.ApmInitConfig;
import com.bytedance.apm.constants.UrlDefaults;
import com.bytedance.services.apm.api.IHttpService;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/** The APM's log upload: sends the log files of a time range for a scene to the collect host. */
public final class a_2 {
    private static final String TAG = "APM";
    private static final String UPLOAD_PATH = "/monitor/collect/c/logcollect";

    /** Told whether every file of the range went up. */
    public interface UploadCallback {
        void onResult(boolean success, String message);
    }

    private a_2() {
    }

    /**
     * Runs flush first, then POSTs each .alog file in logDir last written between startSec and
     * endSec (epoch seconds, both included), one request per file, to the host of the APM's first
     * monitor URL (the default one before the APM starts). Blocks until done.
     */
    public static void a(String logDir, long startSec, long endSec, String scene, d flush, UploadCallback callback) {
        if (flush != null) {
            flush.a();
        }
        File[] files = new File(logDir).listFiles(file -> file.isFile() && file.getName().endsWith(".alog")
                && file.lastModified() / 1000 >= startSec && file.lastModified() / 1000 <= endSec);
        if (files == null || files.length == 0) {
            if (callback != null) {
                callback.onResult(false, "no log file in range");
            }
            return;
        }
        ApmInitConfig config = ApmCore.getInstance().getConfig();
        List<String> urls = config != null ? config.getMonitorUrls() : UrlDefaults.DEFAULT_MONITOR_URLS;
        JSONObject params = config != null ? config.getCommonParams() : new JSONObject();
        IHttpService http = ApmCore.getInstance().getHttpService();
        int sent = 0;
        for (File file : files) {
            String url = Uri.parse(urls.get(0)).buildUpon().path(UPLOAD_PATH).clearQuery()
                    .appendQueryParameter("aid", params.optString("aid"))
                    .appendQueryParameter("device_id", params.optString("device_id"))
                    .appendQueryParameter("scene", scene)
                    .appendQueryParameter("file_name", file.getName())
                    .build().toString();
            try {
                http.doPost(url, Files.readAllBytes(file.toPath()),
                        Collections.singletonMap("Content-Type", "application/octet-stream"));
                sent++;
            } catch (Exception e) {
                Log.w(TAG, "log upload failed: " + file, e);
            }
        }
        if (callback != null) {
            callback.onResult(sent == files.length, sent + " of " + files.length + " files uploaded");
        }
    }
}
