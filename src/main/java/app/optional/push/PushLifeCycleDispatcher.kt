/*
 * Passes push service lifecycle events on to a list of listeners and calls each one in the order
 * it was added. The init block puts a single DefaultPushListener in that list. The one shared
 * instance sits in a holder object, so it is created on the first getInstance call.
 */
package app.optional.push

import android.content.Context
import android.content.Intent
import com.ss.android.message.IPushLifeCycleListener
import java.util.ArrayList

internal class PushLifeCycleDispatcher private constructor(): IPushLifeCycleListener {
    /**
     * Nothing in this class adds to the list after init, so DefaultPushListener is the only
     * receiver.
     */
    private val listeners = ArrayList<IPushLifeCycleListener>()
    init {
        listeners.add(DefaultPushListener())
    }

    override fun onNotifyServiceCreate(context: Context) {
        listeners.forEach { listener -> listener.onNotifyServiceCreate(context) }
    }

    override fun onNotifyServiceStart(intent: Intent) {
        listeners.forEach { listener -> listener.onNotifyServiceStart(intent) }
    }

    override fun onNotifyDestroy() {
        listeners.forEach { listener -> listener.onNotifyDestroy() }
    }

    private object InstanceHolder {
        val instance = PushLifeCycleDispatcher()
    }

    companion object {
        @JvmStatic
        fun getInstance(): PushLifeCycleDispatcher {
            return InstanceHolder.instance
        }
    }

}
