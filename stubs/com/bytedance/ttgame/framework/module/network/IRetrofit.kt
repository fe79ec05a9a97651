// Stand-in for the app core's network service (outside code): create() gives a proxy that reads
// the API interface's annotations and sends the request with HttpURLConnection.
package com.bytedance.ttgame.framework.module.network

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.client.Header
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.FieldMap
import com.bytedance.retrofit2.http.HeaderList
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.Url
import com.bytedance.retrofit2.mime.TypedByteArray
import com.bytedance.retrofit2.mime.TypedOutput
import com.bytedance.ttgame.sdk.module.core.internal.network.TTService
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

interface IRetrofitService {
    fun createNewRetrofit(baseUrl: String): IRetrofit
}

interface IRetrofit {
    fun <T> create(api: Class<T>): T
}

class HttpRetrofitService : IRetrofitService {
    override fun createNewRetrofit(baseUrl: String): IRetrofit = HttpRetrofit(baseUrl)
}

private class HttpRetrofit(private val baseUrl: String) : IRetrofit {
    override fun <T> create(api: Class<T>): T =
        api.cast(Proxy.newProxyInstance(api.classLoader, arrayOf(api)) { _, method, args ->
            Call { send(method, args ?: emptyArray()) }
        })

    private fun send(method: Method, args: Array<Any?>): String? {
        var url = baseUrl
        var headers = emptyList<Header>()
        var body: TypedOutput? = null
        var commonParams = false
        method.parameterAnnotations.forEachIndexed { i, annotations ->
            val value = args[i]
            // FieldMap sets a form body here without checking for FormUrlEncoded, which Retrofit
            // requires on the method.
            for (annotation in annotations) when (annotation) {
                is Url -> url = URL(URL(baseUrl), value as String).toString()
                is HeaderList -> headers = (value as List<*>?).orEmpty().map { it as Header }
                is Body -> body = value as TypedOutput?
                is AddCommonParam -> commonParams = value == true
                is FieldMap -> body = TypedByteArray(
                    "application/x-www-form-urlencoded",
                    query((value as Map<*, *>?).orEmpty()).toByteArray()
                )
            }
        }
        val hook = TTService.hook
        if (commonParams && hook != null) {
            url += (if ('?' in url) "&" else "?") + query(hook.getCommonParams(TTService.application))
        }
        val connection = URL(url).openConnection() as HttpURLConnection
        // A method without POST is sent as GET here, even with no GET annotation, unlike Retrofit,
        // which rejects a method lacking an HTTP-method annotation.
        connection.requestMethod = if (method.isAnnotationPresent(POST::class.java)) "POST" else "GET"
        headers.forEach { connection.setRequestProperty(it.name, it.value) }
        body?.let { typed ->
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", typed.mimeType())
            connection.outputStream.use { it.write(typed.bytes()) }
        }
        // A 4xx or 5xx status makes inputStream throw here, whereas Retrofit's execute() returns a
        // response for any status.
        val text = connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
        return text.ifEmpty { null }
    }

    private fun query(params: Map<*, *>) = params.entries.joinToString("&") {
        URLEncoder.encode(it.key.toString(), "UTF-8") + "=" + URLEncoder.encode(it.value.toString(), "UTF-8")
    }
}
