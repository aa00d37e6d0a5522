/*
 * An XmlReader visitor that returns true for every node it is given, keeping only the file name
 * passed to its constructor.
 */
package com.bytedance.apm.pluginx;

import com.bytedance.apm.pluginx.util.XmlReader;

import java.util.List;

import org.dom4j.Attribute;

public class CollectActivityXmlVisitor implements XmlReader.Visitor {
    private final String file;

    public CollectActivityXmlVisitor(Context context, String file) {
        this.file = file;
    }

    @Override
    public boolean visitNode(String qName, String name, List<Attribute> attrs) {
        return true;
    }
}
