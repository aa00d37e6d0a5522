/*
 * Type annotation matching the deprecated AddFragmentTrace: one viewId element defaulting to -1,
 * retained only in class files.
 */
package com.bytedance.apm.monitor.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface AddPageTrace {
    int viewId() default -1;
}
