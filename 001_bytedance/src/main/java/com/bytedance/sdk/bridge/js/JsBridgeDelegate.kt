package com.bytedance.sdk.bridge.js

import android.os.SystemClock
import android.webkit.WebView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.annotation.BridgePrivilege
import com.bytedance.sdk.bridge.js.delegate.JsRequest
import com.bytedance.sdk.bridge.js.delegate.WebViewExtensionDelegate
import com.bytedance.sdk.bridge.js.spec.JsBridgeContext
import com.bytedance.sdk.bridge.js.webview.IWebView
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.bytedance.sdk.bridge.monitor.BridgeMonitor
import org.json.JSONObject
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The bridge's module registry and its calls. A module is any object with @BridgeMethod methods
 * (its own, its superclasses' or its interfaces'). It serves every page when registered globally,
 * the pages of one web view, or the calls that carry its lifecycle until that is destroyed; for a
 * method name the narrowest registration wins.
 */
object JsBridgeDelegate {
    const val TAG = "JsBridgeDelegate"

    /** The @BridgeParam name that takes all the call's parameters. */
    const val ALL_PARAMS = "__all_params__"
    private const val METHOD = "method"
    private const val URL = "url"

    private class Entry(val module: Any, var webView: IWebView?, val lifecycle: Lifecycle?)

    private val entries = CopyOnWriteArrayList<Entry>()
    private val privileges = ConcurrentHashMap<String, String>()
    private val methods = ConcurrentHashMap<Class<*>, Map<String, Method>>()
    private val ranks = listOf(BridgePrivilege.PUBLIC, BridgePrivilege.PROTECTED, BridgePrivilege.PRIVATE)

    fun registerModule(bridgeModule: Any) {
        entries.add(Entry(bridgeModule, null, null))
    }

    fun registerModule(bridgeModule: Any, webView: WebView) {
        registerModule(bridgeModule, WebViewExtensionDelegate.wrapWebView(webView))
    }

    fun registerModule(bridgeModule: Any, webView: IWebView) {
        entries.add(Entry(bridgeModule, webView, null))
    }

