/*
 * Checks the callbacks that DemoApp's init registers: the device-registry listener, the activity
 * lifecycle tracker and the service lifecycle listener. Each test resets the shared static state
 * it changes (device id, controller flag, Timber trees), so the tests that follow start from the
 * same point.
 */
package app.optional.push

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.ss.android.common.applog.AppLog
import com.ss.android.common.applog.TeaAgent
import com.ss.android.deviceregister.DeviceRegisterManager
import com.ss.android.pushmanager.client.MessageAppManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class CallbacksTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun deviceIdResyncsAppLogStateOnlyOnSuccess() {
        val badge = app.getSharedPreferences("push_badge", Context.MODE_PRIVATE)
        // last() picks the most recently registered listener.
        val listener = DeviceRegisterManager.listeners.last()
        // ssids is emptied first, so the assertions see only what this listener writes.
        MessageAppManager.inst().ssids = emptyMap()
        TeaAgent.deviceId = "d1"
        try {
            // An update with false as its first argument must write nothing; the next update, with
            // true, must copy the device id and the session key.
            listener.onDidLoadLocally(false)
            listener.onRemoteConfigUpdate(false, true)
            assertTrue(MessageAppManager.inst().ssids.isEmpty())
            assertFalse(badge.contains("session_key"))
            listener.onRemoteConfigUpdate(true, true)
            assertEquals("d1", MessageAppManager.inst().ssids["device_id"])
            // A single successful update stores the same session key both in the badge preferences
            // and in PushSessionManager.
            assertEquals(AppLog.getSessionKey(), badge.getString("session_key", null))
            assertEquals(AppLog.getSessionKey(), PushSessionManager.getInstance(app).sessionKey)
        } finally {
            // Reset in finally, so a failed assertion does not leak the fake device id into other
            // tests.
            TeaAgent.deviceId = ""
        }
    }

    @Test
    fun trackerReportsForegroundAndWhenTheLastActivityIsGone() {
        // The flag only ever turns true in PushServiceController, so an earlier test may have left
        // it set.
        PushServiceController.allActivitiesDestroyed = false
        val session = PushSessionManager.getInstance(app)
        // setup() runs create, start and resume, so the tracker must report foreground.
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        assertTrue(session.isForeground)
        // The second activity is only created, which keeps one activity alive after the first is
        // destroyed.
        val second = Robolectric.buildActivity(Activity::class.java).create()
        first.pause()
        assertFalse(session.isForeground)
        first.stop().destroy()
        // One activity is still alive, so the flag must stay false until the second one is
        // destroyed as well.
        assertFalse(PushServiceController.allActivitiesDestroyed)
        second.destroy()
        assertTrue(PushServiceController.allActivitiesDestroyed)
    }

    @Test
    fun serviceLifecycleReachesTheDefaultListener() {
        val seen = mutableListOf<String>()
        // A tree that keeps only "pushtest" messages captures exactly what DefaultPushListener
        // logs.
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                if (tag == "pushtest") seen.add(message)
            }
        })
        try {
            val listener = PushMetaConfig(app).getLifeCycleListener()
            listener.onNotifyServiceCreate(app)
            listener.onNotifyServiceStart(Intent("start"))
            listener.onNotifyDestroy()
        } finally {
            // uprootAll removes every planted tree, not only this one.
            Timber.uprootAll()
        }
        // Three callbacks give three lines, and the start line contains the intent's action.
        assertEquals(3, seen.size)
        assertTrue(seen[1].contains("start"))
    }
}
