// Stand-in for the network library's request bodies (outside code): a typed byte body.
package com.bytedance.retrofit2.mime

interface TypedOutput {
    fun mimeType(): String
    fun bytes(): ByteArray
}

class TypedByteArray(private val mimeType: String, private val bytes: ByteArray?) : TypedOutput {
    override fun mimeType() = mimeType
    override fun bytes() = bytes ?: ByteArray(0)
}
