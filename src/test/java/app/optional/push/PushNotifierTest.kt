/*
 * Checks how handlePushMessage turns a JSON message into a notification. It covers tag, id,
 * channel, title and text, the tap intent to IntransitActivity with its push extras, lights and
 * priority, pass-through launches, the large-icon download, and the show event sent to TeaAgent.
 * It also drives IntransitActivity and the click and report helpers directly. DemoApp's config
 * supplies the channel unless a test clears it.
 */
package app.optional.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import com.bytedance.ttgame.module.push.IntransitActivity
import com.bytedance.ttgame.module.push.R
import com.ss.android.common.applog.TeaAgent
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class PushNotifierTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * single fails unless exactly one active notification has this id; tests post into the same
     * manager, so ids are kept distinct.
     */
    private fun notification(id: Int) = manager.activeNotifications.single { it.id == id }.notification

    @Test
    fun messagePostsOnTheConfiguredChannelWithTapIntentAndReportsShow() {
        // The third argument, 2, must come back as the message_from extra of the tap intent.
        handlePushMessage(app, """{"id":7,"title":"Hello","text":"Hi","open_url":"u","extra_str":"e"}""", 2, null)
        val posted = manager.activeNotifications.single()
        // Every push notification uses the "app_notify" tag and the message id as its id, so a
        // later message with the same id replaces the earlier notification.
        assertEquals("app_notify", posted.tag)
        assertEquals(7, posted.id)
        val n = posted.notification
        // The channel comes from the config's channelId.
        assertEquals("demo_channel", n.channelId)
        assertEquals("Hello", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Hi", n.extras.getString(Notification.EXTRA_TEXT))
        val tap = shadowOf(n.contentIntent).savedIntent
        assertEquals(IntransitActivity::class.java.name, tap.component?.className)
        assertEquals("u", tap.getStringExtra("push_url"))
        // msg_id is compared as a boxed Integer equal to the message's id, 7.
        assertEquals(7, tap.getSerializableExtra("msg_id"))
        assertEquals(2, tap.getIntExtra("message_from", 0))
        assertEquals("e", tap.getStringExtra("message_extra"))
        // The show event carries message id 7 as value, -1 as ext value and no JSON.
        assertEquals(listOf("umeng", "apn", "news_notify_show", 7L, -1L, null), TeaAgent.events.last())
    }

    @Test
    fun missingChannelAndTitleFallBackToResources() {
        // With no config and no title in the message, both the channel id and the title come from
        // the module's string resources.
        PushManager.instance.setConfig(null)
        handlePushMessage(app, """{"id":3,"text":"t"}""", 1, null)
        val n = notification(3)
        assertEquals(app.getString(R.string.gsdk_push_channel_id), n.channelId)
        assertEquals(app.getString(R.string.gsdk_push_default_title), n.extras.getString(Notification.EXTRA_TITLE))
    }

    @Test
    fun ledFlagAndAlertTypeSetLightsAndPriority() {
        // From API 26 the channel owns sound and vibration, and NotificationCompat clears them.
        handlePushMessage(app, """{"id":1,"use_led":true,"alert_type":2}""", 1, null)
        handlePushMessage(app, """{"id":2}""", 1, null)
        assertEquals(Notification.FLAG_SHOW_LIGHTS, notification(1).flags and Notification.FLAG_SHOW_LIGHTS)
        assertEquals(0, notification(2).flags and Notification.FLAG_SHOW_LIGHTS)
        // alert_type 2 gives PRIORITY_DEFAULT, while a missing alert_type gives PRIORITY_HIGH.
        assertEquals(Notification.PRIORITY_DEFAULT, notification(1).priority)
        assertEquals(Notification.PRIORITY_HIGH, notification(2).priority)
        // After these posts, the demo channel is expected at IMPORTANCE_HIGH.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("demo_channel").importance)
    }

    @Test
    fun passThroughZeroStartsTheAppAtOnceAndEmptyMessagePostsNothing() {
        // pass_through 0 starts IntransitActivity at once instead of posting.
        handlePushMessage(app, """{"id":4,"pass_through":0}""", 1, null)
        assertEquals(IntransitActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        // Empty and null messages must be dropped without throwing.
        handlePushMessage(app, "", 1, null)
        handlePushMessage(app, null, 1, null)
        // Empty here also shows that the pass-through message posted no notification.
        assertTrue(manager.activeNotifications.isEmpty())
    }

    @Test
    fun imageBecomesLargeIconAndFailedDownloadStillPosts() {
        // A 5x5 PNG is encoded in memory, so the icon width shows which bitmap was used.
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        // Port 0 picks a free port; the server handles only /img.png, so /missing.png gets an
        // error response.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/img.png") { ex ->
            ex.sendResponseHeaders(200, png.size.toLong())
            ex.responseBody.use { it.write(png) }
        }
        server.start()
        try {
            val base = "http://127.0.0.1:${server.address.port}"
            handlePushMessage(app, """{"id":8,"image_url":"$base/img.png"}""", 1, null)
            handlePushMessage(app, """{"id":9,"image_url":"$base/missing.png"}""", 1, null)
            // The image fetch finishes asynchronously, so the test idles the main looper and polls
            // for up to 20 seconds until both notifications are posted.
            val deadline = System.currentTimeMillis() + 20_000
            while (manager.activeNotifications.size < 2 && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
        } finally {
            // Stopped in finally, so a timeout does not leave the port bound.
            server.stop(0)
        }
        fun iconWidth(id: Int) = (notification(id).getLargeIcon().loadDrawable(app) as BitmapDrawable).bitmap.width
        assertEquals(5, iconWidth(8))
        // A failed download still posts, with a fallback large icon 24 pixels wide instead of the
        // 5-pixel image.
        assertEquals(24, iconWidth(9))
    }

    @Test
    fun intransitActivityOpensTheAppWithThePushExtras() {
        // IntransitActivity needs a launch intent for the package, and addLauncher provides one.
        val launcher = DemoApp.addLauncher(app)
        // Builds the intent a tap would carry: id 9, url "u", from 1, extra "e".
        val intent = createLaunchIntent(app, 9, "u", 1, "e")
        val activity = Robolectric.buildActivity(IntransitActivity::class.java, intent).create().get()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(launcher, started.component)
        assertEquals("u", started.getStringExtra("push_url"))
        assertEquals(9, started.getSerializableExtra("msg_id"))
        assertEquals("e", started.getStringExtra("message_extra"))
        // isFinishing shows that finish() ran after the forward.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun clickOnNotPassThroughNotificationStartsIntransitActivity() {
        // The message string is parsed for id and open_url, and the from argument 3 must come back
        // as message_from.
        PushMetaConfig(app).onClickNotPassThroughNotification(app, 0, """{"id":5,"open_url":"u","extra_str":"e"}""", 3, null)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(IntransitActivity::class.java.name, started.component?.className)
        assertEquals(5, started.getSerializableExtra("msg_id"))
        assertEquals(3, started.getIntExtra("message_from", 0))
    }

    @Test
    fun reportEventForwardsOnlyTheFirstExtra() {
        val first = JSONObject()
        // Only the first JSON object is forwarded; the second one is ignored.
        reportEvent(app, "label", 1, 2, first, JSONObject())
        assertEquals(listOf("umeng", "apn", "label", 1L, 2L, first), TeaAgent.events.last())
    }
}
