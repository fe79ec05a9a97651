// Stand-in for the app core's network service (outside code): init keeps the application and
// the hook that gives the common query parameters a request may ask for.
package com.bytedance.ttgame.sdk.module.core.internal.network

import android.app.Application
import android.content.Context

interface ApiProcessHook {
    fun getCommonParams(context: Context): Map<String, String>
}

object TTService {
    lateinit var application: Application
        private set
    var hook: ApiProcessHook? = null
        private set

    @JvmStatic
    fun init(application: Application, hook: ApiProcessHook) {
        this.application = application
        this.hook = hook
    }
}
