/*
 * A single shared PushManager connects the push SDK to the app. Its init stores the config,
 * installs the host and meta providers, registers a device-config listener and sets the default
 * network client. It then applies notification and badge settings only in the main process, and
 * starts the API and app-log services only in a process whose name ends with "push". The config
 * and callback fields have no locking, so the setters, getCallbacks and init share unguarded
 * state.
 */
package app.optional.push

import android.app.Application
import android.content.Context
import com.bytedance.ttgame.framework.module.applog.ITeaAgent
import com.bytedance.ttgame.framework.module.applog.InternalServiceManager
import com.bytedance.ttgame.module.push.api.IPushCallback
import com.bytedance.ttgame.module.push.api.PushConfig
import com.bytedance.ttgame.sdk.module.core.internal.applog.ApplogHelper
import com.bytedance.ttgame.sdk.module.core.internal.network.TTService
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils
import com.ss.android.deviceregister.DeviceRegisterManager
import com.ss.android.pushmanager.client.MessageAppManager
import com.ttgame.NetworkClient

import org.json.JSONObject

class PushManager private constructor() {
    /**
     * Written both by setConfig and by init, so the last of those calls wins.
     */
    var config: PushConfig? = null
        private set
    /**
     * Assigned only inside init. It is kept so the listener object stays reachable after
     * registration.
     */
    private lateinit var deviceListener: DeviceRegisterManager.OnDeviceConfigUpdateListener
    /**
     * Starts as an empty list. setCallbacks stores the reference it is given rather than a copy,
     * so later changes the caller makes to a mutable list show through getCallbacks.
     */
    private var callbacks: List<IPushCallback> = ArrayList()

    fun setConfig(config: PushConfig?) {
        this.config = config
    }

    fun setCallbacks(callbacks: List<IPushCallback>) {
        this.callbacks = callbacks
    }

    fun getCallbacks(): List<IPushCallback> {
        return callbacks
    }

    /**
     * Nothing guards against repeat calls. Each call adds another device listener and, in the main
     * process, another activity lifecycle tracker.
     */
    fun init(context: Context, pushConfig: PushConfig) {
        config = pushConfig
        // Runs before initOnApplication, so the extra-message dependency is already set on
        // MessageAppManager when that initialization happens.
        configureI18n(pushConfig)
        EventReporter.setPushProvider(PushMetaConfig(context))
        MessageAppManager.inst().initOnApplication(
            context, PushMessageContext(context), ProcessUtils.getProcessName(context)
        )
        deviceListener = DeviceConfigListener(context)
        DeviceRegisterManager.addOnDeviceConfigUpdateListener(
            deviceListener
        )
        NetworkClient.setDefault(RetrofitClient())
        if (ProcessUtils.isInMainProcess(context)) {
            (context.applicationContext as Application).registerActivityLifecycleCallbacks(
                ActivityLifecycleTracker()
            )
            val settings: PushSettings = PushSettings.getInstance()
            settings.setPushEnabled(context, true)
            settings.setNotifyEnabled(context, true)
            settings.setSoundEnabled(context, false)
            settings.setVibrateEnabled(context, true)
            if ("i18nToutiao".startsWith("cn")) {
                settings.setHuaweiEnabled(context, true)
                settings.setXiaomiEnabled(context, true)
            }
            settings.setBlackList(context, pushConfig.blackList.toString())
            PushSwitches.getInstance().setPushSwitchOn(true)
            PushSwitches.getInstance().setShowSwitchOn(true)
            BadgeSettings.getInstance(context).setRedBadgeShow(pushConfig.redBadgeShow)
            // For example, redMaxShowTime 0 and an empty redStrategy give
            // {"query_waiting_duration":30,"max_show_times":4,"strategy":"default_strategy"}. A
            // redMaxShowTime of 6 gives "max_show_times":6.
            val json: JSONObject = JSONObject()
            json.put("query_waiting_duration", 30)
            if (pushConfig.redMaxShowTime != 0) {
                json.put("max_show_times", pushConfig.redMaxShowTime)
            } else {
                json.put("max_show_times", 4)
            }
            if (pushConfig.redStrategy.isEmpty()) {
                json.put("strategy", "default_strategy")
            } else {
                json.put("strategy", pushConfig.redStrategy)
            }
            BadgeSettings.getInstance(context).setRedBadgeConfig(json.toString())
        }
        val processName: String = ProcessUtils.getProcessName(context)
        // Matches by suffix only, so a process named like "pkg:push" qualifies and the main
        // process normally does not.
        if (processName.endsWith("push")) {
            TTService.init(context.applicationContext as Application,
                PushApiProcessHook()
            )
            InternalServiceManager.getInstance().setApiService(
                ITeaAgent::class.java,
                ApplogHelper()
            )
        }
    }

    private fun configureI18n(config: PushConfig) {
        if ("i18nToutiao".startsWith("i18n")) {
            MessageAppManager.inst().setIExtraMessageDepend(ExtraDepend(config))
        }
    }

    /**
     * The holder object is created on first access of instance, and JVM class initialization makes
     * that creation happen once across threads.
     */
    private object SingletonHolder {
        val instance: PushManager = PushManager()
    }

    companion object {
        val instance: PushManager
            get() = SingletonHolder.instance
    }
}
