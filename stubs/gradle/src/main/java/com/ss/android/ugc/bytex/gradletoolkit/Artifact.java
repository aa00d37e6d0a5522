package com.ss.android.ugc.bytex.gradletoolkit;

/**
 * Stand-in for the plugin framework's {@code Artifact}: the build outputs a plugin can ask the
 * transform for.
 */
public enum Artifact {
    /** The directories (or files) that hold a variant's merged {@code AndroidManifest.xml}. */
    MERGED_MANIFESTS
}
