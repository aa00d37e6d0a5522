/*
 * Deprecated type annotation with one int element, viewId, defaulting to -1; it is kept in class
 * files but not at runtime.
 */
package com.bytedance.apm.monitor.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Deprecated
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface AddFragmentTrace {
    int viewId() default -1;
}
