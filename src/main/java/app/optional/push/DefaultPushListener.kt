/*
 * Writes one debug line under the "pushtest" tag for each service lifecycle callback and keeps no
 * state.
 */
package app.optional.push

import android.content.Context
import android.content.Intent
import com.ss.android.message.IPushLifeCycleListener
import timber.log.Timber

/**
 * Logs the push service's lifecycle.
 */
class DefaultPushListener : IPushLifeCycleListener {
    override fun onNotifyServiceCreate(context: Context) {
        Timber.tag("pushtest").d("push service created")
    }

    override fun onNotifyServiceStart(intent: Intent) {
        // The intent's toString is embedded in the line, and CallbacksTest relies on this when it
        // looks for the action text in the second message.
        Timber.tag("pushtest").d("push service started: $intent")
    }

    override fun onNotifyDestroy() {
        Timber.tag("pushtest").d("push service destroyed")
    }
}
