/*
 * Marker annotation on types with no elements, retained in class files but not readable by runtime
 * reflection.
 */
package com.bytedance.apm.agent.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface IgnoreTrace {
}
