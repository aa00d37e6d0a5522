package com.ss.android.ugc.bytex.transformer;

import com.ss.android.ugc.bytex.gradletoolkit.Artifact;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the plugin framework's transform context: what the Android build hands one
 * transform run: the input directories, the output directory, the library class path (the Android
 * classes and the app's libraries) and the build artifacts.
 */
public class TransformContext {
    private final Collection<File> inputs;
    private final File outputDir;
    private final Collection<File> libraries;
    private final Map<Artifact, Collection<File>> artifacts;

    public TransformContext(Collection<File> inputs, File outputDir, Collection<File> libraries,
                            Map<Artifact, Collection<File>> artifacts) {
        this.inputs = inputs;
        this.outputDir = outputDir;
        this.libraries = libraries;
        this.artifacts = artifacts;
    }

    public Collection<File> getInputs() {
        return inputs;
    }

    public File getOutputDir() {
        return outputDir;
    }

    public Collection<File> getLibraries() {
        return libraries;
    }

    public Collection<File> getArtifact(Artifact artifact) {
        return artifacts.getOrDefault(artifact, Collections.emptyList());
    }
}
