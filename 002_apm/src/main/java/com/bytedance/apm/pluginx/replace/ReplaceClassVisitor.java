/*
 * Rewrites method bodies during a class transform by wrapping each method's next visitor in an ASM
 * AdviceAdapter. Every call instruction is checked against the context's replaceMap and then its
 * wrapMap by exact owner, name and descriptor. A hit becomes a static call to the mapped method,
 * emitted with the stack handling needed to keep the bytecode valid, and is logged. NEW and DUP
 * instructions are tracked so constructor calls can be replaced. When the annotation switch is on,
 * methods annotated with AddMethodTrace get InstructUtils enter and exit calls.
 */
package com.bytedance.apm.pluginx.replace;

import com.bytedance.apm.monitor.annotation.AddMethodTrace;
import com.bytedance.apm.pluginx.Context;
import com.bytedance.apm.pluginx.entity.MethodDesc;
import com.bytedance.apm.pluginx.util.InstructUtils;
import com.bytedance.apm.pluginx.util.Logger;
import com.ss.android.ugc.bytex.common.visitor.BaseClassVisitor;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.Optional;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.AdviceAdapter;
import org.objectweb.asm.commons.Method;

// 按 replaceMap / wrapMap 替换或包装方法调用，并为带 AddMethodTrace 注解的方法注入耗时统计
public class ReplaceClassVisitor extends BaseClassVisitor {
    /**
     * Supplies replaceMap, wrapMap and the extension switch, which every method adapter reads.
     */
    protected Context context;
    private String className;
    public ReplaceClassVisitor(Context context) {
        this.context = context;
    }

