/*
 * Holds build state shared between the plugin and its visitors: manifest data (package,
 * application, activities, manifest paths), a page-to-view-id map, and the method replace and wrap
 * maps. It also answers class-graph questions, such as Fragment ancestry and which click interface
 * a class implements. The state is filled in beforeTransform and the traverse phase, then read
 * while classes are transformed. Only the page map is a concurrent map.
 */
package com.bytedance.apm.pluginx;

import com.android.build.gradle.AppExtension;
import com.bytedance.apm.pluginx.config.Constants;
import com.bytedance.apm.pluginx.config.UiInstructConfig;
import com.bytedance.apm.pluginx.entity.MethodCell;
import com.bytedance.apm.pluginx.entity.MethodDesc;
import com.bytedance.apm.pluginx.util.Logger;
import com.ss.android.ugc.bytex.common.BaseContext;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.gradle.api.Project;

public class Context extends BaseContext<MonitorPluginExtension> {
    /**
     * Stored in slash form by ParseManifestTask.
     */
    String packageName;
    /**
     * Null until the manifest's application entry is visited; isApplication then compares it with
     * the slash class name.
     */
    String applicationClassName;
    Set<String> manifestActivitySet = new HashSet<>();
    private Set<File> manifestPathSet = new HashSet<>();
    /* key -> page class, value -> view id reference */
    private final Map<String, String> pageViewIdMap = new ConcurrentHashMap<>();

    public Map<MethodDesc, MethodDesc> replaceMap = new HashMap<>();
    public Map<MethodDesc, MethodDesc> wrapMap = new HashMap<>();


    public Context(Project project, AppExtension android, MonitorPluginExtension extension) {
        super(project, android, extension);
    }

    public void addActivity(String activityName) {
        manifestActivitySet.add(activityName);
    }

    public boolean isManifestActivity(String className) {
        return manifestActivitySet.contains(className);
    }

    public boolean isApplication(String className) {
        return applicationClassName != null && applicationClassName.equals(className);
    }

    /*
    to determine whether the class is inherited from Fragment.
     */
    public boolean isFragment(String className) {
        try {
            return getClassGraph().instanceofClass(className, Constants.V4_FRAGMENT_SLASH);
        } catch (ClassNotFoundException e) {
            Logger.d(stackTraceToString(e.getStackTrace()));
            return false;
        }
    }

    /* return active event source if existed. */
    public String checkClickImpl(String slashClassName) {
        Set<Map.Entry<String, MethodCell>> set = UiInstructConfig.sClickEventInstructMethods.entrySet();
        for (Map.Entry<String, MethodCell> entry : set) {
            if (getClassGraph().implementOf(slashClassName, entry.getValue().parent)) {
                return entry.getKey();
            }
        }
        return null;
    }

    public boolean isTotalMappingToolClass(String dotClassName) {
        // The constant is used as a regular expression, so its dots match any character.
        return dotClassName.matches(Constants.PAGE_MAPPING_DOT_CLASS);
    }

    public void addItem(String pageClass, String viewIdRef) {
        pageViewIdMap.put(pageClass, viewIdRef);
    }

    public Map<String, String> getPageViewIdMap() {
        return pageViewIdMap;
    }

    public int getPageMapItemCount() {
        return pageViewIdMap.size();
    }

    public void addReplace(MethodDesc ori, MethodDesc replaceMethodDesc) {
        replaceMap.put(ori, replaceMethodDesc);
    }

    public void addWrap(MethodDesc ori, MethodDesc replaceMethodDesc) {
        wrapMap.put(ori, replaceMethodDesc);
    }

    /**
     * Counts only activities; a manifest that yielded just an application name still reports
     * false.
     */
    public boolean hasParseManifest() {
        return manifestActivitySet.size() > 0;
    }

    /**
     * Null paths are dropped, and repeated paths collapse in the set.
     */
    public void addManifestPath(File manifestDir) {
        if (manifestDir == null) {
            return;
        }
        manifestPathSet.add(manifestDir);
    }

    public Set<File> getManifestPaths() {
        return manifestPathSet;
    }

    private static int LIMIT_STACK_DEPTH = 40;
    /**
     * The counter is checked after each append, so at most 41 frames are written: the 41st makes i
     * exceed 40 and stops the loop. A null array yields "".
     */
    public static String stackTraceToString(StackTraceElement[] st) {
        if (st == null) {
            return "";
        }
        int i = 0;
        StringBuilder sb = new StringBuilder(st.length * 30);
        for (StackTraceElement s : st) {
            i ++;
            sb.append("\tat " + s.getClassName()).append(".").append(s.getMethodName()).append("(").append(s.getFileName()).append(":")
                    .append(s.getLineNumber()).append(")\n");
            if (i > LIMIT_STACK_DEPTH) {
                break;
            }
        }
        return sb.toString();
    }

}
