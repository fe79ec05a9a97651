// Stand-in for the device-register library (outside code): keeps the listeners it is given; the
// library calls them when a device id is loaded or updated.
package com.ss.android.deviceregister

object DeviceRegisterManager {
    interface OnDeviceConfigUpdateListener {
        fun onDeviceRegistrationInfoChanged(did: String?, iid: String?)
        fun onRemoteConfigUpdate(success: Boolean, noPreviousDid: Boolean)
        fun onDidLoadLocally(success: Boolean)
    }

    val listeners = mutableListOf<OnDeviceConfigUpdateListener>()

    @JvmStatic
    fun addOnDeviceConfigUpdateListener(listener: OnDeviceConfigUpdateListener) {
        listeners.add(listener)
    }
}
