/*
 * ASM class visitor that adds timing calls to classes carrying AddTrace, AddPageTrace or
 * AddFragmentTrace. visitAnnotation sets two flags, and ASM reports class annotations before
 * methods, so the flags are known when visitMethod runs. Methods whose name plus descriptor appear
 * in TimeInstructConfig.sFragmentMethodsForPageload are wrapped and remembered in visitedMethods.
 * At visitEnd, the table's remaining methods are generated as overrides that call the superclass,
 * so a traced class gets the hooks even when it does not declare them.
 */
package com.bytedance.apm.pluginx.time;

import com.bytedance.apm.agent.annotation.AddTrace;
import com.bytedance.apm.monitor.annotation.AddFragmentTrace;
import com.bytedance.apm.monitor.annotation.AddPageTrace;
import com.bytedance.apm.pluginx.Context;
import com.bytedance.apm.pluginx.config.TimeInstructConfig;
import com.bytedance.apm.pluginx.entity.MethodCell;
import com.bytedance.apm.pluginx.util.InstructUtils;
import com.bytedance.apm.pluginx.util.Logger;
import com.ss.android.ugc.bytex.common.visitor.BaseClassVisitor;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.AdviceAdapter;

public class FragmentTimeInstruct extends BaseClassVisitor {

    protected String className;

    protected String superName;

    protected Context context;

    /**
     * Keys are name plus descriptor, the same form as the table keys, for example "m()V".
     */
    private Set<String> visitedMethods = new HashSet<>();

    /**
     * Set by any of the three annotations unless enable is false; drives the onTrace start and end
     * calls.
     */
    boolean isInjectFragmentLifecycle;
    /**
     * Set when viewId is given and is not -1; drives the agent calls in the hidden-changed and
     * user-visible-hint methods.
     */
    boolean isInjectFragmentAddViewIdTrace;

    public FragmentTimeInstruct(Context context) {
        this.context = context;
    }

    @Override
    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {


        if (Type.getDescriptor(AddTrace.class).equals(descriptor)
                || Type.getDescriptor(AddPageTrace.class).equals(descriptor)
                || Type.getDescriptor(AddFragmentTrace.class).equals(descriptor)) {

            isInjectFragmentLifecycle = true;
            return new AnnotationVisitor(Opcodes.ASM6,
                    super.visitAnnotation(descriptor, visible)) {
                @Override
                public void visit(String name, Object value) {
                    super.visit(name, value);
                    // ASM passes only values written in the source, so this flag stays on unless
                    // enable = false is written. A viewId can still keep instrumentation on
                    // through the other flag.
                    if ("enable".equals(name) && (value instanceof Boolean) && !(Boolean) value) {
                        isInjectFragmentLifecycle = false;
                    }

                    if ("viewId".equals(name) && (value instanceof Integer) && (Integer) value != -1) {
                        isInjectFragmentAddViewIdTrace = true;
                    }
                }
            };

        }
        return super.visitAnnotation(descriptor, visible);
    }


    /**
     * Emits a call to onTrace(this, className, methodName, isStart); loading slot 0 as this
     * assumes an instance method.
     */
    public void onTraceMethodDuration(MethodVisitor mv, String methodName, boolean isStart) {
        mv.visitVarInsn(Opcodes.ALOAD, 0);
        mv.visitLdcInsn(className);
        mv.visitLdcInsn(methodName);
        mv.visitLdcInsn(isStart);
        mv.visitMethodInsn(Opcodes.INVOKESTATIC, TimeInstructConfig.sFragmentTimeAgent,
                "onTrace", "(Landroid/support/v4/app/Fragment;Ljava/lang/String;Ljava/lang/String;Z)V", false);
    }


    @Override
    public void visit(int version, int access, String name, String
            signature, String superName, String[] interfaces) {
        super.visit(version, access, name, signature, superName, interfaces);
        // onTrace and the logs receive the dotted form; superName stays in slash form for the
        // INVOKESPECIAL in generated methods.
        className = name.replace("/", ".");
        this.superName = superName;
    }

