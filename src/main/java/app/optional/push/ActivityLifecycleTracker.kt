/*
 * Counts live activities from create and destroy callbacks, and forwards each resume and pause to
 * the PushSessionManager for that activity's context. When a destroy brings the count back to
 * zero, PushServiceController is told that all activities are gone.
 */
package app.optional.push

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    // 当前存活的Activity数量
    private var activityCount = 0

    override fun onActivityPaused(activity: Activity?) {
        PushSessionManager.getInstance(activity).onPause()
    }

    override fun onActivityResumed(activity: Activity?) {
        PushSessionManager.getInstance(activity).onResume()
    }

    override fun onActivityDestroyed(activity: Activity?) {
        // The count drops before the check, so destroying the last of two created activities goes
        // 1 to 0 and fires the callback once.
        activityCount--
        if (activityCount == 0) {
            PushServiceController.onAllActivitiesDestroyed(activity?.applicationContext)
        }
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        activityCount++
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity?) {

    }

    override fun onActivityStopped(activity: Activity?) {

    }
}
