package org.gradle.api;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.gradle.api.plugins.ExtensionContainer;
import org.gradle.api.tasks.TaskContainer;

/**
 * Stand-in for Gradle's {@code org.gradle.api.Project}: extensions, tasks and applied plugins of
 * one project. Plugins are found by id through
 * {@code META-INF/gradle-plugins/<id>.properties} on the class path, as Gradle finds them.
 */
public class Project {
    private final ExtensionContainer extensions = new ExtensionContainer();
    private final TaskContainer tasks = new TaskContainer();
    private final List<Plugin<?>> plugins = new ArrayList<>();

    public ExtensionContainer getExtensions() {
        return extensions;
    }

    public TaskContainer getTasks() {
        return tasks;
    }

    public List<Plugin<?>> getPlugins() {
        return plugins;
    }

    /** {@code apply plugin: 'id'}: loads the plugin class named by the id's properties file and applies it. */
    @SuppressWarnings("unchecked")
    public void apply(Map<String, ?> options) {
        String id = String.valueOf(options.get("plugin"));
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try (InputStream in = loader.getResourceAsStream("META-INF/gradle-plugins/" + id + ".properties")) {
            if (in == null) {
                throw new IllegalArgumentException("Plugin with id '" + id + "' not found.");
            }
            Properties properties = new Properties();
            properties.load(in);
            Class<?> type = Class.forName(properties.getProperty("implementation-class"), true, loader);
            Plugin<Project> plugin = (Plugin<Project>) type.getDeclaredConstructor().newInstance();
            plugins.add(plugin);
            plugin.apply(this);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to apply plugin '" + id + "'", e);
        }
    }

    public void afterEvaluate(Action<? super Project> action) {
        // the plugin calls this during a transform, after evaluation, so the action can never run
    }
}
