/*
 * Logs a network error message and returns true only when it carries both the certificate date
 * error text and internal code -201.
 */
package com.bytedance.ttgame.sdk.module.account.utils;

import android.text.TextUtils;

import timber.log.Timber;

public class CertErrorChecker {

    public static boolean checkCertDateError(String errorMsg) {
        Timber.tag("gsdk_network").e("errorMsg:" + errorMsg);
        if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("net::ERR_CERT_DATE_INVALID")
                && errorMsg.contains("InternalErrorCode=-201")) {

            Timber.tag("ttnet_cert").e("err_cert_date_invalid");
            return true;
        }

        return false;
    }
}
