package org.gradle.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Gradle's {@code org.gradle.api.Task}: a named task whose actions run in order when
 * the build executes it.
 */
public class Task {
    private final String name;
    private final List<Action<? super Task>> actions = new ArrayList<>();

    public Task(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Task doLast(Action<? super Task> action) {
        actions.add(action);
        return this;
    }

    /** Runs the task's actions, as the build does when the task is scheduled. */
    public void execute() {
        for (Action<? super Task> action : actions) {
            action.execute(this);
        }
    }
}
