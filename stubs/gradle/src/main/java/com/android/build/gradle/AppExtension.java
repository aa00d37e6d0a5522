package com.android.build.gradle;

import com.android.build.gradle.api.ApplicationVariant;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Android Gradle Plugin's {@code AppExtension}: the {@code android {}} block of an
 * app project and its build variants.
 */
public class AppExtension {
    private final List<ApplicationVariant> applicationVariants = new ArrayList<>();

    public List<ApplicationVariant> getApplicationVariants() {
        return applicationVariants;
    }
}
