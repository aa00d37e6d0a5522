/*
 * Holds static lookup tables of lifecycle method signatures, each keyed by method name joined to
 * its JVM descriptor, such as onResume()V, and mapped to a MethodCell. There is one table for
 * activities, one for fragment page load and one for the application class, and string fields hold
 * slash-form agent class names. The static initializers fill the tables when the class loads,
 * running in source order. Two helpers report whether a visited name and descriptor pair is
 * onHiddenChanged(Z)V or setUserVisibleHint(Z)V.
 */
package com.bytedance.apm.pluginx.config;

import com.bytedance.apm.pluginx.entity.MethodCell;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.objectweb.asm.Opcodes;

public class TimeInstructConfig {
    /**
     * These are slash-form internal names, the form ASM uses for an instruction's owner. They are
     * not final, so code can reassign them at run time.
     */
    public static String sTraceMachine = "com/bytedance/apm/agent/tracing/TraceMachine";
    public static String sFragmentTimeAgent = "com/bytedance/apm/agent/v2/instrumentation/FragmentTimeAgent";
    public static String sAppAgent = "com/bytedance/apm/agent/v2/instrumentation/AppAgent";

    /**
     * The first static block fills this table. Each key is the name concatenated with the
     * descriptor, and the MethodCell repeats the two as its first two arguments.
     */
    public static final HashMap<String, MethodCell> sActivityMethods = new HashMap<String, MethodCell>();
    public static String sActivityAgent = "com/bytedance/apm/agent/v2/instrumentation/ActivityAgent";

    public static final Map<String, MethodCell> sFragmentMethodsForPageload;
    public static final String NAME_ONCREATEVIEW_METHOD = "onCreateView";
    /**
     * Split over two lines only for length, this is one JVM descriptor: it takes LayoutInflater,
     * ViewGroup and Bundle and returns View.
     */
    public static final String DESC_ONCREATEVIEW_METHOD = "(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)" +
            "Landroid/view/View;";

    public static final String NAME_ON_HIDDEN_CHANGED = "onHiddenChanged";
    public static final String DESC_ON_HIDDEN_CHANGED = "(Z)V";
    public static final String NAME_SET_USER_VISIBLE_HINT = "setUserVisibleHint";
    public static final String DESC_SET_USER_VISIBLE_HINT = "(Z)V";
    public static final HashMap<String, MethodCell> sAppInstructMethods;

    static {
        // Each opcode list has one load per slot, with this first: ALOAD for references and ILOAD
        // for a boolean. The integer just before the list equals the list's length, for example 2
        // for onCreate(Bundle).
        sActivityMethods.put("onCreate(Landroid/os/Bundle;)V", new MethodCell("onCreate", "(Landroid/os/Bundle;)V", "", "", "", 0, 2, Arrays.asList(Opcodes.ALOAD, Opcodes.ALOAD)));
        sActivityMethods.put("onResume()V", new MethodCell("onResume", "()V", "", "", "", 0, 1, Arrays.asList(Opcodes.ALOAD)));
        sActivityMethods.put("onRestart()V", new MethodCell("onRestart", "()V", "", "", "", 0, 1, Arrays.asList(Opcodes.ALOAD)));
        sActivityMethods.put("onStart()V", new MethodCell("onStart", "()V", "", "", "", 0, 1, Arrays.asList(Opcodes.ALOAD)));
        sActivityMethods.put("onWindowFocusChanged(Z)V", new MethodCell("onWindowFocusChanged", "(Z)V", "", "", "", 0, 2, Arrays.asList(Opcodes.ALOAD, Opcodes.ILOAD)));
    }

