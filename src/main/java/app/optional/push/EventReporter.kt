/*
 * The provider lives in the companion, not in the instance, so the single instance always uses
 * whatever setPushProvider stored last. A second call replaces the first.
 */
package app.optional.push

import android.content.Context
import org.json.JSONObject

/**
 * Hands push events to the provider set by PushManager.init. Events before that are dropped.
 */
class EventReporter private constructor() {

    fun onEvent(
        context: Context?, category: String?, tag: String?, label: String?,
        value: Long, extValue: Long, json: JSONObject?
    ) {
        // The ?. call turns a null provider into a no-op, and every argument, null ones included,
        // is passed on unchanged.
        provider?.onTeaEvent(context, category, tag, label, value, extValue, json)
    }

    companion object {
        private val instance = EventReporter()
        private var provider: PushProvider? = null

        @JvmStatic
        fun setPushProvider(provider: PushProvider) {
            this.provider = provider
        }

        @JvmStatic
        fun getInstance(): EventReporter = instance
    }
}
