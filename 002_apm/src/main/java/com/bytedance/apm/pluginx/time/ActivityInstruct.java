/*
 * Instruments the activity methods listed in TimeInstructConfig.sActivityMethods with start and
 * end trace calls, unless the class carries the IgnoreTrace annotation. The annotation check
 * clears a flag, and the base visitor reads that flag through shouldInstruct before it wraps or
 * generates any method.
 */
package com.bytedance.apm.pluginx.time;

import com.bytedance.apm.agent.annotation.IgnoreTrace;
import com.bytedance.apm.pluginx.Context;
import com.bytedance.apm.pluginx.config.TimeInstructConfig;
import com.bytedance.apm.pluginx.entity.MethodCell;

import java.util.Map;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public class ActivityInstruct extends BaseMonitorTimeClassVisitor {

    private boolean isShouldInject = true;

    public ActivityInstruct(Context context) {
        super(context);
    }

    @Override
    public Map<String, MethodCell> needInstructedMethods() {
        return TimeInstructConfig.sActivityMethods;
    }

    @Override
    protected boolean shouldInstruct() {
        return isShouldInject;
    }

    @Override
    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {


        // ASM visits class annotations before any method, so the flag is already set by the time
        // visitMethod or visitEnd reads it.
        if (Type.getDescriptor(IgnoreTrace.class).equals(descriptor)) {
            isShouldInject = false;

        }

        return super.visitAnnotation(descriptor, visible);
    }


    @Override
    public void onTrace(MethodVisitor mv, String methodName, boolean isStart) {
        // Pushes the class name, the method name and the start flag in the order the
        // three-argument descriptor expects.
        mv.visitLdcInsn(className);
        mv.visitLdcInsn(methodName);
        mv.visitLdcInsn(isStart);
        mv.visitMethodInsn(Opcodes.INVOKESTATIC, TimeInstructConfig.sActivityAgent, "onTrace", "(Ljava/lang/String;Ljava/lang/String;Z)V", false);
    }

}