    @Override
    public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
        if (shouldInstruct()) {
            return instructInMethod(access, name, desc, signature, exceptions);
        } else {
            // Calls the next visitor directly, leaving every method untouched when no flag is set.
            return cv.visitMethod(access, name, desc, signature, exceptions);
        }
    }

    protected boolean shouldInstruct() {
        return isInjectFragmentAddViewIdTrace || isInjectFragmentLifecycle;
    }

    private MethodVisitor instructInMethod(int access, String name, String desc, String signature, String[] exceptions) {
        // For example, a method m with descriptor ()V is looked up as "m()V". Methods not in the
        // table pass through unchanged.
        final MethodCell methodCell = TimeInstructConfig.sFragmentMethodsForPageload.get(name + desc);
        if (methodCell == null) {
            return cv.visitMethod(access, name, desc, signature, exceptions);
        }
        // Recorded so that visitEnd does not generate a second method with the same signature.
        visitedMethods.add(name + desc);
        MethodVisitor methodVisitor = cv.visitMethod(access, name, desc, signature, exceptions);
        return new AdviceAdapter(Opcodes.ASM6, methodVisitor, access, name, desc) {
            @Override
            public void onMethodEnter() {

                // These two methods get the agent call with their own parameters loaded, and only
                // under the view-id flag. All other table methods get the start trace only under
                // the lifecycle flag.
                if (TimeInstructConfig.isOnHiddenChangedMethod(name, desc) || TimeInstructConfig.isSetUserVisibleHintMethod(name, desc)) {
                    if (isInjectFragmentAddViewIdTrace) {
                        InstructUtils.visitMethodWithLoadedParams(mv, Opcodes.INVOKESTATIC, TimeInstructConfig.sFragmentTimeAgent,
                                methodCell.agentName, methodCell.agentDesc, methodCell.paramsStart, methodCell.paramsCount, methodCell.opcodes);
                        Logger.addTimeLog("class: " + className + ", method: " + name + " 被注入");
                    }

                } else if (isInjectFragmentLifecycle) {
                    onTraceMethodDuration(methodVisitor, name, true);
                    Logger.addTimeLog("class: " + className + ", method: " + name + " 被注入");
                }
            }


            @Override
            public void onMethodExit(int opcode) {
                // The two view-id methods get no exit call; the agent is called on entry only.
                if (TimeInstructConfig.isOnHiddenChangedMethod(name, desc) || TimeInstructConfig.isSetUserVisibleHintMethod(name, desc)) {

                } else if (isInjectFragmentLifecycle) {

                    if (name.equals(TimeInstructConfig.NAME_ONCREATEVIEW_METHOD) && desc.equals(TimeInstructConfig.DESC_ONCREATEVIEW_METHOD)) {
                        mv.visitInsn(Opcodes.DUP);
                    }
                    // AdviceAdapter calls onMethodExit before each return or throw, so every exit
                    // path gets the end trace.
                    onTraceMethodDuration(methodVisitor, name, false);
                }
            }

        };
    }

    @Override
    public void visitEnd() {
        // Methods are generated before super.visitEnd so they are still part of the class.
        if (shouldInstruct())
            instructWhenNoMethod();

        super.visitEnd();
    }

    private void instructWhenNoMethod() {
        TimeInstructConfig.sFragmentMethodsForPageload.entrySet().stream().forEach(entry -> {
            String key = entry.getKey();
            MethodCell methodCell = entry.getValue();
            if (visitedMethods.contains(key)) {
                return;
            }
            // onCreateView is never generated, even when the class lacks it.
            if (key.contains(TimeInstructConfig.NAME_ONCREATEVIEW_METHOD)) {
                return;
            }
            String methodName = methodCell.name;
            String methodDesc = methodCell.desc;

            // A missing method is generated only when its flag is on: the view-id flag for the
            // hidden-changed and user-visible-hint methods, and the lifecycle flag for the rest.
            // For example, with only the lifecycle flag set, a missing "m()V" is generated but a
            // missing hidden-changed method is not.
            boolean isViewIdMethods = !isInjectFragmentAddViewIdTrace && (TimeInstructConfig.isOnHiddenChangedMethod(methodName, methodDesc) || TimeInstructConfig.isSetUserVisibleHintMethod(methodName, methodDesc));

            if (isViewIdMethods)
                return;
            if (!isInjectFragmentLifecycle && !TimeInstructConfig.isOnHiddenChangedMethod(methodName, methodDesc)
                    && !TimeInstructConfig.isSetUserVisibleHintMethod(methodName, methodDesc))
                return;

            Logger.d("generate method: " + key + ", in class: " + className);
            Logger.addTimeLog("class: " + className + ", method: " + methodName + " 被生成");
            MethodVisitor mv = cv.visitMethod(Opcodes.ACC_PUBLIC, methodName, methodDesc, null, null);
            mv.visitCode();

            boolean shouldPageloadTrace = !TimeInstructConfig.isOnHiddenChangedMethod(methodName, methodDesc)
                    && !TimeInstructConfig.isSetUserVisibleHintMethod(methodName, methodDesc);

            if (shouldPageloadTrace) {
                onTraceMethodDuration(mv, methodName, true);
            } else {
                InstructUtils.visitMethodWithLoadedParams(mv, Opcodes.INVOKESTATIC, TimeInstructConfig.sFragmentTimeAgent,
                        methodCell.agentName, methodCell.agentDesc, methodCell.paramsStart, methodCell.paramsCount, methodCell.opcodes);
            }
            // Calls the superclass version with the same name and descriptor, loading the
            // parameters as the MethodCell describes.
            InstructUtils.visitMethodWithLoadedParams(mv, Opcodes.INVOKESPECIAL, superName,
                    methodName, methodDesc, methodCell.paramsStart, methodCell.paramsCount, methodCell.opcodes);

            if (shouldPageloadTrace) {
                onTraceMethodDuration(mv, methodName, false);
            }
            // A plain RETURN, so generated methods fit only table entries that return void.
            mv.visitInsn(Opcodes.RETURN);
            mv.visitMaxs(2, 2);
            mv.visitEnd();
        });
    }
}
