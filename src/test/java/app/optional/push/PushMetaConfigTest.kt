/*
 * Checks PushMetaConfig's two sides. One is per-vendor credentials read from the application's
 * manifest meta-data; the other is the app-log side: session key, event log, tea events, value
 * normalising and error codes. The meta-data is replaced on the shadow package info before any
 * config is built.
 */
package app.optional.push

import android.os.Bundle
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import com.ss.android.common.applog.AppLog
import com.ss.android.common.applog.NetUtil
import com.ss.android.common.applog.TeaAgent
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.SocketTimeoutException

@RunWith(RobolectricTestRunner::class)
class PushMetaConfigTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun credentialsComeFromTheManifestMetaData() {
        // Setting meta-data on Robolectric's internal package info makes it what the package
        // manager returns for this app.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply {
                putString("ttgame_push_mi_app_id", "mi-id")
                putString("ttgame_push_mi_app_key", "mi-key")
                // Only an id is given here and only a key for the next vendor, so the missing half
                // of each pair is expected to be "" rather than null.
                putString("ttgame_push_meizu_app_id", "mz-id")
                putString("ttgame_push_ali_app_key", "ali-key")
                putString("ttgame_push_ali_app_secret", "ali-secret")
                putString("ttgame_push_oppo_app_key", "oppo-key")
                putString("ttgame_push_umeng_app_key", "um-key")
                putString("ttgame_push_umeng_app_secret", "um-secret")
            }
        val config = PushMetaConfig(app)
        assertEquals(listOf("mi-id", "mi-key"), config.getMiCredentials().let { listOf(it.first, it.second) })
        assertEquals(listOf("mz-id", ""), config.getMeizuCredentials().let { listOf(it.first, it.second) })
        assertEquals(listOf("ali-key", "ali-secret"), config.getAliCredentials().let { listOf(it.first, it.second) })
        assertEquals(listOf("oppo-key", ""), config.getOppoCredentials().let { listOf(it.first, it.second) })
        val umeng = config.getUmengCredentials()
        // The third value of the triple is a fixed label, not read from the meta-data.
        assertEquals(listOf("um-key", "um-secret", "umeng"), listOf(umeng.first, umeng.second, umeng.third))
        // A null context gives empty credentials instead of throwing.
        assertEquals("", PushMetaConfig(null).getMiCredentials().first)
    }

    @Test
    fun appLogSideGetsSessionKeyLogsEventsAndErrorCodes() {
        val config = PushMetaConfig(app)
        val json = JSONObject()
        val logs = SdkCoreData.getInstance().logs
        // logs is shared by all tests, so only the entries added after this point are compared.
        val before = logs.size
        assertEquals(AppLog.getSessionKey(), config.getSessionKey())
        config.sendEventLog("shown", json)
        // A single sendEventLog call is expected to add the same pair to the logs twice.
        assertEquals(listOf("shown" to json, "shown" to json), logs.drop(before))
        config.onTeaEvent(app, "ev", "label", "org", 1, 2, json)
        // onTeaEvent is expected to pass every argument through, with the Int values widened to
        // Long.
        assertEquals(listOf("ev", "label", "org", 1L, 2L, json), TeaAgent.events.last())
        assertEquals("", config.normalizeValue(app, null))
        assertEquals("v", config.normalizeValue(app, "v"))
        assertEquals(NetUtil.ERROR_TIMEOUT, config.checkRequestException(SocketTimeoutException(), null))
    }
}
