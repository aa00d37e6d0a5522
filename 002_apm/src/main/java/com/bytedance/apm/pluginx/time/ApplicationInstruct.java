/*
 * Instruments the application methods listed in TimeInstructConfig.sAppInstructMethods by emitting
 * a static onTrace call on the configured app agent at each method's start and end.
 */
package com.bytedance.apm.pluginx.time;

import com.bytedance.apm.pluginx.Context;
import com.bytedance.apm.pluginx.config.TimeInstructConfig;
import com.bytedance.apm.pluginx.entity.MethodCell;

import java.util.Map;

import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public class ApplicationInstruct extends BaseMonitorTimeClassVisitor {

    public ApplicationInstruct(Context context) {
        super(context);
    }

    @Override
    public Map<String, MethodCell> needInstructedMethods() {
        return TimeInstructConfig.sAppInstructMethods;
    }

    @Override
    protected void onTrace(MethodVisitor mv, String methodName, boolean isStart) {
        // Unlike the activity variant, no class name is pushed; the stack holds only the method
        // name and the start flag, to match (String, boolean).
        mv.visitLdcInsn(methodName);
        mv.visitLdcInsn(isStart);
        mv.visitMethodInsn(Opcodes.INVOKESTATIC, TimeInstructConfig.sAppAgent, "onTrace", "(Ljava/lang/String;Z)V", false);
    }
}
