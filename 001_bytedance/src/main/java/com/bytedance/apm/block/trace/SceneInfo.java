/*
 * Plain result holder for a traced scene, built by MethodTraceManager. The constructor sets only
 * stack and evilMethodId, so id, scene and durationMs keep their default values unless a caller
 * assigns them.
 */
package com.bytedance.apm.block.trace;

import com.bytedance.apm.block.stack.StackNode;

import java.util.List;

/**
 * A collection of information after tracing a scene.
 */
public class SceneInfo {
    public long id;

    public String scene;

    public long durationMs;

    public List<StackNode> stack;

    /**
     * Holds the key that StackBuilder.buildKey returns for the stack tree.
     */
    public String evilMethodId;

    public SceneInfo(List<StackNode> stack, String evilMethodId) {
        this.stack = stack;
        this.evilMethodId = evilMethodId;
    }

    /**
     * Prints the stack through List.toString, which relies on StackNode's own toString.
     */
    @Override public String toString() {
        return "SceneMethodsInfo{" +
            "id=" + id +
            ", scene='" + scene + '\'' +
            ", evilMethodId='" + evilMethodId + '\'' +
            ", stack=" + stack +
            '}';
    }

    private String formatStack(List<StackNode> stack) {
        if (stack == null || stack.isEmpty()) return "null";
        StringBuilder builder = new StringBuilder("[");
        for (StackNode node : stack) {
            builder.append(node.getName()).append(",");
        }
        builder.append("]");
        return builder.toString();
    }
}
