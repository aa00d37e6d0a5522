/*
 * Package and application callbacks come first, and the application's direct children follow in
 * document order. Children without an android:name, or of other kinds, are passed over.
 */
package com.ss.android.ugc.bytex.common.manifest;

import java.io.File;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.QName;
import org.dom4j.io.SAXReader;

/**
 * Stand-in for the plugin framework's {@code AndroidManifestXmlReader}: reads a merged
 * {@code AndroidManifest.xml} and tells the visitor the package and the application's components.
 * Component names are given fully qualified in slash form ({@code .Main} and {@code Main} are
 * resolved against the package), as class names appear in bytecode.
 */
public class AndroidManifestXmlReader {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public interface Visitor {
        void visitPackageName(String packageName);

        void visitApplication(String className, List<Attribute> attributes);

        void visitActivity(String className, List<Attribute> attributes, List<Element> intentFilters);

        void visitReceiver(String className);

        void visitProvider(String className);

        void visitService(String className);
    }

    public void read(File manifest, Visitor visitor) {
        Document document;
        try {
            document = new SAXReader().read(manifest);
        } catch (DocumentException e) {
            throw new IllegalStateException("Cannot read " + manifest, e);
        }
        Element root = document.getRootElement();
        String packageName = root.attributeValue("package");
        visitor.visitPackageName(packageName);
        Element application = root.element("application");
        if (application == null) {
            return;
        }
        String applicationName = name(application, packageName);
        if (applicationName != null) {
            visitor.visitApplication(applicationName, application.attributes());
        }
        for (Element component : application.elements()) {
            String className = name(component, packageName);
            if (className == null) {
                continue;
            }
            switch (component.getName()) {
                case "activity":
                    visitor.visitActivity(className, component.attributes(), component.elements("intent-filter"));
                    break;
                case "receiver":
                    visitor.visitReceiver(className);
                    break;
                case "provider":
                    visitor.visitProvider(className);
                    break;
                case "service":
                    visitor.visitService(className);
                    break;
                default:
                    break;
            }
        }
    }

    private static String name(Element element, String packageName) {
        String name = element.attributeValue(QName.get("name", "android", ANDROID_NS));
        if (name == null) {
            return null;
        }
        if (name.startsWith(".")) {
            name = packageName + name;
        } else if (!name.contains(".")) {
            name = packageName + "." + name;
        }
        return name.replace('.', '/');
    }
}
