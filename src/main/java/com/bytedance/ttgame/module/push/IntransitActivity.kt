/*
 * When the package has no launch intent, nothing is started, but the activity still finishes, so
 * it never stays on screen.
 */
package com.bytedance.ttgame.module.push

import android.app.Activity
import android.os.Bundle

/**
 * Target of every push launch intent: starts the app's launch activity with the push extras it
 * was given, then finishes.
 */
class IntransitActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        packageManager.getLaunchIntentForPackage(packageName)?.let { launch ->
            intent.extras?.let { launch.putExtras(it) }
            startActivity(launch)
        }
        finish()
    }
}
