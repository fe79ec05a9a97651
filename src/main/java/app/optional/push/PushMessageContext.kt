/*
 * Gives the push library its message context. App name, aid and channel are read from
 * PushManager's current config on every call, while version name and code come from the context
 * passed in.
 */
package app.optional.push

import android.content.Context
import com.ss.android.pushmanager.IMessageContext
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil
import timber.log.Timber

class PushMessageContext(private val context: Context) : IMessageContext {
    override fun getContext(): Context {
        return context
    }

    override fun getAppName(): String {
        Timber.tag("pushtest").d("init2:  ${PushManager.instance.config?.appName.toString()}")
        return PushManager.instance.config?.appName.toString()
    }

    override fun getAid(): Int {
        // A missing config or aid gives 0, and a missing channel gives the empty string.
        return (PushManager.instance.config?.pushAid ?: 0)

    }

    override fun getTweakedChannel(): String {
        return PushManager.instance.config?.appLogChannel ?: ""

    }

    override fun getVersion(): String {
        return AppInfoUtil.getAppVersionName(context)
    }

    override fun getVersionCode(): Int {
        return AppInfoUtil.getAppVersionCode(context)
    }
}
