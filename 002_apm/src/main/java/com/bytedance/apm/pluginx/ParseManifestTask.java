/*
 * A manifest reader visitor that writes the package name, the application class and each activity
 * into the shared Context; receivers, providers and services are ignored.
 */
package com.bytedance.apm.pluginx;

import com.ss.android.ugc.bytex.common.manifest.AndroidManifestXmlReader;

import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;

/*
 * collects the package, application and activity names from the manifest into the context.
 */
public class ParseManifestTask implements AndroidManifestXmlReader.Visitor {

    private Context context;

    public ParseManifestTask(Context context) {
        this.context = context;
    }

    public void visitPackageName(String packageName) {
        // Converts the dotted package to slash form, e.g. "com.example.app" becomes
        // "com/example/app".
        context.packageName = packageName.replace(".", "/");
    }

    public void visitApplication(String className, List<Attribute> attributes) {
        context.getLogger().i(String.format("Add application [%s] as root.", className));
        context.applicationClassName = className;
    }

    public void visitActivity(String className, List<Attribute> attributes, List<Element> filters) {
        context.getLogger().i(String.format("Add activity [%s] as root.", className));
        // Each activity added here makes hasParseManifest true.
        context.addActivity(className);
    }

    public void visitReceiver(String className) {

    }

    public void visitProvider(String className) {

    }

    public void visitService(String className) {

    }

}
