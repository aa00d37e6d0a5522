/*
 * Sends raw HTTP GET and POST requests for its superclass through TTHttpApi, on an IRetrofit bound
 * to a fixed base URL. Each a overload turns the caller's header map into the list type the API
 * expects and runs the call synchronously on the calling thread. The GET form lets exceptions
 * reach the caller, while both POST forms print them and return null. The byte-body POST also
 * checks the failure message for a certificate date error and, while a static flag is unset, shows
 * a toast in the main process.
 */
package com.bytedance.ttgame.sdk.module.core.internal.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.widget.Toast;

import com.bytedance.common.utility.d_2;
import com.bytedance.common.utility.m;
import com.bytedance.retrofit2.a.b_2;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.ttgame.core.R;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.sdk.module.account.utils.CertErrorChecker;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils;
import com.bytedance.ttgame.sdk.module.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class RetrofitHttpClient extends m {
    private final static String BSDK_BASE_URL = "https://sdk-gateway.example/";

    /**
     * Created when the instance is constructed, so IRetrofitService must already be registered, as
     * NetworkInitializer.init does.
     */
    private final IRetrofit retrofit = ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(BSDK_BASE_URL);

    /**
     * GET with common params added, no query map and no extra info. A null header map sends no
     * extra headers, and any failure propagates to the caller.
     */
    @Override
    public String a(String url, Map<String, String> header, m.a_2 callBack) throws Exception {
        TTHttpApi ttHttpApi = retrofit.create(TTHttpApi.class);
        List<b_2> headerList = new ArrayList<>();
        if (null != header) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                headerList.add(new b_2(entry.getKey(), entry.getValue()));
            }
        }

        return ttHttpApi.get(true, url, null, headerList,null).execute().f();
    }

    /**
     * Form-encoded POST in which pairs become fields. A repeated key keeps only its last value,
     * e.g. [(a,1),(a,2)] sends a=2. A null params list fails in the loop and, like any exception,
     * is printed and null is returned.
     */
    @Override
    public String a(String url, List<Pair<String, String>> params, Map<String, String> header, m.a_2 callback) {
        try {
            TTHttpApi ttHttpApi = retrofit.create(TTHttpApi.class);
            Map<String, String> paramMap = new HashMap<>();
            for (Pair<String, String> pair : params) {
                paramMap.put(pair.first, pair.second);
            }
            List<b_2> headerList = new ArrayList<>();
            if (null != header) {
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    headerList.add(new b_2(entry.getKey(), entry.getValue()));
                }
            }
            return ttHttpApi.doPost(url, headerList, paramMap).execute().f();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends body as text/plain UTF-8 bytes. On failure it returns null after the certificate check
     * below, and nothing is rethrown despite the declared exception type.
     */
    @Override
    public String a(String url, byte[] body, Map<String, String> header, m.a_2 callback) throws d_2 {
        try {
            TTHttpApi ttHttpApi = retrofit.create(TTHttpApi.class);
            List<b_2> headerList = new ArrayList<>();
            if (null != header) {
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    headerList.add(new b_2(entry.getKey(), entry.getValue()));
                }
            }
            return ttHttpApi.doPost(url, headerList, new TypedByteArray("text/plain;charset=utf-8", body)).execute().f();
        } catch (Exception e) {
            e.printStackTrace();
            // Show a one-time notice in the main process when the certificate date check fails
            String errMsg = e.getMessage();
            // The flag test runs first, then the main-process test. The message check and toast
            // therefore happen only in the main process and only while the flag is unset.
            if (!certErrorShown && ProcessUtils.isInMainProcess(SdkCoreData.getInstance().getAppContext())
                    && CertErrorChecker.checkCertDateError(errMsg)) {
                // Set before the toast is posted, so a later failure on another thread skips the
                // notice even if this toast has not appeared yet.
                certErrorShown = true;
                String toastMsg = SdkCoreData.getInstance().getAppContext().getResources().getString(R.string.cert_date_invalid);
                try {
                    if (isMainThread()) {
                        showToast(toastMsg);
                    } else {
                        // Toast needs a Looper, so it is posted to the main one; AppLog's
                        // sending thread goes on at once.
                        new Handler(Looper.getMainLooper()).post(() -> showToast(toastMsg));
                    }
                } catch (Exception err) {
                    // A failure building or posting the toast is only logged, and the method still
                    // returns null.
                    Timber.tag("gsdk").e(err);
                }
            }
        }
        return null;
    }

    // Ensures the certificate error notice is shown only once
    private static volatile boolean certErrorShown = false;

    /**
     * True when the current thread's Looper is the main one. A thread without a Looper gets null
     * and compares false.
     */
    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * I18n builds use a plain long Toast; others go through ToastUtils.
     */
    private void showToast(String msg) {
        if (FlavorUtilKt.isI18nFlavor()) {
            Toast.makeText(SdkCoreData.getInstance().getAppContext(), msg, Toast.LENGTH_LONG).show();
        } else {
            ToastUtils.showToast(SdkCoreData.getInstance().getAppContext(), msg);
        }
    }

}
