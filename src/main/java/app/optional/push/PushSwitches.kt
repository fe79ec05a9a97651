/*
 * Held in memory only: both flags start false in each process and are lost when it ends, unlike
 * the persisted PushSettings. PushManagerTest expects init to turn both on.
 */
package app.optional.push

/**
 * Whether push is received and whether it is shown, held in memory for this process.
 */
class PushSwitches private constructor() {
    var pushOn = false
        private set
    var showOn = false
        private set

    fun setPushSwitchOn(on: Boolean) {
        pushOn = on
    }

    fun setShowSwitchOn(on: Boolean) {
        showOn = on
    }

    companion object {
        private val instance = PushSwitches()

        @JvmStatic
        fun getInstance(): PushSwitches = instance
    }
}
