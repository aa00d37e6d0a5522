/*
 * Runs the plugin end to end: each test applies it by id to a fresh project, turns switches on in
 * its extension, copies compiled samples into an input folder and runs the transform engine with
 * the merged manifest. The output classes are read back with the ASM tree API and reduced to a
 * text listing, whose order assertInOrder checks. Context and log state are read through Logger's
 * static fields after the run.
 */
package com.bytedance.apm.pluginx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.android.build.gradle.AppExtension;
import com.bytedance.apm.pluginx.util.Logger;
import com.ss.android.ugc.bytex.gradletoolkit.Artifact;
import com.ss.android.ugc.bytex.transformer.TransformContext;
import com.ss.android.ugc.bytex.transformer.TransformEngine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.gradle.api.Project;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/** Each job of the plugin, applied by its id and run by the transform engine over the sample app. */
public class ApmPluginTest {
    /**
     * Internal-name prefix of the agent classes; expectations append class, method and descriptor.
     */
    private static final String AGENT = "com/bytedance/apm/agent/v2/instrumentation/";
    private static final String APP = "com/example/app/";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Project project;
    private MonitorPluginExtension ext;
    private File in;
    private File out;
    private File manifests;

    @Before
    public void setUp() throws IOException {
        apply();
        manifests = tmp.newFolder("manifests");
        // The application and MainActivity are named relative to the package and QuietActivity
        // fully, so reading takes both forms.
        Files.writeString(new File(manifests, "AndroidManifest.xml").toPath(),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"com.example.app\">"
                        + "<application android:name=\".App\"><activity android:name=\".MainActivity\"/>"
                        + "<activity android:name=\"com.example.app.QuietActivity\"/></application></manifest>");
    }

    /**
     * Makes a new project, extension and input and output folders on each call, which lets a test
     * run a second build. The android extension is added before the plugin is applied.
     */
    private void apply() throws IOException {
        project = new Project();
        project.getExtensions().add("android", new AppExtension());
        project.apply(Collections.singletonMap("plugin", "apm-plugin"));
        ext = (MonitorPluginExtension) project.getExtensions().getByName("ApmPlugin");
        // Only classes under this package are instrumented; OtherClicker lies outside it.
        ext.setWhiteList(Arrays.asList("com.example.app"));
        in = tmp.newFolder();
        out = tmp.newFolder();
    }

    /**
     * Copies each named sample's class bytes into the input folder under its package path, then
     * runs the engine once; with no names only the manifest and files put there by write are read.
     */
    private void run(String... samples) throws IOException {
        for (String sample : samples) {
            try (InputStream bytes = getClass().getResourceAsStream("/" + sample + ".class")) {
                write(sample + ".class", bytes.readAllBytes());
            }
        }
        // Activity and Fragment locations go in as the classpath beside the input; the manifest
        // folder goes under the merged manifests artifact.
        new TransformEngine(new TransformContext(List.of(in), out, List.of(location(Activity.class), location(Fragment.class)),
                Collections.singletonMap(Artifact.MERGED_MANIFESTS, List.of(manifests)))).run(project);
    }

