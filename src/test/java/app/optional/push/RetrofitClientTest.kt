/*
 * Exercises the default NetworkClient, which DemoApp's init sets to RetrofitClient, against a
 * local HTTP server. The server records each request's method, query, X-Test header, content type
 * and body, and answers with the reply field. Each test gets its own server on a free port,
 * started before the test and stopped after it.
 */
package app.optional.push

import android.util.Pair
import com.ss.android.common.applog.TeaAgent
import com.sun.net.httpserver.HttpServer
import com.ttgame.NetworkClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class RetrofitClientTest {
    /**
     * One recorded request; header holds only the X-Test value.
     */
    private class Seen(val method: String, val query: String?, val header: String?, val type: String?, val body: String)

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val seen = mutableListOf<Seen>()
    private var reply = "ok"
    /**
     * Read through a getter, so a test that runs init again uses the client installed at that
     * point.
     */
    private val client get() = NetworkClient.getDefault()!!

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    @Before
    fun startServer() {
        server.createContext("/") { ex ->
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            seen.add(Seen(ex.requestMethod, ex.requestURI.rawQuery, ex.requestHeaders.getFirst("X-Test"),
                ex.requestHeaders.getFirst("Content-Type"), body))
            val bytes = reply.toByteArray()
            // An empty reply is sent with length -1, which HttpServer treats as no response body.
            ex.sendResponseHeaders(200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun getSendsHeadersAndReturnsTheBody() {
        assertEquals("ok", client.get(url("/a"), mapOf("X-Test" to "1"), null))
        assertEquals("GET", seen.single().method)
        assertEquals("1", seen.single().header)
    }

    @Test
    fun postFormSendsTheLastValueOfARepeatedName() {
        // A repeated name keeps only its last value, and a space is form-encoded as +, which gives
        // "a=2&b=x+y".
        client.post(url("/f"), listOf(Pair("a", "1"), Pair("a", "2"), Pair("b", "x y")), null, null)
        // The cast selects the list overload of post; a null list must post an empty body.
        client.post(url("/f"), null as List<Pair<String, String>>?, null, null)
        assertEquals("POST", seen[0].method)
        assertEquals("application/x-www-form-urlencoded", seen[0].type)
        assertEquals("a=2&b=x+y", seen[0].body)
        assertEquals("", seen[1].body)
    }

    @Test
    fun postBytesSendsThemAsPlainText() {
        client.post(url("/r"), "raw".toByteArray(), mapOf("X-Test" to "2"), null)
        // A byte array is posted with "text/plain;charset=utf-8" as its content type.
        assertEquals("text/plain;charset=utf-8", seen.single().type)
        assertEquals("raw", seen.single().body)
        assertEquals("2", seen.single().header)
    }

    @Test
    fun pushProcessGetCarriesTheCommonParams() {
        // Switching to the push process name makes init install PushApiProcessHook, whose
        // parameters are then appended to requests.
        PushManagerTest.setProcessName(RuntimeEnvironment.getApplication(), "${RuntimeEnvironment.getApplication().packageName}:push")
        // The fake device id becomes the device_id parameter; it is cleared in finally.
        TeaAgent.deviceId = "d9"
        try {
            PushManager.instance.init(RuntimeEnvironment.getApplication(), DemoApp.config())
            client.get(url("/c?x=1"), null, null)
        } finally {
            TeaAgent.deviceId = ""
        }
        val query = seen.single().query!!.split("&")
        // The URL's own x=1 must survive next to the common parameters, and containsAll ignores
        // their order.
        assertTrue(query.containsAll(listOf("x=1", "aid=1234", "app_name=Demo", "channel=demo", "device_id=d9")))
    }

    @Test
    fun emptyBodyMakesTheCallThrow() {
        // With an empty reply, the client is expected to throw NullPointerException rather than
        // return an empty string.
        reply = ""
        assertThrows(NullPointerException::class.java) { client.get(url("/e"), null, null) }
    }
}
