package com.bytedance.apm.pluginx.util;

import com.bytedance.apm.pluginx.config.TimeInstructConfig;

import java.util.List;

import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Writes the calls that the instrumenting visitors inject.
 */
public class InstructUtils {

    /**
     * Loads {@code paramsCount} locals from slot {@code paramsStart} on, each with its opcode, then
     * calls the method with them.
     */
    public static void visitMethodWithLoadedParams(MethodVisitor mv, int opcode, String owner, String name, String desc,
                                                   int paramsStart, int paramsCount, List<Integer> opcodes) {
        for (int i = 0; i < paramsCount; i++) {
            mv.visitVarInsn(opcodes.get(i), paramsStart + i);
        }
        mv.visitMethodInsn(opcode, owner, name, desc, false);
    }

    /** {@code TraceMachine.enterMethod(scene, className, methodName, category)} at the entry of a traced method. */
    public static void instructEnterAnnotatedMethod(MethodVisitor mv, String scene, String className, String methodName, String category) {
        mv.visitLdcInsn(scene);
        mv.visitLdcInsn(className);
        mv.visitLdcInsn(methodName);
        mv.visitLdcInsn(category);
        mv.visitMethodInsn(Opcodes.INVOKESTATIC, TimeInstructConfig.sTraceMachine, "enterMethod",
                "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", false);
    }

    /** {@code TraceMachine.exitMethod()} before each exit of a traced method; the stack stays as it is. */
    public static void instructExitMethod(MethodVisitor mv) {
        mv.visitMethodInsn(Opcodes.INVOKESTATIC, TimeInstructConfig.sTraceMachine, "exitMethod", "()V", false);
    }
}
