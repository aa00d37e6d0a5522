package com.bytedance.ttgame.framework.module.spi

import java.util.concurrent.ConcurrentHashMap

/**
 * The SDK's module registry: one service implementation per interface, and the optional
 * sub-modules by name, which the program starts once the SDK has started.
 */
object ModuleManager {
    private val services = ConcurrentHashMap<Class<*>, Any>()
    private val subModules = ConcurrentHashMap<String, SubModule>()

    fun <T : Any> registerService(type: Class<T>, service: T) {
        services[type] = service
    }

    fun <T : Any> getService(type: Class<T>): T? = type.cast(services[type])

    fun registerSubModule(name: String, module: SubModule) {
        subModules[name] = module
    }

    fun getSubModuleByName(name: String): SubModule? = subModules[name]
}
