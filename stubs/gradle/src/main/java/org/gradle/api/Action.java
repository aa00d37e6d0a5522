package org.gradle.api;

/**
 * Stand-in for Gradle's {@code org.gradle.api.Action}: a piece of configuration or work that the
 * build runs against an object.
 */
public interface Action<T> {
    void execute(T t);
}
