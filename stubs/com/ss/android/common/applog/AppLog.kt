// Stand-ins for the app-log library (outside code): the session key, the device ids and events
// TeaAgent holds, and NetUtil's request-error codes.
package com.ss.android.common.applog

import android.content.Context
import org.json.JSONObject
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.UUID

object AppLog {
    /** Made once when the session (this process) starts. */
    private val sessionKey = UUID.randomUUID().toString()

    @JvmStatic
    fun getSessionKey(): String = sessionKey
}

object TeaAgent {
    /** Set once the device is registered; empty until then. */
    var deviceId = ""
    var installId = ""
    val events = mutableListOf<List<Any?>>()

    @JvmStatic
    fun getServerDeviceId(): String = deviceId

    @JvmStatic
    fun getSSIDs(ssids: MutableMap<String, String>) {
        if (deviceId.isNotEmpty()) ssids["device_id"] = deviceId
        if (installId.isNotEmpty()) ssids["install_id"] = installId
    }

    @JvmStatic
    fun onEvent(
        context: Context?, category: String?, tag: String?, label: String?, value: Long,
        extValue: Long, json: JSONObject?
    ) {
        events.add(listOf(category, tag, label, value, extValue, json))
    }
}

object NetUtil {
    const val ERROR_UNKNOWN = 1
    const val ERROR_TIMEOUT = 2
    const val ERROR_UNKNOWN_HOST = 3
    const val ERROR_IO = 4

    @JvmStatic
    fun checkHttpRequestException(e: Throwable?, urls: Array<out String>?): Int = when (e) {
        is SocketTimeoutException -> ERROR_TIMEOUT
        is UnknownHostException -> ERROR_UNKNOWN_HOST
        is IOException -> ERROR_IO
        else -> ERROR_UNKNOWN
    }
}
