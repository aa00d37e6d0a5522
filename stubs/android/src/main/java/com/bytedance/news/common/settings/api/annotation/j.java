package com.bytedance.news.common.settings.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the settings library's annotation on a settings interface: {@link #a()} names the
 * storage (a SharedPreferences file) its {@code X$$Impl} gets, {@link #b()} the key under which
 * the last fetched data is kept for it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface j {
    String a();

    String b();
}
