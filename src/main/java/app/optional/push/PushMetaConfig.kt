/*
 * Provides push-vendor credentials and logging hooks to the push SDK. The constructor loads the
 * app's ApplicationInfo with meta-data once. Each credential getter then reads fixed manifest
 * meta-data key names from that bundle and pairs the values per vendor. The remaining overrides
 * forward session keys, event logs, request-error checks and Tea events to the app-log and
 * SDK-core helpers. A notification click is turned into a launch intent built from the message
 * JSON.
 */
package app.optional.push

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.util.Pair

import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import com.ss.android.common.applog.AppLog
import com.ss.android.common.applog.NetUtil
import com.ss.android.common.applog.TeaAgent
import com.ss.android.message.IPushLifeCycleListener

import org.json.JSONObject

import timber.log.Timber

class PushMetaConfig(context: Context?) : PushProvider {

    /**
     * Stays null when the constructor got a null context. Every credential value then reads as "".
     */
    private var applicationInfo: ApplicationInfo? = null


    /**
     * These are manifest meta-data key names, not the credential values themselves.
     */
    private val miAppIdKey = "ttgame_push_mi_app_id"
    private val miAppKeyKey = "ttgame_push_mi_app_key"
    private val meizuAppIdKey = "ttgame_push_meizu_app_id"
    private val meizuAppKeyKey = "ttgame_push_meizu_app_key"
    private val aliAppKeyKey = "ttgame_push_ali_app_key"
    private val aliAppSecretKey = "ttgame_push_ali_app_secret"
    private val oppoAppKeyKey = "ttgame_push_oppo_app_key"
    private val oppoAppSecretKey = "ttgame_push_oppo_app_secret"

    private val umengAppKeyKey = "ttgame_push_umeng_app_key"
    private val umengAppSecretKey = "ttgame_push_umeng_app_secret"
    /**
     * A fixed channel name returned as the third Umeng value. It is not read from meta-data.
     */
    private val umengChannel = "umeng"


    init {
        applicationInfo = context?.packageManager?.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA
        )
    }

    /**
     * Returns the key name used for lookup, so callers can tell which manifest entry to set.
     */
    fun getMiAppIdKey(): String {
        return miAppIdKey
    }

    fun getMiAppKeyKey(): String {
        return miAppKeyKey
    }

    fun getMeizuAppIdKey(): String {
        return meizuAppIdKey
    }

    fun getMeizuAppKeyKey(): String {
        return meizuAppKeyKey
    }

    fun getAliAppKeyKey(): String {
        return aliAppKeyKey
    }

    fun getAliAppSecretKey(): String {
        return aliAppSecretKey
    }

    fun getOppoAppKeyKey(): String {
        return oppoAppKeyKey
    }

    fun getOppoAppSecretKey(): String {
        return oppoAppSecretKey
    }

    /**
     * Bundle.getString yields null for a missing key or a non-string value, so both become "". For
     * example, a manifest value parsed as a number is read as "".
     */
    private fun readMetaData(key: String): String {
        return applicationInfo?.metaData?.getString(key) ?: ""
    }

    /**
     * Returns the app id first and the app key second. Either one is "" when its entry is absent.
     */
    override fun getMiCredentials(): Pair<String, String> {
        return Pair(readMetaData(miAppIdKey), readMetaData(miAppKeyKey))
    }

    /**
     * Returns app key, app secret, then the fixed "umeng" channel.
     */
    override fun getUmengCredentials(): TripleValue<String, String, String> {
        return TripleValue.of(
            readMetaData(umengAppKeyKey),
            readMetaData(umengAppSecretKey),
            umengChannel
        )
    }


    override fun getAliCredentials(): Pair<String, String> {
        return Pair(readMetaData(aliAppKeyKey), readMetaData(aliAppSecretKey))
    }

    override fun getSessionKey(): String {
        return AppLog.getSessionKey()
    }

    override fun onClickNotPassThroughNotification(
        context: Context?,
        type: Int,
        message: String?,
        from: Int,
        extra: String?
    ) {
        Timber.tag("pushtest")
            .d("onClickNotPassThroughNotification() called with: context = [$context], type = [$type], message = [$message], from = [$from], extra = [$extra]")

        // message must be a JSON object string, or JSONObject throws JSONException. A missing "id"
        // becomes -1, and a missing "open_url" or "extra_str" becomes "".
        val json = JSONObject(message)
        val openUrl = json.optString("open_url")
        val extraStr = json.optString("extra_str")
        // The id defaults to -1 and the URL fields to "", so the intent is built even for a
        // message with none of these keys.
        val intent: Intent = createLaunchIntent(
            context,
            json.optInt("id", -1),
            openUrl,
            from,
            extraStr
        )
        // With a null context the intent is built but nothing is started.
        context?.startActivity(intent)
    }

    override fun getMeizuCredentials(): Pair<String, String> {
        return Pair(readMetaData(meizuAppIdKey), readMetaData(meizuAppKeyKey))
    }

    override fun getOppoCredentials(): Pair<String, String> {
        return Pair(readMetaData(oppoAppKeyKey), readMetaData(oppoAppSecretKey))
    }

    override fun getLifeCycleListener(): IPushLifeCycleListener {
        // Every provider shares the one dispatcher returned by PushLifeCycleDispatcher.
        return PushLifeCycleDispatcher.getInstance()
    }

    override fun normalizeValue(context: Context?, value: String?): String {
        // Passes the value through unchanged, mapping only null to "". The context is not used.
        return value ?: ""
    }

    /**
     * Intentionally empty; setup happens in PushManager.init instead.
     */
    override fun onInit(context: Context?) {
    }

    override fun onPushEvent(context: Context?, event: String?, json: JSONObject?) {
    }

    override fun shouldHandleActivity(activity: Activity?): Boolean {
        // Every activity is accepted, including a null one.
        return true
    }

    override fun sendEventLog(eventName: String?, json: JSONObject?) {
        // Each event is passed to both sendLog overloads, once with an explicit false first
        // argument and once without.
        SdkCoreData.getInstance().sendLog(false, eventName, json)
        SdkCoreData.getInstance().sendLog(eventName, json)
    }

    override fun checkRequestException(e: Throwable?, urls: Array<out String>?): Int {
        // Returns whatever code NetUtil derives from the exception and URLs.
        return NetUtil.checkHttpRequestException(e, urls)
    }

    override fun onTeaEvent(
        context: Context?,
        category: String?,
        tag: String?,
        label: String?,
        value: Long,
        extValue: Long,
        json: JSONObject?
    ) {
        // Forwards all arguments unchanged, including a null context or JSON.
        TeaAgent.onEvent(context, category, tag, label, value, extValue, json)
    }

}
