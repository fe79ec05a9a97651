/*
 * Checks what PushManager.init leaves behind in each kind of process. In the main process that is
 * the preferences, the in-memory switches, the badge config, the network client and the foreground
 * tracking; in the ":push" process it is only the network hook and the app-log agent. Tests share
 * the static state from DemoApp's init, and some call init or setConfig again. setProcessName
 * fakes the current process name so that init takes the push-process branch.
 */
package app.optional.push

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Process
import com.bytedance.ttgame.framework.module.applog.ITeaAgent
import com.bytedance.ttgame.framework.module.applog.InternalServiceManager
import com.bytedance.ttgame.module.push.api.PushConfig
import com.bytedance.ttgame.sdk.module.core.internal.applog.ApplogHelper
import com.bytedance.ttgame.sdk.module.core.internal.network.TTService
import com.ss.android.pushmanager.client.MessageAppManager
import com.ttgame.NetworkClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * These are the same file names PushSettings and BadgeSettings use, read directly so the test
     * checks the stored form.
     */
    private val settings = app.getSharedPreferences("push_settings", Context.MODE_PRIVATE)
    private val badge = app.getSharedPreferences("push_badge", Context.MODE_PRIVATE)

    @Test
    fun initInMainProcessStoresSettingsAndJoinsTheParts() {
        // DemoApp has called init in the main process.
        assertTrue(settings.getBoolean("push_enabled", false) && settings.getBoolean("notify_enabled", false))
        assertFalse(settings.getBoolean("sound_enabled", true))
        assertTrue(settings.getBoolean("vibrate_enabled", false))
        // A switch that init does not set must stay absent rather than be stored as false.
        assertFalse(settings.contains("xiaomi_enabled"))
        assertEquals("[]", settings.getString("black_list", null))
        assertTrue(PushSwitches.getInstance().pushOn && PushSwitches.getInstance().showOn)
        // DemoApp's config leaves redMaxShowTime at 0 and redStrategy at "", so the expected JSON
        // has 4 and "default_strategy" in their place. query_waiting_duration is 30 in both this
        // test and the next.
        assertEquals(
            """{"query_waiting_duration":30,"max_show_times":4,"strategy":"default_strategy"}""",
            badge.getString("red_badge_config", null)
        )
        // init installs RetrofitClient as the default NetworkClient, which RetrofitClientTest then
        // uses.
        assertTrue(NetworkClient.getDefault() is RetrofitClient)
        // Resuming an activity after init must flip the session manager to foreground, which shows
        // init registered the lifecycle tracker.
        Robolectric.buildActivity(Activity::class.java).setup()
        assertTrue(PushSessionManager.getInstance(app).isForeground)
    }

    @Test
    fun redBadgeConfigTakesTheSetValues() {
        // Running init again with red-badge values overwrites the stored flag and config: 9 and
        // "s" replace 4 and "default_strategy".
        PushManager.instance.init(app, PushConfig(redBadgeShow = true, redMaxShowTime = 9, redStrategy = "s"))
        assertTrue(badge.getBoolean("red_badge_show", false))
        assertEquals(
            """{"query_waiting_duration":30,"max_show_times":9,"strategy":"s"}""",
            badge.getString("red_badge_config", null)
        )
    }

    @Test
    fun pushLibraryGetsAppInfoAndHostFromTheConfig() {
        // messageContext and extraDepend are set by init; !! fails the test if either is null.
        val messageContext = MessageAppManager.inst().messageContext!!
        assertEquals("Demo", messageContext.getAppName())
        assertEquals(1234, messageContext.getAid())
        assertEquals("demo", messageContext.getTweakedChannel())
        // DemoApp's config has no appOverseaHost, so the expected host is the fallback value.
        assertEquals("https://push.example", MessageAppManager.inst().extraDepend!!.getHost())
        assertEquals("payload", MessageAppManager.inst().extraDepend!!.getPayloadKey())

        // setConfig(null) is read live by the existing message context, which then reports the
        // text "null" as app name, aid 0 and an empty channel.
        PushManager.instance.setConfig(null)
        assertEquals("null", messageContext.getAppName())
        assertEquals(0, messageContext.getAid())
        assertEquals("", messageContext.getTweakedChannel())
        // A later init with appOverseaHost set replaces the host that extraDepend reports.
        PushManager.instance.init(app, PushConfig(appOverseaHost = "https://push.test"))
        assertEquals("https://push.test", MessageAppManager.inst().extraDepend!!.getHost())
    }

    @Test
    fun initInPushProcessRegistersNetworkHookAndTeaAgentOnly() {
        // Clearing the settings file and the service registry first lets the test show that the
        // push-process init writes no settings and registers the tea agent itself.
        settings.edit().clear().commit()
        InternalServiceManager.getInstance().services.clear()
        // Kept so the test can check that the push-process init installs a new hook instead of
        // keeping the main-process one.
        val mainHook = TTService.hook
        // A process named "<package>:push" is what sends init down the push-process path.
        setProcessName(app, "${app.packageName}:push")
        PushManager.instance.init(app, DemoApp.config())
        assertTrue(TTService.hook is PushApiProcessHook)
        assertNotSame(mainHook, TTService.hook)
        assertTrue(InternalServiceManager.getInstance().services[ITeaAgent::class.java] is ApplogHelper)
        assertFalse(settings.contains("push_enabled"))
    }

    companion object {
        fun setProcessName(context: Context, name: String) {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // The shadow ActivityManager then lists only this entry, and it carries this process's
            // pid so the name lookup finds it.
            shadowOf(manager).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
                processName = name
                pid = Process.myPid()
            }))
        }
    }
}
