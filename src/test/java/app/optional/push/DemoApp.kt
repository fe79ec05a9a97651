/*
 * Test Application whose onCreate runs PushManager.init with a fixed config, so every Robolectric
 * test in this package starts from an initialised main process. config() is reused by tests that
 * run init again. addLauncher registers a launcher activity in the shadow package manager so that
 * IntransitActivity has something to open.
 */
package app.optional.push

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.bytedance.ttgame.module.push.api.PushConfig
import org.robolectric.Shadows.shadowOf

/**
 * The example app (robolectric.properties makes it the application): it does only the app's
 * part, starting push from its Application.
 */
class DemoApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // Runs before any test body, so tests can read the settings, switches, hooks and listeners
        // that init stores.
        PushManager.instance.init(this, config())
    }

    companion object {
        fun config() = PushConfig(
            appName = "Demo", pushAid = 1234, appLogChannel = "demo",
            channelId = "demo_channel", channelName = "Demo news"
        )

        /** The app's own launch activity, which IntransitActivity opens. */
        fun addLauncher(context: Context): ComponentName {
            val launcher = ComponentName(context, "app.optional.push.DemoMainActivity")
            val shadow = shadowOf(context.packageManager)
            shadow.addActivityIfNotPresent(launcher)
            // ACTION_MAIN with CATEGORY_LAUNCHER is the filter getLaunchIntentForPackage matches,
            // and IntransitActivity calls that method.
            shadow.addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_LAUNCHER)
            })
            return launcher
        }
    }
}
