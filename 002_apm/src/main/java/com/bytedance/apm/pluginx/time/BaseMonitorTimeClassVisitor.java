/*
 * Wraps configured methods with trace calls and generates the configured methods a class does not
 * declare. visit records the class and super names. visitMethod looks up each method by name plus
 * descriptor in needInstructedMethods, wraps each match so onTrace runs at entry and at exit, and
 * remembers it in visitedMethods. At visitEnd, every configured key not seen is generated as a
 * public method that traces around a super call. Subclasses supply the method table and the
 * bytecode of onTrace, and can turn all of this off through shouldInstruct.
 */
package com.bytedance.apm.pluginx.time;

import com.bytedance.apm.pluginx.Context;
import com.bytedance.apm.pluginx.entity.MethodCell;
import com.bytedance.apm.pluginx.util.InstructUtils;
import com.bytedance.apm.pluginx.util.Logger;
import com.ss.android.ugc.bytex.common.visitor.BaseClassVisitor;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.AdviceAdapter;

public abstract class BaseMonitorTimeClassVisitor extends BaseClassVisitor {

    protected String className;
    protected String superName;
    protected Context context;

    public abstract Map<String, MethodCell> needInstructedMethods();

    protected abstract void onTrace(MethodVisitor mv, String methodName, boolean isStart);

    /**
     * Keys (name + descriptor) of the configured methods found in the class, so that visitEnd
     * generates only the absent ones.
     */
    private Set<String> visitedMethods = new HashSet<>();

    public BaseMonitorTimeClassVisitor(Context context) {
        this.context = context;
    }

    @Override
    public void visit(int version, int access, String name, String
            signature, String superName, String[] interfaces) {
        super.visit(version, access, name, signature, superName, interfaces);
        // Internal names use slashes; the dotted form, e.g. com.app.MainActivity, is what the
        // trace calls and logs receive.
        className = name.replace("/", ".");
        this.superName = superName;
    }

    @Override
    public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
        if (shouldInstruct()) {
            return instructInMethod(access, name, desc, signature, exceptions);
        } else {
            return cv.visitMethod(access, name, desc, signature, exceptions);
        }
    }

    protected boolean shouldInstruct() {
        return true;
    }

    private MethodVisitor instructInMethod(int access, String name, String desc, String signature, String[] exceptions) {
        // The key joins the name and the descriptor, e.g. onCreate(Landroid/os/Bundle;)V, so an
        // overload with another descriptor passes through unchanged.
        MethodCell methodCell = needInstructedMethods().get(name + desc);
        if (methodCell == null)
            return cv.visitMethod(access, name, desc, signature, exceptions);
        visitedMethods.add(name + desc);
        MethodVisitor methodVisitor = cv.visitMethod(access, name, desc, signature, exceptions);
        return new AdviceAdapter(Opcodes.ASM6, methodVisitor, access, name, desc) {
            @Override
            public void onMethodEnter() {
                // Runs once before the original body; the trace code goes straight to the
                // downstream visitor.
                onTrace(methodVisitor, name, true);
                Logger.addUiPageLog("class: " + className + ", method: " + name + " 被注入");
            }


            @Override
            public void onMethodExit(int opcode) {
                // AdviceAdapter calls this before every return and throw; onWindowFocusChanged
                // gets only the start trace, both here and in generated methods.
                if ("onWindowFocusChanged".equals(name)) {
                    return;
                }
                onTrace(methodVisitor, name, false);
                Logger.addTimeLog("class: " + className + ", method: " + name + " 被注入");
            }

        };
    }

    @Override
    public void visitEnd() {
        super.visitEnd();

        if (shouldInstruct())
            instructWhenNoMethod();
    }

    private void instructWhenNoMethod() {
        needInstructedMethods().entrySet().stream().forEach(entry -> {
            String key = entry.getKey();
            MethodCell methodCell = entry.getValue();
            if (visitedMethods.contains(key)) {
                return;
            }
            Logger.d("generate method: " + key + ", in class: " + className);
            Logger.addTimeLog("class: " + className + ", method: " + methodCell.name + " 被生成");
            MethodVisitor mv = cv.visitMethod(Opcodes.ACC_PUBLIC, methodCell.name, methodCell.desc, null, null);
            mv.visitCode();
            onTrace(mv, methodCell.name, true);
            // Calls the super class's implementation with the parameters loaded as described by
            // the cell's start slot, count and load opcodes, so the generated method adds tracing
            // around the inherited behaviour.
            InstructUtils.visitMethodWithLoadedParams(mv, Opcodes.INVOKESPECIAL, superName,
                    methodCell.name, methodCell.desc, methodCell.paramsStart, methodCell.paramsCount, methodCell.opcodes);
            if (!"onWindowFocusChanged".equals(methodCell.name)) {
                onTrace(mv, methodCell.name, false);
            }
            mv.visitInsn(Opcodes.RETURN);
            mv.visitMaxs(2, 2);
            mv.visitEnd();
        });
    }

}
