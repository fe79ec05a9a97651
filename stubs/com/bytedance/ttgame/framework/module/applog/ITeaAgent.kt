// Stand-in for the app core's app-log service type and registry (outside code): setApiService
// keeps each service under its type.
package com.bytedance.ttgame.framework.module.applog

interface ITeaAgent

class InternalServiceManager private constructor() {
    val services = mutableMapOf<Class<*>, Any>()

    fun <T : Any> setApiService(type: Class<T>, service: T) {
        services[type] = service
    }

    companion object {
        private val instance = InternalServiceManager()

        @JvmStatic
        fun getInstance(): InternalServiceManager = instance
    }
}
