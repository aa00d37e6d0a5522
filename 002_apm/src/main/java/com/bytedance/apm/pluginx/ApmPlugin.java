/*
 * Configures a Gradle bytecode-transform plugin that chooses, class by class, which ASM visitors
 * to attach during the build. beforeTransform prepares shared state in the Context: manifest
 * activity and application names, method replace and wrap maps loaded from a bundled properties
 * file, fixed blacklist prefixes, and the replaceOption and isWhiteList flags. transform reads
 * that state for each .class entry and connects timing, UI and replacement visitors to the chain.
 * beforeTransform must therefore run before transform. In the traverse phase with the page-view-id
 * switch on, a single PageViewIdHandler takes the place of the base processors, and afterTransform
 * flushes the Logger.
 */
package com.bytedance.apm.pluginx;

import com.android.build.gradle.AppExtension;
import com.android.build.gradle.api.ApplicationVariant;
import com.bytedance.apm.pluginx.config.Constants;
import com.bytedance.apm.pluginx.entity.MethodDesc;
import com.bytedance.apm.pluginx.replace.ReplaceClassVisitor;
import com.bytedance.apm.pluginx.time.ActivityInstruct;
import com.bytedance.apm.pluginx.time.ApplicationInstruct;
import com.bytedance.apm.pluginx.time.FragmentTimeInstruct;
import com.bytedance.apm.pluginx.time.InjectPageMapClassVisitor;
import com.bytedance.apm.pluginx.time.PageViewIdHandler;
import com.bytedance.apm.pluginx.ui.ClickInstruct;
import com.bytedance.apm.pluginx.ui.FragmentShowInstruct;
import com.bytedance.apm.pluginx.util.Logger;
import com.ss.android.ugc.bytex.common.CommonPlugin;
import com.ss.android.ugc.bytex.common.flow.main.Process;
import com.ss.android.ugc.bytex.common.manifest.AnalyzeManifestTask;
import com.ss.android.ugc.bytex.common.manifest.AndroidManifestXmlReader;
import com.ss.android.ugc.bytex.common.utils.Utils;
import com.ss.android.ugc.bytex.common.visitor.ClassVisitorChain;
import com.ss.android.ugc.bytex.gradletoolkit.Artifact;
import com.ss.android.ugc.bytex.transformer.TransformEngine;
import com.ss.android.ugc.bytex.transformer.processor.FileProcessor;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.function.Predicate;

import javax.annotation.Nonnull;

import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.api.tasks.TaskContainer;
import org.objectweb.asm.ClassReader;

public class ApmPlugin extends CommonPlugin<MonitorPluginExtension, Context> {
    private static final String TAG = "ApmPlugin";
    /**
     * True when any of the six call-replacement switches is on; computed in beforeTransform and
     * read by transform to decide whether ReplaceClassVisitor is attached.
     */
    private boolean replaceOption;
    /**
     * Starts true and is cleared in beforeTransform when no whitelist is configured; while false,
     * transform leaves every class unmodified.
     */
    boolean isWhiteList = true;

    @Override
    protected Context getContext(Project project, AppExtension android, MonitorPluginExtension extension) {
        return new Context(project, android, extension);
    }

    @Override
    protected void onApply(Project project) {
        super.onApply(project);
        // Hands the plugin context to the static Logger, which the other methods call directly.
        Logger.setContext(context);
    }

    @Override
    public List<FileProcessor> process(Process process) {
        // Only the traverse phase with the page-view-id switch on is intercepted; that phase gets
        // PageViewIdHandler alone instead of the base class's processors.
        if (context.extension.pageViewIdLoadSwitch && process.equals(Process.TRAVERSE)) {
            return Collections.singletonList(new PageViewIdHandler(context));
        }
        return super.process(process);
    }

