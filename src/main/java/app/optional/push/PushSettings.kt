/*
 * Writes the push library's switches and black list into one private preferences file, opening it
 * from the caller's context on every write instead of caching a handle. Every boolean setter goes
 * through put, so all switches share the same file and the same apply() path. PushManagerTest
 * reads this file name and these keys directly, so renaming one breaks those checks.
 */
package app.optional.push

import android.content.Context

/**
 * The push switches the push library reads, persisted in the "push_settings" preferences.
 */
class PushSettings private constructor() {
    fun setPushEnabled(context: Context, enabled: Boolean) = put(context, "push_enabled", enabled)
    fun setNotifyEnabled(context: Context, enabled: Boolean) = put(context, "notify_enabled", enabled)
    fun setSoundEnabled(context: Context, enabled: Boolean) = put(context, "sound_enabled", enabled)
    fun setVibrateEnabled(context: Context, enabled: Boolean) = put(context, "vibrate_enabled", enabled)
    fun setHuaweiEnabled(context: Context, enabled: Boolean) = put(context, "huawei_enabled", enabled)
    fun setXiaomiEnabled(context: Context, enabled: Boolean) = put(context, "xiaomi_enabled", enabled)

    /**
     * The black list is stored as a single string; after init with an empty list, PushManagerTest
     * expects "[]".
     */
    fun setBlackList(context: Context, blackList: String) {
        prefs(context).edit().putString("black_list", blackList).apply()
    }

    private fun put(context: Context, key: String, value: Boolean) {
        prefs(context).edit().putBoolean(key, value).apply()
    }

    /**
     * No handle is cached, so the singleton holds no context, and any context of the app reaches
     * the same file.
     */
    private fun prefs(context: Context) =
        context.getSharedPreferences("push_settings", Context.MODE_PRIVATE)

    companion object {
        private val instance = PushSettings()

        @JvmStatic
        fun getInstance(): PushSettings = instance
    }
}
