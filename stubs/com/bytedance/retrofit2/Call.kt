// Stand-in for the network library's Call (outside code): execute() runs the request on the
// caller's thread; an empty response text gives a null body.
package com.bytedance.retrofit2

class Call<T>(private val request: () -> T) {
    class Response<T>(private val body: T) {
        fun body(): T = body
    }

    fun execute(): Response<T> = Response(request())
}
