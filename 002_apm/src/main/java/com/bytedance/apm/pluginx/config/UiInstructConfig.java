/*
 * Two lookup tables are filled by static blocks when the class loads. One covers fragment
 * lifecycle methods and the other covers click and tab-change listener callbacks, each keyed by
 * name plus descriptor and mapped to a MethodCell. Two string fields hold slash-form agent class
 * names.
 */
package com.bytedance.apm.pluginx.config;

import com.bytedance.apm.pluginx.entity.MethodCell;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.objectweb.asm.Opcodes;

public class UiInstructConfig {
    public static String sClickEventAgent = "com/bytedance/apm/agent/v2/instrumentation/ClickAgent";
    public static String sFragmentShowAgent = "com/bytedance/apm/agent/v2/instrumentation/FragmentShowAgent";

    /**
     * Each entry's second descriptor puts the support Fragment ahead of the method's own
     * parameters. For example, ()V becomes (Landroid/support/v4/app/Fragment;)V and (Z)V becomes
     * (Landroid/support/v4/app/Fragment;Z)V.
     */
    public static final Map<String, MethodCell> sFragmentMethodsForUiAction = new HashMap<String, MethodCell>();

    static {
        sFragmentMethodsForUiAction.put("onResume()V", new MethodCell("onResume",
                "()V", "", "onResume", "(Landroid/support/v4/app/Fragment;)V", 0, 1, Arrays.asList(Opcodes.ALOAD)));
        sFragmentMethodsForUiAction.put("onPause()V", new MethodCell("onPause",
                "()V", "", "onPause", "(Landroid/support/v4/app/Fragment;)V", 0, 1, Arrays.asList(Opcodes.ALOAD)));
        sFragmentMethodsForUiAction.put("onHiddenChanged(Z)V", new MethodCell("onHiddenChanged",
                "(Z)V", "", "onHiddenChanged", "(Landroid/support/v4/app/Fragment;Z)V", 0, 2, Arrays.asList(Opcodes.ALOAD, Opcodes.ILOAD)));
        sFragmentMethodsForUiAction.put("setUserVisibleHint(Z)V", new MethodCell("setUserVisibleHint",
                "(Z)V", "", "setUserVisibleHint", "(Landroid/support/v4/app/Fragment;Z)V", 0, 2, Arrays.asList(Opcodes.ALOAD, Opcodes.ILOAD)));
    }

    public static final Map<String, MethodCell> sClickEventInstructMethods;

    static {
        sClickEventInstructMethods = new HashMap<String, MethodCell>();
        // Unlike the fragment entries, these also name the listener interface that declares the
        // callback, and their first integer argument is 1 rather than 0.
        sClickEventInstructMethods.put("onClick(Landroid/view/View;)V", new MethodCell("onClick", "(Landroid/view/View;)V",
                "android/view/View$OnClickListener", "onClick", "(Landroid/view/View;)V", 1, 1, Arrays.asList(Opcodes.ALOAD)));
        // TabHost$OnTabChangeListener is the binary name of a nested interface, with $ separating
        // it from its outer class.
        sClickEventInstructMethods.put("onTabChanged(Ljava/lang/String;)V", new MethodCell("onTabChanged", "(Ljava/lang/String;)V",
                "android/widget/TabHost$OnTabChangeListener", "onTabChanged", "(Ljava/lang/String;)V", 1, 1, Arrays.asList(Opcodes.ALOAD)));
    }
}
