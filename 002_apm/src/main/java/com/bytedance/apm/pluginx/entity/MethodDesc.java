/*
 * Immutable value type for a method reference, usable as a map or set key because equality covers
 * all three parts.
 */
package com.bytedance.apm.pluginx.entity;

import java.util.Objects;

/**
 * A method by owner (slash form), name and descriptor, as in a replace or wrap rule. Printed as
 * {@code owner.name(desc)}.
 */
public class MethodDesc {
    private final String className;
    private final String methodName;
    private final String methodDesc;

    public MethodDesc(String className, String methodName, String methodDesc) {
        this.className = className;
        this.methodName = methodName;
        this.methodDesc = methodDesc;
    }

    public String getClassName() {
        return className;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getMethodDesc() {
        return methodDesc;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof lets a subclass instance equal a plain MethodDesc with the same parts.
        if (!(o instanceof MethodDesc)) {
            return false;
        }
        MethodDesc that = (MethodDesc) o;
        return className.equals(that.className) && methodName.equals(that.methodName) && methodDesc.equals(that.methodDesc);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal objects share a hash.
        return Objects.hash(className, methodName, methodDesc);
    }

    @Override
    public String toString() {
        // For example, owner "a/B", name "run" and desc "()V" give "a/B.run()V".
        return className + "." + methodName + methodDesc;
    }
}
