package com.ss.android.ugc.bytex.common;

import com.android.build.gradle.AppExtension;
import com.ss.android.ugc.bytex.common.graph.Graph;
import com.ss.android.ugc.bytex.common.log.BuildLogger;
import com.ss.android.ugc.bytex.common.log.ILogger;
import com.ss.android.ugc.bytex.transformer.TransformContext;

import org.gradle.api.Project;

/**
 * Stand-in for the plugin framework's {@code BaseContext}: a plugin's state for the build: its
 * extension, its logger, and, once a transform starts, the transform context and the class graph.
 */
public class BaseContext<E extends BaseExtension> {
    public final E extension;
    private final ILogger logger;
    private TransformContext transformContext;
    private Graph classGraph;

    public BaseContext(Project project, AppExtension android, E extension) {
        this.extension = extension;
        this.logger = new BuildLogger(extension.getName());
    }

    /** Called by the plugin when a transform starts. */
    public void init(TransformContext transformContext, Graph classGraph) {
        this.transformContext = transformContext;
        this.classGraph = classGraph;
    }

    public ILogger getLogger() {
        return logger;
    }

    public Graph getClassGraph() {
        return classGraph;
    }

    public TransformContext getTransformContext() {
        return transformContext;
    }
}
