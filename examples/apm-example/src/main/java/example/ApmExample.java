package example;

import android.app.Application;
import android.support.v4.app.Fragment;

import com.android.build.gradle.AppExtension;
import com.ss.android.ugc.bytex.gradletoolkit.Artifact;
import com.ss.android.ugc.bytex.transformer.TransformContext;
import com.ss.android.ugc.bytex.transformer.TransformEngine;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.gradle.api.Project;

/**
 * Plays Gradle and the Android Gradle Plugin for the APM plugin: applies it to an app project,
 * sets its {@code ApmPlugin {}} block, then runs the transform of the debug variant over the sample
 * app's compiled classes (package {@code sample.app}) and its merged manifest. The instrumented
 * classes go to {@code target/apm-example/transformed}; the plugin prints its build log.
 */
public class ApmExample {

    public static void main(String[] args) throws Exception {
        Path classes = location(ApmExample.class).toPath();
        Path work = classes.getParent().resolve("apm-example");
        delete(work);
        Path appClasses = work.resolve("app-classes");
        copy(classes.resolve("sample"), appClasses.resolve("sample"));
        Path manifests = work.resolve("merged_manifests/debug");
        Files.createDirectories(manifests);
        try (InputStream in = ApmExample.class.getResourceAsStream("/AndroidManifest.xml")) {
            Files.copy(in, manifests.resolve("AndroidManifest.xml"));
        }
        Path output = work.resolve("transformed");

        // build.gradle: apply plugin: 'com.android.application'; apply plugin: 'apm-plugin'; ApmPlugin { ... }
        Project project = new Project();
        AppExtension android = new AppExtension();
        project.getExtensions().add("android", android);
        project.apply(Collections.singletonMap("plugin", "apm-plugin"));
        Object apm = project.getExtensions().getByName("ApmPlugin");
        set(apm, "whiteList", Arrays.asList("sample.app"));
        for (String name : Arrays.asList("startSwitch", "pageLoadSwitch", "pageLoadFragmentSwitch", "uiActionSwitch",
                "annotationMethodSwitch", "toastSwitch", "jsonSwitch")) {
            set(apm, name, true);
        }

        // the Android build runs the transform: app classes in, Android and library classes beside them
        TransformContext transform = new TransformContext(List.of(appClasses.toFile()), output.toFile(),
                List.of(location(Application.class), location(Fragment.class)),
                Collections.singletonMap(Artifact.MERGED_MANIFESTS, List.of(manifests.toFile())));
        new TransformEngine(transform).run(project);
        System.out.println("Instrumented classes: " + output);
    }

    /** A DSL assignment as Groovy makes it: the property's setter, else its field. */
    private static void set(Object target, String property, Object value) throws ReflectiveOperationException {
        String setter = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        try {
            target.getClass().getMethod(setter, value instanceof Boolean ? boolean.class : List.class).invoke(target, value);
        } catch (NoSuchMethodException e) {
            Field field = target.getClass().getDeclaredField(property);
            field.setAccessible(true);
            field.set(target, value);
        }
    }

    private static File location(Class<?> type) throws Exception {
        return new File(type.getProtectionDomain().getCodeSource().getLocation().toURI());
    }

    private static void copy(Path from, Path to) throws Exception {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void delete(Path dir) throws Exception {
        if (Files.exists(dir)) {
            try (Stream<Path> files = Files.walk(dir)) {
                files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
            }
        }
    }
}
