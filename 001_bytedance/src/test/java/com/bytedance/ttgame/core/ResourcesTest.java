package com.bytedance.ttgame.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void projectResourcesAreReadThroughR() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.bytedance.ttgame.core", context.getPackageName());
        assertTrue(context.getString(R.string.cert_date_invalid).contains("date"));
    }
}