    @Override
    public void beforeTransform(@Nonnull TransformEngine engine) {
        super.beforeTransform(engine);
        // hasParseManifest is true only once at least one activity was recorded, so when the
        // artifact-based parsing yields none, a merged AndroidManifest.xml found on a recorded
        // path is read directly.
        parseManifestActivity();
        if (!context.hasParseManifest()) {
            context.getLogger().d("beforeTransform, manifest not parsed");
            File manifest = findFullManifestByPath();
            if (manifest != null) {
                context.getLogger().i(String.format("Found merged AndroidManifest.xml [%s].", manifest.getAbsolutePath()));
                new AndroidManifestXmlReader().read(manifest, new ParseManifestTask(context));
            } else {
                context.getLogger().d("beforeTransform, manifest not found");
            }
        }
        // Fills the context's replace and wrap maps; it runs before printSwitch so those maps
        // appear in the log.
        parseReplaceProp();

        /* black list */
        context.extension.addBlackList("com.bytedance.apm");
        // Prefixes are matched with startsWith in shouldModifyClass, so each entry also covers
        // every class name that merely begins with the same characters.
        context.extension.addBlackList("com.bytedance.framwork.core.monitor");
        context.extension.addBlackList("com.bytedance.common.httpdns");

        // annotationMethodSwitch is left out here because transform checks it separately when
        // deciding on ReplaceClassVisitor.
        replaceOption = context.extension.httpUrlConnectionSwitch || context.extension.okHttp3Switch ||
                context.extension.toastSwitch || context.extension.threadSwitch || context.extension.jsonSwitch
                || context.extension.sqliteSwitch;

        printSwitch();

        // With no whitelist, shouldModifyClass could not run its whitelist loop, so transformation
        // is switched off as a whole.
        if (context.extension.whiteList == null) {
            Logger.d( " white list not set");
            isWhiteList = false;
        }
    }

    @Override
    public boolean transform(@Nonnull String relativePath, @Nonnull ClassVisitorChain chain) {
        // Non-class entries skip all instrumentation and go straight to the base transform.
        if (isWhiteList && relativePath.endsWith(".class")) {
            String slashClassName = Utils.getClassName(relativePath);
            String dotClassName = Utils.replaceSlash2Dot(slashClassName);

            if (! shouldModifyClass(dotClassName)) {
                return super.transform(relativePath, chain);
            }

            // monitorTime attaches at most one timing visitor, because its branches form an
            // else-if chain.
            monitorTime(slashClassName, dotClassName, chain);

            if (context.extension.uiActionSwitch) {
                monitorUi(slashClassName, dotClassName, chain);
            }

            // The replacement visitor is connected after the timing and UI visitors of the same
            // class.
            if (replaceOption || context.extension.annotationMethodSwitch) {
                chain.connect(new ReplaceClassVisitor(context));
            }
        }

        // Every path ends in the base transform, whether or not visitors were attached.
        return super.transform(relativePath, chain);
    }

    @Override
    public void afterTransform(@Nonnull TransformEngine engine) {
        super.afterTransform(engine);
        Logger.outputFinalLog();
    }

    private void parseManifestActivity() {
        try {
            // Failures while reading the MERGED_MANIFESTS artifact are only logged, so the
            // afterEvaluate hook below is still registered.
            Collection<File> collection = context.getTransformContext().getArtifact(Artifact.MERGED_MANIFESTS);

            Logger.d("size: " + collection.size());

            for (File file : context.getTransformContext().getArtifact(Artifact.MERGED_MANIFESTS)) {
                Logger.d("manifest file: " + file.getAbsolutePath());
                context.addManifestPath(file);
            }

        } catch (Exception e) {
            Logger.d("manifest file: " + e.getMessage());
        }

        // For each variant the manifest task name is built from the capitalized variant name, e.g.
        // variant "debug" gives "processDebugManifest". When that task exists, AnalyzeManifestTask
        // is appended as its last action, so ParseManifestTask fills the context after the merged
        // manifest is produced.
        project.afterEvaluate(evaluatedProject -> {
            for (ApplicationVariant variant : android.getApplicationVariants()) {
                String variantName = variant.getName();
                // Variants without a name cannot form a task name and are skipped.
                if (variantName == null) {
                    continue;
                }
                String capitalizeVariantName = Utils.capitalize(variantName);
                TaskContainer tasks = evaluatedProject.getTasks();
                Task processManifestTask = tasks.findByName(String.format("process%sManifest", capitalizeVariantName));

                try {

                    if (processManifestTask != null) {

                        for (File file : context.getTransformContext().getArtifact(Artifact.MERGED_MANIFESTS)) {
                            Logger.d("manifest file: " + file.getAbsolutePath());
                            context.addManifestPath(file);
                        }
                        processManifestTask.doLast(new AnalyzeManifestTask(variantName, context, new ParseManifestTask(context)));
                    }
                } catch (Exception e) {
                    Logger.d("manifest file: " + e.getMessage());
                }

            }
        });
    }

