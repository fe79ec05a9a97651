/*
 * Drives DemoApp by hand. It feeds one message from the push.message system property through
 * handlePushMessage, then prints what a user would get: any activity started at once, each posted
 * notification, and where tapping it leads through IntransitActivity. It asserts nothing;
 * everything goes to stdout.
 */
package app.optional.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.bytedance.ttgame.module.push.IntransitActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The example's runner; it plays the push library's part for DemoApp:
 * mvn -B test -Dtest=PushDemo -Dpush.message='{"id":7,"title":"Hello","text":"Hi","open_url":"app://news/7"}'
 */
@RunWith(RobolectricTestRunner::class)
class PushDemo {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        DemoApp.addLauncher(app)
        // An absent property gives an empty string, which posts nothing (see PushNotifierTest), so
        // the run then prints "nothing posted". The third argument becomes the message_from extra.
        handlePushMessage(app, System.getProperty("push.message", ""), 1, null)
        // Idling the main looper runs any work queued on it before the notification manager is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A message with pass_through 0 starts IntransitActivity directly instead of posting,
        // which shows up here.
        shadowOf(app).nextStartedActivity?.let { println("started at once: ${describe(it)}") }
        if (manager.activeNotifications.isEmpty()) println("nothing posted")
        for (posted in manager.activeNotifications) {
            val n = posted.notification
            val tap = shadowOf(n.contentIntent).savedIntent
            println("posted: tag=${posted.tag} id=${posted.id} channel=${n.channelId}")
            println("  title=${n.extras.getString(Notification.EXTRA_TITLE)} text=${n.extras.getString(Notification.EXTRA_TEXT)}")
            println("  tap: ${describe(tap)}")
            // Sending the content intent records the started intent in the shadow application;
            // that intent is then given to a real IntransitActivity to see where it forwards.
            n.contentIntent.send()
            val tapped = shadowOf(app).nextStartedActivity
            val intransit = Robolectric.buildActivity(IntransitActivity::class.java, tapped).create().get()
            println("  IntransitActivity started: ${describe(shadowOf(intransit).nextStartedActivity)}")
        }
    }

    /**
     * Keys are sorted so output is stable, for example "Cls {a=1, b=2}"; an intent without extras
     * prints "null" after the class name.
     */
    private fun describe(intent: Intent) = "${intent.component?.className} " +
        intent.extras?.keySet()?.sorted()?.joinToString(prefix = "{", postfix = "}") { "$it=${intent.extras?.get(it)}" }
}
