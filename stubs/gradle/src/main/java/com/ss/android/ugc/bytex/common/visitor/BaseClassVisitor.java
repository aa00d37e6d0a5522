package com.ss.android.ugc.bytex.common.visitor;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Stand-in for the plugin framework's {@code BaseClassVisitor}: a class visitor that a
 * {@link ClassVisitorChain} links to the next one; every event it does not override passes on.
 */
public class BaseClassVisitor extends ClassVisitor {

    public BaseClassVisitor() {
        super(Opcodes.ASM9);
    }

    public void setNext(ClassVisitor next) {
        this.cv = next;
    }
}
