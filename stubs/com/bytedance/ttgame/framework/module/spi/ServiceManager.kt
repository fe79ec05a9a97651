// Stand-in for the app core's service registry (outside code): the implementation registered
// for each type; the core registers its network service.
package com.bytedance.ttgame.framework.module.spi

import com.bytedance.ttgame.framework.module.network.HttpRetrofitService
import com.bytedance.ttgame.framework.module.network.IRetrofitService

class ServiceManager private constructor() {
    private val services = mutableMapOf<Class<*>, Any>(
        IRetrofitService::class.java to HttpRetrofitService()
    )

    fun <T> getService(type: Class<T>): T = type.cast(services[type])

    companion object {
        private val instance = ServiceManager()

        @JvmStatic
        fun get(): ServiceManager = instance
    }
}