    static {
        sFragmentMethodsForPageload = new HashMap<>();

        sFragmentMethodsForPageload.put("onCreate(Landroid/os/Bundle;)V", new MethodCell("onCreate", "(Landroid/os/Bundle;)V", "", "", "", 0, 2, Arrays.asList(Opcodes.ALOAD, Opcodes.ALOAD)));
        // There are four loads here: this plus the three reference parameters in the descriptor.
        sFragmentMethodsForPageload.put("onCreateView(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;",
                new MethodCell(NAME_ONCREATEVIEW_METHOD, DESC_ONCREATEVIEW_METHOD, "", "", "", 0, 4, Arrays.asList(Opcodes.ALOAD, Opcodes.ALOAD, Opcodes.ALOAD, Opcodes.ALOAD)));
        sFragmentMethodsForPageload.put("onViewCreated(Landroid/view/View;Landroid/os/Bundle;)V", new MethodCell("onViewCreated", "(Landroid/view/View;Landroid/os/Bundle;)V", "", "", "", 0, 3, Arrays.asList(Opcodes.ALOAD, Opcodes.ALOAD, Opcodes.ALOAD)));
        sFragmentMethodsForPageload.put("onActivityCreated(Landroid/os/Bundle;)V", new MethodCell("onActivityCreated", "(Landroid/os/Bundle;)V", "", "", "", 0, 2, Arrays.asList(Opcodes.ALOAD, Opcodes.ALOAD)));
        sFragmentMethodsForPageload.put("onResume()V", new MethodCell("onResume", "()V", "", "", "", 0, 1, Arrays.asList(Opcodes.ALOAD)));
        // Unlike the other page-load entries, these two also carry a second name and a descriptor
        // whose first parameter is the support Fragment, placed ahead of the method's own boolean.
        sFragmentMethodsForPageload.put("onHiddenChanged(Z)V", new MethodCell(NAME_ON_HIDDEN_CHANGED, DESC_ON_HIDDEN_CHANGED, "", NAME_ON_HIDDEN_CHANGED, "(Landroid/support/v4/app/Fragment;Z)V", 0, 2, Arrays.asList(Opcodes.ALOAD, Opcodes.ILOAD)));
        sFragmentMethodsForPageload.put("setUserVisibleHint(Z)V", new MethodCell(NAME_SET_USER_VISIBLE_HINT, DESC_SET_USER_VISIBLE_HINT, "", NAME_SET_USER_VISIBLE_HINT, "(Landroid/support/v4/app/Fragment;Z)V", 0, 2, Arrays.asList(Opcodes.ALOAD, Opcodes.ILOAD)));

    }

    static {
        sAppInstructMethods = new HashMap<>();

        // The constructor is keyed as <init>()V, the JVM name of a no-argument constructor, and
        // its second name is init.
        sAppInstructMethods.put("<init>()V", new MethodCell("<init>", "()V", "", "init", "()V", 0, 1, Arrays.asList(Opcodes.ALOAD)));
        sAppInstructMethods.put("onCreate()V", new MethodCell("onCreate", "()V", "", "onCreate", "()V", 0, 1, Arrays.asList(Opcodes.ALOAD)));
        sAppInstructMethods.put("attachBaseContext(Landroid/content/Context;)V", new MethodCell("attachBaseContext", "(Landroid/content/Context;)V", "", "attachBaseContext", "()V", 0, 2, Arrays.asList(Opcodes.ALOAD, Opcodes.ALOAD)));
    }

    /**
     * The match is exact and case-sensitive on both parts. A null name throws
     * NullPointerException, and so does a null descriptor once the name has matched.
     */
    public static boolean isOnHiddenChangedMethod(String name, String desc) {
        return name.equals(NAME_ON_HIDDEN_CHANGED) && desc.equals(DESC_ON_HIDDEN_CHANGED);
    }

    /**
     * Uses the same exact-match rule, here for setUserVisibleHint(Z)V.
     */
    public static boolean isSetUserVisibleHintMethod(String name, String desc) {
        return name.equals(NAME_SET_USER_VISIBLE_HINT) && desc.equals(DESC_SET_USER_VISIBLE_HINT);
    }

}
