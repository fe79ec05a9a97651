/*
 * Persists each badge value under its own key in one private preferences file, and every setter
 * writes with apply(). That call updates the in-memory copy at once and writes to disk in the
 * background. An instance holds nothing but the preferences handle.
 */
package app.optional.push

import android.content.Context

/**
 * The red badge's settings and the session key, persisted in the "push_badge" preferences.
 */
class BadgeSettings private constructor(context: Context) {
    /**
     * Opened from the application context that getInstance passes, so a wrapper never keeps an
     * activity alive.
     */
    private val prefs = context.getSharedPreferences("push_badge", Context.MODE_PRIVATE)

    fun setRedBadgeShow(show: Boolean) {
        prefs.edit().putBoolean("red_badge_show", show).apply()
    }

    fun setRedBadgeConfig(config: String) {
        prefs.edit().putString("red_badge_config", config).apply()
    }

    fun setSessionKey(sessionKey: String) {
        prefs.edit().putString("session_key", sessionKey).apply()
    }

    companion object {
        /** The settings live in the preferences, so each call may wrap them anew. */
        @JvmStatic
        fun getInstance(context: Context): BadgeSettings = BadgeSettings(context.applicationContext)
    }
}
