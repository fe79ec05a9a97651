/*
 * Declares the bridge the push library calls into. It covers per-vendor credentials (pairs, plus
 * one triple), the app-log session key, and hooks for events, clicks, activity filtering and
 * request errors. EventReporter keeps one implementation and sends onTeaEvent through it.
 * PushMetaConfigTest pins the expected behaviour: credentials come from the manifest meta-data,
 * and an absent key gives an empty string rather than null.
 */
package app.optional.push

import android.app.Activity
import android.content.Context
import android.util.Pair
import com.ss.android.message.IPushLifeCycleListener
import org.json.JSONObject

/**
 * What the push library asks of the app: vendor credentials, session key, event logging and the
 * callbacks it forwards. PushMetaConfig implements it.
 */
interface PushProvider {
    fun getMiCredentials(): Pair<String, String>
    /**
     * Returns three values; PushMetaConfigTest expects the third to be a fixed label, not a
     * meta-data value.
     */
    fun getUmengCredentials(): TripleValue<String, String, String>
    fun getAliCredentials(): Pair<String, String>
    fun getMeizuCredentials(): Pair<String, String>
    fun getOppoCredentials(): Pair<String, String>
    fun getSessionKey(): String
    fun onClickNotPassThroughNotification(
        context: Context?, type: Int, message: String?, from: Int, extra: String?
    )
    fun getLifeCycleListener(): IPushLifeCycleListener
    /**
     * Expected to turn a null value into an empty string and to return other values unchanged.
     */
    fun normalizeValue(context: Context?, value: String?): String
    fun onInit(context: Context?)
    fun onPushEvent(context: Context?, event: String?, json: JSONObject?)
    fun shouldHandleActivity(activity: Activity?): Boolean
    fun sendEventLog(eventName: String?, json: JSONObject?)
    /**
     * Maps a failed request to an error code; a SocketTimeoutException is expected to give
     * NetUtil.ERROR_TIMEOUT.
     */
    fun checkRequestException(e: Throwable?, urls: Array<out String>?): Int
    fun onTeaEvent(
        context: Context?, category: String?, tag: String?, label: String?,
        value: Long, extValue: Long, json: JSONObject?
    )
}
