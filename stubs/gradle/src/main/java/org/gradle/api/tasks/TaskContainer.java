package org.gradle.api.tasks;

import java.util.LinkedHashMap;
import java.util.Map;

import org.gradle.api.Task;

/**
 * Stand-in for Gradle's {@code org.gradle.api.tasks.TaskContainer}: the project's tasks by name.
 */
public class TaskContainer {
    private final Map<String, Task> tasks = new LinkedHashMap<>();

    public Task findByName(String name) {
        return tasks.get(name);
    }
}
