/*
 * Listens for device registration callbacks and calls syncAppLogState whenever a remote config
 * update or a local device id load reports success. Failures are only logged, and changes to
 * registration info are ignored.
 */
package app.optional.push

import android.content.Context
import com.ss.android.common.applog.TeaAgent
import com.ss.android.deviceregister.DeviceRegisterManager
import timber.log.Timber

class DeviceConfigListener(private val context: Context) : DeviceRegisterManager.OnDeviceConfigUpdateListener {
    override fun onDeviceRegistrationInfoChanged(did: String?, iid: String?) {
    }
    override fun onRemoteConfigUpdate(success: Boolean, noPreviousDid: Boolean) {
        Timber.tag("pushtest").d("did re:$success d:${TeaAgent.getServerDeviceId()}")
        if (success) {
            syncAppLogState(context)
        }
    }

    override fun onDidLoadLocally(success: Boolean) {
        Timber.tag("pushtest").d("did local:$success d:${TeaAgent.getServerDeviceId()}")
        if (success) {
            syncAppLogState(context)
        }
    }
}