    private void write(String relativePath, byte[] bytes) throws IOException {
        File file = new File(in, relativePath);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    private static File location(Class<?> type) {
        return new File(type.getProtectionDomain().getCodeSource().getLocation().getPath());
    }

    /** The instructions of the one method of that name in the output: calls, constants, fields, types, locals. */
    private String code(String className, String methodName) throws IOException {
        ClassNode node = new ClassNode();
        new ClassReader(Files.readAllBytes(new File(out, className + ".class").toPath())).accept(node, 0);
        StringBuilder code = new StringBuilder();
        int found = 0;
        for (MethodNode method : node.methods) {
            if (!method.name.equals(methodName)) {
                continue;
            }
            found++;
            // One line per kind: owner.name plus descriptor for calls, ldc and the constant,
            // owner.name for fields, type and descriptor, var and the slot. Jumps, returns and
            // plain instructions such as ICONST are skipped, so boolean flags show only as ldc 1
            // and ldc 0, and loads look like stores.
            for (AbstractInsnNode insn : method.instructions) {
                if (insn instanceof MethodInsnNode) {
                    MethodInsnNode call = (MethodInsnNode) insn;
                    code.append(call.owner).append('.').append(call.name).append(call.desc).append('\n');
                } else if (insn instanceof LdcInsnNode) {
                    code.append("ldc ").append(((LdcInsnNode) insn).cst).append('\n');
                } else if (insn instanceof FieldInsnNode) {
                    code.append(((FieldInsnNode) insn).owner).append('.').append(((FieldInsnNode) insn).name).append('\n');
                } else if (insn instanceof TypeInsnNode) {
                    code.append("type ").append(((TypeInsnNode) insn).desc).append('\n');
                } else if (insn instanceof VarInsnNode) {
                    code.append("var ").append(((VarInsnNode) insn).var).append('\n');
                }
            }
        }
        // Fails when the method is missing or written twice, as when two jobs each add the same
        // method.
        assertEquals(className + "." + methodName + " written once", 1, found);
        return code.toString();
    }

    /**
     * Each part is searched from the end of the last match, so parts must occur in order without
     * overlap: for code A B A, parts A, B, A pass while B, A, B fail.
     */
    private static void assertInOrder(String code, String... parts) {
        int at = 0;
        for (String part : parts) {
            int next = code.indexOf(part, at);
            assertTrue("missing in order: " + part + "\n" + code, next >= 0);
            at = next + part.length();
        }
    }

    @Test
    public void appliedByIdReadsTheMergedManifest() throws IOException {
        // No classes are given; the manifest alone fills the context, and .App becomes
        // com/example/app/App.
        run();
        Context context = Logger.context;
        assertEquals("com/example/app/App", context.applicationClassName);
        assertEquals(new HashSet<>(Arrays.asList(APP + "MainActivity", APP + "QuietActivity")), context.manifestActivitySet);
    }

    @Test
    public void loadsTheRulesOfEnabledSwitchesOnly() throws IOException {
        // The owners of all loaded replace and wrap rules must be exactly these five classes, so a
        // switch left off adds none.
        ext.sqliteSwitch = ext.jsonSwitch = ext.okHttp3Switch = ext.threadSwitch = ext.toastSwitch = true;
        run();
        Set<String> owners = new HashSet<>();
        Logger.context.replaceMap.keySet().forEach(m -> owners.add(m.getClassName()));
        Logger.context.wrapMap.keySet().forEach(m -> owners.add(m.getClassName()));
        assertEquals(new HashSet<>(Arrays.asList("android/database/sqlite/SQLiteDatabase", "org/json/JSONObject",
                "okhttp3/OkHttpClient$Builder", "java/lang/Thread", "android/widget/Toast")), owners);
    }

    @Test
    public void selectsClassesByWhiteAndBlackList() throws IOException {
        ext.uiActionSwitch = true;
        // This entry is a prefix of TabListener's name, so that white-listed class is skipped.
        ext.setBlackList(new ArrayList<>(Arrays.asList("com.example.app.Tab")));
        run(APP + "Clicker", APP + "TabListener", "com/example/other/OtherClicker");
        assertTrue(code(APP + "Clicker", "onClick").contains(AGENT + "ClickAgent"));
        assertFalse(code(APP + "TabListener", "onTabChanged").contains(AGENT + "ClickAgent"));
        assertFalse(code("com/example/other/OtherClicker", "onClick").contains(AGENT + "ClickAgent"));
    }

    @Test
    public void timesTheApplicationStart() throws IOException {
        ext.startSwitch = true;
        // App declares only onCreate; the constructor is the compiler's default and
        // attachBaseContext is added by the plugin. Each method gets a start marker, ldc 1, and an
        // end marker, ldc 0.
        run(APP + "App");
        String onTrace = AGENT + "AppAgent.onTrace(Ljava/lang/String;Z)V";
        // In the constructor the start marker follows the super constructor call; in onCreate it
        // precedes super.onCreate.
        assertInOrder(code(APP + "App", "<init>"), "android/app/Application.<init>", "ldc <init>\nldc 1\n" + onTrace, "ldc <init>\nldc 0\n" + onTrace);
        assertInOrder(code(APP + "App", "onCreate"), "ldc onCreate\nldc 1\n" + onTrace, "android/app/Application.onCreate()V", "ldc 0\n" + onTrace);
        // The added method passes this and the context, slots 0 and 1, to the super method between
        // the markers.
        assertInOrder(code(APP + "App", "attachBaseContext"), "ldc 1\n" + onTrace,
                "var 0\nvar 1\nandroid/app/Application.attachBaseContext(Landroid/content/Context;)V", "ldc 0\n" + onTrace);
    }

    @Test
    public void timesActivityPageLoadUnlessIgnored() throws IOException {
        ext.pageLoadSwitch = true;
        // QuietActivity carries IgnoreTrace, so only MainActivity is timed; its onResume and
        // onWindowFocusChanged are added.
        run(APP + "MainActivity", APP + "QuietActivity");
        String onTrace = AGENT + "ActivityAgent.onTrace(Ljava/lang/String;Ljava/lang/String;Z)V";
        assertInOrder(code(APP + "MainActivity", "onCreate"), "ldc com.example.app.MainActivity\nldc onCreate\nldc 1\n" + onTrace,
                "android/app/Activity.onCreate", "ldc 0\n" + onTrace);
        assertInOrder(code(APP + "MainActivity", "onResume"), "ldc onResume\nldc 1\n" + onTrace, "android/app/Activity.onResume()V", "ldc 0\n" + onTrace);
        String focus = code(APP + "MainActivity", "onWindowFocusChanged");
        // The focus method gets only the start marker, with no ldc 0 anywhere.
        assertTrue(focus, focus.contains("ldc onWindowFocusChanged\nldc 1\n" + onTrace) && !focus.contains("ldc 0"));
        assertFalse(code(APP + "QuietActivity", "onCreate").contains(onTrace));
    }

    @Test
    public void timesFragmentsMarkedByEachTraceAnnotation() throws IOException {
        ext.pageLoadFragmentSwitch = true;
        // Each timed fragment carries a different annotation and declares no onResume, so it is
        // added; the unannotated PlainFragment gets none.
        run(APP + "PageFragment", APP + "TraceFragment", APP + "ViewIdFragment", APP + "PlainFragment");
        String onTrace = AGENT + "FragmentTimeAgent.onTrace(Landroid/support/v4/app/Fragment;Ljava/lang/String;Ljava/lang/String;Z)V";
        for (String fragment : Arrays.asList("PageFragment", "TraceFragment", "ViewIdFragment")) {
            assertInOrder(code(APP + fragment, "onResume"), "var 0\nldc com.example.app." + fragment + "\nldc onResume\nldc 1\n" + onTrace,
                    "android/support/v4/app/Fragment.onResume()V", "ldc 0\n" + onTrace);
        }
        // Only the fragment with a view id gets onHiddenChanged, passing this and the hidden flag
        // before the super call.
        assertInOrder(code(APP + "ViewIdFragment", "onHiddenChanged"),
                "var 0\nvar 1\n" + AGENT + "FragmentTimeAgent.onHiddenChanged(Landroid/support/v4/app/Fragment;Z)V",
                "android/support/v4/app/Fragment.onHiddenChanged(Z)V");
        assertFalse(hasMethod(APP + "PageFragment", "onHiddenChanged"));
        assertFalse(hasMethod(APP + "PlainFragment", "onResume"));
    }

    private boolean hasMethod(String className, String methodName) throws IOException {
        ClassNode node = new ClassNode();
        new ClassReader(Files.readAllBytes(new File(out, className + ".class").toPath())).accept(node, 0);
        return node.methods.stream().anyMatch(m -> m.name.equals(methodName));
    }

    @Test
    public void fragmentTimingAndShowTrackingWriteOneMethodWithBoth() throws IOException {
        ext.pageLoadFragmentSwitch = true;
        ext.uiActionSwitch = true;
        run(APP + "PageFragment");
        // Both jobs must share one added onResume: timing around the super call, the show call
        // after it.
        assertInOrder(code(APP + "PageFragment", "onResume"), AGENT + "FragmentTimeAgent.onTrace", "android/support/v4/app/Fragment.onResume()V",
                AGENT + "FragmentShowAgent.onResume(Landroid/support/v4/app/Fragment;)V", AGENT + "FragmentTimeAgent.onTrace");
    }

    @Test
    public void injectsThePageViewIdMapAndDropsTheMappingFile() throws IOException {
        ext.pageViewIdLoadSwitch = true;
        // CRLF line ends, a comment and a blank line; MainActivity maps to a resource id,
        // QuietActivity to -1.
        write("pageAndViewIdMapping_app.properties",
                "#mapping\r\n\r\ncom.example.app.MainActivity=com.example.app.R.id.mainRoot\r\ncom.example.app.QuietActivity=-1\r\n".getBytes(StandardCharsets.UTF_8));
        ClassWriter tool = new ClassWriter(0);
        tool.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC, "com/bytedance/apm/trace/mapping/ApmPageLoadMappingTool", null, "java/lang/Object", null);
        MethodVisitor initMap = tool.visitMethod(Opcodes.ACC_STATIC, "initMap", "()V", null, null);
        initMap.visitCode();
        initMap.visitInsn(Opcodes.RETURN);
        initMap.visitMaxs(0, 0);
        initMap.visitEnd();
        write("com/bytedance/apm/trace/mapping/ApmPageLoadMappingTool.class", tool.toByteArray());
        run();
        // One put call only: R.id.mainRoot is read as the static field mainRoot of R$id, and the
        // -1 entry adds nothing.
        assertEquals("ldc com.example.app.MainActivity\ncom/example/app/R$id.mainRoot\n"
                        + "com/bytedance/apm/trace/mapping/ApmPageLoadMappingTool.put(Ljava/lang/String;I)V\n",
                code("com/bytedance/apm/trace/mapping/ApmPageLoadMappingTool", "initMap"));
        assertFalse(new File(out, "pageAndViewIdMapping_app.properties").exists());
    }

