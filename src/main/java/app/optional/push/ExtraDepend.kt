/*
 * Supplies the push SDK with a server host, the device locale's country code and the payload key
 * name, using a fixed host whenever the config's oversea host is empty.
 */
package app.optional.push

import com.bytedance.ttgame.module.push.api.PushConfig

import java.util.Locale

class ExtraDepend(private val config: PushConfig) : PushHostProvider() {

    override fun getHost(): String {
        return if (config.appOverseaHost.isEmpty()) {
            "https://push.example"
        } else {
            config.appOverseaHost
        }
    }

    override fun getCountry(): String {
        return Locale.getDefault().country
    }

    override fun getPayloadKey(): String {
        return "payload"
    }

}
