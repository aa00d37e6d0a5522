package org.gradle.api.plugins;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Gradle's {@code org.gradle.api.plugins.ExtensionContainer}: the DSL blocks of a
 * project ({@code android {}}, a plugin's own block), by name and by type.
 */
public class ExtensionContainer {
    private final Map<String, Object> extensions = new LinkedHashMap<>();

    public void add(String name, Object extension) {
        extensions.put(name, extension);
    }

    public Object getByName(String name) {
        return extensions.get(name);
    }

    public <T> T getByType(Class<T> type) {
        for (Object extension : extensions.values()) {
            if (type.isInstance(extension)) {
                return type.cast(extension);
            }
        }
        throw new IllegalArgumentException("Extension of type '" + type.getSimpleName() + "' does not exist.");
    }
}
