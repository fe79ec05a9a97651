/*
 * A single process-wide flag that only ever turns true inside this object, so tests set it back to
 * false themselves.
 */
package app.optional.push

import android.content.Context

/**
 * Knows whether the app has a live activity left, as ActivityLifecycleTracker reports it.
 */
object PushServiceController {
    var allActivitiesDestroyed = false

    @JvmStatic
    fun onAllActivitiesDestroyed(context: Context?) {
        allActivitiesDestroyed = true
    }
}
