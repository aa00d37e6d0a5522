package com.ss.android.ugc.bytex.common;

import com.android.build.gradle.AppExtension;
import com.ss.android.ugc.bytex.common.flow.main.Process;
import com.ss.android.ugc.bytex.common.visitor.ClassVisitorChain;
import com.ss.android.ugc.bytex.transformer.TransformEngine;
import com.ss.android.ugc.bytex.transformer.processor.FileProcessor;

import java.lang.reflect.ParameterizedType;
import java.util.Collections;
import java.util.List;

import org.gradle.api.Plugin;
import org.gradle.api.Project;

/**
 * Stand-in for the plugin framework's {@code CommonPlugin}: the Gradle plugin base class. Applied
 * to a project, it creates the extension named by the first type argument under its
 * {@code getName()}, then the context, then calls {@link #onApply}. The project's transform engine
 * calls the transform hooks.
 */
public abstract class CommonPlugin<E extends BaseExtension, X extends BaseContext<E>> implements Plugin<Project> {
    protected X context;
    protected Project project;
    protected AppExtension android;

    protected abstract X getContext(Project project, AppExtension android, E extension);

    @Override
    @SuppressWarnings("unchecked")
    public final void apply(Project project) {
        this.project = project;
        this.android = project.getExtensions().getByType(AppExtension.class);
        Class<E> extensionType = (Class<E>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        E extension;
        try {
            extension = extensionType.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create extension " + extensionType.getName(), e);
        }
        project.getExtensions().add(extension.getName(), extension);
        this.context = getContext(project, android, extension);
        onApply(project);
    }

    protected void onApply(Project project) {
    }

    /** The file processors of a pass; none by default. */
    public List<FileProcessor> process(Process process) {
        return Collections.emptyList();
    }

    public void beforeTransform(TransformEngine engine) {
        context.init(engine.getContext(), engine.getClassGraph());
    }

    /** Connects this plugin's visitors for one class. */
    public boolean transform(String relativePath, ClassVisitorChain chain) {
        return true;
    }

    public void afterTransform(TransformEngine engine) {
    }

    public int flagForClassReader(Process process) {
        return 0;
    }
}
