/*
 * Keeps the foreground flag and session key in one shared instance with private setters, so only
 * onResume, onPause and onAppLogUpdated change them. getInstance returns the same object for every
 * argument.
 */
package app.optional.push

import android.content.Context
import com.ss.android.common.applog.AppLog

/**
 * One per process: whether an activity of the app is in the foreground, and the app-log session
 * key the push session belongs to.
 */
class PushSessionManager private constructor() {
    var isForeground = false
        private set
    var sessionKey: String? = null
        private set

    fun onResume() {
        isForeground = true
    }

    fun onPause() {
        isForeground = false
    }

    fun onAppLogUpdated() {
        // Copies the app-log session key at the moment of the call; before the first call,
        // sessionKey is null.
        sessionKey = AppLog.getSessionKey()
    }

    companion object {
        private val instance = PushSessionManager()

        @JvmStatic
        fun getInstance(context: Context?): PushSessionManager = instance
    }
}
