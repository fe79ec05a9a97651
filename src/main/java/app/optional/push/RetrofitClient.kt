/*
 * Adapts NetworkClient's blocking get and post methods to the host SDK's Retrofit service. Each
 * call converts the header map to a Header list, builds a RetrofitApi proxy, executes the request
 * on the calling thread and returns the body string. The callback argument is ignored by every
 * method.
 */
package app.optional.push

import android.util.Pair

import com.bytedance.retrofit2.client.Header
import com.bytedance.retrofit2.mime.TypedByteArray
import com.bytedance.ttgame.framework.module.network.IRetrofit
import com.bytedance.ttgame.framework.module.network.IRetrofitService
import com.bytedance.ttgame.framework.module.spi.ServiceManager
import com.ttgame.NetworkClient

class RetrofitClient : NetworkClient() {

  /**
   * Built once when RetrofitClient is constructed, which happens in PushManager.init, and shared
   * by all requests.
   */
  private val retrofit: IRetrofit = ServiceManager.get()
    .getService(IRetrofitService::class.java)
    .createNewRetrofit("https://sdk.example/")

  override fun get(
    url: String?,
    headers: Map<String, String>?,
    callback: NetworkClient.RequestContext?
  ): String {
    val headers = headers.toHeaders()
    // execute blocks the calling thread. The !! turns a null response body into a
    // NullPointerException rather than returning null.
    return retrofit.create(RetrofitApi::class.java)
      .getRequest(true, url, headers)
      .execute().body()!!
  }

  override fun post(
    url: String?,
    params: List<Pair<String, String>>?,
    headers: Map<String, String>?,
    callback: NetworkClient.RequestContext?
  ): String {
    val headers = headers.toHeaders()
    // Duplicate keys keep the last value, so [("a","1"),("a","2")] sends a=2. Null params send an
    // empty form.
    val map = params?.associate { it.first to it.second } ?: LinkedHashMap<String, String>()
    return retrofit.create(RetrofitApi::class.java)
      .postForm(url, headers, map)
      .execute().body()!!
  }

  override fun post(
    url: String?,
    data: ByteArray?,
    headers: Map<String, String>?,
    callback: NetworkClient.RequestContext?
  ): String {
    val headers = headers.toHeaders()
    // The bytes are sent as-is with a fixed plain-text UTF-8 content type.
    val byteArray =
      TypedByteArray("text/plain;charset=utf-8", data)

    return retrofit.create(RetrofitApi::class.java)
      .postRawBody(url, headers, byteArray)
      .execute().body()!!
  }

  /**
   * A null map gives an empty list. Header order follows the map's iteration order.
   */
  private fun Map<String, String>?.toHeaders(): List<Header> {
    val headers = mutableListOf<Header>()
    this?.forEach { (k, v) ->
      headers.add(Header(k, v))
    }
    return headers
  }
}