    /**
     * Branch order sets precedence: the Application class, then manifest activities (started by
     * either startSwitch or pageLoadSwitch), then Fragment subclasses, then the mapping-tool
     * class, then the switch-operation class. A class matching several gets only the first
     * matching visitor.
     */
    private void monitorTime(String slashClassName, String dotClassName, ClassVisitorChain chain) {
        if (context.extension.startSwitch && context.isApplication(slashClassName)) {

            Logger.d("start instruct Application: " + slashClassName);

            chain.connect(new ApplicationInstruct(context));
        } else if ((context.extension.startSwitch || context.extension.pageLoadSwitch)
                && context.isManifestActivity(slashClassName)) {

            Logger.d("start instruct Activity: " + slashClassName);
            chain.connect(new ActivityInstruct(context));

        } else if (context.extension.pageLoadFragmentSwitch && context.isFragment(slashClassName)) {

            Logger.d("start instruct Fragment: " + slashClassName);
            chain.connect(new FragmentTimeInstruct(context));

        } else if (context.extension.pageViewIdLoadSwitch && context.isTotalMappingToolClass(dotClassName)) {

            Logger.d("Found mappingtool class");
            Logger.d("start inject mapping: " + dotClassName);
            chain.connect(new InjectPageMapClassVisitor(context));

        } else if (context.extension.pageLoadSwitch && (dotClassName.equals(Constants.SWITCH_OPERATION_DOT_CLASS))) {
            chain.connect(new ChangeSwitchClassVisitor(context, Constants.SWITCH_PAGE_LOAD_VAR));
        }
    }

    /**
     * The switch-operation class only gets its UI flag rewritten. Every other class gets
     * ClickInstruct, with FragmentShowInstruct connected before it for Fragment subclasses. The
     * switch class can also receive a page-load ChangeSwitchClassVisitor from monitorTime in the
     * same pass.
     */
    private void monitorUi(String slashClassName, String dotClassName, ClassVisitorChain chain) {
        if (dotClassName.equals(Constants.SWITCH_OPERATION_DOT_CLASS)) {
            chain.connect(new ChangeSwitchClassVisitor(context, Constants.SWITCH_UI_VAR));
        }else {
            if (context.isFragment(slashClassName)) {
                chain.connect(new FragmentShowInstruct(context));
            }

            chain.connect(new ClickInstruct(context));
        }
    }