    @Override
    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
        super.visit(version, access, name, signature, superName, interfaces);
        // Internal names use slashes, so com/a/B becomes com.a.B for the logs and the enter hook.
        // visit runs before visitMethod, so every adapter sees the name already set.
        className = name.replace("/",".");
    }
    @Override
    public MethodVisitor visitMethod(final int access, final String name, final String desc,
                                     String signature, String[] exceptions) {

        // Injected trace calls are written straight to this visitor, so they skip the replace and
        // wrap lookups below.
        final MethodVisitor originalMv = cv.visitMethod(access, name, desc, signature, exceptions);
        return new AdviceAdapter(Opcodes.ASM6, originalMv, access, name, desc) {
            // Set by a matching AddMethodTrace annotation and cleared by enable=false. ASM visits
            // annotations before code, so the value is settled by the time onMethodEnter runs.
            boolean inject = false;
            String annotatedMethodServiceName = "method_trace"; // the annotation's default: ASM reports only values written
            String scene = "";
            // These flags track the most recent NEW in this method and whether a DUP followed it.
            // replaceInit relies on them to balance the stack. newTypes holds the types of the NEWs
            // whose <init> call is still to come, the innermost on top.
            private boolean isTypeNew;
            private boolean isDUP;
            private final Deque<String> newTypes = new ArrayDeque<>();

            private boolean isShouldInject(){return inject;}

            // 接收者是替换方法首个参数类型时调用替换方法，否则仍调用原方法
            private void replaceMethod(int opcode, MethodDesc originMethod, MethodDesc replaceMethod) {
                // On entry the stack holds the receiver followed by the original's arguments. The
                // replacement is called static, with the receiver's type as its first parameter
                // followed by the original's arguments, and its return type must match the
                // original's so that both branches leave the same stack.
                Method newMethod = new Method(replaceMethod.getMethodName(), replaceMethod.getMethodDesc());
                Method oldMethod = new Method(originMethod.getMethodName(), originMethod.getMethodDesc());
                int[] locals = new int[oldMethod.getArgumentTypes().length];
                // Arguments come off the stack in reverse, so the locals are filled from the end.
                // For (IF)V the float goes into locals[1], then the int into locals[0], leaving
                // only the receiver.
                for (int i = locals.length - 1; i >= 0; i--) {
                    locals[i] = newLocal(oldMethod.getArgumentTypes()[i]);
                    storeLocal(locals[i]);
                }

                // The copy is consumed by instanceof and IFNE, so the receiver itself stays on the
                // stack for whichever call follows.
                dup();
                // This reads parameter index 0, so a replacement descriptor with no parameters
                // throws here.
                instanceOf(newMethod.getArgumentTypes()[0]);
                Label isInstanceOfLabel = new Label();
                visitJumpInsn(Opcodes.IFNE, isInstanceOfLabel);

                for (int local : locals) {
                    loadLocal(local);
                }
                // On the fallthrough path the receiver is not the replacement's first parameter
                // type, so the original virtual call runs unchanged.
                super.visitMethodInsn(opcode, originMethod.getClassName(),
                        originMethod.getMethodName(), originMethod.getMethodDesc(), false);


                Label end = new Label();
                visitJumpInsn(Opcodes.GOTO, end);

                visitLabel(isInstanceOfLabel);
                // The verifier still sees the receiver's declared type at this point, so the cast
                // lets it pass as the replacement's first parameter.
                checkCast(newMethod.getArgumentTypes()[0]);

                for (int local : locals) {
                    loadLocal(local);
                }
                super.visitMethodInsn(Opcodes.INVOKESTATIC, replaceMethod.getClassName(),
                        replaceMethod.getMethodName(), replaceMethod.getMethodDesc(), false);

                visitLabel(end);
            }

            private void replaceInit(int opcode, MethodDesc originMethod, MethodDesc replaceMethod) {
                // For NEW T; DUP; args; INVOKESPECIAL T.<init>, two uninitialized references sit
                // under the arguments. Once the arguments are saved, both references are dropped,
                // and the static replacement receives only the constructor's arguments. For new
                // Foo(1) with DUP, the stack ends as just the replacement's result, where the
                // duplicated reference stood.
                Method origin = new Method(originMethod.getMethodName(), originMethod.getMethodDesc());
                int[] locals = new int[origin.getArgumentTypes().length];
                for (int i = locals.length - 1; i >= 0; i--) {
                    locals[i] = newLocal(origin.getArgumentTypes()[i]);
                    storeLocal(locals[i]);
                }

                // Drops the reference the constructor would have consumed. The second pop drops
                // the DUP copy so that the static call's result takes its place.
                pop();
                if (isTypeNew && isDUP) {
                    pop();
                }

                for (int local : locals) {
                    loadLocal(local);
                }
                super.visitMethodInsn(Opcodes.INVOKESTATIC, replaceMethod.getClassName(),
                        replaceMethod.getMethodName(), replaceMethod.getMethodDesc(), false);
                // Without a DUP, the code after the constructor expects nothing on the stack, so
                // the replacement's return value is discarded.
                if (isTypeNew && !isDUP) {
                    pop();
                }
            }

            // The static wrap call takes its arguments from what the original call left on the
            // stack. For example, a call returning String pairs with a wrap of
            // (Ljava/lang/String;)Ljava/lang/String;, and a void call pairs with a ()V wrap.
            private void wrapMethod(int opcode, MethodDesc originMethod, MethodDesc wrapMethod, boolean isInterface) {
                super.visitMethodInsn(opcode, originMethod.getClassName(),
                        originMethod.getMethodName(), originMethod.getMethodDesc(), isInterface);
                // 原调用之后紧接着调用包装方法
                super.visitMethodInsn(Opcodes.INVOKESTATIC, wrapMethod.getClassName(),
                        wrapMethod.getMethodName(), wrapMethod.getMethodDesc(), false);
            }

            @Override
            public void visitTypeInsn(int opcode, String type) {
                // Each NEW pushes its type and clears isDUP, so the flags describe only the latest
                // NEW.
                if(opcode == Opcodes.NEW) {
                    isTypeNew = true;
                    isDUP = false;
                    newTypes.push(type);
                }
                super.visitTypeInsn(opcode, type);
            }

            @Override
            public void visitInsn(int opcode) {
                // Any DUP after the latest NEW sets the flag, and only the next NEW clears it.
                if(opcode == Opcodes.DUP) {
                    isDUP = true;
                }
                super.visitInsn(opcode);
            }

            @Override
            public AnnotationVisitor visitAnnotation(String aDesc, boolean visible) {
                // Inject is turned on only when the switch is on and the descriptor is
                // AddMethodTrace. Any other annotation passes straight through at the final
                // return.
                if(context.extension.isAnnotationMethodSwitch()){//若开关是开启状态
                    if(Type.getDescriptor(AddMethodTrace.class).equals(aDesc)){
                        inject = true;
                        // Each value is forwarded to the delegate first, so the annotation stays
                        // in the class file, and is then checked for category, scene and enable.
                        return new AnnotationVisitor(Opcodes.ASM6, super.visitAnnotation(aDesc,visible)) {
                            @Override
                            public void visit(String name, Object value) {
                                super.visit(name, value);
                                if("category".equals(name) && value instanceof String) {
                                    annotatedMethodServiceName = (String)value;
                                }
                                if("scene".equals(name) && value instanceof String) {
                                    scene = (String)value;
                                }
                                if("enable".equals(name) && value instanceof Boolean) {
                                    if((Boolean)value == false){
                                        inject = false;
                                    }
                                }
                            }
                        };
                    }
                }
                return super.visitAnnotation(aDesc,visible);
            }

            @Override
            public void visitMethodInsn(int opcode, String owner, String methodName, String descriptor, boolean isInterface) {
                // Linear scan of replaceMap comparing owner, name and descriptor exactly. The
                // first match in the map's iteration order wins.
                final Optional<Map.Entry<MethodDesc, MethodDesc>> optionalEntry = context.replaceMap.entrySet().stream()
                        .filter(entry -> owner.equals(entry.getKey().getClassName())
                                && methodName.equals(entry.getKey().getMethodName())
                                && descriptor.equals(entry.getKey().getMethodDesc()))
                        .findFirst();
                // An <init> call completes the innermost pending NEW of its owner. A constructor's own
                // super(...) or this(...) call completes none and is left as it is.
                boolean completesNew = opcode == Opcodes.INVOKESPECIAL && methodName.equals("<init>")
                        && owner.equals(newTypes.peek());
                // Popped before either lookup, so the pending-type stack stays matched to its NEWs
                // whether or not the call is rewritten.
                if (completesNew) {
                    newTypes.pop();
                }

                // A replaceMap hit on <init> applies only when it completes a NEW. A constructor's
                // own super(...) or this(...) to that owner falls through to the wrap lookup
                // instead.
                if (optionalEntry.isPresent() && (completesNew || !methodName.equals("<init>"))) {
                    final Map.Entry<MethodDesc, MethodDesc> replaceItem = optionalEntry.get();
                    if (opcode == Opcodes.INVOKEVIRTUAL) {
                        replaceMethod(opcode, replaceItem.getKey(), replaceItem.getValue());
                        Logger.addReplaceLog("class: " + className + ", method: " + owner + "." + methodName
                                + " 被替换为: " + replaceItem.getValue());
                    } else if (opcode == Opcodes.INVOKESPECIAL && methodName.equals("<init>")) {
                        replaceInit(opcode, replaceItem.getKey(), replaceItem.getValue());
                        Logger.addReplaceLog("class: " + className + ", method: " + owner + "." + methodName
                                + " 构造方法被替换为: " + replaceItem.getValue());
                    } else if(opcode == Opcodes.INVOKESTATIC) {
                        // The stack is left as it is, so the replacement must take exactly the
                        // original's arguments and return its type.
                        MethodDesc replaceMethod = replaceItem.getValue();
                        super.visitMethodInsn(Opcodes.INVOKESTATIC, replaceMethod.getClassName(),
                                replaceMethod.getMethodName(), replaceMethod.getMethodDesc(), false);
                        Logger.addReplaceLog("class: " + className + ", method: " + owner + "." + methodName
                                + " 静态方法被替换为: " + replaceItem.getValue());

                    }
                    return;
                }

                final Optional<Map.Entry<MethodDesc, MethodDesc>> wrapItemOptional = context.wrapMap.entrySet().stream()
                        .filter(item -> owner.equals(item.getKey().getClassName())
                                && methodName.equals(item.getKey().getMethodName())
                                && descriptor.equals(item.getKey().getMethodDesc()))
                        .findFirst();

                // This is reached only when no replacement applied, so a call is never both
                // replaced and wrapped.
                if (wrapItemOptional.isPresent()) {
                    final Map.Entry<MethodDesc, MethodDesc> entry = wrapItemOptional.get();
                    wrapMethod(opcode, entry.getKey(), entry.getValue(), isInterface);
                    Logger.addReplaceLog("class: " + className + ", method: " + owner + "." + methodName
                            + " 被wrap为: " + entry.getValue());
                    return;
                }
                // No map matched, so the instruction is emitted unchanged.
                super.visitMethodInsn(opcode, owner, methodName, descriptor, isInterface);
            }
             @Override
            protected void onMethodEnter() {
                // AdviceAdapter calls this at method start, or for a constructor after its
                // super(...) or this(...) call. Scene, class name, method name and category are
                // passed to the enter hook.
                if(isShouldInject()) {
                    InstructUtils.instructEnterAnnotatedMethod(originalMv, scene, className, name, annotatedMethodServiceName);
                    Logger.addTimeLog("class: " + className +", method" + name + "被注入enterMethod");
                }
             }

             @Override
             protected void onMethodExit(int opcode) {
                // AdviceAdapter calls this before each return and ATHROW instruction in the body.
                // An exception propagating out of a callee passes no such instruction and gets no
                // exit call.
                if(isShouldInject()){
                    InstructUtils.instructExitMethod(originalMv);
                    Logger.addTimeLog("class: " + className +", method" + name + "被注入exitMethod");
                }
             }
        };
    }
}
