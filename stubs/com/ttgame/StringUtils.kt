// Stand-in for the app core's StringUtils (outside code): only the member this module calls.
package com.ttgame

object StringUtils {
    @JvmStatic
    fun isEmpty(s: CharSequence?): Boolean = s.isNullOrEmpty()
}
