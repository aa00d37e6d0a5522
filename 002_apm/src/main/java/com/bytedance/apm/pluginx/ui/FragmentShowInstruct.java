/*
 * Instruments classes whose direct superclass is Constants.V4_FRAGMENT_SLASH so that each method
 * listed in UiInstructConfig.sFragmentMethodsForUiAction calls a static agent in
 * UiInstructConfig.sFragmentShowAgent. visit must run first, because visitMethod and visitEnd both
 * read the superName it stores. As existing methods pass through, instructInMethod injects the
 * agent call at method entry and records the method's name+desc key in visitedMethods. At
 * visitEnd, instructWhenNoMethod generates an override for each configured key that was never
 * seen. Each injection or generation is recorded in Logger's page list.
 */
package com.bytedance.apm.pluginx.ui;

import com.bytedance.apm.pluginx.Context;
import com.bytedance.apm.pluginx.config.Constants;
import com.bytedance.apm.pluginx.config.UiInstructConfig;
import com.bytedance.apm.pluginx.entity.MethodCell;
import com.bytedance.apm.pluginx.util.InstructUtils;
import com.bytedance.apm.pluginx.util.Logger;
import com.ss.android.ugc.bytex.common.visitor.BaseClassVisitor;

import java.util.HashSet;
import java.util.Set;

import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.AdviceAdapter;

/**
 *  为Fragment的源码中的插桩
 *
 */
public class FragmentShowInstruct extends BaseClassVisitor {

    /**
     * Dotted form of the internal class name, used only in log text.
     */
    protected String className;
    protected String superName;
    protected Context context;
    // 被插桩的方法
    private Set<String> visitedMethods = new HashSet<>();

    public FragmentShowInstruct(Context context){
        this.context = context;
    }

    @Override
    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
        super.visit(version, access, name, signature, superName, interfaces);
        // Turns the internal name into dotted form, e.g. "a/b/MyFragment" becomes
        // "a.b.MyFragment".
        this.className = name.replace("/",".");
        this.superName = superName;
    }

    @Override
    public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
        // Only the direct superclass is compared, so a class extending a subclass of the fragment
        // is passed through unchanged.
        if(superName.equals(Constants.V4_FRAGMENT_SLASH)){
            return instructInMethod(access, name, desc, signature, exceptions);
        }else{
            return cv.visitMethod(access, name, desc, signature, exceptions);
        }
    }

    @Override
    public void visitEnd() {
        // visitEnd comes after every visitMethod, so visitedMethods already holds all existing
        // overrides here. The overrides are made before the end is passed on, so the visitors
        // further down see them as the class's own and generate none of them a second time.
        if(superName.equals(Constants.V4_FRAGMENT_SLASH)){
            instructWhenNoMethod();
        }
        super.visitEnd();
    }

    /**
     * 为类中未重写的配置方法生成重写方法，并进行插桩
     */
    void instructWhenNoMethod(){
        // Keys have the same name+desc form that instructInMethod records, which is what lets the
        // visitedMethods check match.
        UiInstructConfig.sFragmentMethodsForUiAction.entrySet().stream().forEach(entry -> {
            String key = entry.getKey();
            MethodCell methodCell = entry.getValue();
            if(visitedMethods.contains(key)){
                return;
            }
            // The generated override is always public and has no generic signature or exceptions,
            // whatever the super method declares.
            MethodVisitor mv = cv.visitMethod(Opcodes.ACC_PUBLIC, methodCell.name, methodCell.desc, null, null);
            mv.visitCode();

            // 先调用父类方法，再调用代理方法
            InstructUtils.visitMethodWithLoadedParams(mv, Opcodes.INVOKESPECIAL, superName,
                    methodCell.name, methodCell.desc, methodCell.paramsStart,
                    methodCell.paramsCount, methodCell.opcodes);
            // The agent gets the same parameters, loaded from methodCell.paramsStart, after the
            // super call has run.
            InstructUtils.visitMethodWithLoadedParams(mv, Opcodes.INVOKESTATIC,
                    UiInstructConfig.sFragmentShowAgent, methodCell.agentName, methodCell.agentDesc, methodCell.paramsStart,
                    methodCell.paramsCount, methodCell.opcodes);

            // A plain RETURN fits only configured methods whose descriptor returns void.
            mv.visitInsn(Opcodes.RETURN);
            mv.visitMaxs(2, 2);
            mv.visitEnd();

            Logger.addUiPageLog("class: "+className + ", method: " + key + " 被生成");
        });
    }

    /**
     * 在已有的方法内进行插桩
     */
    MethodVisitor instructInMethod(int access, String name, String desc, String signature, String[] exceptions){
        MethodVisitor methodVisitor = cv.visitMethod(access, name, desc, signature, exceptions);
        // The key is the name followed by the descriptor, so "onResume" with "()V" looks up
        // "onResume()V".
        MethodCell methodCell = UiInstructConfig.sFragmentMethodsForUiAction.get(name+desc);
        if(methodCell==null){
            // Methods that are not configured are forwarded untouched.
            return methodVisitor;
        }
        // Recording the key here stops instructWhenNoMethod from generating a duplicate override
        // at visitEnd.
        visitedMethods.add(name+desc);
        return new AdviceAdapter(Opcodes.ASM6, methodVisitor, access, name, desc) {
            @Override
            public void onMethodEnter() {
                // The agent runs before the method's own body, unlike generated overrides, which
                // call super first.
                InstructUtils.visitMethodWithLoadedParams(mv, Opcodes.INVOKESTATIC,
                        UiInstructConfig.sFragmentShowAgent, methodCell.agentName, methodCell.agentDesc, methodCell.paramsStart,
                        methodCell.paramsCount, methodCell.opcodes);

                Logger.addUiPageLog("class: "+className + ", method: " + name + " 被注入");
            }
        };
    }
}
