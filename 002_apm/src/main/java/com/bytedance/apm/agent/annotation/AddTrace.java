package com.bytedance.apm.agent.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a support-library Fragment for page-load timing; with a view id, its visibility changes
 * are traced too. Class retention: read from bytecode only.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface AddTrace {
    boolean enable() default true;

    int viewId() default -1;
}
