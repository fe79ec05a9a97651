/*
 * Builds the common query parameters for requests made in the push process, from a new
 * PushMessageContext on each call, so a config change shows up in the next request.
 * RetrofitClientTest checks that they appear next to a URL's own query.
 */
package app.optional.push

import android.content.Context
import com.bytedance.ttgame.sdk.module.core.internal.network.ApiProcessHook
import com.ss.android.common.applog.TeaAgent

/**
 * The common query parameters of the push process's requests: what PushMessageContext reports,
 * and the device id.
 */
class PushApiProcessHook : ApiProcessHook {
    override fun getCommonParams(context: Context): Map<String, String> {
        val messageContext = PushMessageContext(context)
        // linkedMapOf keeps insertion order, so the parameters always come out in this order, with
        // the numeric values already turned into strings.
        return linkedMapOf(
            "aid" to messageContext.getAid().toString(),
            "app_name" to messageContext.getAppName(),
            "channel" to messageContext.getTweakedChannel(),
            "version_name" to messageContext.getVersion(),
            "version_code" to messageContext.getVersionCode().toString(),
            "device_id" to TeaAgent.getServerDeviceId()
        )
    }
}
