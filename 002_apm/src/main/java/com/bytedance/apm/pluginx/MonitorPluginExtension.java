/*
 * Gradle DSL extension for the plugin: boolean feature switches that all default to false, plus
 * whitelist and blacklist class-name prefixes. Accessors exist for only some switches; the plugin
 * reads the rest through package-private fields. The whitelist decides whether any class is
 * transformed at all.
 */
package com.bytedance.apm.pluginx;

import com.ss.android.ugc.bytex.common.BaseExtension;

import java.util.LinkedList;
import java.util.List;

public class MonitorPluginExtension extends BaseExtension {

    boolean pageLoadSwitch = false;
    boolean startSwitch = false;
    /* page load 放在支持包的 Fragment 中 */
    boolean pageLoadFragmentSwitch = false;
    /* 根据注解抓去特定方法状态 */
    boolean annotationMethodSwitch = false;
    /* 抓取用户操作 */
    boolean uiActionSwitch = false;
    /* 抓取网络请求 */
    boolean okHttp3Switch = false;

    /* 抓取SQLite */
    boolean sqliteSwitch = false;
    /* 抓取Json */
    boolean jsonSwitch = false;
    /* Thread */
    boolean threadSwitch = false;
    /* Toast */
    boolean toastSwitch = false;
    /* HttpURLConnection */
    boolean httpUrlConnectionSwitch = false;

    /* view id load */
    boolean pageViewIdLoadSwitch = false;
    /**
     * When left null, the plugin turns off all class transformation.
     */
    List<String> whiteList;
    /**
     * Null until configured or until addBlackList first runs; beforeTransform always adds fixed
     * prefixes to it.
     */
    List<String> blackList;

    public String getName() {
        return "ApmPlugin";
    }

    public List<String> getWhiteList() {
        return whiteList;
    }

    public List<String> getBlackList() {
        return blackList;
    }

    /**
     * Creates the list lazily on first use and appends without checking for duplicates.
     */
    public void addBlackList(String packageName) {
        if (blackList == null) {
            blackList = new LinkedList<>();
        }
        blackList.add(packageName);
    }

    public boolean isPageLoadSwitch() {
        return pageLoadSwitch;
    }

    public boolean isStartSwitch() {
        return startSwitch;
    }

    public boolean isPageLoadFragmentSwitch() {
        return pageLoadFragmentSwitch;
    }

    public boolean isAnnotationMethodSwitch() {
        return annotationMethodSwitch;
    }

    public boolean isUiActionSwitch() {
        return uiActionSwitch;
    }

    public boolean isOkHttp3Switch() {
        return okHttp3Switch;
    }

    public void setPageLoadSwitch(boolean pageLoadSwitch) {
        this.pageLoadSwitch = pageLoadSwitch;
    }

    public void setStartSwitch(boolean startSwitch) {
        this.startSwitch = startSwitch;
    }

    public void setPageLoadFragmentSwitch(boolean pageLoadFragmentSwitch) {
        this.pageLoadFragmentSwitch = pageLoadFragmentSwitch;
    }

    public void setAnnotationMethodSwitch(boolean annotationMethodSwitch) {
        this.annotationMethodSwitch = annotationMethodSwitch;
    }

    public void setUiActionSwitch(boolean uiActionSwitch) {
        this.uiActionSwitch = uiActionSwitch;
    }

    public void setOkHttp3Switch(boolean okHttp3Switch) {
        this.okHttp3Switch = okHttp3Switch;
    }

    public void setWhiteList(List<String> whiteList) {
        this.whiteList = whiteList;
    }

    /**
     * Replaces the list as a whole; prefixes added earlier through addBlackList are lost if this
     * runs afterwards.
     */
    public void setBlackList(List<String> blackList) {
        this.blackList = blackList;
    }
}
