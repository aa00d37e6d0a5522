package com.bytedance.apm.pluginx.util;

import java.util.List;

import org.dom4j.Attribute;

/**
 * XML reading: the visitor told of each node.
 */
public class XmlReader {

    public interface Visitor {
        /** @return whether to go on */
        boolean visitNode(String qName, String name, List<Attribute> attrs);
    }
}