    @Test
    public void turnsTheRuntimeSwitchesOnInOneInitializer() throws IOException {
        ext.pageLoadSwitch = true;
        ext.uiActionSwitch = true;
        String switches = "com/bytedance/apm/agent/v2/InstructOperationSwitch";
        // The class has two static booleans and no static initializer; afterwards exactly one
        // exists and writes both.
        ClassWriter writer = new ClassWriter(0);
        writer.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC, switches, null, "java/lang/Object", null);
        writer.visitField(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC, "sUiSwitch", "Z", null, null);
        writer.visitField(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC, "sPageLoadSwitch", "Z", null, null);
        write(switches + ".class", writer.toByteArray());
        run();
        String clinit = code(switches, "<clinit>");
        assertTrue(clinit, clinit.contains(switches + ".sUiSwitch") && clinit.contains(switches + ".sPageLoadSwitch"));
    }

    @Test
    public void tracksClicksTabsAndFragmentShows() throws IOException {
        ext.uiActionSwitch = true;
        run(APP + "Clicker", APP + "TabListener", APP + "PlainFragment");
        // Click and tab agents run first with slot 1, the listener's argument.
        assertInOrder(code(APP + "Clicker", "onClick"), "var 1\n" + AGENT + "ClickAgent.onClick(Landroid/view/View;)V", "android/view/View.setEnabled");
        assertInOrder(code(APP + "TabListener", "onTabChanged"), "var 1\n" + AGENT + "ClickAgent.onTabChanged(Ljava/lang/String;)V", "java/lang/String.length");
        // PlainFragment declares neither method, so each is added with the super call first and
        // the show agent after, passing this.
        assertInOrder(code(APP + "PlainFragment", "onPause"), "android/support/v4/app/Fragment.onPause()V",
                "var 0\n" + AGENT + "FragmentShowAgent.onPause(Landroid/support/v4/app/Fragment;)V");
        assertInOrder(code(APP + "PlainFragment", "setUserVisibleHint"), "android/support/v4/app/Fragment.setUserVisibleHint(Z)V",
                "var 0\nvar 1\n" + AGENT + "FragmentShowAgent.setUserVisibleHint(Landroid/support/v4/app/Fragment;Z)V");
    }

    @Test
    public void replacesAndWrapsCalls() throws Exception {
        ext.toastSwitch = ext.jsonSwitch = ext.threadSwitch = true;
        run(APP + "Calls", APP + "Worker");
        // Toast.show stays and is followed by ToastAgent.show on the toast; the
        // JSONObject.toString result passes through JsonAgent.toString.
        assertInOrder(code(APP + "Calls", "show"), "type android/widget/Toast", "android/widget/Toast.show()V",
                "type android/widget/Toast", AGENT + "ToastAgent.show(Landroid/widget/Toast;)V");
        assertInOrder(code(APP + "Calls", "json"), "org/json/JSONObject.toString()Ljava/lang/String;",
                AGENT + "JsonAgent.toString(Ljava/lang/String;)Ljava/lang/String;");
        String thread = code(APP + "Calls", "thread");
        assertTrue(thread, thread.contains(AGENT + "ThreadAgent.newThread(Ljava/lang/Runnable;)Ljava/lang/Thread;") && !thread.contains("Thread.<init>"));
        // A constructor's own super(runnable) stays, so the class verifies and runs.
        byte[] worker = Files.readAllBytes(new File(out, APP + "Worker.class").toPath());
        // Defined in a child of the test loader so the JVM verifies the output Worker; the name
        // comes from the bytes.
        Class<?> loaded = new ClassLoader(getClass().getClassLoader()) {
            Class<?> define() {
                return defineClass(null, worker, 0, worker.length);
            }
        }.define();
        Constructor<?> constructor = loaded.getDeclaredConstructor(Runnable.class);
        constructor.setAccessible(true);
        boolean[] ran = {false};
        ((Thread) constructor.newInstance((Runnable) () -> ran[0] = true)).run();
        assertTrue(ran[0]);
    }

    @Test
    public void timesAnnotatedMethodsOnTheirSwitchAlone() throws IOException {
        ext.annotationMethodSwitch = true;
        run(APP + "Calls");
        // Enter takes scene, dotted class, method and category before the call to show; exit
        // follows it.
        assertInOrder(code(APP + "Calls", "traced"), "ldc s\nldc com.example.app.Calls\nldc traced\nldc method_trace\n"
                + "com/bytedance/apm/agent/tracing/TraceMachine.enterMethod(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",
                "com/example/app/Calls.show", "com/bytedance/apm/agent/tracing/TraceMachine.exitMethod()V");
        // show is not annotated, so it is left untouched.
        assertFalse(code(APP + "Calls", "show").contains("TraceMachine"));
    }

    @Test
    public void printsEachBuildsOwnLogSummary() throws IOException {
        PrintStream console = System.out;
        try {
            // Two builds in one JVM, as in a Gradle daemon: each summary holds only its own entries.
            for (int build = 0; build < 2; build++) {
                apply();
                ext.uiActionSwitch = true;
                ext.toastSwitch = true;
                ByteArrayOutputStream printed = new ByteArrayOutputStream();
                System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
                run(APP + "Clicker", APP + "Calls");
                String log = printed.toString(StandardCharsets.UTF_8);
                String click = "[ApmPlugin] D 点击类插桩: class: com.example.app.Clicker, method: onClick 被注入";
                // indexOf equal to lastIndexOf means the click line appears once, so the second
                // build does not repeat the first build's entries.
                assertTrue(log, log.contains(click) && log.indexOf(click) == log.lastIndexOf(click));
                assertTrue(log, log.contains("[ApmPlugin] D 替换类插桩: class: com.example.app.Calls, method: android/widget/Toast.show 被替换为: "
                        + AGENT + "ToastAgent.show(Landroid/widget/Toast;)V"));
            }
        } finally {
            System.setOut(console);
        }
    }
}
