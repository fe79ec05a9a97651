// Stand-in for the push library's entry point (outside code): keeps what the module hands it.
package com.ss.android.pushmanager.client

import android.content.Context
import app.optional.push.PushHostProvider
import com.ss.android.pushmanager.IMessageContext

class MessageAppManager private constructor() {
    var context: Context? = null
    var messageContext: IMessageContext? = null
    var processName: String? = null
    var extraDepend: PushHostProvider? = null
    var ssids: Map<String, String> = emptyMap()

    fun initOnApplication(context: Context, messageContext: IMessageContext, processName: String) {
        this.context = context
        this.messageContext = messageContext
        this.processName = processName
    }

    fun setIExtraMessageDepend(depend: PushHostProvider) {
        extraDepend = depend
    }

    fun handleAppLogUpdate(context: Context, ssids: Map<String, String>) {
        this.ssids = HashMap(ssids)
    }

    companion object {
        private val instance = MessageAppManager()

        @JvmStatic
        fun inst(): MessageAppManager = instance
    }
}
