// Stand-in for the app core's log sink (outside code): keeps each log it is sent.
package com.bytedance.ttgame.sdk.module.core.internal

import org.json.JSONObject

class SdkCoreData private constructor() {
    val logs = mutableListOf<Pair<String?, JSONObject?>>()

    fun sendLog(immediately: Boolean, eventName: String?, json: JSONObject?) {
        logs.add(eventName to json)
    }

    fun sendLog(eventName: String?, json: JSONObject?) = sendLog(true, eventName, json)

    companion object {
        private val instance = SdkCoreData()

        @JvmStatic
        fun getInstance(): SdkCoreData = instance
    }
}
