// Stand-in for the push library's app-info interface (outside code).
package com.ss.android.pushmanager

import android.content.Context

interface IMessageContext {
    fun getContext(): Context
    fun getAppName(): String
    fun getAid(): Int
    fun getTweakedChannel(): String
    fun getVersion(): String
    fun getVersionCode(): Int
}