    /**
     * Any exception, including a missing resource, is printed and swallowed, so the maps keep
     * whatever entries were added before the failure.
     */
    private void parseReplaceProp() {
        try {
            Properties props = new Properties();
            URL resource = getClass().getResource("/typemap/type_map.properties");
            try (InputStream inStream = resource.openStream()) {
                props.load(inStream);
            }

            props.entrySet().stream().forEach(entry -> {
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                // Keys split on "-" for the category and instruction type, and on ":" for the
                // original method. For example, "Toast-REPLACE:a/B.show()V" gives type "Toast",
                // instructType "REPLACE:a/B.show()V" and original method "a/B.show()V".
                String type = key.split("-")[0];
                String instructType = key.split("-")[1];

                // Entries are kept only when their category's switch is on; categories other than
                // these six are ignored.
                if ((type.equals("Database") && context.extension.sqliteSwitch)
                    || (type.equals("Json") && context.extension.jsonSwitch)
                    || (type.equals("Ok3") && context.extension.okHttp3Switch)
                    || (type.equals("Thread") && context.extension.threadSwitch)
                    || (type.equals("Toast") && context.extension.toastSwitch)
                    || (type.equals("HttpURLConnection") && context.extension.httpUrlConnectionSwitch)) {

                    String oriMethodStr = key.split(":")[1];

                    MethodDesc oriMethodDesc = parse(oriMethodStr);
                    MethodDesc replace = parse(value);

                    // Instruction types beginning with REPLACE go to replaceMap, and all others to
                    // wrapMap. A repeated original method overwrites the earlier entry.
                    if (instructType.startsWith("REPLACE")) {

                        context.addReplace(oriMethodDesc, replace);

                    } else {

                        context.addWrap(oriMethodDesc, replace);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits at the first dot and the first parenthesis, so "com/x/A.foo(I)V" yields owner
     * "com/x/A", name "foo" and descriptor "(I)V". The owner part must therefore use slashes, not
     * dots.
     */
    private static MethodDesc parse(String prop) {
        int dotIndex = prop.indexOf(".");
        int parenIndex = prop.indexOf("(");

        return new MethodDesc(prop.substring(0, dotIndex), prop.substring(dotIndex + 1, parenIndex), prop
                .substring(parenIndex));
    }



    /**
     * Requests expanded stack frames from ClassReader for every process phase.
     */
    public int flagForClassReader(Process process) {
        return ClassReader.EXPAND_FRAMES;
    }

    /**
     * Decision order: the switch-operation and page-mapping classes are always modified, even if
     * blacklisted. Any blacklist prefix then excludes the class. The first matching whitelist
     * prefix includes it unless it is an R class or BuildConfig, and no match excludes it. For
     * example, with whitelist "com.app", "com.app.ui.Main" is accepted but "com.app.R$id" is not.
     * Exceptions also yield false.
     */
    private boolean shouldModifyClass(String className) {
        try {
            if (className.equals(Constants.SWITCH_OPERATION_DOT_CLASS)
                    || className.equals(Constants.PAGE_MAPPING_DOT_CLASS)) {
                Logger.d( " found switch operation class");
                return true;
            }
            Optional<String> blackItemOption = context.extension.blackList.stream().filter(new Predicate<String>() {
                @Override
                public boolean test(String blackName) {
                    return className.startsWith(blackName);
                }
            }).findAny();
            if (blackItemOption.isPresent()) {
                return false;
            }

            for (String name : context.extension.whiteList) {
                if (className.startsWith(name)) {
                    return ! (className.contains("R$") || className.endsWith(".R") || className.endsWith(".BuildConfig"));
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void printSwitch() {
        Logger.d( " pageLoadSwitch: " + context.extension.pageLoadSwitch);
        Logger.d( " startSwitch: " + context.extension.startSwitch);
        Logger.d( " pageLoadFragmentSwitch: " + context.extension.pageLoadFragmentSwitch);
        Logger.d( " pageViewIdLoadSwitch: " + context.extension.pageViewIdLoadSwitch);
        Logger.d( " uiActionSwitch: " + context.extension.uiActionSwitch);
        Logger.d( " annotationMethodSwitch: " +context.extension.annotationMethodSwitch);
        Logger.d( " sqliteSwitch: " + context.extension.sqliteSwitch);
        Logger.d( " jsonSwitch: " + context.extension.jsonSwitch);
        Logger.d( " ok3Switch: " + context.extension.okHttp3Switch);
        Logger.d( " httpUrlConnectionSwitch: " + context.extension.httpUrlConnectionSwitch);
        Logger.d( " threadSwitch: " + context.extension.threadSwitch);
        Logger.d( " toastSwitch: " + context.extension.toastSwitch);
        // The list and map dumps are wrapped so a failure while logging them cannot abort
        // beforeTransform.
        try {
            context.extension.whiteList.forEach(item -> Logger.d(" allowList: " + item));
            context.extension.blackList.forEach(item -> Logger.d(" blockList: " + item));
            context.manifestActivitySet.forEach(item -> Logger.d(" manifest Activity: " + item));
            Logger.d( " replaceOption : " + replaceOption);
            context.replaceMap.entrySet().forEach(item -> Logger.d(" replace key: " + item.getKey() + " -> value: " + item.getValue()));
            context.wrapMap.entrySet().forEach(item -> Logger.d(" wrap key: " + item.getKey() + " -> value: " + item.getValue()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* picks AndroidManifest.xml directly, or the newest one inside a manifest directory */
    private File findFullManifestByPath() {
        // A plain file named AndroidManifest.xml is returned as soon as it is reached. Directories
        // contribute their AndroidManifest.xml children, and the most recently modified one across
        // all directories wins. Iteration follows the set's order, which a HashSet does not fix.
        Set<File> files = context.getManifestPaths();
        FilenameFilter filter = (dir, name) -> "AndroidManifest.xml".equals(name);
        File result = null;
        for (File f : files) {
            if (!f.exists()) {
                continue;
            }
            context.getLogger().d("findFullManifestByPath "+f.getAbsolutePath());
            if (f.isDirectory()) {
                File[] manifests = f.listFiles(filter);
                if (manifests == null) {
                    continue;
                }
                for (File manifest : manifests) {
                    // Keeps the newer manifest; on equal timestamps the first one seen stays.
                    if (manifest != null && (result == null || manifest.lastModified() > result.lastModified())) {
                        result = manifest;
                    }
                }
            } else {
                if (f.getName().equals("AndroidManifest.xml")) {
                    return f;
                }
            }
        }
        return result;
    }
}
