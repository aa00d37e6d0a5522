package com.bytedance.apm.pluginx.ui;

import com.bytedance.apm.pluginx.Context;
import com.bytedance.apm.pluginx.config.UiInstructConfig;
import com.bytedance.apm.pluginx.entity.MethodCell;
import com.bytedance.apm.pluginx.util.InstructUtils;
import com.bytedance.apm.pluginx.util.Logger;
import com.ss.android.ugc.bytex.common.visitor.BaseClassVisitor;

import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.AdviceAdapter;

/**
 * 点击事件插桩: in a class that implements a configured listener, the listener method calls the
 * click agent at its entry. The method is matched on the config key (name plus descriptor).
 */
public class ClickInstruct extends BaseClassVisitor {
    protected Context context;
    private String className;
    /* key of the implemented listener method, null when the class implements none */
    private String clickKey;

    public ClickInstruct(Context context) {
        this.context = context;
    }

    @Override
    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
        super.visit(version, access, name, signature, superName, interfaces);
        className = name.replace("/", ".");
        clickKey = context.checkClickImpl(name);
    }

    @Override
    public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
        MethodVisitor methodVisitor = cv.visitMethod(access, name, desc, signature, exceptions);
        if (clickKey == null || !clickKey.equals(name + desc)) {
            return methodVisitor;
        }
        final MethodCell methodCell = UiInstructConfig.sClickEventInstructMethods.get(clickKey);
        return new AdviceAdapter(Opcodes.ASM6, methodVisitor, access, name, desc) {
            @Override
            public void onMethodEnter() {
                InstructUtils.visitMethodWithLoadedParams(mv, Opcodes.INVOKESTATIC, UiInstructConfig.sClickEventAgent,
                        methodCell.agentName, methodCell.agentDesc, methodCell.paramsStart, methodCell.paramsCount, methodCell.opcodes);
                Logger.addUiClickLog("class: " + className + ", method: " + name + " 被注入");
            }
        };
    }
}
