// Stand-in for the network library's Header (outside code): one request header.
package com.bytedance.retrofit2.client

class Header(val name: String, val value: String)
