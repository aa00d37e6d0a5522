package org.gradle.api;

/**
 * Stand-in for Gradle's {@code org.gradle.api.Plugin}: applied to a project by its id.
 */
public interface Plugin<T> {
    void apply(T target);
}
