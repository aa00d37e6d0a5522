package com.android.build.gradle.api;

/**
 * Stand-in for the Android Gradle Plugin's {@code ApplicationVariant}: one build variant of an app.
 */
public interface ApplicationVariant {
    String getName();
}
