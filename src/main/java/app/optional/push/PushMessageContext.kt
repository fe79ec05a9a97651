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
        Timber.tag("pushtest").d("init2:  ${PushManager.inst.getConfig()?.appName.toString()}")
        // A missing config or app name yields the string "null", not an empty name.
        return PushManager.inst.getConfig()?.appName.toString()
    }

    override fun getAid(): Int {
        // Without config, the aid falls back to 0 and the channel to "".
        return (PushManager.inst.getConfig()?.pushAid ?: 0)

    }

    override fun getTweakedChannel(): String {
        return PushManager.inst.getConfig()?.appLogChannel ?: ""

    }

    override fun getVersion(): String {
        return AppInfoUtil.getAppVersionName(context)
    }

    override fun getVersionCode(): Int {
        return AppInfoUtil.getAppVersionCode(context)
    }
}
