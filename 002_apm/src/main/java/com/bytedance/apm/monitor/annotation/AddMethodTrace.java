/*
 * Method annotation with the same elements and defaults as the deprecated TraceTime; class
 * retention leaves it in bytecode, invisible to runtime reflection.
 */
package com.bytedance.apm.monitor.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface AddMethodTrace {
    String category() default "method_trace";
    String scene() default "";
    boolean enable() default true;
}
