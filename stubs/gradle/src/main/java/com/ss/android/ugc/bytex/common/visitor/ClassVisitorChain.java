package com.ss.android.ugc.bytex.common.visitor;

import org.objectweb.asm.ClassVisitor;

/**
 * Stand-in for the plugin framework's {@code ClassVisitorChain}: the visitors of one class, the
 * class writer at the tail. Each connected visitor wraps the chain built so far, so the reader feeds
 * the one connected last.
 */
public class ClassVisitorChain {
    private ClassVisitor head;

    public ClassVisitorChain(ClassVisitor tail) {
        this.head = tail;
    }

    public ClassVisitorChain connect(BaseClassVisitor visitor) {
        visitor.setNext(head);
        head = visitor;
        return this;
    }

    public ClassVisitor getHead() {
        return head;
    }
}
