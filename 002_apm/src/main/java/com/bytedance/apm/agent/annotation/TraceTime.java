/*
 * Deprecated method annotation carrying category, scene and enable values; class retention keeps
 * it in bytecode but hidden from runtime reflection.
 */
package com.bytedance.apm.agent.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Deprecated
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface TraceTime {
    String category() default "method_trace";
    String scene() default "";
    boolean enable() default true;
}