    /** The module serves the calls carrying [lifecycle] (and from [webView] if given) until it is destroyed. */
    fun registerModule(bridgeModule: Any, lifecycle: Lifecycle, webView: IWebView?) {
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) return
        val entry = Entry(bridgeModule, webView, lifecycle)
        entries.add(entry)
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event != Lifecycle.Event.ON_DESTROY) return
                entries.remove(entry)
                lifecycle.removeObserver(this)
            }
        })
    }

    fun unregisterModule(bridgeModule: Any, webView: WebView) {
        unregisterModule(bridgeModule, WebViewExtensionDelegate.wrapWebView(webView))
    }

    fun unregisterModule(bridgeModule: Any, webView: IWebView) {
        entries.removeIf { it.module === bridgeModule && it.webView == webView }
    }

    /** Drops every module registered for [webView]. */
    fun releaseWebView(webView: IWebView) {
        entries.removeIf { it.webView == webView }
    }

    /** Narrows the module's registrations without a web view to [webView]; registers it there if it has none. */
    fun bindModule(bridgeModule: Any, webView: WebView) {
        val iWebView = WebViewExtensionDelegate.wrapWebView(webView)
        val unbound = entries.filter { it.module === bridgeModule && it.webView == null }
        if (unbound.isEmpty()) registerModule(bridgeModule, iWebView)
        unbound.forEach { it.webView = iWebView }
    }

    /** Calls of [event] have [privilege] (public when none was added). */
    fun addPrivilege(event: String, @BridgePrivilege privilege: String) {
        privileges[event] = privilege
    }

    /**
     * Runs the request's bridge method with its parameters bound and answers the page with a
     * non-null result. An unknown method, or one above the event's privilege, is refused: reported
     * to the monitor and answered with an error_msg. True when the method ran.
     */
    fun call(request: JsRequest, bridgeContext: JsBridgeContext, lifecycle: Lifecycle?): Boolean {
        val start = SystemClock.elapsedRealtime()
        if (JsBridgeManager.handler?.handle(request, bridgeContext) == true) return true
        val webView = bridgeContext.webView
        val found = entries
            .filter { (it.webView == null || it.webView == webView) && (it.lifecycle == null || it.lifecycle === lifecycle) }
            .sortedByDescending { (if (it.webView != null) 2 else 0) + (if (it.lifecycle != null) 1 else 0) }
            .firstNotNullOfOrNull { entry -> findMethod(entry.module.javaClass, request.func)?.let { entry.module to it } }
            ?: return refuse(request, bridgeContext, start, BridgeMonitor.STATUS_CODE_1,
                BridgeMonitor.JS_CALL_NOT_FOUND_TIME_COST, "no bridge method ${request.func}")
        val (module, method) = found
        val required = method.getAnnotation(BridgeMethod::class.java)!!.privilege
        if (ranks.indexOf(required) > ranks.indexOf(privileges[request.func] ?: BridgePrivilege.PUBLIC)) {
            return refuse(request, bridgeContext, start, BridgeMonitor.STATUS_CODE_2,
                BridgeMonitor.JS_CALL_NO_PRIVILEGE_TIME_COST, "${request.func} needs privilege $required")
        }
        val result = method.invoke(module, *bind(method, request.params, bridgeContext))
        BridgeMonitor.reportSuccessStatusEvent(BridgeMonitor.STATUS_CODE_0, BridgeMonitor.JS_CALL,
            JSONObject().put(BridgeMonitor.JS_CALL_SUCCESS_TIME_COST, SystemClock.elapsedRealtime() - start),
            JSONObject().put(METHOD, request.func).put(URL, request.url))
        JsBridgeManager.logger?.log(TAG, "${request.func} ran")
        if (result != null) bridgeContext.callback(result)
        return true
    }

    private fun refuse(request: JsRequest, bridgeContext: JsBridgeContext, start: Long, status: Int, costKey: String, msg: String): Boolean {
        BridgeMonitor.reportStatusEvent(status, BridgeMonitor.JS_CALL,
            JSONObject().put(costKey, SystemClock.elapsedRealtime() - start),
            JSONObject().put(METHOD, request.func).put(BridgeMonitor.ERROR_MSG, msg).put(BridgeMonitor.ERROR_URL, request.url))
        JsBridgeManager.logger?.log(TAG, msg)
        bridgeContext.callback(JSONObject().put(BridgeMonitor.ERROR_MSG, msg))
        return false
    }

    private fun findMethod(type: Class<*>, func: String): Method? = methods.getOrPut(type) {
        val found = HashMap<String, Method>()
        generateSequence(type) { it.superclass }
            .flatMap { it.declaredMethods.asSequence() + it.interfaces.asSequence().flatMap { i -> i.methods.asSequence() } }
            .forEach { m -> m.getAnnotation(BridgeMethod::class.java)?.let { found.putIfAbsent(it.value, m.apply { isAccessible = true }) } }
        found
    }[func]

    private fun bind(method: Method, params: JSONObject, bridgeContext: IBridgeContext): Array<Any?> =
        Array(method.parameterTypes.size) { i ->
            val type = method.parameterTypes[i]
            val annotations = method.parameterAnnotations[i]
            val name = annotations.filterIsInstance<BridgeParam>().firstOrNull()?.value
            val value = name?.let { params.opt(it) }?.takeIf { it != JSONObject.NULL }
            when {
                annotations.any { it is BridgeContext } -> bridgeContext
                name == ALL_PARAMS -> params
                value == null && !type.isPrimitive -> null
                type == String::class.java -> value.toString()
                type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType -> params.optInt(name)
                type == Long::class.javaPrimitiveType || type == Long::class.javaObjectType -> params.optLong(name)
                type == Double::class.javaPrimitiveType || type == Double::class.javaObjectType -> params.optDouble(name, 0.0)
                type == Boolean::class.javaPrimitiveType || type == Boolean::class.javaObjectType -> params.optBoolean(name)
                else -> value
            }
        }
}
