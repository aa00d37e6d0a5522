package com.ss.android.ugc.bytex.common.manifest;

import com.ss.android.ugc.bytex.common.BaseContext;
import com.ss.android.ugc.bytex.gradletoolkit.Artifact;
import com.ss.android.ugc.bytex.transformer.TransformContext;

import java.io.File;

import org.gradle.api.Action;
import org.gradle.api.Task;

/**
 * Stand-in for the plugin framework's {@code AnalyzeManifestTask}: hung on a variant's
 * process-manifest task, it reads the merged manifests the build has (when a transform context is
 * set) with the given visitor.
 */
public class AnalyzeManifestTask implements Action<Task> {
    private final String variantName;
    private final BaseContext<?> context;
    private final AndroidManifestXmlReader.Visitor visitor;

    public AnalyzeManifestTask(String variantName, BaseContext<?> context, AndroidManifestXmlReader.Visitor visitor) {
        this.variantName = variantName;
        this.context = context;
        this.visitor = visitor;
    }

    @Override
    public void execute(Task task) {
        TransformContext transformContext = context.getTransformContext();
        if (transformContext == null) {
            return;
        }
        for (File file : transformContext.getArtifact(Artifact.MERGED_MANIFESTS)) {
            File manifest = file.isDirectory() ? new File(file, "AndroidManifest.xml") : file;
            if (manifest.isFile()) {
                context.getLogger().i("Analyze manifest of " + variantName + ": " + manifest);
                new AndroidManifestXmlReader().read(manifest, visitor);
            }
        }
    }
}
