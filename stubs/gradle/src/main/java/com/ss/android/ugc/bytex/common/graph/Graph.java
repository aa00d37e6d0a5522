package com.ss.android.ugc.bytex.common.graph;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;

/**
 * Stand-in for the plugin framework's class graph: the superclass and interfaces of every class of
 * the transform's inputs, and of the library classes (the Android classes, the app's libraries, the
 * JDK) that it looks up on first use.
 */
public class Graph {
    private static final class Node {
        final String superName;
        final String[] interfaces;
        final boolean isInterface;

        Node(ClassReader reader) {
            superName = reader.getSuperName();
            interfaces = reader.getInterfaces();
            isInterface = (reader.getAccess() & Opcodes.ACC_INTERFACE) != 0;
        }
    }

    private final Map<String, Node> nodes = new HashMap<>();
    private final ClassLoader libraries;

    /** @param libraries gives the library classes as resources ({@code a/b/C.class}) */
    public Graph(ClassLoader libraries) {
        this.libraries = libraries;
    }

    public void add(byte[] classFile) {
        ClassReader reader = new ClassReader(classFile);
        nodes.put(reader.getClassName(), new Node(reader));
    }

    private Node find(String className) {
        Node node = nodes.get(className);
        if (node == null && !nodes.containsKey(className)) {
            try (InputStream in = libraries.getResourceAsStream(className + ".class")) {
                node = in == null ? null : new Node(new ClassReader(in.readAllBytes()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            nodes.put(className, node);
        }
        return node;
    }

    /** Whether {@code child} is {@code parent} or one of its subtypes (slash names). */
    public boolean instanceofClass(String child, String parent) throws ClassNotFoundException {
        Node node = find(child);
        if (node == null) {
            throw new ClassNotFoundException(child);
        }
        if (child.equals(parent)) {
            return true;
        }
        if (node.superName != null && instanceofClass(node.superName, parent)) {
            return true;
        }
        for (String itf : node.interfaces) {
            if (instanceofClass(itf, parent)) {
                return true;
            }
        }
        return false;
    }

    /** Whether {@code className} or a superclass implements {@code interfaceName}, directly or through another interface; unknown classes do not. */
    public boolean implementOf(String className, String interfaceName) {
        Node node = find(className);
        if (node == null) {
            return false;
        }
        for (String itf : node.interfaces) {
            if (itf.equals(interfaceName) || implementOf(itf, interfaceName)) {
                return true;
            }
        }
        return node.superName != null && implementOf(node.superName, interfaceName);
    }

    /** The nearest common superclass, for the frames of the class writer. */
    public String getCommonSuperClass(String type1, String type2) {
        Node node1 = require(type1);
        Node node2 = require(type2);
        if (node1.isInterface || node2.isInterface) {
            return "java/lang/Object";
        }
        Set<String> supers = new HashSet<>();
        for (String s = type1; s != null; s = require(s).superName) {
            supers.add(s);
        }
        String s = type2;
        while (!supers.contains(s)) {
            s = require(s).superName;
        }
        return s;
    }

    private Node require(String className) {
        Node node = find(className);
        if (node == null) {
            throw new TypeNotPresentException(className, null);
        }
        return node;
    }
}
