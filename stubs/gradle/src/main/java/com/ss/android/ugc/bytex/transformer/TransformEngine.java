/*
 * Plugins reach the context and the class graph through the getters, starting in beforeTransform.
 * The graph is built once per engine from the context's libraries and is shared by every class
 * that gets written.
 */
package com.ss.android.ugc.bytex.transformer;

import com.ss.android.ugc.bytex.common.CommonPlugin;
import com.ss.android.ugc.bytex.common.flow.main.Process;
import com.ss.android.ugc.bytex.common.graph.Graph;
import com.ss.android.ugc.bytex.common.visitor.ClassVisitorChain;
import com.ss.android.ugc.bytex.transformer.cache.FileCache;
import com.ss.android.ugc.bytex.transformer.cache.FileData;
import com.ss.android.ugc.bytex.transformer.processor.FileProcessor;
import com.ss.android.ugc.bytex.transformer.processor.Input;
import com.ss.android.ugc.bytex.transformer.processor.Output;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.gradle.api.Plugin;
import org.gradle.api.Project;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;

/**
 * Stand-in for the plugin framework's transform engine. One run, single-threaded, for the plugins
 * applied to a project: it builds the class graph of the inputs (library classes are looked up in
 * the context's libraries), calls {@code beforeTransform}, passes every input file through the
 * plugins' TRAVERSE file processors (deleted files are dropped), then reads every class with the
 * plugins' reader flags through their visitor chain into a class writer that computes frames and
 * maxima from the graph, writes it (other files as they are) to the output directory and calls
 * {@code afterTransform}.
 */
public class TransformEngine {
    private final TransformContext context;
    private final Graph graph;

    public TransformEngine(TransformContext context) throws IOException {
        this.context = context;
        List<URL> urls = new ArrayList<>();
        for (File library : context.getLibraries()) {
            urls.add(library.toURI().toURL());
        }
        this.graph = new Graph(new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader()));
    }

    public TransformContext getContext() {
        return context;
    }

    public Graph getClassGraph() {
        return graph;
    }

    public void run(Project project) throws IOException {
        List<CommonPlugin<?, ?>> plugins = new ArrayList<>();
        for (Plugin<?> plugin : project.getPlugins()) {
            if (plugin instanceof CommonPlugin) {
                plugins.add((CommonPlugin<?, ?>) plugin);
            }
        }
        List<Input> inputs = new ArrayList<>();
        for (File dir : context.getInputs()) {
            FileCache content = new FileCache(dir);
            List<Path> files;
            try (Stream<Path> walk = Files.walk(dir.toPath())) {
                files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
            }
            for (Path file : files) {
                String relativePath = dir.toPath().relativize(file).toString().replace(File.separatorChar, '/');
                FileData data = new FileData(relativePath, Files.readAllBytes(file));
                inputs.add(new Input(content, data));
                if (relativePath.endsWith(".class")) {
                    graph.add(data.getBytes());
                }
            }
        }

        for (CommonPlugin<?, ?> plugin : plugins) {
            plugin.beforeTransform(this);
        }

        List<FileProcessor> processors = new ArrayList<>();
        for (CommonPlugin<?, ?> plugin : plugins) {
            processors.addAll(plugin.process(Process.TRAVERSE));
        }
        for (Input input : inputs) {
            proceed(processors, 0, input);
        }

        int readerFlags = 0;
        for (CommonPlugin<?, ?> plugin : plugins) {
            readerFlags |= plugin.flagForClassReader(Process.TRANSFORM);
        }
        for (Input input : inputs) {
            FileData data = input.getFileData();
            if (data.isDeleted()) {
                continue;
            }
            byte[] bytes = data.getBytes();
            if (data.getRelativePath().endsWith(".class")) {
                ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES) {
                    @Override
                    protected String getCommonSuperClass(String type1, String type2) {
                        return graph.getCommonSuperClass(type1, type2);
                    }
                };
                ClassVisitorChain chain = new ClassVisitorChain(writer);
                for (CommonPlugin<?, ?> plugin : plugins) {
                    plugin.transform(data.getRelativePath(), chain);
                }
                new ClassReader(bytes).accept(chain.getHead(), readerFlags);
                bytes = writer.toByteArray();
            }
            Path out = context.getOutputDir().toPath().resolve(data.getRelativePath());
            Files.createDirectories(out.getParent());
            Files.write(out, bytes);
        }

        for (CommonPlugin<?, ?> plugin : plugins) {
            plugin.afterTransform(this);
        }
    }

    private static Output proceed(List<FileProcessor> processors, int index, Input input) throws IOException {
        if (index == processors.size()) {
            return new Output();
        }
        return processors.get(index).process(new FileProcessor.Chain() {
            @Override
            public Input input() {
                return input;
            }

            @Override
            public Output proceed(Input next) throws IOException {
                return TransformEngine.proceed(processors, index + 1, next);
            }
        });
    }
}
