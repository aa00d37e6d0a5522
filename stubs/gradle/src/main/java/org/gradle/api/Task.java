package org.gradle.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Gradle's {@code org.gradle.api.Task}: the actions added to a task, in order.
 */
public class Task {
    private final List<Action<? super Task>> actions = new ArrayList<>();

    public Task doLast(Action<? super Task> action) {
        actions.add(action);
        return this;
    }
}
