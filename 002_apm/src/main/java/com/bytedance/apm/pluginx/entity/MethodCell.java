package com.bytedance.apm.pluginx.entity;

import java.util.List;

/**
 * One method to instrument: its name and descriptor, the type that declares it (for listener
 * interfaces), the agent method called for it, and how to load its parameters: {@code paramsCount}
 * locals from slot {@code paramsStart} on, {@code opcodes.get(i)} loading slot
 * {@code paramsStart + i}.
 */
public class MethodCell {
    public final String name;
    public final String desc;
    public final String parent;
    public final String agentName;
    public final String agentDesc;
    public final int paramsStart;
    public final int paramsCount;
    public final List<Integer> opcodes;

    public MethodCell(String name, String desc, String parent, String agentName, String agentDesc,
                      int paramsStart, int paramsCount, List<Integer> opcodes) {
        this.name = name;
        this.desc = desc;
        this.parent = parent;
        this.agentName = agentName;
        this.agentDesc = agentDesc;
        this.paramsStart = paramsStart;
        this.paramsCount = paramsCount;
        this.opcodes = opcodes;
    }
}
