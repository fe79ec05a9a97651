// Stand-in for the push library's NetworkClient (outside code): the client the library sends its
// HTTP requests through, and the default it holds.
package com.ttgame

import android.util.Pair

abstract class NetworkClient {
    class RequestContext

    abstract fun get(url: String?, headers: Map<String, String>?, callback: RequestContext?): String

    abstract fun post(
        url: String?, params: List<Pair<String, String>>?, headers: Map<String, String>?,
        callback: RequestContext?
    ): String

    abstract fun post(
        url: String?, data: ByteArray?, headers: Map<String, String>?, callback: RequestContext?
    ): String

    companion object {
        private var client: NetworkClient? = null

        @JvmStatic
        fun setDefault(client: NetworkClient) {
            this.client = client
        }

        @JvmStatic
        fun getDefault(): NetworkClient? = client
    }
}
