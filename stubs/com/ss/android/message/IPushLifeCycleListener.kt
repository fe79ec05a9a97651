// Stand-in for the push library's service-lifecycle callback type (outside code).
package com.ss.android.message

import android.content.Context
import android.content.Intent

interface IPushLifeCycleListener {
    fun onNotifyServiceCreate(context: Context)
    fun onNotifyServiceStart(intent: Intent)
    fun onNotifyDestroy()
}
