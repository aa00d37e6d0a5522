package com.bytedance.apm.pluginx;

import com.bytedance.apm.pluginx.util.Logger;
import com.ss.android.ugc.bytex.common.visitor.BaseClassVisitor;

import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Turns a runtime switch on: the class's static initializer sets the static boolean field to true
 * before it returns. A class without one gets one; it is made before the visitors further down see
 * the end of the class, so two of these on one class still give a single initializer.
 */
public class ChangeSwitchClassVisitor extends BaseClassVisitor {
    private final String staticFieldName;
    private String className;
    private boolean hasClinit;

    public ChangeSwitchClassVisitor(Context context, String staticFieldName) {
        this.staticFieldName = staticFieldName;
    }

    @Override
    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
        super.visit(version, access, name, signature, superName, interfaces);
        className = name;
    }

    @Override
    public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
        MethodVisitor methodVisitor = super.visitMethod(access, name, desc, signature, exceptions);
        if (!"<clinit>".equals(name)) {
            return methodVisitor;
        }
        hasClinit = true;
        Logger.d("turn on " + className + "." + staticFieldName);
        return new MethodVisitor(Opcodes.ASM9, methodVisitor) {
            @Override
            public void visitInsn(int opcode) {
                if (opcode == Opcodes.RETURN) {
                    super.visitInsn(Opcodes.ICONST_1);
                    super.visitFieldInsn(Opcodes.PUTSTATIC, className, staticFieldName, "Z");
                }
                super.visitInsn(opcode);
            }
        };
    }

    @Override
    public void visitEnd() {
        if (!hasClinit) {
            MethodVisitor mv = visitMethod(Opcodes.ACC_STATIC, "<clinit>", "()V", null, null);
            mv.visitCode();
            mv.visitInsn(Opcodes.RETURN);
            mv.visitMaxs(1, 0);
            mv.visitEnd();
        }
        super.visitEnd();
    }
}
