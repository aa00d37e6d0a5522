/*
 * Checks two account helpers: the certificate-date check, which is true only when a message
 * carries both the date-invalid error and InternalErrorCode=-201, and the debug helper's logging
 * and toasts, captured through a Timber tree and Robolectric's toast shadow.
 */
package com.bytedance.ttgame.sdk.module.account.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class AccountUtilsTest {

    @Test
    public void certDateErrorNeedsBothMarkers() {
        assertTrue(CertErrorChecker.checkCertDateError(
                "request failed: net::ERR_CERT_DATE_INVALID, InternalErrorCode=-201"));
        // Each of these lacks one marker or the whole message, so each gives false.
        assertFalse(CertErrorChecker.checkCertDateError("net::ERR_CERT_DATE_INVALID"));
        assertFalse(CertErrorChecker.checkCertDateError("net::ERR_CONNECTION_RESET, InternalErrorCode=-201"));
        assertFalse(CertErrorChecker.checkCertDateError(null));
    }

    @Test
    public void platformDebugLogsAndToasts() {
        List<String> logs = new ArrayList<>();
        Thread testThread = Thread.currentThread();
        // Only lines logged on the test thread are kept, so output from other threads cannot
        // change the exact list compared at the end.
        Timber.Tree tree = new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                if (Thread.currentThread() == testThread) {
                    logs.add(tag + ":" + message);
                }
            }
        };
        Timber.plant(tree);
        try {
            // Called before init with empty text: no toast appears.
            PlatformDebug.t(RuntimeEnvironment.getApplication(), "");
            assertNull(ShadowToast.getTextOfLatestToast());

            PlatformDebug.init(RuntimeEnvironment.getApplication());
            PlatformDebug.d("hello");
            PlatformDebug.e("login", "failed");
            Bundle response = new Bundle();
            response.putString("code", "0");
            PlatformDebug.onSuccess(response);
            // onSuccess turns the bundle into key=value pairs, each followed by a comma, and shows
            // that as a toast.
            assertEquals("code=0,", ShadowToast.getTextOfLatestToast());
            PlatformDebug.onError("boom");
            assertEquals("error boom", ShadowToast.getTextOfLatestToast());
            // d logs under account-platform, e under the tag it is given, and both callbacks under
            // AuthorizeFramework.
            assertEquals(Arrays.asList("account-platform:hello", "login:failed", "AuthorizeFramework:code=0,",
                    "AuthorizeFramework:boom"), logs);
        } finally {
            // Uprooted in finally, so a failed assertion does not leave the tree collecting lines
            // in later tests.
            Timber.uproot(tree);
        }
    }
}
